/*
 * One expression entry, held as a public name and text.
 */
package com.evrirex.parentsmeeting.modules.livevideo.entity;

public class EmojiBean {
    public String name;
    public String text;
}
