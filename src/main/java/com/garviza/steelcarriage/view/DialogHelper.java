/*
 * Static factories for the app's dialogs, toasts and date/time pickers. Each show method builds
 * one of the project's dialog classes or a library picker, attaches the caller's listeners and
 * shows it at once. The loading dialogs and the offer dialog are returned unshown, so the caller
 * decides when to show and dismiss them. Nothing is cached between calls; each call makes a new
 * instance.
 */
package com.garviza.steelcarriage.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.garviza.steelcarriage.R;
import com.garviza.steelcarriage.view.dialog.ConfirmDialog;
import com.garviza.steelcarriage.view.dialog.ListDialog;
import com.garviza.steelcarriage.view.dialog.LoadingDialog;
import com.garviza.steelcarriage.view.dialog.NoticeDialog;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;
import java.util.List;

public class DialogHelper {
    /**
     * Neither the back key nor an outside touch closes this one, so the caller must dismiss it.
     */
    public static LoadingDialog createLoadingDialog(Context context) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(false);
        return loadingDialog;
    }

    /**
     * The back key cancels and calls notifyTask, so the caller can stop the work it stands for;
     * outside touches are still ignored.
     */
    public static LoadingDialog createLoadingDialog(Context context, DialogInterface.OnCancelListener notifyTask) {
        LoadingDialog loadingDialog = new LoadingDialog(context);
        loadingDialog.setCanceledOnTouchOutside(false);
        loadingDialog.setCancelable(true);
        loadingDialog.setOnCancelListener(notifyTask);
        return loadingDialog;
    }

    /**
     * 显示确认提示的Dialog
     * @param context
     * @param hint 提示标题,可以不要
     * @param message 提示内容
     * @param confirm 确认按钮
     * @param cancel 取消按钮
     * @param onAcceptListener 当点击确认按钮的事件
     * @param onCancelListener 当点击取消按钮的事件
     */
    public static void showConfirmDialog(Context context,@Nullable String hint,String message,
                                         String confirm,String cancel,View.OnClickListener onAcceptListener,
                                         View.OnClickListener onCancelListener){
        // Listeners are attached before show so the first click is handled.
        ConfirmDialog confirmDialog = new ConfirmDialog(context, hint, message, confirm, cancel);
        confirmDialog.setOnAcceptButtonClickListener(onAcceptListener);
        confirmDialog.setOnCancelButtonClickListener(onCancelListener);
        confirmDialog.show();
    }

    /**
     * 显示确认提示的Dialog
     * @param context
     * @param hint 提示标题,可以不要
     * @param message 提示内容
     * @param confirm 确认按钮
     * @param cancel 取消按钮
     * @param allowCancel 是否可以取消
     * @param dismiss 点击确认按钮后是否dismiss
     * @param onAcceptListener 当点击确认按钮的事件
     * @param onCancelListener 当点击取消按钮的事件
     */
    public static void showConfirmDialog(Context context,@Nullable String hint,String message,
                                         String confirm,String cancel,boolean allowCancel, boolean dismiss,
                                         View.OnClickListener onAcceptListener,
                                         View.OnClickListener onCancelListener){
        ConfirmDialog confirmDialog = new ConfirmDialog(context, hint, message, confirm, cancel);
        confirmDialog.setOnAcceptButtonClickListener(onAcceptListener);
        confirmDialog.setOnCancelButtonClickListener(onCancelListener);
        // allowCancel controls the back key; dismiss decides whether the accept click also closes
        // the dialog.
        confirmDialog.setCancelable(allowCancel);
        confirmDialog.setDismissOnPositiveClick(dismiss);
        confirmDialog.show();
    }


    /**
     * 显示可选择的列表
     * @param context
     * @param data
     * @param onItemSelectListener
     */
    public static void showListDialog(Context context,List<String> data,AdapterView.OnItemClickListener onItemSelectListener){
        ListDialog listDialog = new ListDialog(context, data);
        listDialog.setOnItemSelectListener(onItemSelectListener);
        listDialog.show();
    }

    public static void showNoticeDialog(Context context,@Nullable String hint,String message,String button,boolean allowCancel,
                                        View.OnClickListener onButtonClickListener){
        NoticeDialog dialog = new NoticeDialog(context, hint, message, button);
        dialog.setOnButtonClickListener(onButtonClickListener);
        // allowCancel false keeps the notice up until its button is used.
        dialog.setCancelable(allowCancel);
        dialog.show();
    }

    /**
     * 显示自定义Toast
     *
     * @param context
     * @param text    显示的文字
     */
    public static void showCustomToast(Context context, String text) {
        Toast toast = new Toast(context);
        // The vertical margin is a fraction of the screen height, which moves the toast up from
        // its default spot.
        toast.setMargin(0f,0.3f);
        LayoutInflater inflater = getInflater(context);
        // Inflated with no parent, so the layout's root layout params are not applied.
        View layout = inflater.inflate(
                R.layout.toast_layout,
                null);
        TextView tv_tip = (TextView) layout.findViewById(R.id.tv_toast_message);
        tv_tip.setText(text);
        toast.setView(layout);
        toast.show();
    }

    /**
     * Same as the String form, but the text comes from a string resource.
     */
    public static void showCustomToast(Context context, @StringRes int messageRes) {
        Toast toast = new Toast(context);
        toast.setMargin(0f,0.3f);
        LayoutInflater inflater = getInflater(context);
        View layout = inflater.inflate(
                R.layout.toast_layout,
                null);
        TextView tv_tip = (TextView) layout.findViewById(R.id.tv_toast_message);
        tv_tip.setText(messageRes);
        toast.setView(layout);
        toast.show();
    }

    private static LayoutInflater getInflater(Context context) {
        return (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public static void showDatePickerDialog(Activity context, Calendar calendar, DatePickerDialog.OnDateSetListener onDateSetListener){
        // A null calendar falls back to today.
        if (calendar == null) calendar = Calendar.getInstance();
        DatePickerDialog dialog = DatePickerDialog.newInstance(onDateSetListener,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));
        dialog.dismissOnPause(true);
        // The picker is a fragment, so it needs the Activity's FragmentManager; the string is its
        // fragment tag.
        dialog.show(context.getFragmentManager(), "选择日期");
    }

    public static void showTimePickerDialog(Activity context,Calendar calendar,TimePickerDialog.OnTimeSetListener onTimeSetListener){
        if (calendar == null) calendar = Calendar.getInstance();
        TimePickerDialog dialog = TimePickerDialog.newInstance(onTimeSetListener,
                calendar.get(Calendar.HOUR_OF_DAY),
                calendar.get(Calendar.MINUTE),
                false);
        dialog.dismissOnPause(true);
        dialog.show(context.getFragmentManager(),"选择时间");
    }

    /**
     * Builds a bottom-anchored, full-width dialog from dialog_offer with its own slide animations.
     * The caller shows it.
     */
    public static Dialog createSupplyOfferDialog(Context context){
        Dialog dialog = new Dialog(context,R.style.FullScreenDialog);
        dialog.setContentView(R.layout.dialog_offer);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setWindowAnimations(R.style.bottom_dialog_animations);


        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes(); // 获取对话框当前的参数值

        // The metrics must be filled before widthPixels is read.
        d.getMetrics(metrics);
        // 宽度设置为屏幕
        lp.width = metrics.widthPixels;

        // The width change takes effect only when the edited params are set back on the window.
        window.setAttributes(lp);
        return dialog;
    }
}
