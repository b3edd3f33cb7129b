/*
 * Builds a device identifier only from android.os.Build values, so it stays the same for as long
 * as those values do.
 */
package com.telrolia.jsyIM.login;

import android.os.Build;

import java.util.UUID;

/**
 * 设备唯一标识：由设备的硬件与系统信息生成，同一台设备上不变
 */
public class UniqueIDUtil {

    public static String getUniqueID() {
        // "35" followed by six digits, each a field length mod 10. For example, a BOARD of length
        // 17 contributes 7.
        String devIdShort = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10
                + Build.DEVICE.length() % 10 + Build.MANUFACTURER.length() % 10
                + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10;
        // Each 32-bit hash is widened to a long and used as one half of the UUID.
        return new UUID(devIdShort.hashCode(), Build.FINGERPRINT.hashCode()).toString();
    }
}
