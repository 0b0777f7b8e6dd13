/*
 * Holds the chat state of one live room view: mute flags for each lesson phase, a ban on this user
 * alone, the question-answer status, the message filter, and the label, hint and timing data for
 * the input box. The constructor seeds both phase mute flags from one value. After that,
 * setOpenChat updates them apart, based on the signal type and pattern, and isOpenChat(String)
 * reads back the flag for the phase it is given. Most other fields are plain get/set pairs with no
 * checks, so callers must pass the constant values defined here.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity;

/**
 * 聊天状态实体类
 */
public class ChatStatusEntity {

    /**
     * Values for filterType; the constructor and setFilterType take any int, and nothing here
     * limits it to these three.
     */
    public static final int FILTER_ALL = 0;
    public static final int FILTER_TEACHER = 1;
    public static final int FILTER_TEAM = 2;

    /**
     * 未回答问题
     */
    public static final int QUESTION_STATUS_NOT_ANSWER = 0;
    /**
     * 已开始回答
     */
    public static final int QUESTION_STATUS_ANSWER = 1;
    /**
     * 语音答题
     */
    public static final int QUESTION_STATUS_VOICE = 2;
    /**
     * 修改输入框提示文字
     */
    public static final int QUESTION_STATUS_MODIFY_INPUT_HINT_TEXT = 3;

    // 上课中和练习中 是否全体禁言
    private boolean isOpenChat;
    /**
     * Mute flag for the in-class phase, returned by isOpenChat(liveType) for any liveType other
     * than "in-training".
     */
    private boolean isOpenChatInClass;
    /**
     * Mute flag for the training phase, returned only when liveType equals "in-training".
     */
    private boolean isOpenChatInTraining;
    // 是否单个禁用聊天 true禁用，false未禁用
    private boolean isDisable;
    // 是否回答问题
    private int answerQuestionStatus;
    // 年级组聊天唯一ID
    private String teamId;
    // 消息筛选类型
    private int filterType;
    // 聊天对象名称
    private String chatName;
    /**
     * 班级群组id
     */
    private String groupId;
    /**
     * Starts null; only setChatInputHintText fills it.
     */
    private String chatInputHintText;
    // 右标签类型
    private int rightLabel;
    // 上次发送消息的时间
    private long lastSendTime;
    /**
     * Starts true through the constructor, while rightLabel and lastSendTime keep their Java
     * default of 0.
     */
    private boolean needMessageTip;

    /**
     * Copies isOpenChat into all three mute flags, so both phases start in the same state; groupId
     * and chatInputHintText stay null until their setters run.
     */
    public ChatStatusEntity(boolean isOpenChat, boolean isDisable, int answerQuestionStatus, int filterType, String
            chatName, String teamId) {
        this.isOpenChat = isOpenChat;
        this.isOpenChatInClass = isOpenChat;
        this.isOpenChatInTraining = isOpenChat;
        this.isDisable = isDisable;
        this.answerQuestionStatus = answerQuestionStatus;
        this.filterType = filterType;
        this.chatName = chatName;
        this.teamId = teamId;
        this.needMessageTip = true;
    }

    /**
     * 判断当前阶段禁言状态
     */
    public boolean isOpenChat(String liveType) {
        // The literal is the receiver of equals, so a null liveType does not throw and falls to
        // the in-class flag. For example, "in-training" returns isOpenChatInTraining, while
        // "in-class" or null returns isOpenChatInClass.
        return "in-training".equals(liveType) ? isOpenChatInTraining : isOpenChatInClass;
    }

    /**
     * 设置当前阶段禁言状态
     */
    public void setOpenChat(boolean isOpenChat, String liveType, String mode, int pattern) {
        // Only the "openchat_f" signal touches the training flag; any other liveType, including
        // null, updates the in-class flag alone.
        if ("openchat_f".equals(liveType)) {
            // Under "openchat_f", pattern 7, 15 or 16 changes both flags; with pattern 8, say,
            // only the training flag changes and the in-class flag keeps its old value.
            if (7 == pattern || 15 == pattern
                    || 16 == pattern) {
                this.isOpenChatInClass = isOpenChat;
            }
            this.isOpenChatInTraining = isOpenChat;
        } else {
            this.isOpenChatInClass = isOpenChat;
        }
    }

    public boolean isNeedMessageTip() {
        return needMessageTip;
    }

    public void setNeedMessageTip(boolean needMessageTip) {
        this.needMessageTip = needMessageTip;
    }

    public boolean isDisable() {
        return isDisable;
    }

    public void setDisable(boolean disable) {
        isDisable = disable;
    }

    public int getAnswerQuestionStatus() {
        return answerQuestionStatus;
    }

    public void setAnswerQuestionStatus(int answerQuestionStatus) {
        this.answerQuestionStatus = answerQuestionStatus;
    }

    public String getTeamId() {
        return teamId;
    }

    public void setTeamId(String teamId) {
        this.teamId = teamId;
    }

    public int getFilterType() {
        return filterType;
    }

    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    public int getRightLabel() {
        return rightLabel;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public long getLastSendTime() {
        return lastSendTime;
    }

    public void setLastSendTime(long lastSendTime) {
        this.lastSendTime = lastSendTime;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getChatInputHintText() {
        return chatInputHintText;
    }

    public void setChatInputHintText(String chatInputHintText) {
        this.chatInputHintText = chatInputHintText;
    }
}
