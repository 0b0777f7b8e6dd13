package com.tencent.qgame.animplayer.mix;

/**
 * Stand-in for Tencent VAP (com.tencent.qgame.animplayer, not served; an alpha-video animation renderer): an image or text slot of an animation, known by its tag.
 */
public class Resource {
    private final String id;
    private final String tag;

    public Resource(String id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public String getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
