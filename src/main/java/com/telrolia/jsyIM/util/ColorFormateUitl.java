/*
 * Normalizes hex colors to upper-case #AARRGGBB: three-digit forms have each digit doubled,
 * six-digit forms get an opaque FF alpha, and null gives an empty string.
 */
package com.telrolia.jsyIM.util;

/**
 * 颜色格式化：#RGB、#RRGGBB、#AARRGGBB（可不带 #）统一为 #AARRGGBB，其他写法原样返回
 */
public class ColorFormateUitl {

    public static String formateColor(String color) {
        if (color == null) {
            return "";
        }
        String hex = color.trim();
        if (hex.startsWith("#")) {
            hex = hex.substring(1);
        }
        if (!hex.matches("^[A-Fa-f0-9]+$")) {
            return color;
        }
        if (hex.length() == 3) {
            // For example, #1a3 becomes 11AA33 here and then #FF11AA33 below.
            hex = "" + hex.charAt(0) + hex.charAt(0) + hex.charAt(1) + hex.charAt(1) + hex.charAt(2) + hex.charAt(2);
        }
        if (hex.length() == 6) {
            return "#FF" + hex.toUpperCase();
        }
        if (hex.length() == 8) {
            return "#" + hex.toUpperCase();
        }
        return color;
    }
}
