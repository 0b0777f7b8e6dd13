/*
 * Holds one courseware payload for a question. It carries top-level flags for answer state,
 * source, template and package, ids for plan, courseware, package, pages, interactions and dot,
 * and a list of page entries. Each page entry holds its own ids, ratio, version, judge flag,
 * preview path, interaction list, voice-test data, and the user's saved answer as both a JSON
 * array and a JSON object. Every accessor is a plain read or write of one field, so lists and JSON
 * values are shared by reference. Both toString methods print only some fields.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseWarePageEntity {

    /**
     * 0常规 2OMO
     * 订正是否开启手写（notDoProblem新增答题状态）
     */
    private int isAnswer;
    private int source;// 1 回放 2 直播
    private String name;
    private int templateId; // 3. 4为新版题型(组队pk)

    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    private int packageAttr; // 2 题包订正

    /**
     * Null until set. Only toString checks for null, so callers iterating getPageList must handle
     * it.
     */
    private List<PageListBean> pageList;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIsAnswer() {
        return isAnswer;
    }

    public void setIsAnswer(int isAnswer) {
        this.isAnswer = isAnswer;
    }

    public int getSource() {
        return source;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public List<PageListBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

    /**
     * These seven fields are package-private, so code in this package can read and write them
     * without the accessors below.
     */
    int planId;
    int courseWareId;
    int packageId;
    /**
     * pageIds and interactIds are stored as plain strings; nothing here splits or parses them.
     */
    String pageIds;
    String interactIds;
    int interactType;
    int dotId;

    public int getPlanId() {
        return planId;
    }

    public void setPlanId(int planId) {
        this.planId = planId;
    }

    public int getCourseWareId() {
        return courseWareId;
    }

    public void setCourseWareId(int courseWareId) {
        this.courseWareId = courseWareId;
    }

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public String getPageIds() {
        return pageIds;
    }

    public void setPageIds(String pageIds) {
        this.pageIds = pageIds;
    }

    public String getInteractIds() {
        return interactIds;
    }

    public void setInteractIds(String interactIds) {
        this.interactIds = interactIds;
    }

    public int getInteractType() {
        return interactType;
    }

    public void setInteractType(int interactType) {
        this.interactType = interactType;
    }

    public int getDotId() {
        return dotId;
    }

    public void setDotId(int dotId) {
        this.dotId = dotId;
    }

    public int getTemplateId() {
        return templateId;
    }

    public void setTemplateId(int templateId) {
        this.templateId = templateId;
    }

    /**
     * Leaves name, templateId, packageAttr and the seven id fields out of the printed form.
     */
    @Override
    public String toString() {
        // An unset pageList prints no pages. Page strings are joined with no separator.
        StringBuffer pageListBuffer = new StringBuffer();
        if (pageList != null) {
            for (PageListBean pageListBean : pageList) {
                pageListBuffer.append(pageListBean.toString());
            }
        }
        return "CourseWarePageEntity{" +
                "isAnswer=" + isAnswer +
                ", source=" + source +
                ", pageList=" + pageListBuffer +
                '}';
    }

    /**
     * One page of the courseware. Its ints are 0 and its references null until set.
     */
    public static class PageListBean {

        private int id;
        private int sourceId;
        private int sourceType;
        private String ratio;
        private int version;
        private int isJudge;
        private String previewPath;
        private List<QuestionInfo> interactList;
        /**
         * userAnswerContent and userAnswerObj are independent fields: setting one does not update
         * the other. Code reading the saved answer must know which form was filled.
         */
        JSONArray userAnswerContent;
        JSONObject userAnswerObj;
        int isCreate;
        VoiceTest voiceTest;
        /**
         * sourceIds is a separate string from the int sourceId, and nothing here keeps the two
         * consistent.
         */
        String sourceIds;

        /**
         * Returns the stored array itself, so changing it changes the saved answer seen by every
         * holder of this page.
         */
        public JSONArray getUserAnswerContent() {
            return userAnswerContent;
        }

        public void setUserAnswerContent(JSONArray userAnswerContent) {
            this.userAnswerContent = userAnswerContent;
        }

        public JSONObject getUserAnswerObj() {
            return userAnswerObj;
        }

        public void setUserAnswerObj(JSONObject userAnswerObj) {
            this.userAnswerObj = userAnswerObj;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public int getSourceId() {
            return sourceId;
        }

        public void setSourceId(int sourceId) {
            this.sourceId = sourceId;
        }

        public int getSourceType() {
            return sourceType;
        }

        public void setSourceType(int sourceType) {
            this.sourceType = sourceType;
        }

        public String getRatio() {
            return ratio;
        }

        public void setRatio(String ratio) {
            this.ratio = ratio;
        }

        public int getIsJudge() {
            return isJudge;
        }

        public void setIsJudge(int isJudge) {
            this.isJudge = isJudge;
        }

        public int getVersion() {
            return version;
        }

        public void setVersion(int version) {
            this.version = version;
        }

        public String getPreviewPath() {
            return previewPath;
        }

        public void setPreviewPath(String previewPath) {
            this.previewPath = previewPath;
        }

        /**
         * Returns the stored list itself, so changing it also changes what toString prints.
         */
        public List<QuestionInfo> getInteractList() {
            return interactList;
        }

        public void setInteractList(List<QuestionInfo> interactList) {
            this.interactList = interactList;
        }

        public int getIsCreate() {
            return isCreate;
        }

        public void setIsCreate(int isCreate) {
            this.isCreate = isCreate;
        }

        public VoiceTest getVoiceTest() {
            return voiceTest;
        }

        public void setVoiceTest(VoiceTest voiceTest) {
            this.voiceTest = voiceTest;
        }

        public String getSourceIds() {
            return sourceIds;
        }

        public void setSourceIds(String sourceIds) {
            this.sourceIds = sourceIds;
        }

        /**
         * Omits isCreate, voiceTest, sourceIds and userAnswerObj. userAnswerContent prints as its
         * JSON text, and any unset reference prints as "null".
         */
        @Override
        public String toString() {
            return "PageListBean{" +
                    "id=" + id +
                    ", sourceId=" + sourceId +
                    ", sourceType=" + sourceType +
                    ", ratio='" + ratio + '\'' +
                    ", version=" + version +
                    ", isJudge=" + isJudge +
                    ", previewPath='" + previewPath + '\'' +
                    ", interactList=" + interactList +
                    ", userAnswerContent=" + userAnswerContent +
                    '}';
        }
    }
}
