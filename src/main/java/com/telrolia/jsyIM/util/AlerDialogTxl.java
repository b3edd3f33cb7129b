/*
 * A plain Dialog; setDismiss only forwards to dismiss, and no layout or content is set here.
 */
package com.telrolia.jsyIM.util;

import android.app.Dialog;
import android.content.Context;

/**
 * 通讯录提示框
 */
public class AlerDialogTxl extends Dialog {

    public AlerDialogTxl(Context context) {
        super(context);
    }

    public void setDismiss() {
        dismiss();
    }
}
