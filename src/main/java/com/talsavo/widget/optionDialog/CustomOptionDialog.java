/*
 * Builds ready-made dialogs through static factories that share one pattern: create the dialog
 * with the same theme, pass isBlock to setCancelable, attach an optional cancel listener, set a
 * layout, fill its text views by id, and wire each button so a click first dismisses the dialog
 * and then calls the caller's DialogInterface.OnClickListener. None of the factories calls show(),
 * so the caller must show the returned dialog itself. The two showDialog overloads take arbitrary
 * content, and registerListener can then give chosen views of that content the same
 * dismiss-then-callback behaviour.
 */
package com.talsavo.widget.optionDialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jalnorio.talsavo.R;

/**
 * 自定义通用弹窗
 */
public class CustomOptionDialog extends Dialog {

    /**
     * The constructor is private, so instances come only from the static factories, which all pass
     * R.style.Theme_CustomOptionDialogTheme.
     */
    private CustomOptionDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * 显示加载弹窗
     * @param context 上下文对象
     * @param Text loading文字
     * @return 弹窗对象
     */
    public static CustomOptionDialog showLoadingDialog(Context context, final String Text) {
        // Passes false for isBlock and no listener, so this loading dialog cannot be cancelled by
        // the user and only closes when code dismisses it.
        return showLoadingDialog(context, Text, false, null);
    }


    /**
     * 显示加载弹窗
     * @param context 上下文对象
     * @param Text loading文字
     * @param isBlock 是否可点击隐藏
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showLoadingDialog(Context context, final String Text,
                                       boolean isBlock ,
                                       DialogInterface.OnCancelListener listener) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        // A true isBlock makes the dialog cancelable, and false prevents user cancellation
        // altogether.
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            // The listener runs only when the dialog is cancelled, not when it is dismissed, so
            // the button handlers below, which call dismiss(), never trigger it.
            optionDialog.setOnCancelListener(listener);
        }
        // The layout must be set before findViewById, because the lookup searches the content
        // view; the layout must also contain loading_text, since the result is used without a null
        // check.
        optionDialog.setContentView(R.layout.layout_custom_loading_dialog);
        TextView loadingText = optionDialog.findViewById(R.id.loading_text);
        loadingText.setText(Text);
        return optionDialog;
    }

    /**
     * 显示消息弹窗
     * @param context 上下文对象
     * @param title 标题文字
     * @param content 内容文字
     * @param isBlock 是否可点击隐藏
     * @param confim 点击确定事件
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showMessageDialog(Context context,
                                                       final String title,
                                                       final String content,
                                                       boolean isBlock ,
                                                       final DialogInterface.OnClickListener confim ,
                                                       DialogInterface.OnCancelListener listener) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            optionDialog.setOnCancelListener(listener);
        }
        // Every id looked up below must exist in layout_custom_message_dialog, because each lookup
        // result is used directly.
        optionDialog.setContentView(R.layout.layout_custom_message_dialog);//设置弹窗内容
        //提示
        TextView messageTitle = optionDialog.findViewById(R.id.message_title);
        messageTitle.setText(title);
        //内容
        TextView messageText = optionDialog.findViewById(R.id.message_text);
        messageText.setText(content);
        //确定
        Button messageSure = optionDialog.findViewById(R.id.message_sure);
        messageSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs. The callback's second argument
                // is the view id (R.id.message_sure), not a DialogInterface.BUTTON_* constant, so
                // a listener shared between buttons must compare against R.id values.
                optionDialog.dismiss();
                if (null != confim) {
                    // The callback gets the dialog itself as its DialogInterface argument, so a
                    // listener can tell dialogs apart or call methods on it.
                    confim.onClick(optionDialog, v.getId());
                }
            }
        });
        return optionDialog;
    }
    /**
     * 显示确认弹窗
     * @param context 上下文对象
     * @param title 标题文字
     * @param content 内容文字
     * @param isBlock 是否可点击隐藏
     * @param confim 点击确定事件
     * @param cancel 点击取消事件
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showConfirmDialog(Context context,
                                                       final String title,
                                                       final String content,
                                                       boolean isBlock ,
                                                       final DialogInterface.OnClickListener confim,
                                                       final DialogInterface.OnClickListener cancel,
                                                       DialogInterface.OnCancelListener listener) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            optionDialog.setOnCancelListener(listener);
        }
        // The confirm layout must provide confirm_title, confirm_text, confirm_sure and
        // confirm_quit.
        optionDialog.setContentView(R.layout.layout_custom_confirm_dialog);//设置弹窗内容
        //提示
        TextView confirmTitle = optionDialog.findViewById(R.id.confirm_title);
        confirmTitle.setText(title);
        //内容
        TextView confirmText = optionDialog.findViewById(R.id.confirm_text);
        confirmText.setText(content);
        //确定
        Button confirmSure = optionDialog.findViewById(R.id.confirm_sure);
        confirmSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != confim) {
                    confim.onClick(optionDialog, v.getId());
                }
            }
        });
        //取消
        Button confirmQuit = optionDialog.findViewById(R.id.confirm_quit);
        confirmQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The quit button calls dismiss(), not cancel(), so pressing it runs only the
                // cancel click callback and not the OnCancelListener passed in as listener.
                optionDialog.dismiss();
                if (null != cancel) {
                    cancel.onClick(optionDialog, v.getId());
                }
            }
        });
        return optionDialog;
    }
    /**
     * 显示确认弹窗
     * @param context 上下文对象
     * @param title 标题文字
     * @param content 内容文字
     * @param isBlock 是否可点击隐藏
     * @param confim 点击确定事件
     * @param cancel 点击取消事件
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showContentConfirmDialog(Context context,
                                                       final String title,
                                                              final String content,
                                                       boolean isBlock ,
                                                       final DialogInterface.OnClickListener confim,
                                                       final DialogInterface.OnClickListener cancel,
                                                       DialogInterface.OnCancelListener listener) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            optionDialog.setOnCancelListener(listener);
        }
        // Apart from this layout, the only difference from showConfirmDialog is that the content
        // text is looked up under confirm_content instead of confirm_text.
        optionDialog.setContentView(R.layout.layout_custom_content_confirm_dialog);//设置弹窗内容
        //提示
        TextView confirmTitle = optionDialog.findViewById(R.id.confirm_title);
        confirmTitle.setText(title);
        //内容
        TextView confirmContent = optionDialog.findViewById(R.id.confirm_content);
        confirmContent.setText(content);
        //确定
        Button confirmSure = optionDialog.findViewById(R.id.confirm_sure);
        confirmSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != confim) {
                    confim.onClick(optionDialog, v.getId());
                }
            }
        });
        //取消
        Button confirmQuit = optionDialog.findViewById(R.id.confirm_quit);
        confirmQuit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != cancel) {
                    cancel.onClick(optionDialog, v.getId());
                }
            }
        });
        return optionDialog;
    }

    /**
     * 显示多按钮弹窗
     * @param context 上下文对象
     * @param title 标题文字
     * @param content 内容文字
     * @param isBlock 是否可点击隐藏
     * @param listener 点击隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showMultiplyDialog(Context context,
                                                        final String title,
                                                        final String content,
                                                        boolean isBlock ,
                                                        DialogInterface.OnCancelListener listener,
                                                        final String leftText ,
                                                        final DialogInterface.OnClickListener buttonClickleft,
                                                        final String middleText ,
                                                        final DialogInterface.OnClickListener buttonClickMiddle,
                                                        final String rightText ,
                                                        final DialogInterface.OnClickListener buttonClickRight) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {//隐藏事件
            optionDialog.setOnCancelListener(listener);
        }
        // The multiply layout must supply confirm_title, confirm_text, left_button, middle_button
        // and right_button.
        optionDialog.setContentView(R.layout.layout_custom_multiply_dialog);//设置弹窗内容
        //提示
        TextView confirmTitle = optionDialog.findViewById(R.id.confirm_title);
        confirmTitle.setText(title);
        //内容
        TextView confirmText = optionDialog.findViewById(R.id.confirm_text);
        confirmText.setText(content);
        //左按钮
        Button leftButton = optionDialog.findViewById(R.id.left_button);
        // The caller supplies each button's label, and the buttons keep their left, middle and
        // right positions from the layout. Each one dismisses the dialog before its own optional
        // listener runs.
        leftButton.setText(leftText);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != buttonClickleft) {
                    // The listener receives R.id.left_button as its id, so a single listener
                    // passed for all three buttons can branch on that value.
                    buttonClickleft.onClick(optionDialog, v.getId());
                }
            }
        });
        //中按钮
        Button middleButton = optionDialog.findViewById(R.id.middle_button);
        middleButton.setText(middleText);
        middleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != buttonClickMiddle) {
                    // A null middle listener still leaves a working button that only dismisses the
                    // dialog.
                    buttonClickMiddle.onClick(optionDialog, v.getId());
                }
            }
        });
        //右按钮
        Button rightButton = optionDialog.findViewById(R.id.right_button);
        rightButton.setText(rightText);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                optionDialog.dismiss();
                if (null != buttonClickRight) {
                    // A click on the right button reports R.id.right_button as the id.
                    buttonClickRight.onClick(optionDialog, v.getId());
                }
            }
        });
        return optionDialog;
    }
    /**
     * 显示自定义弹窗（布局文件）
     * @param context 上下文对象
     * @param layout 布局文件id
     * @param isBlock 是否可点击隐藏
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showDialog(Context context,int layout,boolean isBlock ,DialogInterface.OnCancelListener listener ) {
        // No click handling is wired here, so views in the supplied layout do nothing until the
        // caller attaches listeners, for example through registerListener.
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            optionDialog.setOnCancelListener(listener);
        }
        // The layout id is inflated into the dialog, so registerListener can find its views after
        // this call.
        optionDialog.setContentView(layout);
        return optionDialog;
    }
    /**
     * 显示自定义弹窗（布局view）
     * @param context 上下文对象
     * @param layoutView 布局view
     * @param isBlock 是否可点击隐藏
     * @param listener 隐藏事件
     * @return 弹窗对象
     */
    public static CustomOptionDialog showDialog(Context context,View layoutView,boolean isBlock ,DialogInterface.OnCancelListener listener ) {
        final CustomOptionDialog optionDialog = new CustomOptionDialog(context, R.style.Theme_CustomOptionDialogTheme);
        optionDialog.setCancelable(isBlock);//点击其他区域能否取消
        if (null != listener) {
            optionDialog.setOnCancelListener(listener);
        }
        // The given view becomes the dialog's content as it stands, so the caller may keep its own
        // references to child views instead of looking them up.
        optionDialog.setContentView(layoutView);
        return optionDialog;
    }

    /**
     * 注册点击事件
     * @param identify id数组
     * @param clickListener 监听器数组
     */
    public void registerListener(final int[] identify , final DialogInterface.OnClickListener[] clickListener) {
        // A null id array or null listener array leaves the dialog unchanged.
        if (null == identify || null == clickListener) {
            return;
        }
        // Ids and listeners are paired by index, and the extra elements of the longer array are
        // ignored. Example: ids {a, b, c} with listeners {L1, L2} wires only a to L1 and b to L2,
        // and c is left alone.
        for (int i = 0; i < Math.min(identify.length,clickListener.length); i ++) {
            // The loop counter is copied to a final local so the anonymous listener can capture
            // the index it was created for.
            final int index = i;
            // Each id must name a view in the dialog's current content, so this must run after the
            // content is set, and a missing id would fail on the next line. If the same id appears
            // twice, the later pairing replaces the earlier one: ids {a, a} with {L1, L2} leaves
            // only L2 on a.
            View view = findViewById(identify[index]);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismissing happens for every wired view, even when its listener entry is
                    // null, in which case the click only closes the dialog.
                    dismiss();
                    if (null != clickListener[index]) {
                        // The id passed on is the registered id identify[index], which equals the
                        // clicked view's id, matching the factory buttons' convention of passing
                        // view ids.
                        clickListener[index].onClick(CustomOptionDialog.this, identify[index]);
                    }
                }
            });
        }
    }
}
