/*
 * Builds the chat's emoji panel data as a list that holds at most one group. The constructor reads
 * EmojiHelper's emoji list and, when the list is not empty, adds a single group filled with every
 * emoji in it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天的表情面板数据：一组，直播间表情包里的表情（EmojiHelper 的表情列表）
 */
public class LiveExPressionEditData extends ArrayList<ExpressionAllInfoEntity> {

    public LiveExPressionEditData() {
        List<EmojiBean> emojis = EmojiHelper.getEmojiList();
        if (emojis.isEmpty()) {
            return;
        }
        String first = emojis.get(0).name;
        // The group icon is the first emoji's image. Its SD card path is passed as null when there
        // is no preload directory.
        ExpressionAllInfoEntity group = new ExpressionAllInfoEntity(0, EmojiHelper.getImageUrlFromAsset(first),
                EmojiHelper.getPreloadFileDir() == null ? null : EmojiHelper.getImageUrlFromSDCard(first));
        for (EmojiBean emoji : emojis) {
            group.addExpression(emoji.name, emoji.text);
        }
        add(group);
    }
}
