package com.evrirex.contentcommon.entity;

/**
 * Describe:表情。Entries of assets/emoji.json carry text ("[..]" tag), name and pic (drawable
 * name); the server's faces carry faceId, memeId (the package), name, staticUrl and dynamicUrl.
 */
public class EmojiBean {
    public String text;
    public String name;
    public String pic;
    public int faceId;
    public int memeId;
    public String staticUrl;
    public String dynamicUrl;

    public void setFaceId(int faceId) {
        this.faceId = faceId;
    }

    public void setMemeId(int memeId) {
        this.memeId = memeId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setStaticUrl(String staticUrl) {
        this.staticUrl = staticUrl;
    }

    public void setDynamicUrl(String dynamicUrl) {
        this.dynamicUrl = dynamicUrl;
    }
}
