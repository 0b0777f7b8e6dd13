/*
 * Holds one comment or reply as public fields with setters. Getters exist only for the user,
 * reply-user, voice and image fields. The author, replied-to user, level, sale info, image list,
 * badge and replies start as empty objects. The vote, emoji, recitation, morning-reading, speech
 * and exam parts start null, so readers must check them before use. Replies nest as further
 * CommentListBean objects.
 */
package com.evrirex.contentcommon.comment.entity;

import com.evrirex.contentcommon.entity.EmojiBean;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * One comment or reply of a comment list (JsonParseUtil): its text, voice or emoji, counts and
 * flags (isTop, isPin, isReview, isLike 1/0), the author (userType 3, 4 and 5 are creators) and the
 * user it replies to, and what a comment may carry (sale link, vote side, recitation, morning
 * reading, speech video, images, badge, exam diploma, replies).
 */
public class CommentListBean {
    public int commentId;
    public int type;
    public String content;
    public String voiceUrl;
    public int voiceTime;
    /**
     * Stored as a long, unlike the string times in the message-board entities.
     */
    public long createTime;
    /**
     * Stored separately from replyComments, so it can differ from the number of replies loaded.
     */
    public int replyNum;
    public int likeNum;
    /**
     * isTop, isPin, isReview and isLike are int flags, 1 or 0, not booleans.
     */
    public int isTop;
    public int isPin;
    public int isReview;
    public int userType;
    /**
     * The author's id is a String, while replyUserId below is an int; comparing the two needs a
     * conversion.
     */
    public String userId;
    public int replyUserId;
    public int replyUserType;
    public String reportUrl;
    public int isLike;
    /**
     * These objects start non-null, so reading their fields is safe unless a setter replaces them
     * with null.
     */
    public UserListBean userList = new UserListBean();
    public UserListBean replyUserList = new UserListBean();
    public LevelListBean levelList = new LevelListBean();
    public SellInfo sellInfo = new SellInfo();
    /**
     * These parts start null and are present only on comments that carry them.
     */
    public CommentPKInfo pkInfo;
    public EmojiBean emojiBean;
    public ReciteInfo reciterInfo;
    public ReadMorningInfo readMorningInfo;
    public SpeakerInfo speakerInfo;
    /**
     * Starts empty, so a comment without images gives an empty list instead of null.
     */
    public List<ImgListBean> imgList = new ArrayList<>();
    public BadgeInfo userBadgeList = new BadgeInfo();
    public ExaminationDiplomaInfo examInfo;
    /**
     * A copy-on-write list lets replies be added or removed while another loop walks over it,
     * because each loop sees a snapshot; each write copies the whole array.
     */
    public CopyOnWriteArrayList<CommentListBean> replyComments = new CopyOnWriteArrayList<>();

    public String getUserId() {
        return userId;
    }

    public int getUserType() {
        return userType;
    }

    public int getReplyUserId() {
        return replyUserId;
    }

    public int getReplyUserType() {
        return replyUserType;
    }

    public String getVoiceUrl() {
        return voiceUrl;
    }

    public int getVoiceTime() {
        return voiceTime;
    }

    public List<ImgListBean> getImgList() {
        return imgList;
    }

    public void setCommentId(int commentId) {
        this.commentId = commentId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setVoiceUrl(String voiceUrl) {
        this.voiceUrl = voiceUrl;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setReplyNum(int replyNum) {
        this.replyNum = replyNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public void setIsPin(int isPin) {
        this.isPin = isPin;
    }

    public void setIsReview(int isReview) {
        this.isReview = isReview;
    }

    public void setUserType(int userType) {
        this.userType = userType;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setReplyUserId(int replyUserId) {
        this.replyUserId = replyUserId;
    }

    public void setReplyUserType(int replyUserType) {
        this.replyUserType = replyUserType;
    }

    public void setReportUrl(String reportUrl) {
        this.reportUrl = reportUrl;
    }

    public void setIsLike(int isLike) {
        this.isLike = isLike;
    }

    public void setUserList(UserListBean userList) {
        this.userList = userList;
    }

    public void setReplyUserList(UserListBean replyUserList) {
        this.replyUserList = replyUserList;
    }

    public void setLevelList(LevelListBean levelList) {
        this.levelList = levelList;
    }

    public void setSellInfo(SellInfo sellInfo) {
        this.sellInfo = sellInfo;
    }

    public void setPkInfo(CommentPKInfo pkInfo) {
        this.pkInfo = pkInfo;
    }

    public void setEmojiBean(EmojiBean emojiBean) {
        this.emojiBean = emojiBean;
    }

    public void setReciterInfo(ReciteInfo reciterInfo) {
        this.reciterInfo = reciterInfo;
    }

    public void setReadMorningInfo(ReadMorningInfo readMorningInfo) {
        this.readMorningInfo = readMorningInfo;
    }

    public void setSpeakerInfo(SpeakerInfo speakerInfo) {
        this.speakerInfo = speakerInfo;
    }

    public void setUserBadgeList(BadgeInfo userBadgeList) {
        this.userBadgeList = userBadgeList;
    }

    public void setExamInfo(ExaminationDiplomaInfo examInfo) {
        this.examInfo = examInfo;
    }

    /**
     * Replaces the list object, so code holding the old list no longer sees changes made to this
     * one.
     */
    public void setReplyComments(CopyOnWriteArrayList<CommentListBean> replyComments) {
        this.replyComments = replyComments;
    }
}
