package com.evrirex.parentsmeeting.modules.personals.entity.msg;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.evrirex.common.business.UserBll;
import com.evrirex.parentsmeeting.modules.personals.entity.MsgQuoteEntity;

/**
 * Holds several optional payloads: text, image, voice, card, link, stick, quote and comment.
 * Nothing in this class ties them to type, so any of them may be null.
 */
public class MsgItemEntity {
    private String msgData;

    public String getMsgData() {
        return msgData;
    }

    /**
     * 接收方的id
     */
    private String toUserId;
    private String sid;

    public String getToUserId() {
        return toUserId;
    }

    public void setToUserId(String toUserId) {
        this.toUserId = toUserId;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    /**
     * 不能识别的消息
     */
    @SerializedName("unknowTips")
    private String unKnowTips = "";
    //  打招呼模板8   默认打招呼3
    private int templateId;

    /**
     * The JSON key is "unknowTips". The field starts as "" and is null only if the JSON sets it
     * so.
     */
    public String getUnKnowTips() {
        return unKnowTips;
    }

    public void setUnKnowTips(String unKnowTips) {
        this.unKnowTips = unKnowTips;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    public MsgUserInfo getFromUserInfo() {
        return fromUserInfo;
    }

    public void setFromUserInfo(MsgUserInfo fromUserInfo) {
        this.fromUserInfo = fromUserInfo;
    }

    /**
     * 0审核不通过/未审核；1审核通过
     */
    private int auditStatus = 1;

    /**
     * Defaults to 1 (approved) when the JSON omits the field.
     */
    public int getAuditStatus() {
        return auditStatus;
    }

    public void setAuditStatus(int auditStatus) {
        this.auditStatus = auditStatus;
    }

    /**
     * 留言的消息id
     */
    private String msgId;

    public MsgItemEntity() {
        super();
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }

    /**
     * 接收方
     */
    private MsgUserInfo toUserInfo;

    /**
     * 发送方
     */
    private MsgUserInfo fromUserInfo;

    public MsgUserInfo getToUserInfo() {
        return toUserInfo;
    }

    public void setToUserInfo(MsgUserInfo toUserInfo) {
        this.toUserInfo = toUserInfo;
    }


    private int msgFrom = 1;

    /**
     * Has a side effect: it sets msgFrom to 2 when the sender is the signed-in student. Nothing
     * here sets it back to 1, so once it returns 2 it keeps returning 2. When fromUserInfo is set,
     * the current user's info must be loaded, because its stuId is read.
     */
    public int getMsgFrom() {
        // 1老师，2学生
        if (null != getFromUserInfo() && TextUtils.equals(getFromUserInfo().getUserId(), UserBll.getInstance().getMyUserInfoEntity().getStuId())) {
            msgFrom = 2;
        }
        return msgFrom;
    }

    /**
     * Transient, so Gson neither fills nor writes it. Callers must set it.
     */
    private transient String time;

    public void setTime(String time) {
        this.time = time;
    }

    public String getTime() {
        return time;
    }

    //    消息类型 0：未知类型 1：文本; 2:图片 3内容图
    private int type;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    //    留言类型 (type==100)： 0.试听1.收藏2.课程推荐3.点赞
    private int msgType;
    private MsgInteractionEntity commentMsg;

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public MsgInteractionEntity getCommentMsg() {
        return commentMsg;
    }

    public void setCommentMsg(MsgInteractionEntity commentMsg) {
        this.commentMsg = commentMsg;
    }

    private MsgCardEntity cardMsg;

    public MsgCardEntity getCardMsg() {
        return cardMsg;
    }

    public void setCardMsg(MsgCardEntity cardMsg) {
        this.cardMsg = cardMsg;
    }

    private MsgLinkEntity linkEntity;

    public MsgLinkEntity getLinkEntity() {
        return linkEntity;
    }

    public void setLinkEntity(MsgLinkEntity linkEntity) {
        this.linkEntity = linkEntity;
    }

    public MsgImageEntity getImageEntity() {
        return imageEntity;
    }

    public void setImageEntity(MsgImageEntity imageEntity) {
        this.imageEntity = imageEntity;
    }

    private MsgTextEntity textEntity;

    public MsgTextEntity getTextEntity() {
        return textEntity;
    }

    public void setTextEntity(MsgTextEntity textEntity) {
        this.textEntity = textEntity;
    }


    private MsgStickEntity stickEntity;

    public MsgStickEntity getStickEntity() {
        return stickEntity;
    }

    public void setStickEntity(MsgStickEntity stickEntity) {
        this.stickEntity = stickEntity;
    }

    private MsgImageEntity imageEntity;

    private MsgVoiceEntity voiceEntity;

    public MsgVoiceEntity getVoiceEntity() {
        return voiceEntity;
    }

    public void setVoiceEntity(MsgVoiceEntity voiceEntity) {
        this.voiceEntity = voiceEntity;
    }

    private MsgQuoteEntity quoteEntity;

    public MsgQuoteEntity getQuoteEntity() {
        return quoteEntity;
    }

    public void setQuoteEntity(MsgQuoteEntity quoteEntity) {
        this.quoteEntity = quoteEntity;
    }


    /**
     * Starts as "" rather than null.
     */
    private String source = "";

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    /**
     * 时间戳 单位毫秒
     */
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 上报点位中使用
     */
    private String reportJumpUrl = "";

    /**
     * Starts as "" rather than null.
     */
    public String getReportJumpUrl() {
        return reportJumpUrl;
    }

    public void setReportJumpUrl(String reportJumpUrl) {
        this.reportJumpUrl = reportJumpUrl;
    }

    /**
     * 消息多次扩散：合并转发
     */
    private int original;

    public int getOriginal() {
        return original;
    }

    public void setOriginal(int original) {
        this.original = original;
    }
}
