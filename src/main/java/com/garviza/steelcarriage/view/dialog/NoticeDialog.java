/*
 * One-button notice dialog using the dialog_notice layout on a transparent, untitled window. The
 * title is hidden when hint is null or empty. The button always dismisses the dialog and then
 * calls the listener from setOnButtonClickListener, if one is set. Because the listener is read at
 * click time, one set after show still takes effect.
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
 * 提示对话框: 标题(可为空), 内容, 一个按钮
 */
public class NoticeDialog extends Dialog {

    private View.OnClickListener mOnButtonClickListener;

    /**
     * hint is the optional title, message is the body text, and button is the label of the only
     * button.
     */
    public NoticeDialog(Context context, String hint, String message, String button) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_notice);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView title = (TextView) findViewById(R.id.tv_dialog_notice_title);
        if (TextUtils.isEmpty(hint)) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(hint);
        }
        ((TextView) findViewById(R.id.tv_dialog_notice_message)).setText(message);
        TextView btn = (TextView) findViewById(R.id.btn_dialog_notice);
        btn.setText(button);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (null != mOnButtonClickListener) {
                    mOnButtonClickListener.onClick(v);
                }
            }
        });
    }

    public void setOnButtonClickListener(View.OnClickListener listener) {
        mOnButtonClickListener = listener;
    }
}
