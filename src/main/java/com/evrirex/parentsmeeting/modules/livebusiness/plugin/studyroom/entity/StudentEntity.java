/*
 * Models one student seat in the study room, built from JSON by parseStudent, from the current
 * user by initMySelf, or as a placeholder by createEmpty. Energy values are kept as strings, and
 * the getters turn empty ones into "0"; medal level and start time are parsed to numbers when
 * read. An optional nested OnstageEntity holds slot and position data, and isOnstage reports
 * whether it is present. syncMyselfData and reset change an existing instance in place, and equals
 * compares only uid, the energy values and stage data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.entity;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.utils.Util;

import java.util.Objects;

import org.json.JSONObject;

public class StudentEntity {

    /**
     * Sentinel uid marking a placeholder seat. createEmpty sets it and isEmpty tests for it.
     */
    public static final String UID_EMPTY = "-1000";

    private String uid;
    private String name;
    private String avatarUrl;
    private String roundEnergy;
    private String totalEnergy;
    private String medalLevel;
    private String energyIncrement; //增长值
    private String startTime;
    private OnstageEntity onstageEntity;

    /**
     * A null or empty level reads as 0. Any other non-numeric text makes Integer.parseInt throw
     * NumberFormatException.
     */
    public int getMedalType() {
        return TextUtils.isEmpty(medalLevel) ? 0 : Integer.parseInt(medalLevel);
    }

    public void setMedalLevel(String medalLevel) {
        this.medalLevel = medalLevel;
    }

    public String getUid() {
        return uid;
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

    /**
     * Null and "" both read as "0", so callers never see an empty energy string. The same holds
     * for total energy and the increment.
     */
    public String getRoundEnergy() {
        return TextUtils.isEmpty(roundEnergy) ? "0" : roundEnergy;
    }

    public void setRoundEnergy(String roundEnergy) {
        this.roundEnergy = roundEnergy;
    }

    public String getTotalEnergy() {
        return TextUtils.isEmpty(totalEnergy) ? "0" : totalEnergy;
    }

    public void setTotalEnergy(String totalEnergy) {
        this.totalEnergy = totalEnergy;
    }

    public String getEnergyIncrement() {
        return TextUtils.isEmpty(energyIncrement) ? "0" : energyIncrement;
    }

    public void setEnergyIncrement(String energyIncrement) {
        this.energyIncrement = energyIncrement;
    }

    /**
     * parseStudent stores "" when the key is missing, which gives 0 here. A non-numeric value
     * throws NumberFormatException.
     */
    public long getStartStudyTime() {
        return (startTime == null || startTime.equals("")) ? 0 : Long.parseLong(startTime);
    }

    public void setStartStudyTime(String time) {
        this.startTime = time;
    }

    public OnstageEntity getOnstageEntity() {
        return onstageEntity;
    }

    public void setOnstageEntity(OnstageEntity onstageEntity) {
        this.onstageEntity = onstageEntity;
    }

    public boolean isMe() {
        return TextUtils.equals(uid, Util.getMyUid());
    }

    /**
     * True only for entities made by createEmpty or given UID_EMPTY. A reset entity has a null uid
     * and is not empty.
     */
    public boolean isEmpty() {
        return TextUtils.equals(uid, UID_EMPTY);
    }

    public boolean isOnstage() {
        return onstageEntity != null;
    }

    @Nullable
    public static StudentEntity parseStudent(JSONObject object) {
        if (object == null) {
            return null;
        }
        StudentEntity entity = new StudentEntity();
        // Missing string keys become "" through optString, and the energy getters then report
        // those as "0".
        entity.uid = object.optString("id");
        entity.name = object.optString("name");
        entity.avatarUrl = object.optString("avatar");
        entity.energyIncrement = object.optString("increment");
        entity.roundEnergy = object.optString("roundEnergy");
        entity.totalEnergy = object.optString("totalEnergy");
        entity.setStartStudyTime(object.optString("startTime"));
        entity.medalLevel = object.optString("medalLevel");
        // The nested object is created only when "onStage" is present, so isOnstage follows the
        // JSON. Missing numeric keys give slot 0 and NaN for the Double fields.
        JSONObject onStage = object.optJSONObject("onStage");
        if (onStage != null) {
            OnstageEntity onstageEntity = new OnstageEntity();
            onstageEntity.changed = onStage.optBoolean("changed");
            onstageEntity.slot = onStage.optInt("slot");
            onstageEntity.posX = onStage.optDouble("posX");
            onstageEntity.posY = onStage.optDouble("posY");
            onstageEntity.width = onStage.optDouble("width");
            onstageEntity.height = onStage.optDouble("height");
            entity.onstageEntity = onstageEntity;
        }
        return entity;
    }

    /**
     * Fills the given instance in place rather than creating a new one. It sets the user's own
     * uid, a fixed display name and zero energies, and leaves the avatar and stage data as they
     * were.
     */
    public static void initMySelf(StudentEntity entity) {
        entity.setUid(Util.getMyUid());
        entity.setName("我");
        entity.setRoundEnergy("0");
        entity.setTotalEnergy("0");
    }

    public static StudentEntity createEmpty() {
        StudentEntity entity = new StudentEntity();
        entity.setUid(UID_EMPTY);
        return entity;
    }

    /**
     * Copies the avatar, energies, increment and stage data from the given entity, but keeps this
     * instance's uid, name, medal level and start time. The OnstageEntity reference is shared, not
     * copied. A null argument only clears stage data, which takes this student off stage.
     */
    public void syncMyselfData(StudentEntity entity) {
        if (entity != null) {
            avatarUrl = entity.avatarUrl;
            roundEnergy = entity.roundEnergy;
            totalEnergy = entity.totalEnergy;
            energyIncrement = entity.energyIncrement;
            onstageEntity = entity.onstageEntity;
        } else {
            onstageEntity = null;
        }
    }

    /**
     * After reset, the energy getters return "0", getStartStudyTime returns 0, and both isOnstage
     * and isEmpty are false.
     */
    public void reset() {
        this.uid = null;
        this.name = null;
        this.avatarUrl = null;
        this.roundEnergy = null;
        this.totalEnergy = null;
        this.energyIncrement = null;
        this.medalLevel = null;
        this.startTime = null;
        this.onstageEntity = null;
    }

    /**
     * Name, avatar, medal level and start time are ignored. Two entries with the same uid, equal
     * energies and equal stage data therefore compare equal even if the display name changed.
     * hashCode uses the same five fields.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        StudentEntity that = (StudentEntity) o;
        return Objects.equals(uid, that.uid) &&
                Objects.equals(roundEnergy, that.roundEnergy) &&
                Objects.equals(totalEnergy, that.totalEnergy) &&
                Objects.equals(energyIncrement, that.energyIncrement) &&
                Objects.equals(onstageEntity, that.onstageEntity);
    }

    @Override
    public int hashCode() {
        return Objects.hash(uid, roundEnergy, totalEnergy, energyIncrement, onstageEntity);
    }

    public static class OnstageEntity {
        private boolean changed;
        private int slot;
        private Double posX;
        private Double posY;
        private Double width;
        private Double height;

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

        /**
         * Width and height are ignored here and in hashCode. Double.equals treats NaN as equal to
         * NaN, so two entities whose posX both came from a missing key still match.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            OnstageEntity that = (OnstageEntity) o;
            return changed == that.changed &&
                    slot == that.slot &&
                    Objects.equals(posX, that.posX) &&
                    Objects.equals(posY, that.posY);
        }

        @Override
        public int hashCode() {
            return Objects.hash(changed, slot, posX, posY);
        }
    }
}
