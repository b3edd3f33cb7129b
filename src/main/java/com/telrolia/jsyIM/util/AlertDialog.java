/*
 * Wraps an Android Dialog inflated from view_alertdialog in a fluent builder. builder() must be
 * called first, since it creates the dialog and looks up the title, message and two button views
 * that the setters and show() use. Each button setter makes its button visible and installs a
 * click handler that runs the caller's listener, if there is one, and then dismisses the dialog.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.telrolia.jsyIM.R;

/**
 * 通用提示对话框：new AlertDialog(context).builder().setTitle(..).setMsg(..).setPositiveButton(..).show()
 * 按钮点击后先执行监听再关闭对话框
 */
public class AlertDialog {
    private final Context context;
    /**
     * Null until builder() runs, so calling any setter or show() before it throws
     * NullPointerException.
     */
    private Dialog dialog;
    private TextView txtTitle, txtMsg;
    private Button btnPos, btnNeg;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.view_alertdialog);
        txtTitle = (TextView) dialog.findViewById(R.id.txt_title);
        txtMsg = (TextView) dialog.findViewById(R.id.txt_msg);
        btnPos = (Button) dialog.findViewById(R.id.btn_pos);
        btnNeg = (Button) dialog.findViewById(R.id.btn_neg);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public AlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        setButton(btnPos, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        setButton(btnNeg, text, listener);
        return this;
    }

    /**
     * Replaces any earlier click handler on the button; with a null listener the button only
     * closes the dialog.
     */
    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // Runs after the listener, so the dialog closes on every click unless the listener
                // throws.
                dialog.dismiss();
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
