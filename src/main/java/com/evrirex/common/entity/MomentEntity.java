/*
 * Holds one feed item as parsed by gson: top-level ids and flags, plus nested objects for the
 * author, the content, the toolbar, a list of extra info strips, a list of exposed comments and
 * the intimacy relation. Each nested class is a plain holder that also implements Serializable,
 * because Java serialization needs every non-transient object the outer class references to be
 * serializable as well. Flags such as isLike, notLike and showFollow are strings, while isLiked is
 * an int. No serialVersionUID is declared, so the JVM computes one from the class shape; adding or
 * removing a field changes it and makes earlier serialized bytes unreadable.
 */
package com.evrirex.common.entity;

import java.util.List;

/**
 * 家长圈/关注流的一条动态（gson 解析）：作者、内容、工具栏、附加信息条、露出评论与亲密关系。
 * priorityLevel "1" 时优先显示附加信息条，"2" 时优先显示露出评论。
 */
public class MomentEntity implements java.io.Serializable {
    /**
     * No equals or hashCode is defined, so two objects with the same itemId are still different
     * keys in sets and maps.
     */
    private String itemId;
    /**
     * An int with no named constants in this class; it is 0 when absent.
     */
    private int businessType;
    /** 视频预览图的形状：1 横版，2 竖版，其他 方形 */
    private int cardType;
    /**
     * Kept as a String, so callers compare it with "1" or "2" as strings; null or any other value
     * matches neither.
     */
    private String priorityLevel;
    /**
     * An int here, while the follow flags in AuthorMsg and ContentMsg are Strings; keep the types
     * apart when comparing.
     */
    private int isLiked;
    /**
     * Target of the whole card. It is separate from the author's headJumpUrl, from each comment's
     * jumpUrl and from each topic's jumpUrl.
     */
    private String jumpUrl;
    /**
     * The nested objects have no initializer, so any of them is null when the JSON omits it; check
     * before reading their fields.
     */
    private AuthorMsg authorMsg;
    private ContentMsg contentMsg;
    private ToolBarMsg toolBarMsg;
    /**
     * Both lists stay null when absent and can also be empty, so callers need both checks before
     * taking an element with get(0).
     */
    private List<ExtraMsgBean> extraMsg;
    private List<CommentMsg> commentMsg;
    /**
     * Null when the data has no relation object.
     */
    private Intimacy intimacy;

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public int getBusinessType() {
        return businessType;
    }

    public void setBusinessType(int businessType) {
        this.businessType = businessType;
    }

    /**
     * Only a getter exists, so cardType is filled by field-level parsing or stays 0, and 0 falls
     * into the square case.
     */
    public int getCardType() {
        return cardType;
    }

    public String getPriorityLevel() {
        return priorityLevel;
    }

    public void setPriorityLevel(String priorityLevel) {
        this.priorityLevel = priorityLevel;
    }

    public int getIsLiked() {
        return isLiked;
    }

    public void setIsLiked(int isLiked) {
        this.isLiked = isLiked;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public AuthorMsg getAuthorMsg() {
        return authorMsg;
    }

    public void setAuthorMsg(AuthorMsg authorMsg) {
        this.authorMsg = authorMsg;
    }

    public ContentMsg getContentMsg() {
        return contentMsg;
    }

    public void setContentMsg(ContentMsg contentMsg) {
        this.contentMsg = contentMsg;
    }

    public ToolBarMsg getToolBarMsg() {
        return toolBarMsg;
    }

    public void setToolBarMsg(ToolBarMsg toolBarMsg) {
        this.toolBarMsg = toolBarMsg;
    }

    public List<ExtraMsgBean> getExtraMsg() {
        return extraMsg;
    }

    public void setExtraMsg(List<ExtraMsgBean> extraMsg) {
        this.extraMsg = extraMsg;
    }

    public List<CommentMsg> getCommentMsg() {
        return commentMsg;
    }

    /**
     * Stores the list reference as is, so later changes to the caller's list show through this
     * object.
     */
    public void setCommentMsg(List<CommentMsg> commentMsg) {
        this.commentMsg = commentMsg;
    }

    public Intimacy getIntimacy() {
        return intimacy;
    }

    public void setIntimacy(Intimacy intimacy) {
        this.intimacy = intimacy;
    }

    /** 作者（创作者）信息；isLike/notLike/showFollow 为 "1" 表示已关注/不感兴趣/显示关注按钮 */
    public static class AuthorMsg implements java.io.Serializable {
        /**
         * The fields creatorId, name, image, lookCount, duration and imageList, and the three
         * flags, also appear in ContentMsg as separate fields. The two objects are not linked, so
         * updating one leaves the other unchanged.
         */
        private String creatorId;
        private String creatorName;
        private String creatorAvatar;
        private String name;
        private String image;
        private String headJumpUrl;
        private String description;
        private String label;
        private String title;
        private String lookCount;
        private String duration;
        /**
         * A list of picture urls; null when absent.
         */
        private List<String> imageList;
        /**
         * A null flag is different from "0" here; a comparison written as "1".equals(flag) handles
         * both without a null check.
         */
        private String isLike;
        private String notLike;
        private String showFollow;

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getCreatorName() {
            return creatorName;
        }

        public void setCreatorName(String creatorName) {
            this.creatorName = creatorName;
        }

        public String getCreatorAvatar() {
            return creatorAvatar;
        }

        public void setCreatorAvatar(String creatorAvatar) {
            this.creatorAvatar = creatorAvatar;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getHeadJumpUrl() {
            return headJumpUrl;
        }

        public void setHeadJumpUrl(String headJumpUrl) {
            this.headJumpUrl = headJumpUrl;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public String getIsLike() {
            return isLike;
        }

        /**
         * Replaces the string as given. There is no boolean form, so changing the follow state
         * means writing "1" or another value explicitly.
         */
        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getNotLike() {
            return notLike;
        }

        public void setNotLike(String notLike) {
            this.notLike = notLike;
        }

        public String getShowFollow() {
            return showFollow;
        }

        public void setShowFollow(String showFollow) {
            this.showFollow = showFollow;
        }
    }

    /** 内容：标题、推荐语、浏览数、时长、图片（缩略/大图）与话题 */
    public static class ContentMsg implements java.io.Serializable {
        private String title;
        private String recText;
        /**
         * Also present in AuthorMsg and ToolBarMsg; the three lookCount fields are stored
         * separately.
         */
        private String lookCount;
        private String duration;
        private String name;
        private String image;
        private String creatorId;
        private String isLike;
        private String notLike;
        private String showFollow;
        /**
         * imageList and largeImageList are independent lists. Nothing here keeps them the same
         * length, so indexing the large list with a thumbnail index needs a size check.
         */
        private List<String> imageList;
        private List<String> largeImageList;
        /**
         * Topic entries; null when the item has no topics in the data.
         */
        private List<Topic> topicList;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getRecText() {
            return recText;
        }

        public void setRecText(String recText) {
            this.recText = recText;
        }

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getDuration() {
            return duration;
        }

        public void setDuration(String duration) {
            this.duration = duration;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public String getCreatorId() {
            return creatorId;
        }

        public void setCreatorId(String creatorId) {
            this.creatorId = creatorId;
        }

        public String getIsLike() {
            return isLike;
        }

        public void setIsLike(String isLike) {
            this.isLike = isLike;
        }

        public String getNotLike() {
            return notLike;
        }

        public void setNotLike(String notLike) {
            this.notLike = notLike;
        }

        public String getShowFollow() {
            return showFollow;
        }

        public void setShowFollow(String showFollow) {
            this.showFollow = showFollow;
        }

        public List<String> getImageList() {
            return imageList;
        }

        public void setImageList(List<String> imageList) {
            this.imageList = imageList;
        }

        public List<String> getLargeImageList() {
            return largeImageList;
        }

        public void setLargeImageList(List<String> largeImageList) {
            this.largeImageList = largeImageList;
        }

        public List<Topic> getTopicList() {
            return topicList;
        }

        public void setTopicList(List<Topic> topicList) {
            this.topicList = topicList;
        }
    }

    /** 话题，字段直接读取 */
    public static class Topic implements java.io.Serializable {
        /**
         * The fields are public as well as having accessors, so a value written directly bypasses
         * the setters; both paths touch the same field.
         */
        public String topicId;
        public String title;
        public String jumpUrl;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /** 评论入口的跳转 */
    public static class CommentJumpMsg implements java.io.Serializable {
        /**
         * Reached as toolBarMsg, then commentJumpMsg, then jumpUrl, and each step can be null.
         */
        private String jumpUrl;

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /** 底部工具栏：浏览数、评论数、点赞数与评论跳转 */
    public static class ToolBarMsg implements java.io.Serializable {
        /**
         * Counts are kept as strings and shown as given; parsing them to numbers would throw
         * NumberFormatException on any non-digit text.
         */
        private String lookCount;
        private String commentNum;
        private String likeNum;
        /**
         * Null when the data has no comment jump.
         */
        private CommentJumpMsg commentJumpMsg;

        public String getLookCount() {
            return lookCount;
        }

        public void setLookCount(String lookCount) {
            this.lookCount = lookCount;
        }

        public String getCommentNum() {
            return commentNum;
        }

        public void setCommentNum(String commentNum) {
            this.commentNum = commentNum;
        }

        public String getLikeNum() {
            return likeNum;
        }

        public void setLikeNum(String likeNum) {
            this.likeNum = likeNum;
        }

        public CommentJumpMsg getCommentJumpMsg() {
            return commentJumpMsg;
        }

        public void setCommentJumpMsg(CommentJumpMsg commentJumpMsg) {
            this.commentJumpMsg = commentJumpMsg;
        }
    }

    /** 附加信息条（提示文字与跳转） */
    public static class ExtraMsgBean implements java.io.Serializable {
        private String id;
        /**
         * text and tips are two separate strings, and jumpUrl is null when the data carries none.
         */
        private String text;
        private String tips;
        private String jumpUrl;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public String getTips() {
            return tips;
        }

        public void setTips(String tips) {
            this.tips = tips;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /** 露出的评论 */
    public static class CommentMsg implements java.io.Serializable {
        private String commentId;
        private String userName;
        private String avatar;
        private String content;
        /**
         * Each exposed comment carries its own jumpUrl, independent of the toolbar's comment jump.
         */
        private String jumpUrl;

        public String getCommentId() {
            return commentId;
        }

        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public String getJumpUrl() {
            return jumpUrl;
        }

        public void setJumpUrl(String jumpUrl) {
            this.jumpUrl = jumpUrl;
        }
    }

    /** 与作者的亲密关系：type 类型，appellation 称呼 */
    public static class Intimacy implements java.io.Serializable {
        /**
         * An int that defaults to 0 when absent, so 0 cannot be told apart from a missing type.
         */
        private int type;
        /**
         * Display text for the relation; null when absent.
         */
        private String appellation;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getAppellation() {
            return appellation;
        }

        public void setAppellation(String appellation) {
            this.appellation = appellation;
        }
    }
}
