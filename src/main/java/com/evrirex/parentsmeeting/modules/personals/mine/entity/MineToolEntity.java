/*
 * Serializable entry holding a title, subtitle, icons, a count, button text, a jump URL, an
 * optional Bundle of local page parameters, red-dot state and tracking strings. Almost every
 * accessor passes its field straight through. The exception is getNumber, which rewrites an empty
 * or "0" count to "" before returning it. needLogin starts at 1 rather than 0, so a new instance
 * reports 1 until setNeedLogin changes it.
 */
package com.evrirex.parentsmeeting.modules.personals.mine.entity;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.IdRes;

import com.evrirex.common.redpoint.entity.ObserverData;

import java.io.Serializable;

public class MineToolEntity implements Serializable {
    private int needLogin = 1;
    private int typeId;

    private String title;

    private String subtitle;

    private String buryType;
    /**
     * buryType and bury_type are two separate fields with their own accessors; setting one never
     * updates the other, so a reader must use the same one the writer filled.
     */
    private  String bury_type;
    /**
     * Starts at 0 until setIconResID is called; nothing here links it to the icon string field.
     */
    private @IdRes
    int iconResID;

    private String icon;

    private String number;

    private String buttonText;

    private String jumpUrl;

    private Bundle localPageParam;

    private String showBury;

    private String clickBury;

    /**
     * showRedDot and redPoint are independent; setting the ObserverData does not change the
     * boolean.
     */
    private boolean showRedDot;
    private ObserverData redPoint;

    private String levelIcon;

    private String levelJumpUrl;

    private String inviteType;

    private String bgUrl;

    public String getBury_type() {
        return bury_type;
    }

    public void setBury_type(String bury_type) {
        this.bury_type = bury_type;
    }

    public String getButtonText() {
        return buttonText;
    }

    public void setButtonText(String buttonText) {
        this.buttonText = buttonText;
    }
    public int getNeedLogin() {
        return needLogin;
    }

    public void setNeedLogin(int needLogin) {
        this.needLogin = needLogin;
    }
    public MineToolEntity() {
    }

    public int getTypeId() {
        return typeId;
    }

    public void setTypeId(int typeId) {
        this.typeId = typeId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getIconResID() {
        return iconResID;
    }

    public void setIconResID(int iconResID) {
        this.iconResID = iconResID;
    }

    /**
     * Normalises on read: null, "" and "0" all become "", and that "" is written back into the
     * field. Example: after setNumber("0") this returns "" and the field now holds ""; after
     * setNumber("12") it returns "12" unchanged, while "00" is not matched and comes back as "00".
     */
    public String getNumber() {
        if(TextUtils.isEmpty(number) || "0".equals(number)){
            number = "";
        }
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getJumpUrl() {
        return jumpUrl;
    }

    public void setJumpUrl(String jumpUrl) {
        this.jumpUrl = jumpUrl;
    }

    public String getShowBury() {
        return showBury;
    }

    public void setShowBury(String showBury) {
        this.showBury = showBury;
    }

    public String getClickBury() {
        return clickBury;
    }

    public void setClickBury(String clickBury) {
        this.clickBury = clickBury;
    }

    /**
     * Returns the stored Bundle itself, not a copy, so edits by the caller show up here.
     */
    public Bundle getLocalPageParam() {
        return localPageParam;
    }

    public void setLocalPageParam(Bundle localPageParam) {
        this.localPageParam = localPageParam;
    }

    public boolean isShowRedDot() {
        return showRedDot;
    }

    public void setShowRedDot(boolean showRedDot) {
        this.showRedDot = showRedDot;
    }

    public ObserverData getRedPoint() {
        return redPoint;
    }

    public void setRedPoint(ObserverData redPoint) {
        this.redPoint = redPoint;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getLevelIcon() {
        return levelIcon;
    }

    public void setLevelIcon(String levelIcon) {
        this.levelIcon = levelIcon;
    }

    public String getLevelJumpUrl() {
        return levelJumpUrl;
    }

    public void setLevelJumpUrl(String levelJumpUrl) {
        this.levelJumpUrl = levelJumpUrl;
    }

    public String getInviteType() {
        return inviteType;
    }

    public void setInviteType(String inviteType) {
        this.inviteType = inviteType;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getBuryType() {
        return buryType;
    }

    public void setBuryType(String buryType) {
        this.buryType = buryType;
    }
}
