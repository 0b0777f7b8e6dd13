/*
 * Holds one interaction notice as public fields with no accessors. A single nested type holds both
 * the other user's comment and their reply. A feed type holds the content that was commented on,
 * and a sell type sits inside each comment. isHasFeed is the only derived value.
 */
package com.evrirex.parentsmeeting.modules.personals.entity.msg;

/**
 * 互动消息（评论、回复、点赞、官方操作）：subType 区分种类，tipsInfo 是提示文字，
 * commentInfo 是对方的评论，replyInfo 是对方的回复，feed 是被评论的内容
 */
public class MsgInteractionEntity {
    public int subType;
    public String tipsInfo;
    /**
     * commentInfo and replyInfo share the MsgCommentInfo type, so either one can carry a face
     * image, a jump address and a sell item.
     */
    public MsgCommentInfo commentInfo;
    public MsgCommentInfo replyInfo;
    public MsgFeedInfo feed;

    /**
     * 一条评论或回复：subType 区分文字、语音等，可带表情图和商品
     */
    /**
     * 被评论的内容还在（没有 feed 时显示内容已删除）
     */
    public boolean isHasFeed() {
        // Checks only the feed reference; a feed that is present but has empty fields still counts
        // as present.
        return feed != null;
    }

    public static class MsgCommentInfo {
        public int subType;
        public String content;
        public String faceUrl;
        public String jumpUrl;
        /**
         * An int flag that reads as 0 when it is absent.
         */
        public int showReciterIcon;
        public MsgSellInfo sellInfo;
    }

    /**
     * 被评论的内容：标题、封面、作者和详情页地址
     */
    public static class MsgFeedInfo {
        public String title;
        public String cover;
        public String creatorName;
        public String detailJumpUrl;
    }

    /**
     * 评论里带的商品：名称和跳转地址
     */
    public static class MsgSellInfo {
        public String sellName;
        public String jumpUrl;
    }
}
