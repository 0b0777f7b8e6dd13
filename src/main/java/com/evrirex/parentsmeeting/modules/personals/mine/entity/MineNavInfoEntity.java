/*
 * Serializable data holder for one MineNavInfoEntity item: display text, an icon, a jump target,
 * tracking ids and strings, four string maps, two InstallSchemeEntity values, a DownloadFileEntity
 * and two BuryDicEntity records. No field is derived from another here. Each accessor passes the
 * stored reference or value straight through, so callers fill the object with setters and read the
 * same objects back. No field is checked for null, and every reference field stays null until its
 * setter runs.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import java.io.Serializable;
import java.util.Map;

public class MineNavInfoEntity implements Serializable {

    /**
     * Public and also wrapped by getItemType and setItemType, so a direct write and a setter call
     * change the same value; it is 0 when never set.
     */
    public int itemType;

    private String name;

    private String icon;

    private String jumpUrl;

    private  String buttonName;  //  按钮文案（展示）
    private  String clickId;  //  按钮点击id
    private  String showId;  // 按钮曝光id
    private  String secondName;   // 文案（展示）
    private String showBury;
    private String clickBury;

    /**
     * The four maps below are stored as handed in and returned as the same instances, so a caller
     * that edits a returned map changes this entity too; each is null until set.
     */
    private Map<String, String> peerPublicMap;

    private Map<String, String> superPublicMap;

    private Map<String, String> clickMap;

    private Map<String, String> showMap;

    /**
     * scheme and localinstall share one type but are independent fields; setting one leaves the
     * other untouched.
     */
    private InstallSchemeEntity scheme;

    private InstallSchemeEntity localinstall;

    private DownloadFileEntity download;

    private BuryDicEntity showDic;

    private BuryDicEntity clickDic;
    /**
     * Static, so it can be created without an outer MineNavInfoEntity; it holds four strings with
     * plain accessors and is the type of both showDic and clickDic.
     */
    public static class BuryDicEntity implements Serializable {
        private String  buryid;
        private String name;
        private String id;
        private String grade_id;

        public String getBuryid() {
            return buryid;
        }

        public void setBuryid(String buryid) {
            this.buryid = buryid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGrade_id() {
            return grade_id;
        }

        public void setGrade_id(String grade_id) {
            this.grade_id = grade_id;
        }
    }

    /**
     * Declared explicitly with an empty body; all fields keep Java defaults (null references,
     * itemType 0) until setters run.
     */
    public MineNavInfoEntity() {

    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getClickId() {
        return clickId;
    }

    public void setClickId(String clickId) {
        this.clickId = clickId;
    }

    public String getShowId() {
        return showId;
    }

    public void setShowId(String showId) {
        this.showId = showId;
    }

    public String getSecondName() {
        return secondName;
    }

    public void setSecondName(String secondName) {
        this.secondName = secondName;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public Map<String, String> getPeerPublicMap() {
        return peerPublicMap;
    }

    public void setPeerPublicMap(Map<String, String> peerPublicMap) {
        this.peerPublicMap = peerPublicMap;
    }

    public Map<String, String> getSuperPublicMap() {
        return superPublicMap;
    }

    public void setSuperPublicMap(Map<String, String> superPublicMap) {
        this.superPublicMap = superPublicMap;
    }

    public Map<String, String> getClickMap() {
        return clickMap;
    }

    public void setClickMap(Map<String, String> clickMap) {
        this.clickMap = clickMap;
    }

    public Map<String, String> getShowMap() {
        return showMap;
    }

    public void setShowMap(Map<String, String> showMap) {
        this.showMap = showMap;
    }

    public InstallSchemeEntity getLocalinstall() {
        return localinstall;
    }

    public void setLocalinstall(InstallSchemeEntity localinstall) {
        this.localinstall = localinstall;
    }

    public BuryDicEntity getShowDic() {
        return showDic;
    }

    public void setShowDic(BuryDicEntity showDic) {
        this.showDic = showDic;
    }

    public BuryDicEntity getClickDic() {
        return clickDic;
    }

    public void setClickDic(BuryDicEntity clickDic) {
        this.clickDic = clickDic;
    }

    public InstallSchemeEntity getScheme() {
        return scheme;
    }

    public void setScheme(InstallSchemeEntity scheme) {
        this.scheme = scheme;
    }

    public DownloadFileEntity getDownload() {
        return download;
    }

    public void setDownload(DownloadFileEntity download) {
        this.download = download;
    }

    /**
     * clickBury and showBury are plain strings kept apart from clickDic, showDic, clickMap and
     * showMap; none of these accessors copies values between them.
     */
    public String getClickBury() {
        return clickBury;
    }

    public void setClickBury(String clickBury) {
        this.clickBury = clickBury;
    }

    public String getShowBury() {
        return showBury;
    }

    public void setShowBury(String showBury) {
        this.showBury = showBury;
    }
}
