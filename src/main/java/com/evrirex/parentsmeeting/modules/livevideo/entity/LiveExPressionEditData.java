package com.evrirex.parentsmeeting.modules.livevideo.entity;

import com.evrirex.parentsmeeting.modules.livevideo.utils.EmojiHelper;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionAllInfoEntity;
import com.evrirex.parentsmeeting.widget.expressionView.entity.ExpressionEditData;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播间聊天的表情：一组，直播表情包（EmojiHelper：下载的表情包或 asset 里的）里的每个表情
 */
public class LiveExPressionEditData extends ExpressionEditData {

    @Override
    public List<ExpressionAllInfoEntity> getExpressionAllInfoList() {
        List<ExpressionAllInfoEntity> list = new ArrayList<>();
        ArrayList<EmojiBean> emojis = EmojiHelper.getEmojiList();
        if (emojis.isEmpty()) {
            return list;
        }
        boolean fromSDCard = EmojiHelper.getPreloadFileDir() != null;
        ExpressionAllInfoEntity group = new ExpressionAllInfoEntity();
        group.setBottomImageId(0);
        for (EmojiBean emoji : emojis) {
            group.getExpressions().add(new ExpressionAllInfoEntity.Expression(emoji.name, emoji.text,
                    fromSDCard ? null : EmojiHelper.getImageUrlFromAsset(emoji.name),
                    fromSDCard ? EmojiHelper.getImageUrlFromSDCard(emoji.name) : null));
        }
        String first = emojis.get(0).name;
        if (fromSDCard) {
            group.setBottomImageSDCardUrl(EmojiHelper.getImageUrlFromSDCard(first));
        } else {
            group.setBottomImageAssetUrl(EmojiHelper.getImageUrlFromAsset(first));
        }
        list.add(group);
        return list;
    }
}
