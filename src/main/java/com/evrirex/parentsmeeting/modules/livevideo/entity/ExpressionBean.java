/*
 * Groups two lists of EmojiBean entries, hotwords and emotions; the setters keep the given
 * ArrayList itself, so later changes by the caller show through the getters.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import java.util.ArrayList;

public class ExpressionBean {
    ArrayList<EmojiBean> hotwords;
    ArrayList<EmojiBean> emotions;

    public ArrayList<EmojiBean> getHotwords() {
        return hotwords;
    }

    public void setHotwords(ArrayList<EmojiBean> hotwords) {
        this.hotwords = hotwords;
    }

    public ArrayList<EmojiBean> getEmotions() {
        return emotions;
    }

    public void setEmotions(ArrayList<EmojiBean> emotions) {
        this.emotions = emotions;
    }
}
