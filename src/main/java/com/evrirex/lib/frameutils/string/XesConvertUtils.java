/*
 * The tryParse methods trim, parse and catch every exception, returning the caller's default; the
 * other parsers are aliases that use 0. numberFormat shortens large counts.
 */
package com.evrirex.lib.frameutils.string;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Parses numbers out of strings without throwing, falling back to a default.
 */
public class XesConvertUtils {

    public static int tryParseInt(String s, int def) {
        try {
            // A null string throws inside the try and yields def, as does an out-of-range value
            // such as "3000000000".
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static long tryParseLong(String s, long def) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static float tryParseFloat(String s, float def) {
        try {
            return Float.parseFloat(s.trim());
        } catch (Exception e) {
            return def;
        }
    }

    public static int stringToInt(String s) {
        return tryParseInt(s, 0);
    }

    public static long stringToLong(String s) {
        return tryParseLong(s, 0L);
    }

    public static double stringToDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            // Also returned for null, so a real "0" cannot be told apart from a failure.
            return 0;
        }
    }

    public static int getIntegerValue(String s) {
        return tryParseInt(s, 0);
    }

    public static long getLong(String s) {
        return tryParseLong(s, 0L);
    }

    /**
     * The result is boxed from stringToDouble, so it is never null.
     */
    public static Double getDouble(String s) {
        return stringToDouble(s);
    }

    public static int intValue(Integer value) {
        return value == null ? 0 : value;
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    /** Counts from ten thousand on are written in 万 with one decimal, e.g. 12345 -> "1.2万". */
    public static String numberFormat(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        // Scale 1 with RoundingMode.DOWN truncates: 12399 gives 1.2, not 1.3. For 1000000, 100.0
        // stripped becomes 1E+2, which toPlainString writes as "100", giving "100万".
        BigDecimal value = new BigDecimal(number).divide(new BigDecimal(10000), 1, RoundingMode.DOWN);
        return value.stripTrailingZeros().toPlainString() + "万";
    }
}
