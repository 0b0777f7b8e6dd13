/*
 * Models one role-play question from parsing through reading to the submitted result: the roles,
 * the ordered dialogue lines, and the counters and flags set after submitting. The three
 * collections are final and created empty, and their getters hand out the live objects, so callers
 * fill the question by adding to them. getMessageByIndex and getSelfRoleHead scan those lists
 * front to back and return the first match or null. Each RolePlayerMessage points to the
 * RolePlayerHead that reads it, so whether a line is the student's own or a robot's is decided
 * through that head.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity;

import com.garrora.speech.delegate.PhoneScoreDelegate;
import com.evrirex.common.http.ResponseEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 角色扮演的题目：角色（头像）、按顺序的台词，以及提交后的结果。
 */
public class RolePlayerEntity {
    /** 试题 id */
    private String testId;
    /** 倒计时秒数 */
    private int countDownSecond;
    private int pullDZCount;
    private boolean newArts;
    /** 自己最后一句台词的位置 */
    private int selfLastIndex;
    /** 是否已提交结果 */
    private boolean result;
    private boolean showedResultPager;
    private int isLive;
    /** 自己最近一句的有效开口时长 */
    private double selfValidSpeechTime;
    private int goldCount;
    private int energy;
    private int rightLabel;
    private int effectLevel;
    private RoleResultEntity roleResultEntity;
    private ResponseEntity responseEntity;
    /**
     * Lines in reading order. The pager fetches a line by list index but advances to that line's
     * position field plus one, so each line's position must equal its list index.
     */
    private final List<RolePlayerMessage> lstRolePlayerMessage = new ArrayList<>();
    /**
     * Roles in display order; the pager gives its head grid one column per entry here.
     */
    private final List<RolePlayerHead> lstRoleInfo = new ArrayList<>();
    /**
     * Created empty and never keyed by this class; whoever fills it through getMapRoleHeadInfo
     * decides what the keys are.
     */
    private final Map<String, RolePlayerHead> mapRoleHeadInfo = new HashMap<>();

    public String getTestId() {
        return testId;
    }

    public void setTestId(String testId) {
        this.testId = testId;
    }

    public int getCountDownSecond() {
        return countDownSecond;
    }

    public void setCountDownSecond(int countDownSecond) {
        this.countDownSecond = countDownSecond;
    }

    public int getPullDZCount() {
        return pullDZCount;
    }

    public void setPullDZCount(int pullDZCount) {
        this.pullDZCount = pullDZCount;
    }

    public void setNewArts(boolean newArts) {
        this.newArts = newArts;
    }

    public void setSelfLastIndex(int selfLastIndex) {
        this.selfLastIndex = selfLastIndex;
    }

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public boolean isShowedResultPager() {
        return showedResultPager;
    }

    public void setShowedResultPager(boolean showedResultPager) {
        this.showedResultPager = showedResultPager;
    }

    public int getIsLive() {
        return isLive;
    }

    public void setIsLive(int isLive) {
        this.isLive = isLive;
    }

    public void setSelfValidSpeechTime(double selfValidSpeechTime) {
        this.selfValidSpeechTime = selfValidSpeechTime;
    }

    public int getGoldCount() {
        return goldCount;
    }

    public void setGoldCount(int goldCount) {
        this.goldCount = goldCount;
    }

    public void setEnergy(int energy) {
        this.energy = energy;
    }

    public void setRightLabel(int rightLabel) {
        this.rightLabel = rightLabel;
    }

    public void setEffectLevel(int effectLevel) {
        this.effectLevel = effectLevel;
    }

    public void setRoleResultEntity(RoleResultEntity roleResultEntity) {
        this.roleResultEntity = roleResultEntity;
    }

    public ResponseEntity getResponseEntity() {
        return responseEntity;
    }

    public void setResponseEntity(ResponseEntity responseEntity) {
        this.responseEntity = responseEntity;
    }

    public List<RolePlayerMessage> getLstRolePlayerMessage() {
        return lstRolePlayerMessage;
    }

    public List<RolePlayerHead> getLstRoleInfo() {
        return lstRoleInfo;
    }

    public Map<String, RolePlayerHead> getMapRoleHeadInfo() {
        return mapRoleHeadInfo;
    }

    /** 台词位置为 index 的那一句，没有时为 null */
    public RolePlayerMessage getMessageByIndex(int index) {
        // Matches the position field, not the list index; with duplicate positions the earliest
        // line in the list wins, and an empty list gives null.
        for (RolePlayerMessage message : lstRolePlayerMessage) {
            if (message.getPosition() == index) {
                return message;
            }
        }
        return null;
    }

    /** 自己的角色，没有时为 null */
    public RolePlayerHead getSelfRoleHead() {
        // The first head flagged selfRole wins, and any later flagged head is never reached.
        for (RolePlayerHead head : lstRoleInfo) {
            if (head.isSelfRole()) {
                return head;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Roles are printed in full but lines only by count, so the text stays short however long
        // the dialogue is.
        return "RolePlayerEntity{testId='" + testId + "', countDownSecond=" + countDownSecond + ", roles=" + lstRoleInfo
                + ", messages=" + lstRolePlayerMessage.size() + ", result=" + result + ", goldCount=" + goldCount + "}";
    }

    /**
     * 一个角色：角色名、扮演者和头像
     */
    public static class RolePlayerHead {
        private String roleName;
        private String nickName;
        private String headImg;
        private String stuId;
        private String ircNickName;
        /**
         * selfRole and robot are set independently; the pager checks selfRole first, so a head
         * flagged both is read by the student.
         */
        private boolean selfRole;
        private boolean robot;
        /** 角色在角色列表中的序号 */
        private int roleId;

        public int getRoleId() {
            return roleId;
        }

        public void setRoleId(int roleId) {
            this.roleId = roleId;
        }

        public String getRoleName() {
            return roleName;
        }

        public void setRoleName(String roleName) {
            this.roleName = roleName;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getHeadImg() {
            return headImg;
        }

        public void setHeadImg(String headImg) {
            this.headImg = headImg;
        }

        public String getStuId() {
            return stuId;
        }

        public void setStuId(String stuId) {
            this.stuId = stuId;
        }

        public String getIrcNickName() {
            return ircNickName;
        }

        public void setIrcNickName(String ircNickName) {
            this.ircNickName = ircNickName;
        }

        public boolean isSelfRole() {
            return selfRole;
        }

        public void setSelfRole(boolean selfRole) {
            this.selfRole = selfRole;
        }

        public boolean isRobot() {
            return robot;
        }

        public void setRobot(boolean robot) {
            this.robot = robot;
        }

        @Override
        public String toString() {
            return "{roleName='" + roleName + "', nickName='" + nickName + "', stuId='" + stuId + "', selfRole=" + selfRole
                    + ", robot=" + robot + "}";
        }
    }

    /**
     * 一句台词：谁读、读什么、限时，以及读完后的评分
     */
    public static class RolePlayerMessage {
        /**
         * May be null when the no-argument constructor is used; the pager then treats the line as
         * a robot's.
         */
        private RolePlayerHead rolePlayer;
        private String readMsg;
        /** 限读秒数 */
        private int maxReadTime;
        private String webVoiceUrl;
        private int position;
        /**
         * The pager sets 1 when a line starts, 4 once the student's own line has been scored or
         * has failed evaluation, and 6 when another reader's line is done.
         */
        private int msgStatus;
        private int speechScore;
        private int fluency;
        private int accuracy;
        private int otherStars;
        /**
         * Duration reported by the evaluator for this one line, separate from the entity-level
         * field of the same name.
         */
        private double selfValidSpeechTime;
        private long endReadTime;
        /** 评测等级 */
        private int level;
        /**
         * Starts as an empty list, but setLstPhoneScore replaces it outright with whatever
         * reference is passed.
         */
        private List<PhoneScoreDelegate> lstPhoneScore = new ArrayList<>();

        /**
         * Leaves rolePlayer, readMsg and webVoiceUrl null and maxReadTime 0; the pager still waits
         * one second for a line whose limit is 0.
         */
        public RolePlayerMessage() {
        }

        public RolePlayerMessage(RolePlayerHead rolePlayer, String readMsg, int maxReadTime, String webVoiceUrl) {
            this.rolePlayer = rolePlayer;
            this.readMsg = readMsg;
            this.maxReadTime = maxReadTime;
            this.webVoiceUrl = webVoiceUrl;
        }

        public RolePlayerHead getRolePlayer() {
            return rolePlayer;
        }

        public String getReadMsg() {
            return readMsg;
        }

        public int getMaxReadTime() {
            return maxReadTime;
        }

        public String getWebVoiceUrl() {
            return webVoiceUrl;
        }

        public void setWebVoiceUrl(String webVoiceUrl) {
            this.webVoiceUrl = webVoiceUrl;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getMsgStatus() {
            return msgStatus;
        }

        public void setMsgStatus(int msgStatus) {
            this.msgStatus = msgStatus;
        }

        public int getSpeechScore() {
            return speechScore;
        }

        public void setSpeechScore(int speechScore) {
            this.speechScore = speechScore;
        }

        public int getFluency() {
            return fluency;
        }

        public void setFluency(int fluency) {
            this.fluency = fluency;
        }

        public int getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(int accuracy) {
            this.accuracy = accuracy;
        }

        public int getOtherStars() {
            return otherStars;
        }

        /**
         * Writes otherStars, which getOtherStars reads back.
         */
        public void setOtherStart(int otherStars) {
            this.otherStars = otherStars;
        }

        public double getSelfValidSpeechTime() {
            return selfValidSpeechTime;
        }

        public void setSelfValidSpeechTime(double selfValidSpeechTime) {
            this.selfValidSpeechTime = selfValidSpeechTime;
        }

        public long getEndReadTime() {
            return endReadTime;
        }

        public void setEndReadTime(long endReadTime) {
            this.endReadTime = endReadTime;
        }

        public List<PhoneScoreDelegate> getLstPhoneScore() {
            return lstPhoneScore;
        }

        public void setLstPhoneScore(List<PhoneScoreDelegate> lstPhoneScore) {
            this.lstPhoneScore = lstPhoneScore;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        /**
         * 自己这句的星级，即评测等级
         */
        public int getStars() {
            // Returns level unchanged, so star count and evaluation level are one value; setLevel
            // is the only way to change it.
            return level;
        }

        @Override
        public String toString() {
            // The reader's head is printed through its own toString, so each line's text includes
            // that role's fields.
            return "{position=" + position + ", readMsg='" + readMsg + "', msgStatus=" + msgStatus + ", speechScore="
                    + speechScore + ", rolePlayer=" + rolePlayer + "}";
        }
    }

    /**
     * 提交后服务器给出的总分
     */
    public static class RoleResultEntity {
        /**
         * Set after submitting; this class defines no getter for it.
         */
        private int score;

        public void setScore(int score) {
            this.score = score;
        }
    }
}
