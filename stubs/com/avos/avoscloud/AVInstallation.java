/* Stand-in for the LeanCloud SDK's installation (class _Installation; see LeanCloudStore). */
package com.avos.avoscloud;

import java.util.UUID;

public class AVInstallation extends AVObject {
    /**
     * Kept in memory here; the SDK persists it.
     */
    static AVInstallation current;

    private AVInstallation() {
        super("_Installation");
        put("installationId", UUID.randomUUID().toString());
    }

    public static AVInstallation getCurrentInstallation() {
        if (current == null) {
            current = new AVInstallation();
        }
        return current;
    }

    public String getInstallationId() {
        return getString("installationId");
    }
}
