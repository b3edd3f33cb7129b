/*
 * An EditText with only the attribute constructor, so it is created from layouts.
 */
package com.telrolia.jsyIM.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * 登录页输入框
 */
public class MyEditView extends EditText {

    public MyEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
