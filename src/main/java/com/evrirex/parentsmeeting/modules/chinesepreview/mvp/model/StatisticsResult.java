/*
 * Server data for the preview result page. It carries the student's name and avatar, a score
 * summary, a right-or-wrong entry per question, badge and share images, a PK buff, and the gold
 * from finishing and from sharing. Rank, right count and rate arrive as strings, while the gold
 * counts and share actions are ints. Only type, gradeId and shareAction have setters, so only
 * these three can be overwritten after parsing.
 */
package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.model;

import java.util.List;

/**
 * 预习结果：学生、成绩、每题对错、奖章图片与分享得金币
 */
public class StatisticsResult {
    private String type;
    private String gradeId;
    /**
     * planNum and finishNum are both strings; parse them before comparing them as numbers.
     */
    private String planNum;
    private String finishNum;
    private int goldAction;
    /**
     * The getter is getGetGoldNum because the field name itself starts with "get"; the same holds
     * for getShareAction and getShareNum.
     */
    private int getGoldNum;
    /**
     * shareAction is settable text, while getShareAction is a separate int field; nothing here
     * links the two.
     */
    private String shareAction;
    private int getShareAction;
    private int getShareNum;
    private StuInfo stuInfo;
    private Result result;
    private Images images;
    private PkEntity pkEntity;
    private List<Answer> answers;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getGradeId() {
        return gradeId;
    }

    public void setGradeId(String gradeId) {
        this.gradeId = gradeId;
    }

    public String getPlanNum() {
        return planNum;
    }

    public String getFinishNum() {
        return finishNum;
    }

    public int getGoldAction() {
        return goldAction;
    }

    public int getGetGoldNum() {
        return getGoldNum;
    }

    public String getShareAction() {
        return shareAction;
    }

    public void setShareAction(String shareAction) {
        this.shareAction = shareAction;
    }

    public int getGetShareAction() {
        return getShareAction;
    }

    public int getGetShareNum() {
        return getShareNum;
    }

    public StuInfo getStuInfo() {
        return stuInfo;
    }

    public Result getResult() {
        return result;
    }

    public Images getImages() {
        return images;
    }

    public PkEntity getPkEntity() {
        return pkEntity;
    }

    public List<Answer> getAnswers() {
        return answers;
    }

    public static class StuInfo {
        private String name;
        private String avatar;

        public String getName() {
            return name;
        }

        public String getAvatar() {
            return avatar;
        }
    }

    /** 成绩：排名、答对数、正确率与鼓励语 */
    public static class Result {
        private String rank;
        private String rightNum;
        /**
         * The rate is kept as text exactly as sent; no formatting or percent sign is added here.
         */
        private String rightRage;
        private String encourageWords;
        private String cheerWords;
        private String subject;
        private String shareText;
        private String shareClickText;
        private String errorTips;
        /**
         * Answer status kept as text, with no meaning applied here.
         */
        private String answerStatus;

        public String getRank() {
            return rank;
        }

        public String getRightNum() {
            return rightNum;
        }

        public String getRightRage() {
            return rightRage;
        }

        public String getEncourageWords() {
            return encourageWords;
        }

        public String getCheerWords() {
            return cheerWords;
        }

        public String getSubject() {
            return subject;
        }

        public String getShareText() {
            return shareText;
        }

        public String getShareClickText() {
            return shareClickText;
        }

        public String getErrorTips() {
            return errorTips;
        }

        public String getAnswerStatus() {
            return answerStatus;
        }
    }

    public static class Images {
        private String newImage;
        private String logo;
        private String qrcode;

        public String getNewImage() {
            return newImage;
        }

        public String getLogo() {
            return logo;
        }

        public String getQrcode() {
            return qrcode;
        }
    }

    /** 一题：题号、题目与对错（15 对） */
    public static class Answer {
        private String indexNum;
        private String text;
        /**
         * An int here, unlike the string isRight and is_correct of the junior questions, so
         * compare it with 15, not "15".
         */
        private int isRight;

        public String getIndexNum() {
            return indexNum;
        }

        public String getText() {
            return text;
        }

        public int getIsRight() {
            return isRight;
        }
    }

    public static class PkEntity {
        /**
         * The buff value and its display text both come as strings.
         */
        private String buff;
        private String buffText;

        public String getBuff() {
            return buff;
        }

        public String getBuffText() {
            return buffText;
        }
    }
}
