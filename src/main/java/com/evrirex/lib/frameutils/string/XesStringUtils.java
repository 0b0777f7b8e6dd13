package com.evrirex.lib.frameutils.string;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * String helpers: emptiness, comparison, phone formatting, shortening and reading assets.
 */
public class XesStringUtils {

    public static boolean isEmpty(CharSequence s) {
        return s == null || s.length() == 0;
    }

    /** True for null or text made only of white space. */
    public static boolean isSpace(String s) {
        if (s == null) {
            return true;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isWhitespace(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean compareString(String a, String b) {
        return TextUtils.equals(a, b);
    }

    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static int length(CharSequence s) {
        return s == null ? 0 : s.length();
    }

    /** 13812345678 becomes "138 1234 5678"; other text is returned as it is. */
    public static String getPhoneFormat(String phone) {
        if (phone == null || phone.length() != 11 || !isNumeric(phone)) {
            return phone;
        }
        return phone.substring(0, 3) + " " + phone.substring(3, 7) + " " + phone.substring(7);
    }

    /** 13812345678 becomes "138****5678"; other text is returned as it is. */
    public static String getPhoneText(String phone) {
        if (phone == null || phone.length() != 11) {
            return phone;
        }
        return phone.substring(0, 3) + "****" + phone.substring(7);
    }

    /** Puts http:// in front of a web address that has no scheme. */
    public static String getHttpWebURL(String url) {
        if (isEmpty(url)) {
            return url;
        }
        if (url.startsWith("http://") || url.startsWith("https://") || url.contains("://")) {
            return url;
        }
        return "http://" + url;
    }

    /** Cuts the text to max characters, ending it with "…" when it was longer. */
    public static String subText(String text, int max) {
        if (text == null || text.length() <= max) {
            return text;
        }
        return text.substring(0, max) + "…";
    }

    /** Like subText, but counts a Chinese character as two, as the layouts do. */
    public static String handleText(String text, int max) {
        if (text == null) {
            return "";
        }
        int count = 0;
        for (int i = 0; i < text.length(); i++) {
            count += text.charAt(i) > 0x7f ? 2 : 1;
            if (count > max) {
                return text.substring(0, i) + "…";
            }
        }
        return text;
    }

    public static String getStringFromAssets(Context context, String fileName) {
        StringBuilder builder = new StringBuilder();
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(context.getAssets().open(fileName), "UTF-8"));
            String line;
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException ignored) {
                }
            }
        }
        return builder.toString();
    }
}
