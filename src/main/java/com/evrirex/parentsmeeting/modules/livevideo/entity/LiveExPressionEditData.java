/*
 * Builds the chat emoji panel data as a list of at most one group, filled in the constructor from
 * EmojiHelper's emoji list.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天的表情面板数据：一组，直播表情包（EmojiHelper：下载的表情包或 asset 里的）里的表情
 */
public class LiveExPressionEditData extends ArrayList<ExpressionAllInfoEntity> {

    public LiveExPressionEditData() {
        List<EmojiBean> emojis = EmojiHelper.getEmojiList();
        // No emojis means the list stays empty and no group is added.
        if (emojis == null || emojis.isEmpty()) {
            return;
        }
        String first = emojis.get(0).name;
        // The first emoji supplies the group icon. The SD-card url is only asked for when a
        // preload directory exists; otherwise it is passed as null.
        ExpressionAllInfoEntity group = new ExpressionAllInfoEntity(0, EmojiHelper.getImageUrlFromAsset(first),
                EmojiHelper.getPreloadFileDir() == null ? null : EmojiHelper.getImageUrlFromSDCard(first));
        for (EmojiBean emoji : emojis) {
            group.addExpression(emoji.name, emoji.text);
        }
        add(group);
    }
}
