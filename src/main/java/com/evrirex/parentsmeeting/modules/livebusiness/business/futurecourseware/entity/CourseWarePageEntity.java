/*
 * Carries one courseware package as plain fields, with its pages held as a list of nested
 * PageListBean objects. Each page holds a list of QuestionInfo items and answer data as JSON. The
 * beans only store and return values and do no validation, so unset int fields read as 0 and unset
 * object fields read as null. Both toString methods build debug text, and the outer one inlines
 * each page's text.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CourseWarePageEntity {

    /**
     * isAnswer and source are the only outer int fields that toString prints.
     */
    private int isAnswer;
    private String name;
    private int source;
    private int packageAttr;
    /**
     * Fields declared without private, such as courseWareId here and packageId through dotId
     * below, can also be read and written directly by classes in the same package, bypassing the
     * setters.
     */
    int courseWareId;
    public int getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(int packageAttr) {
        this.packageAttr = packageAttr;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Null until setPageList is called; the setter stores the caller's list reference, so later
     * changes to that list show through getPageList.
     */
    private List<PageListBean> pageList;
    int packageId;
    int planId;
    String pageIds;
    String interactIds;
    int interactType;
    int dotId;
    private int templateId;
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

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PageListBean> getPageList() {
        return pageList;
    }

    public void setPageList(List<PageListBean> pageList) {
        this.pageList = pageList;
    }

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

    @Override
    public String toString() {
        // An unset pageList prints no pages. Page
        // strings are joined with no separator, e.g. two pages give
        // "PageListBean{...}PageListBean{...}".
        StringBuffer stringBuffer = new StringBuffer();
        if (pageList != null) {
            for (PageListBean pageListBean : pageList) {
                // Elements must be non-null, since toString is called on each one.
                stringBuffer.append(pageListBean.toString());
            }
        }
        // Only isAnswer, source and the joined page text appear; name, the ids, packageAttr,
        // templateId and the other fields are left out.
        return "CourseWarePageEntity{" +
                "isAnswer=" + isAnswer +
                ", source=" + source +
                ", pageList=" + stringBuffer +
                '}';
    }

    /**
     * Static nested class, so a page bean can be created without an outer CourseWarePageEntity
     * instance; its package-private fields from userAnswerContent on are reachable directly within
     * the package.
     */
    public static class PageListBean {

        private int id;
        private int sourceId;
        private int sourceType;
        private String ratio;
        private int version;
        private int isJudge;
        private String previewPath;
        /**
         * interactList prints through List.toString, and since QuestionInfo does not override
         * toString, each item shows as its class name and hash code.
         */
        private List<QuestionInfo> interactList;
        /**
         * Answer data kept as raw org.json values; toString includes userAnswerContent but not
         * userAnswerObj.
         */
        JSONArray userAnswerContent;
        int isCreate;
        JSONObject userAnswerObj;
        VoiceTest voiceTest;
        String sourceIds;
        /**
         * Returns the stored JSONArray reference, so edits made by the caller change this bean's
         * content.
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

        @Override
        public String toString() {
            // isCreate, userAnswerObj, voiceTest and sourceIds are not printed; a null ratio or
            // previewPath appears as null inside the quotes, e.g. ratio='null'.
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
