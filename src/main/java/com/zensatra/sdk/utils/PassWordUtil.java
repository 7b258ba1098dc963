package com.zensatra.sdk.utils;

/**
 * Weak-password rules of the register and password screens.
 */
public class PassWordUtil {

    /**
     * True when every character follows the one before it by +1, or every one by -1, as in
     * "123456", "abcdef" or "654321".
     */
    public static boolean check_numl(String pwd) {
        if (pwd == null || pwd.length() < 2) {
            return false;
        }
        boolean up = true;
        boolean down = true;
        for (int i = 1; i < pwd.length(); i++) {
            int step = pwd.charAt(i) - pwd.charAt(i - 1);
            up &= step == 1;
            down &= step == -1;
        }
        return up || down;
    }

    /**
     * True when all characters are the same, as in "111111".
     */
    public static boolean same(String pwd) {
        if (pwd == null || pwd.length() < 2) {
            return false;
        }
        for (int i = 1; i < pwd.length(); i++) {
            if (pwd.charAt(i) != pwd.charAt(0)) {
                return false;
            }
        }
        return true;
    }
}
