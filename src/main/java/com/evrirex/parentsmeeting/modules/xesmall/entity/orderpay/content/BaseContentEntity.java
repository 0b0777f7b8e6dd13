/*
 * Base for the content cards on the success page: it stores an int viewType and an int templateId
 * and implements both Parcelable and Serializable. writeToParcel writes viewType then templateId,
 * and the protected Parcel constructor reads them back in that order. It holds no CREATOR, so
 * creating one from a Parcel is left to a class that calls the protected constructor first and
 * then reads its own fields after these two.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.orderpay.content;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 支付成功页的一张内容卡片：viewType 决定用哪种卡片，templateId 是服务端的模板
 */
public class BaseContentEntity implements Parcelable, Serializable {
    /** 加微信 */
    public static final int VIEW_TYPE_WX = 1;
    /** 推荐的老师、内容 */
    public static final int VIEW_TYPE_CREATOR = 2;
    /** 课程服务 */
    public static final int VIEW_TYPE_SERVICE = 3;
    /** 网页卡片 */
    public static final int VIEW_TYPE_WEB = 4;
    /** 问卷 */
    public static final int VIEW_TYPE_SURVEY = 6;

    /**
     * Nothing checks this against the VIEW_TYPE constants, so a value with no constant, such as 5,
     * is stored as given.
     */
    private int viewType;
    private int templateId;

    public BaseContentEntity() {
    }

    protected BaseContentEntity(Parcel in) {
        // Must stay in step with writeToParcel: viewType first, then templateId.
        this.viewType = in.readInt();
        this.templateId = in.readInt();
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A subclass that overrides this should call it first so that its own fields come after
        // these two, matching the order the protected constructor reads.
        dest.writeInt(this.viewType);
        dest.writeInt(this.templateId);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
