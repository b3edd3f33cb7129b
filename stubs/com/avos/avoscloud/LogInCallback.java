/* Stand-in for the LeanCloud SDK's login callback (see AVException). */
package com.avos.avoscloud;

public abstract class LogInCallback<T extends AVUser> {
    public abstract void done(T user, AVException e);
}
