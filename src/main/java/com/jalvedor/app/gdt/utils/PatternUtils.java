package com.jalvedor.app.gdt.utils;

/**
 * Password rule: 6 to 20 characters holding at least one letter and one digit.
 */
public class PatternUtils {
    public static boolean isValidPassword(String password) {
        return password != null && password.matches("^(?=.*[A-Za-z])(?=.*\\d).{6,20}$");
    }
}
