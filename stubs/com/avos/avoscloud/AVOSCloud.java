/* Stand-in for the LeanCloud SDK's SMS code check (see LeanCloudStore.SMS_CODE_CLASS). */
package com.avos.avoscloud;

public class AVOSCloud {
    /** Accepts only the last code stored for that phone, once; anything else is error 603. */
    public static void verifyCodeInBackground(String code, String phone, final AVMobilePhoneVerifyCallback callback) {
        AVException error = LeanCloudStore.networkUp() ? null : LeanCloudStore.offline();
        if (error == null) {
            AVObject issued = null;
            for (AVObject o : LeanCloudStore.rows(LeanCloudStore.SMS_CODE_CLASS)) {
                if (o.getString("phoneNumber").equals(phone)) {
                    issued = o;
                }
            }
            if (issued != null && issued.getString("code").equals(code)) {
                LeanCloudStore.rows(LeanCloudStore.SMS_CODE_CLASS).remove(issued);
            } else {
                error = new AVException(AVException.INVALID_SMS_CODE, "Invalid SMS code.");
            }
        }
        final AVException e = error;
        LeanCloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(e);
            }
        });
    }
}
