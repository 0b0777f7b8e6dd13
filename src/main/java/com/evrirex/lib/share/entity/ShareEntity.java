/*
 * Carries the data for one share request: title, link and description, images, a mini program
 * target, poster and file data, and tracking values. It exposes each value through getters and
 * setters and can cross component or process boundaries either as a Parcelable or through Java
 * serialization. For the Parcel route, writeToParcel writes a fixed subset of fields in a fixed
 * order and the protected constructor, reached through CREATOR, reads them back in that same
 * order. setUrl and setBusinessCardUrl store what AppBaseInfo.uaCheck returns rather than the raw
 * argument.
 */
package com.evrirex.lib.share.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.widget.ImageView;

import com.evrirex.lib.framework.config.AppBaseInfo;

import java.io.Serializable;
import java.util.HashMap;

public class ShareEntity implements Parcelable, Serializable {


    /**
     * Rebuilds instances for the Parcelable machinery: createFromParcel delegates to the protected
     * Parcel constructor, so it reads exactly what writeToParcel wrote, and newArray only
     * allocates an array of nulls of the requested size.
     */
    public static final Creator<ShareEntity> CREATOR = new Creator<ShareEntity>() {
        @Override
        public ShareEntity createFromParcel(Parcel in) {
            return new ShareEntity(in);
        }

        @Override
        public ShareEntity[] newArray(int size) {
            return new ShareEntity[size];
        }
    };

    /**
     * icon链接
     */
    private String iconUrl;

    /**
     * 分享提示信息
     */
    private String tip;
    /**
     * 分享类型
     */
    private int shareType;
    /**
     * 分享标题
     */
    private String title;
    /**
     * 分享链接
     */
    private String url;
    /**
     * 分享描述
     */
    private String description;

    /**
     * 是否一键分享
     */
    private boolean oneKeyShare;
    /**
     * 是否私有协议
     */
    private boolean inlayFlag;

    /**
     * 可用于加载网络图片
     */
    private String imgUrl;
    /**
     * 保存图片的标题
     */
    private String saveImageTitle;
    /**
     * 保存本地图片的地址
     */
    private String imageLocalPath;

    /**
     * 调用方需要透传的数据参数
     */
    private String extraParam;

    /**
     * 是否需要预览
     */
    private int isNeedPreView = 1;


    /**
     * 小程序id
     */
    private String wxMiniId;
    /*路径*/
    private String wxMiniPath;
    /** 小程序类型 **/
    private int wxMiniProgramType;//0：正式版,1：开发版,2：体验版'

    /** 默认的分享图片 */
    private int defaultThumbDrawableId;

    /**
     * 图片缩放方式
     */
    private String imageScaleType = ImageView.ScaleType.CENTER_CROP.name();

    // 业务分享的uuid
    private String agentKey;

    /**
     * WXMiniProgramType
     * 有效值：正式版、开发版、体验版
     * release
     * test
     * preview
     */
    public interface MiniProgramType {
        /**
         * Values meant for wxMiniProgramType: 0 release, 1 test, 2 preview. The field is a plain
         * int that is never checked against these, so any other number is stored and parceled
         * unchanged.
         */
        int RELEASE = 0;
        int TEST = 1;
        int PREVIEW = 2;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    /**
     * 文件类型
     */
    private String fileType;

    /**
     * Returns 0 because writeToParcel writes only ints, bytes, strings and a serialized map, and
     * no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    public String getViewTitle() {
        return viewTitle;
    }

    public void setViewTitle(String viewTitle) {
        this.viewTitle = viewTitle;
    }

    /**
     * 海报标题
     */
    private String viewTitle;
    /**
     * 海报数据
     */
    private String fileData;

    public String getFileData() {
        return fileData;
    }

    public void setFileData(String fileData) {
        this.fileData = fileData;
    }

    /**
     * 文件名 文件名带上后缀
     */
    private String fileName;

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * 朋友圈文案分享海报
     */
    private String businessCardUrl;

    /**
     * 业务id
     */
    private int businessId;

    /**
     * 编码，用于http统计等
     */
    private String externalId;
    /**
     * 埋点信息
     */
    private String buryInfo;

    public String getBuryInfo() {
        return buryInfo;
    }

    public void setBuryInfo(String buryInfo) {
        this.buryInfo = buryInfo;
    }

    public String getBusinessCardUrl() {
        return businessCardUrl;
    }

    public void setBusinessCardUrl(String businessCardUrl) {
        // Like setUrl, this keeps the result of AppBaseInfo.uaCheck. The Parcel constructor
        // assigns businessCardUrl directly, so a value read back from a Parcel is not passed
        // through uaCheck again.
        this.businessCardUrl = AppBaseInfo.uaCheck(businessCardUrl);
    }

    /**
     * 标题是否可见
     */
    private boolean titleVisibility;

    public boolean isTitleVisibility() {
        return titleVisibility;
    }

    public void setTitleVisibility(boolean titleVisibility) {
        this.titleVisibility = titleVisibility;
    }

    /**
     * 分享渠道的多业务场景标记
     */
    private int shareScene = 31;

    /**
     * Leaves every field at its declared default: isNeedPreView 1, shareScene 31, imageScaleType
     * the name of CENTER_CROP, other references null, and other numbers and flags zero or false.
     */
    public ShareEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names;
     * adding, removing or reordering one field on only one side shifts every later read onto the
     * wrong value. Fields that are not written, such as fileType, fileName, viewTitle, fileData,
     * buryInfo and titleVisibility, come back at their defaults after a Parcel round trip, while
     * Java serialization still carries them.
     */
    protected ShareEntity(Parcel in) {
        shareType = in.readInt();
        title = in.readString();
        url = in.readString();
        description = in.readString();
        tip = in.readString();
        agentKey = in.readString();
        shareScene = in.readInt();
        businessId = in.readInt();
        // Each boolean travels as one byte. writeToParcel writes 1 or 0, and any non-zero byte
        // reads back as true.
        oneKeyShare = in.readByte() != 0;
        inlayFlag = in.readByte() != 0;
        imgUrl = in.readString();
        saveImageTitle = in.readString();
        imageLocalPath = in.readString();
        isNeedPreView = in.readInt();
        extraParam = in.readString();
        wxMiniId = in.readString();
        wxMiniPath = in.readString();
        wxMiniProgramType = in.readInt();
        wxMiniPageThumbImageUrl = in.readString();
        // Unchecked cast of the deserialized map. A null map that was written reads back as null,
        // so getMapUmsParam can return null on the receiving side.
        mapUmsParam = (HashMap<String, String>) in.readSerializable();
        businessCardUrl = in.readString();
        defaultThumbDrawableId = in.readInt();
        iconUrl = in.readString();
        imageScaleType = in.readString();
        externalId = in.readString();
    }

    /**
     * 获取分享类型
     *
     * @return
     */
    public int getShareType() {
        return shareType;
    }

    /**
     * 设置分享类型
     *
     * @param shareType
     */
    public void setShareType(int shareType) {
        this.shareType = shareType;
    }

    /**
     * 获取分享标题
     *
     * @return
     */
    public String getTitle() {
        return title;
    }

    /**
     * 设置分享标题
     *
     * @param title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 获取分享链接
     *
     * @return
     */
    public String getUrl() {
        return url;
    }

    /**
     * 设置分享链接
     *
     * @param url
     */
    public void setUrl(String url) {
        // getUrl returns the uaCheck result, which need not be the string that was passed in.
        this.url = AppBaseInfo.uaCheck(url);
    }

    /**
     * 获取分享描述
     *
     * @return
     */
    public String getDescription() {
        return description;
    }

    /**
     * 设置分享描述
     *
     * @param description
     */
    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * 获取分享提示信息
     *
     * @return
     */
    public String getTip() {
        return tip;
    }

    /**
     * 设置分享提示信息
     *
     * @param tip
     */
    public void setTip(String tip) {
        this.tip = tip;
    }

    /**
     * 获取分享唯一ID
     *
     * @return
     */
    public String getAgentKey() {
        return agentKey;
    }

    /**
     * 设置分享唯一ID
     *
     * @param agentKey
     */
    public void setAgentKey(String agentKey) {
        this.agentKey = agentKey;
    }

    /**
     * 获取分享渠道的多业务场景ID标记
     *
     * @return
     */
    public int getShareScene() {
        return shareScene;
    }

    /**
     * 设置分享渠道的多业务场景ID标记
     *
     * @param shareScene
     */
    public void setShareScene(int shareScene) {
        this.shareScene = shareScene;
    }

    public int getBusinessId() {
        return businessId;
    }

    public void setBusinessId(int businessId) {
        this.businessId = businessId;
    }

    public String getExtraParam() {
        return extraParam;
    }

    public void setExtraParam(String extraParam) {
        this.extraParam = extraParam;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    /**
     * Returns the stored map itself, not a copy, so changes made through it show up in this entity
     * and in any later writeToParcel.
     */
    public HashMap<String, String> getMapUmsParam() {
        return mapUmsParam;
    }

    public void setMapUmsParam(HashMap<String, String> mapUmsParam) {
        this.mapUmsParam = mapUmsParam;
    }

    public String getSaveImageTitle() {
        return saveImageTitle;
    }

    public void setSaveImageTitle(String saveImageTitle) {
        this.saveImageTitle = saveImageTitle;
    }

    public String getImageLocalPath() {
        return imageLocalPath;
    }

    public void setImageLocalPath(String imageLocalPath) {
        this.imageLocalPath = imageLocalPath;
    }

    /**
     * 一键分享
     *
     * @return
     */
    public boolean isOneKeyShare() {
        return oneKeyShare;
    }

    /**
     * 设置一键分享
     *
     * @param oneKeyShare
     */
    public void setOneKeyShare(boolean oneKeyShare) {
        this.oneKeyShare = oneKeyShare;
    }

    /**
     * An int rather than a boolean, defaulting to 1; the class gives no meaning to other values
     * and stores them as given.
     */
    public int getIsNeedPreView() {
        return isNeedPreView;
    }

    public void setIsNeedPreView(int isNeedPreView) {
        this.isNeedPreView = isNeedPreView;
    }

    /**
     * 是否私有协议分享
     *
     * @return
     */
    public boolean isInlayFlag() {
        return inlayFlag;
    }

    /**
     * 是否私有协议分享
     *
     * @param inlayFlag
     */
    public void setInlayFlag(boolean inlayFlag) {
        this.inlayFlag = inlayFlag;
    }

    public String getWxMiniId() {
        return wxMiniId;
    }

    public void setWxMiniId(String wxMiniId) {
        this.wxMiniId = wxMiniId;
    }

    public String getWxMiniPath() {
        return wxMiniPath;
    }

    public void setWxMiniPath(String wxMiniPath) {
        this.wxMiniPath = wxMiniPath;
    }

    /**
     * Holds an enum name string, CENTER_CROP by default, and the setter does not check that the
     * string names an ImageView.ScaleType constant.
     */
    public String getImageScaleType() {
        return imageScaleType;
    }

    public void setImageScaleType(String imageScaleType) {
        this.imageScaleType = imageScaleType;
    }

    public int getWxMiniProgramType() {
        return wxMiniProgramType;
    }

    public void setWxMiniProgramType(int wxMiniProgramType) {
        this.wxMiniProgramType = wxMiniProgramType;
    }

    public String getWxMiniPageThumbImageUrl() {
        return wxMiniPageThumbImageUrl;
    }

    public void setWxMiniPageThumbImageUrl(String wxMiniPageThumbImageUrl) {
        this.wxMiniPageThumbImageUrl = wxMiniPageThumbImageUrl;
    }

    public int getDefaultThumbDrawableId() {
        return defaultThumbDrawableId;
    }

    public void setDefaultThumbDrawableId(int defaultThumbDrawableId) {
        this.defaultThumbDrawableId = defaultThumbDrawableId;
    }

    /**
     * 小程序缩略图
     */
    private String wxMiniPageThumbImageUrl;

    /**
     * Written with writeSerializable, so after a Parcel round trip the receiver gets its own
     * deserialized HashMap, separate from the sender's instance.
     */
    private HashMap<String, String> mapUmsParam;

    /**
     * Writes ints with writeInt, strings with writeString (null allowed), booleans as a 1 or 0
     * byte and the map through Java serialization. Any new field that must survive parceling needs
     * a write here and a read in the Parcel constructor at the same position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shareType);
        dest.writeString(title);
        dest.writeString(url);
        dest.writeString(description);
        dest.writeString(tip);
        dest.writeString(agentKey);
        dest.writeInt(shareScene);
        dest.writeInt(businessId);
        dest.writeByte((byte) (oneKeyShare ? 1 : 0));
        dest.writeByte((byte) (inlayFlag ? 1 : 0));
        dest.writeString(imgUrl);
        dest.writeString(saveImageTitle);
        dest.writeString(imageLocalPath);
        dest.writeInt(isNeedPreView);
        dest.writeString(extraParam);
        dest.writeString(wxMiniId);
        dest.writeString(wxMiniPath);
        dest.writeInt(wxMiniProgramType);
        dest.writeString(wxMiniPageThumbImageUrl);
        dest.writeSerializable(mapUmsParam);
        dest.writeString(businessCardUrl);
        dest.writeInt(defaultThumbDrawableId);
        dest.writeString(iconUrl);
        dest.writeString(imageScaleType);
        dest.writeString(externalId);
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getExternalId() {
        return externalId;
    }

    public void setExternalId(String externalId) {
        this.externalId = externalId;
    }
}
