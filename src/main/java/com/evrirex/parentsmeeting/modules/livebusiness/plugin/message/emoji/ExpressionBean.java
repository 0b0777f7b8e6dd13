/*
 * Holds two EmojiBean lists, hot words and emotions, behind plain getters and setters; nothing
 * here creates a list, so a getter returns null until its setter runs.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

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
