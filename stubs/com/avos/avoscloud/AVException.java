/*
 * Stand-in for the LeanCloud Android SDK (com.avos.avoscloud), which is not served by Maven
 * Central. Together with LeanCloudStore it keeps the data in this process; see the README.
 */
package com.avos.avoscloud;

public class AVException extends Exception {
    public static final int CONNECTION_FAILED = 100;
    public static final int USERNAME_PASSWORD_MISMATCH = 210;
    public static final int USER_DOESNOT_EXIST = 211;
    public static final int INVALID_SMS_CODE = 603;

    private final int code;

    public AVException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
