/*
 * Only inflates activity_loginqrcode; this class attaches no behaviour of its own.
 */
package com.telrolia.jsyIM.qrcode;

import android.os.Bundle;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;

/**
 * 扫码登录
 */
public class LoginQRCode extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loginqrcode);
    }
}
