/* Stand-in for the LeanCloud SDK's SMS code check callback (see AVException). */
package com.avos.avoscloud;

public abstract class AVMobilePhoneVerifyCallback {
    public abstract void done(AVException e);
}
