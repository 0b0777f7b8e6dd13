/*
 * Holds one entry of the emoji configuration as a name and text pair.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji;

/**
 * 说明：表情
 */
public class EmojiBean {
    public String name;
    public String text;
}
