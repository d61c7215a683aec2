/*
 * Two-button confirmation dialog built from the dialog_confirm layout on a transparent, untitled
 * window. The title view is hidden when hint is null or empty. The cancel button always dismisses
 * before calling its listener. The confirm button dismisses only while mDismissOnPositiveClick is
 * true, then calls its listener. Listeners are read at click time, so they can be set after the
 * dialog is shown.
 */
package com.garviza.steelcarriage.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.garviza.steelcarriage.R;

/**
 * 确认对话框: 标题(可为空), 内容, 确认和取消按钮
 */
public class ConfirmDialog extends Dialog {

    private View.OnClickListener mOnAcceptListener;
    private View.OnClickListener mOnCancelListener;
    private boolean mDismissOnPositiveClick = true;

    public ConfirmDialog(Context context, String hint, String message, String confirm, String cancel) {
        super(context);
        // Window features must be requested before setContentView, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // The transparent background keeps the default dialog background from showing around the
        // layout.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) findViewById(R.id.tv_dialog_confirm_title);
        if (TextUtils.isEmpty(hint)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(hint);
        }
        ((TextView) findViewById(R.id.tv_dialog_confirm_message)).setText(message);

        TextView accept = (TextView) findViewById(R.id.btn_dialog_confirm_accept);
        accept.setText(confirm);
        accept.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When this is false, the dialog stays open after a confirm and the accept
                // listener must dismiss it itself.
                if (mDismissOnPositiveClick) {
                    dismiss();
                }
                if (null != mOnAcceptListener) {
                    mOnAcceptListener.onClick(v);
                }
            }
        });

        TextView cancelBtn = (TextView) findViewById(R.id.btn_dialog_confirm_cancel);
        cancelBtn.setText(cancel);
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mOnCancelListener) {
                    mOnCancelListener.onClick(v);
                }
            }
        });
    }

    public void setOnAcceptButtonClickListener(View.OnClickListener listener) {
        mOnAcceptListener = listener;
    }

    public void setOnCancelButtonClickListener(View.OnClickListener listener) {
        mOnCancelListener = listener;
    }

    /**
     * 点击确认按钮后是否关闭对话框, 默认关闭
     */
    public void setDismissOnPositiveClick(boolean dismiss) {
        mDismissOnPositiveClick = dismiss;
    }
}
