/*
 * Maps numeric message-type strings to topic names for answering questions. Types listed in the
 * switch get their topic; any other input is returned unchanged.
 */
package com.evrirex.base.live.framework.utils;

import com.evrirex.lib.log.XesLog;

public class NoticeToTopic {
    private static String TAG = "NoticeToTopic";

    /**
     * 根据消息类型获取到对应的写题Topic，无对应时原样返回
     *
     * @param ircType
     * @return
     */
    public static String getTopic(String ircType) {
        int type;
        try {
            // Non-numeric input such as "abc", and also null, throws NumberFormatException; it is
            // printed and the input is returned unchanged.
            type = Integer.parseInt(ircType);
            String topic = null;
            // Unlisted numbers leave topic null: "108" returns "vote", while "109" returns "109".
            switch (type) {
                case 108:
                    topic = "vote";
                    break;
                case 110:
                    topic = "interact_test";
                    break;
                case 112:
                    topic = "slide_test";
                    break;
                case 113:
                    topic = "slide_bigtest";
                    break;
                case 115:
                    topic = "slide_voice";
                    break;
                case 116:
                    topic = "nbexperi_test";
                    break;
                case 135:
                    topic = "slide_speaker";
                    break;
                case 136:
                    topic = "photo_to_answer";
                    break;
                case 137:
                    topic = "h5_interact";
                    break;
                case 183:
                    topic = "photo_wall";
                    break;
                case 190:
                    topic = "word_interact";
                    break;
                case 117:
                    topic = "rolePlay";
                    break;
            }
            // Replaced only when a mapping exists, so the result is either a topic name or the
            // original string.
            if (topic != null) {
                XesLog.dt(TAG, "getTopic:ircType=" + ircType + "," + topic);
                ircType = topic;
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        return ircType;
    }
}
