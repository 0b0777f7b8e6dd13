/*
 * Stores the mutable state of one participant tile in the multi-video call: identity, camera and
 * voice flags, flags for the voice animation, surface and loading state, energy figures and an
 * optional stage position. Numbers kept as strings, such as the medal level and start time, are
 * parsed only when read. clone gives a shallow copy, so the nested stage entity is shared between
 * copies.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videomanypeople2.entity;

import android.text.TextUtils;

/**
 * @describe 视频连麦人员信息
 */
public class VideoManyPeopleEntity implements Cloneable {

    /**
     * Public field with no accessors, read and written directly.
     */
    public boolean isInPrivateCall;
    /*
     * 星币记录值
     * */
    private String increment;
    private String roundEnergy;
    /*
     * 竞赛模式相关数据
     * */
    private int scene;
    private String timestamp;
    private String totalEnergy;

    /**
     * 用户名称
     */
    private String name;
    /**
     * 头像
     */
    private String avatarUrl;

    /**
     * 连麦UID
     */
    private String uid;

    /**
     * 是否开启相机
     */
    private boolean isOpenCamera;
    /**
     * 是否开启声音
     */
    private boolean isOpenVoice;

    /**
     * 临时修改value,上麦状态后的恢复值
     * 我自己的视频展示真实状态
     * 没上麦是默认全部是开启状态
     */
    private boolean isShowMeCamera = false;
    /**
     * Voice counterpart of isShowMeCamera, also false by default.
     */
    private boolean isShowMeVoice = false;
    /**
     * 是否有权限，默认有权限
     */
    private boolean isHasPermission = true;
    /**
     * 是否展示声音动画
     */
    private boolean isShowVoiceAnimation = false;

    /**
     * 是否添加了SurfaceView
     */
    private boolean isAddSurfaceView = false;

    /**
     * 是否正在加载中
     */
    private boolean isLoading = false;

    /**
     * 勳章牌子等级
     */
    private String medalLevel;
    /**
     * Raw start time string, parsed to a long only by getStartStudyTime.
     */
    private String startTime;

    private boolean isShowEnergy;

    /**
     * Public and also reachable through isUp and setUp, so both paths touch the same flag.
     */
    public boolean isUp;

    /**
     * Null until setOnstageEntity is called; callers must check it before reading the position.
     */
    private OnstageEntity onstageEntity;

    /**
     * Null or empty gives 0; otherwise the string must be a plain integer, e.g. "3" gives 3, and
     * anything else such as "3a" throws NumberFormatException.
     */
    public int getMedalType() {
        return TextUtils.isEmpty(medalLevel) ? 0 : Integer.parseInt(medalLevel);
    }

    public void setMedalLevel(String medalLevel) {
        this.medalLevel = medalLevel;
    }

    /**
     * Null or empty gives 0; any other value goes to Long.parseLong, so whitespace or non-digits
     * throw NumberFormatException.
     */
    public long getStartStudyTime() {
        if (startTime != null && !startTime.equals("")) {
            return Long.parseLong(startTime);
        }
        return 0;
    }

    public void setStartStudyTime(String startTime) {
        this.startTime = startTime;
    }

    public boolean isShowEnergy() {
        return isShowEnergy;
    }

    public void setShowEnergy(boolean showEnergy) {
        isShowEnergy = showEnergy;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Any parse failure, a null uid included, yields 0, so a result of 0 cannot be told apart from
     * a uid that is literally "0".
     */
    public long getLongUid() {
        try {
            return Long.parseLong(uid);
        } catch (Exception e) {
        }
        return 0;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public boolean isOpenCamera() {
        return isOpenCamera;
    }

    public void setOpenCamera(boolean openCamera) {
        isOpenCamera = openCamera;
    }

    public boolean isOpenVoice() {
        return isOpenVoice;
    }

    public void setOpenVoice(boolean openVoice) {
        isOpenVoice = openVoice;
    }

    public boolean isShowMeCamera() {
        return isShowMeCamera;
    }

    public void setShowMeCamera(boolean showMeCamera) {
        isShowMeCamera = showMeCamera;
    }

    public boolean isShowMeVoice() {
        return isShowMeVoice;
    }

    public void setShowMeVoice(boolean showMeVoice) {
        isShowMeVoice = showMeVoice;
    }

    public boolean isShowVoiceAnimation() {
        return isShowVoiceAnimation;
    }

    public void setShowVoiceAnimation(boolean showVoiceAnimation) {
        isShowVoiceAnimation = showVoiceAnimation;
    }

    public boolean isAddSurfaceView() {
        return isAddSurfaceView;
    }

    public void setAddSurfaceView(boolean addSurfaceView) {
        isAddSurfaceView = addSurfaceView;
    }

    public boolean isLoading() {
        return isLoading;
    }

    public void setLoading(boolean loading) {
        isLoading = loading;
    }

    public boolean isHasPermission() {
        return isHasPermission;
    }

    public void setHasPermission(boolean hasPermission) {
        isHasPermission = hasPermission;
    }

    public OnstageEntity getOnstageEntity() {
        return onstageEntity;
    }

    public void setOnstageEntity(OnstageEntity onstageEntity) {
        this.onstageEntity = onstageEntity;
    }

    public boolean isUp() {
        return isUp;
    }

    public void setUp(boolean up) {
        isUp = up;
    }

    public String getIncrement() {
        return increment;
    }

    public void setIncrement(String increment) {
        this.increment = increment;
    }

    public String getRoundEnergy() {
        return roundEnergy;
    }

    public void setRoundEnergy(String roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getTotalEnergy() {
        return totalEnergy;
    }

    public void setTotalEnergy(String totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    /**
     * super.clone copies fields one by one, so the strings and onstageEntity are shared with the
     * original, and changing the clone's stage position also changes the original's. Since the
     * class implements Cloneable, Object.clone does not throw here and the result is not null.
     */
    @Override
    public Object clone() {
        Object o = null;
        try {
            o = super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    /**
     * Stage slot plus the position and size of a tile, as in the sample values listed inside.
     */
    public static class OnstageEntity {
        /**
         * slot : 1
         * posX : 280.5
         * height : 300
         * posY : 380.375
         * width : 218
         * isChanged : true
         */

        private int slot;
        /**
         * These boxed Double fields stay null until set, so unboxing an unset getter result into a
         * double throws NullPointerException.
         */
        private Double posX;
        private Double posY;
        private Double width;
        private Double height;
        /**
         * Read through isChanged and written through setChanged.
         */
        private boolean changed;

        public boolean isChanged() {
            return changed;
        }

        public void setChanged(boolean changed) {
            this.changed = changed;
        }

        public int getSlot() {
            return slot;
        }

        public void setSlot(int slot) {
            this.slot = slot;
        }

        public Double getPosX() {
            return posX;
        }

        public void setPosX(Double posX) {
            this.posX = posX;
        }

        public Double getPosY() {
            return posY;
        }

        public void setPosY(Double posY) {
            this.posY = posY;
        }

        public Double getWidth() {
            return width;
        }

        public void setWidth(Double width) {
            this.width = width;
        }

        public Double getHeight() {
            return height;
        }

        public void setHeight(Double height) {
            this.height = height;
        }
    }
}
