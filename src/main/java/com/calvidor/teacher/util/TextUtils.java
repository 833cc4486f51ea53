/*
 * A null-or-empty check and a mobile number pattern test.
 */
package com.calvidor.teacher.util;

import java.util.regex.Pattern;

/**
 * Text checks.
 */
public class TextUtils {

    /**
     * Mainland China mobile: 11 digits starting with 1.
     */
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");

    public static boolean isEmpty(CharSequence str) {
        return str == null || str.length() == 0;
    }

    public static boolean isMobile(String mobile) {
        // Rule out null first, because creating the Matcher throws on it. "1380013800" has ten
        // digits and fails.
        return MOBILE.matcher(mobile).matches();
    }
}
