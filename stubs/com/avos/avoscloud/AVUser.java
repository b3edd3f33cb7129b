/* Stand-in for the LeanCloud SDK's user (class _User; see LeanCloudStore). */
package com.avos.avoscloud;

import java.util.Collections;

public class AVUser extends AVObject {
    public AVUser() {
        super("_User");
    }

    public String getUsername() {
        return getString("username");
    }

    public static AVUser getCurrentUser() {
        return LeanCloudStore.currentUser;
    }

    /**
     * The save argument is ignored and the user is held only in memory; in the SDK, true also
     * stores the user on the device so it stays current after a restart.
     */
    public static void changeCurrentUser(AVUser user, boolean save) {
        LeanCloudStore.currentUser = user;
    }

    public static void logOut() {
        LeanCloudStore.currentUser = null;
    }

    /** 211 for an unknown username, 210 for a wrong password; success makes the user current. */
    public static void logInInBackground(final String username, final String password, final LogInCallback<AVUser> callback) {
        AVUser found = null;
        AVException error = null;
        if (!LeanCloudStore.networkUp()) {
            error = LeanCloudStore.offline();
        } else {
            AVObject row = null;
            for (AVObject o : LeanCloudStore.rows("_User")) {
                if (username != null && username.equals(o.getString("username"))) {
                    row = o;
                }
            }
            if (row == null) {
                error = new AVException(AVException.USER_DOESNOT_EXIST, "Could not find user.");
            } else if (!String.valueOf(password).equals(row.getString("password"))) {
                error = new AVException(AVException.USERNAME_PASSWORD_MISMATCH, "The username and password mismatch.");
            } else {
                found = (AVUser) row.copy(Collections.<String>emptySet(), null);
                found.fields.remove("password");
                LeanCloudStore.currentUser = found;
            }
        }
        final AVUser user = found;
        final AVException e = error;
        LeanCloudStore.post(new Runnable() {
            @Override
            public void run() {
                callback.done(user, e);
            }
        });
    }
}
