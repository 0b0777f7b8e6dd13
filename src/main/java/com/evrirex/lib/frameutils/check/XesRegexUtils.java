package com.evrirex.lib.frameutils.check;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression helpers, and the clean-up of a chat message before it is sent.
 */
public class XesRegexUtils {

    /** Line breaks become spaces and runs of blanks one space; the ends are trimmed. */
    public static String chatSendContentDeal(String content) {
        if (content == null) {
            return "";
        }
        return content.replaceAll("[\\r\\n]+", " ").replaceAll("[ \\t\\u3000]{2,}", " ").trim();
    }

    public static String getReplaceAll(String input, String regex, String replacement) {
        if (input == null || regex == null || replacement == null) {
            return "";
        }
        return Pattern.compile(regex).matcher(input).replaceAll(replacement);
    }

    public static List<String> getMatches(String regex, String input) {
        List<String> matches = new ArrayList<>();
        if (regex == null || input == null) {
            return matches;
        }
        Matcher matcher = Pattern.compile(regex).matcher(input);
        while (matcher.find()) {
            matches.add(matcher.group());
        }
        return matches;
    }
}
