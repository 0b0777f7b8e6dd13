/*
 * Plain holder for one H5 courseware description: six String fields and two boolean markers, each
 * with a getter and setter and no logic between them. The strings start as null and the booleans
 * as false, so an object that was never filled reports itself as neither the new English H5 nor
 * the new arts courseware.
 */
package com.evrirex.common.entity;

/**
 * 英语 H5 课件（互动题）信息：课件包 id、来源（2/4 为英语课件）、类型属性、已发布的题页、随堂测 id、课件地址
 */
public class EnglishH5Entity {
    private String packageId;
    private String packageSource;
    private String packageAttr;
    /**
     * Kept as a single String rather than a parsed list; this class does no splitting or parsing
     * of the released pages.
     */
    private String releasedPageInfos;
    private String classTestId;
    private String url;
    /**
     * Both flags default to false and are independent; nothing here stops both from being true at
     * once.
     */
    private boolean newEnglishH5;
    private boolean artsNewH5Courseware;

    public String getPackageId() {
        return packageId;
    }

    public void setPackageId(String packageId) {
        this.packageId = packageId;
    }

    public String getPackageSource() {
        return packageSource;
    }

    public void setPackageSource(String packageSource) {
        this.packageSource = packageSource;
    }

    public String getPackageAttr() {
        return packageAttr;
    }

    public void setPackageAttr(String packageAttr) {
        this.packageAttr = packageAttr;
    }

    public String getReleasedPageInfos() {
        return releasedPageInfos;
    }

    public void setReleasedPageInfos(String releasedPageInfos) {
        this.releasedPageInfos = releasedPageInfos;
    }

    public String getClassTestId() {
        return classTestId;
    }

    public void setClassTestId(String classTestId) {
        this.classTestId = classTestId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public boolean isNewEnglishH5() {
        return newEnglishH5;
    }

    public void setNewEnglishH5(boolean newEnglishH5) {
        this.newEnglishH5 = newEnglishH5;
    }

    public boolean isArtsNewH5Courseware() {
        return artsNewH5Courseware;
    }

    public void setArtsNewH5Courseware(boolean artsNewH5Courseware) {
        this.artsNewH5Courseware = artsNewH5Courseware;
    }
}
