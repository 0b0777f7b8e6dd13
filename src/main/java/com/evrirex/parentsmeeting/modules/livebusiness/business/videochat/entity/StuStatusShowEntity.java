/*
 * Plain mutable holder for one student's display state in the video chat: identity, avatar source,
 * whether it is the local user, mic and line flags, and volume.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videochat.entity;

import android.graphics.drawable.Drawable;

public class StuStatusShowEntity {

    private int id;// id

    private String name;// 名字

    /**
     * Nothing here ties img, drawable and isDefault together; whoever sets one must keep the
     * others consistent.
     */
    private String img;

    private boolean isMe;// 是否是自己

    private boolean isOnMic;// 是否已经上麦

    private boolean isShowLine;// 是否显示连接线

    private Drawable drawable;

    private boolean isDefault;// 是否是默认头像

    private int volume;// 音量大小

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public boolean isMe() {
        return isMe;
    }

    /**
     * Setters for the boolean fields drop the is prefix (setMe, setOnMic, setShowLine,
     * setDefault), while the getters keep it.
     */
    public void setMe(boolean isMe) {
        this.isMe = isMe;
    }

    public boolean isOnMic() {
        return isOnMic;
    }

    public void setOnMic(boolean isOnMic) {
        this.isOnMic = isOnMic;
    }

    public boolean isShowLine() {
        return isShowLine;
    }

    public void setShowLine(boolean isShowLine) {
        this.isShowLine = isShowLine;
    }

    public Drawable getDrawable() {
        return drawable;
    }

    public void setDrawable(Drawable drawable) {
        this.drawable = drawable;
    }

    public boolean isDefault() {
        return isDefault;
    }

    public void setDefault(boolean aDefault) {
        isDefault = aDefault;
    }

    public int getVolume() {
        return volume;
    }

    /**
     * Stored exactly as given; no range or clamping is applied.
     */
    public void setVolume(int volume) {
        this.volume = volume;
    }
}
