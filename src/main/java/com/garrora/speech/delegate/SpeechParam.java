/*
 * Holds the settings for one speech evaluation request as plain mutable fields, each with a getter
 * and setter. There is no validation or logic here. Callers fill it through the setters and read
 * it back through the getters. Nothing here turns the string-valued settings into numbers, so any
 * parsing happens wherever the values are read.
 */
package com.garrora.speech.delegate;

public class SpeechParam {
    /**
     * Left at the Java default of false, so isEnglish() returns false until setEnglish(true) is
     * called.
     */
    private boolean isEnglish;
    /**
     * Unlike the other flags this one defaults to true, so isNeedRecord() returns true unless a
     * caller calls setNeedRecord(false).
     */
    private boolean isNeedRecord = true;
    private boolean multRef = false;
    private boolean isPinYin = false;
    /**
     * Every String field starts as null, so a getter returns null for any value that was never
     * set, and callers must handle that case.
     */
    private String mult;
    private String localPath;
    private String strEvaluator;
    private String pid;
    private String evaluator_core_type;
    private String learning_stage;
    private String liveId;
    private String stuId;

    private String businessType;

    /**
     * These tuning values are stored as text exactly as given, and nothing here checks that they
     * hold numbers, so an empty or non-numeric string is kept as it is.
     */
    private String grade_tight;
    private String suffix_penal_quick;
    private String vad_st_sil_sec;
    private String early_return_sec;
    private String early_return_score;
    private String vad_max_sec;
    private String vad_pause_sec;

    /**
     * Despite its is-prefix this field is a String, not a boolean, which is why its accessors are
     * getIsRct and setIsRct rather than an is-style getter.
     */
    private String isRct;


    public String getBusinessType() {
        return businessType;
    }

    public void setBusinessType(String businessType) {
        this.businessType = businessType;
    }


    /**
     * The getter keeps the is-prefix while the setter drops it, following the JavaBeans pattern
     * for a boolean property named english.
     */
    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public boolean isNeedRecord() {
        return isNeedRecord;
    }

    public void setNeedRecord(boolean needRecord) {
        isNeedRecord = needRecord;
    }

    public boolean isMultRef() {
        return multRef;
    }

    public void setMultRef(boolean multRef) {
        this.multRef = multRef;
    }

    public boolean isPinYin() {
        return isPinYin;
    }

    public void setPinYin(boolean pinYin) {
        isPinYin = pinYin;
    }

    public String getMult() {
        return mult;
    }

    public void setMult(String mult) {
        this.mult = mult;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getStrEvaluator() {
        return strEvaluator;
    }

    public void setStrEvaluator(String strEvaluator) {
        this.strEvaluator = strEvaluator;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    /**
     * Accessor names keep the snake_case of their fields, so a bean-property lookup sees
     * evaluator_core_type rather than a camel-case name.
     */
    public String getEvaluator_core_type() {
        return evaluator_core_type;
    }

    public void setEvaluator_core_type(String evaluator_core_type) {
        this.evaluator_core_type = evaluator_core_type;
    }

    public String getLearning_stage() {
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getStuId() {
        return stuId;
    }

    public void setStuId(String stuId) {
        this.stuId = stuId;
    }

    public String getGrade_tight() {
        return grade_tight;
    }

    public void setGrade_tight(String grade_tight) {
        this.grade_tight = grade_tight;
    }

    public String getSuffix_penal_quick() {
        return suffix_penal_quick;
    }

    public void setSuffix_penal_quick(String suffix_penal_quick) {
        this.suffix_penal_quick = suffix_penal_quick;
    }

    public String getVad_st_sil_sec() {
        return vad_st_sil_sec;
    }

    public void setVad_st_sil_sec(String vad_st_sil_sec) {
        this.vad_st_sil_sec = vad_st_sil_sec;
    }

    public String getEarly_return_sec() {
        return early_return_sec;
    }

    public void setEarly_return_sec(String early_return_sec) {
        this.early_return_sec = early_return_sec;
    }

    public String getEarly_return_score() {
        return early_return_score;
    }

    public void setEarly_return_score(String early_return_score) {
        this.early_return_score = early_return_score;
    }

    public String getVad_max_sec() {
        return vad_max_sec;
    }

    public void setVad_max_sec(String vad_max_sec) {
        this.vad_max_sec = vad_max_sec;
    }

    public String getVad_pause_sec() {
        return vad_pause_sec;
    }

    public void setVad_pause_sec(String vad_pause_sec) {
        this.vad_pause_sec = vad_pause_sec;
    }

    /**
     * Any string, including null, is stored unchanged.
     */
    public void setIsRct(String strRct) {
        this.isRct = strRct;
    }

    public String getIsRct() {
        return isRct;
    }
}
