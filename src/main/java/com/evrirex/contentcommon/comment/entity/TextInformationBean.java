package com.evrirex.contentcommon.comment.entity;

/**
 * What an image-text page hands the app (its like and share settings): like count and state, and
 * the share's type, title, description, url, scene, business id, agent key and icon.
 */
public class TextInformationBean {
    public String itemId;
    public String likeNum;
    public int isLiked;
    public int shareType;
    public String title;
    public String description;
    public String actionUrl;
    public int shareScence;
    public String businessId;
    public String agentKey;
    public boolean isOneKeyShare;
    public String iconUrl;
}
