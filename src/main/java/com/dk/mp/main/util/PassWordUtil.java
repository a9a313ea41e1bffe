/*
 * Checks a password: 8 to 20 characters, with at least one lowercase letter, one uppercase letter
 * and one digit; null fails.
 */
package com.dk.mp.main.util;

/**
 * 密码规则：8-20位，包含大写字母、小写字母和数字。
 */
public class PassWordUtil {

    public static boolean check(String pwd) {
        return pwd != null && pwd.matches("(?=.*[a-z])(?=.*[A-Z])(?=.*[0-9]).{8,20}");
    }
}
