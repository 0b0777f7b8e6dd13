/*
 * Packs the state of a full-screen picture viewer into a Parcelable so it can travel in an Intent
 * or Bundle between screens. The parcel constructor reads the fields in exactly the order
 * writeToParcel writes them: two ints, two string lists, a typed list of Rect, then six strings.
 * Adding, removing or reordering a field in one method without the other shifts every later read.
 * The type field selects between TYPE_IMAGE and TYPE_IMAGE_WITH_COMMENT, and the avatar, nickname
 * and comment fields belong to the second case.
 */
package com.evrirex.common.entity;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 看大图页的数据：图片列表（缩略图与原图）、当前位置、各图在上一页的位置（做放大动画），带评论时还有评论人信息
 */
public class ImageGalleryEntity implements Parcelable {
    /** 只看图 */
    public static final int TYPE_IMAGE = 1;
    /** 看图，下方带评论 */
    public static final int TYPE_IMAGE_WITH_COMMENT = 2;

    private int type;
    /**
     * Index into the url lists and imgBounds for the picture shown first. Nothing here checks it
     * against the list sizes; for example, position 3 with two urls is accepted.
     */
    private int currentPosition;
    private List<String> normalImgUrls;
    private List<String> originalImgUrls;
    /**
     * Holds one Rect per picture, read back through Rect.CREATOR because Rect is itself
     * Parcelable.
     */
    private List<Rect> imgBounds;
    private String titleName;
    private String localPath;
    private String shareUrl;
    private String avatarUrl;
    private String nickName;
    private String commentContent;

    public ImageGalleryEntity() {
    }

    protected ImageGalleryEntity(Parcel in) {
        type = in.readInt();
        currentPosition = in.readInt();
        normalImgUrls = in.createStringArrayList();
        originalImgUrls = in.createStringArrayList();
        // Must use the same typed form as writeTypedList, or the element data would not line up.
        imgBounds = in.createTypedArrayList(Rect.CREATOR);
        titleName = in.readString();
        localPath = in.readString();
        shareUrl = in.readString();
        avatarUrl = in.readString();
        nickName = in.readString();
        commentContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeInt(currentPosition);
        dest.writeStringList(normalImgUrls);
        dest.writeStringList(originalImgUrls);
        dest.writeTypedList(imgBounds);
        dest.writeString(titleName);
        dest.writeString(localPath);
        dest.writeString(shareUrl);
        dest.writeString(avatarUrl);
        dest.writeString(nickName);
        dest.writeString(commentContent);
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field by name when unmarshalling; without it, reading
     * the parcel back throws an exception.
     */
    public static final Creator<ImageGalleryEntity> CREATOR = new Creator<ImageGalleryEntity>() {
        @Override
        public ImageGalleryEntity createFromParcel(Parcel in) {
            return new ImageGalleryEntity(in);
        }

        @Override
        public ImageGalleryEntity[] newArray(int size) {
            // Only allocates an array of nulls of the given size; its elements are filled by
            // createFromParcel.
            return new ImageGalleryEntity[size];
        }
    };

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public List<String> getNormalImgUrls() {
        return normalImgUrls;
    }

    public void setNormalImgUrls(List<String> normalImgUrls) {
        this.normalImgUrls = normalImgUrls;
    }

    public List<String> getOriginalImgUrls() {
        return originalImgUrls;
    }

    public void setOriginalImgUrls(List<String> originalImgUrls) {
        this.originalImgUrls = originalImgUrls;
    }

    public List<Rect> getImgBounds() {
        return imgBounds;
    }

    public void setImgBounds(List<Rect> imgBounds) {
        this.imgBounds = imgBounds;
    }

    public String getTitleName() {
        return titleName;
    }

    public void setTitleName(String titleName) {
        this.titleName = titleName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getCommentContent() {
        return commentContent;
    }

    public void setCommentContent(String commentContent) {
        this.commentContent = commentContent;
    }
}
