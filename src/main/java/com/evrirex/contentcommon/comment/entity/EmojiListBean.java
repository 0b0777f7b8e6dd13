package com.evrirex.contentcommon.comment.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's emoji packages and how many may be added.
 */
public class EmojiListBean {
    public int addMax;
    public List<EmojiPackageEntity> memeList = new ArrayList<>();

    public void setAddMax(int addMax) {
        this.addMax = addMax;
    }

    public List<EmojiPackageEntity> getMemeList() {
        return memeList;
    }
}
