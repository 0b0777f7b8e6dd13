package com.evrirex.contentcommon.emoji.listener;

import com.evrirex.contentcommon.entity.EmojiBean;

/**
 * What an EmojiView tells its input: a package tab tapped (isEmoji for the app's own faces) and a
 * sticker picked. A user overrides what it handles.
 */
public class EmojiViewImplCallBack {

    public void onEmojiTabClick(boolean isEmoji, int position) {
    }

    public void pasterEmoji(EmojiBean emojiBean) {
    }
}
