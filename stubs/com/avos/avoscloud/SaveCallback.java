/* Stand-in for the LeanCloud SDK's save callback (see AVException). */
package com.avos.avoscloud;

public abstract class SaveCallback {
    public abstract void done(AVException e);
}
