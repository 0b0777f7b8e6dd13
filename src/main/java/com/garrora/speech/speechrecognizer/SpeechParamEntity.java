/*
 * Carries the settings of one recognition request as plain fields filled through setters, then
 * moves them either as a Parcel or as flat JSON text. writeToParcel and the Parcel constructor are
 * a pair that must list the fields in exactly the same order, and CREATOR lets the framework call
 * that constructor when the object is unparcelled. jsonString turns the same fields into a
 * JSONObject and nests the extra Bundle, converted by getExtraJson, under the key "extra". Many
 * numeric settings, such as the VAD seconds, are kept as Strings, so they reach both forms as
 * text.
 */
package com.garrora.speech.speechrecognizer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parameters of one recognition or assessment: engine type, reference text, VAD limits, audio
 * and save options, the live/course it belongs to. Parcelable, so it can cross to the speech
 * service process.
 */
public class SpeechParamEntity implements Parcelable {
    private int recogType;
    private String strEvaluator;
    private String localSavePath;
    private String compress;
    /**
     * This field is kept apart from lang; setting one does not change the other.
     */
    private boolean isEnglish;
    private String stuid;
    private boolean isPcm;
    private String liveId;
    private String learning_stage;
    private String early_return_sec;
    /**
     * The VAD values are Strings, so a value like "0.8" is passed on as text and never parsed
     * here.
     */
    private String vad_pause_sec;
    private String vad_max_sec;
    private String mult;
    private String voiceless;
    private String pid;
    private String frameCount;
    private String realtime;
    private String postProcess;
    private String longSpeech;
    private String course_id;
    /**
     * This is an int flag rather than a boolean, and it is written to the Parcel and to JSON as a
     * number.
     */
    private int isNeedRecord;
    private boolean multRef;
    private int lang;
    private String isRct;
    /**
     * It is read only by the Parcel code and getExtraJson; when it is null, the Parcel gets a null
     * marker and jsonString has no "extra" key.
     */
    private Bundle extraBundle;

    public SpeechParamEntity() {
    }

    /**
     * Reads in exactly the order writeToParcel writes, because a Parcel carries no field names; a
     * field read out of turn shifts every later value into the wrong field.
     */
    protected SpeechParamEntity(Parcel in) {
        recogType = in.readInt();
        strEvaluator = in.readString();
        localSavePath = in.readString();
        compress = in.readString();
        // Booleans cross as one byte, and any nonzero byte reads as true.
        isEnglish = in.readByte() != 0;
        stuid = in.readString();
        isPcm = in.readByte() != 0;
        liveId = in.readString();
        learning_stage = in.readString();
        early_return_sec = in.readString();
        vad_pause_sec = in.readString();
        vad_max_sec = in.readString();
        mult = in.readString();
        voiceless = in.readString();
        pid = in.readString();
        frameCount = in.readString();
        realtime = in.readString();
        postProcess = in.readString();
        longSpeech = in.readString();
        course_id = in.readString();
        isNeedRecord = in.readInt();
        multRef = in.readByte() != 0;
        lang = in.readInt();
        isRct = in.readString();
        // The class loader of this class is used to unmarshal the Bundle's values, so app classes
        // stored in it can be rebuilt; readBundle returns null where writeBundle was given null.
        extraBundle = in.readBundle(getClass().getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order here must match the Parcel constructor field for field, so a new field goes
        // into both at the same position.
        dest.writeInt(recogType);
        dest.writeString(strEvaluator);
        dest.writeString(localSavePath);
        dest.writeString(compress);
        // true becomes 1 and false becomes 0, the reverse of the != 0 check on reading.
        dest.writeByte((byte) (isEnglish ? 1 : 0));
        dest.writeString(stuid);
        dest.writeByte((byte) (isPcm ? 1 : 0));
        dest.writeString(liveId);
        dest.writeString(learning_stage);
        dest.writeString(early_return_sec);
        dest.writeString(vad_pause_sec);
        dest.writeString(vad_max_sec);
        dest.writeString(mult);
        dest.writeString(voiceless);
        dest.writeString(pid);
        dest.writeString(frameCount);
        dest.writeString(realtime);
        dest.writeString(postProcess);
        dest.writeString(longSpeech);
        dest.writeString(course_id);
        dest.writeInt(isNeedRecord);
        dest.writeByte((byte) (multRef ? 1 : 0));
        dest.writeInt(lang);
        dest.writeString(isRct);
        dest.writeBundle(extraBundle);
    }

    @Override
    public int describeContents() {
        // 0 means no file descriptors are written.
        return 0;
    }

    /**
     * Parcelable requires this; the framework calls createFromParcel when a SpeechParamEntity is
     * read back, for example on the far side of a service call.
     */
    public static final Creator<SpeechParamEntity> CREATOR = new Creator<SpeechParamEntity>() {
        @Override
        public SpeechParamEntity createFromParcel(Parcel in) {
            return new SpeechParamEntity(in);
        }

        @Override
        public SpeechParamEntity[] newArray(int size) {
            return new SpeechParamEntity[size];
        }
    };

    /**
     * Flat JSON text of the parameters; null String fields are left out.
     */
    public String jsonString() {
        // JSONObject.put with a null value removes the key, so unset String fields do not appear
        // at all. Ints and booleans keep their JSON types while String fields stay text, so
        // vad_max_sec "60" stays "60".
        JSONObject result = new JSONObject();
        try {
            result.put("recogType", recogType);
            result.put("strEvaluator", strEvaluator);
            result.put("localSavePath", localSavePath);
            result.put("compress", compress);
            result.put("isEnglish", isEnglish);
            result.put("stuid", stuid);
            result.put("isPcm", isPcm);
            result.put("liveId", liveId);
            result.put("learning_stage", learning_stage);
            result.put("early_return_sec", early_return_sec);
            result.put("vad_pause_sec", vad_pause_sec);
            result.put("vad_max_sec", vad_max_sec);
            result.put("mult", mult);
            result.put("voiceless", voiceless);
            result.put("pid", pid);
            result.put("frameCount", frameCount);
            result.put("realtime", realtime);
            result.put("postProcess", postProcess);
            result.put("longSpeech", longSpeech);
            result.put("course_id", course_id);
            result.put("isNeedRecord", isNeedRecord);
            result.put("multRef", multRef);
            result.put("lang", lang);
            result.put("isRct", isRct);
            // An empty but non-null Bundle still yields "extra":{}.
            JSONObject extraObject = getExtraJson();
            if (extraObject != null) {
                result.put("extra", extraObject);
            }
        } catch (JSONException e) {
            // A JSONException stops the filling, and the keys put before it are still returned as
            // text.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * The extra Bundle as JSON, or null when none is set.
     */
    public JSONObject getExtraJson() {
        if (extraBundle == null) {
            return null;
        }
        JSONObject jsonObject = new JSONObject();
        // Each key is copied with its raw value; because put with null removes the key, Bundle
        // keys that hold null do not appear in the result.
        for (String key : extraBundle.keySet()) {
            try {
                jsonObject.put(key, extraBundle.get(key));
            } catch (JSONException e) {
                // 跳过无法放入JSON的值
            }
        }
        return jsonObject;
    }

    public int getRecogType() {
        return recogType;
    }

    public void setRecogType(int recogType) {
        this.recogType = recogType;
    }

    public String getStrEvaluator() {
        return strEvaluator;
    }

    public void setStrEvaluator(String strEvaluator) {
        this.strEvaluator = strEvaluator;
    }

    public String getLocalSavePath() {
        return localSavePath;
    }

    public void setLocalSavePath(String localSavePath) {
        this.localSavePath = localSavePath;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public boolean isEnglish() {
        return isEnglish;
    }

    public void setEnglish(boolean isEnglish) {
        this.isEnglish = isEnglish;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public boolean isPcm() {
        return isPcm;
    }

    public void setPcm(boolean isPcm) {
        this.isPcm = isPcm;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getLearning_stage() {
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }

    public String getEarly_return_sec() {
        return early_return_sec;
    }

    public void setEarly_return_sec(String early_return_sec) {
        this.early_return_sec = early_return_sec;
    }

    public String getVad_pause_sec() {
        return vad_pause_sec;
    }

    public void setVad_pause_sec(String vad_pause_sec) {
        this.vad_pause_sec = vad_pause_sec;
    }

    public String getVad_max_sec() {
        return vad_max_sec;
    }

    public void setVad_max_sec(String vad_max_sec) {
        this.vad_max_sec = vad_max_sec;
    }

    public String getMult() {
        return mult;
    }

    public void setMult(String mult) {
        this.mult = mult;
    }

    public String getVoiceless() {
        return voiceless;
    }

    public void setVoiceless(String voiceless) {
        this.voiceless = voiceless;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getFrameCount() {
        return frameCount;
    }

    public String getRealtime() {
        return realtime;
    }

    public String getPostProcess() {
        return postProcess;
    }

    public String getLongSpeech() {
        return longSpeech;
    }

    public void setLongSpeech(String longSpeech) {
        this.longSpeech = longSpeech;
    }

    public String getCourse_id() {
        return course_id;
    }

    public void setCourse_id(String course_id) {
        this.course_id = course_id;
    }

    public int getIsNeedRecord() {
        return isNeedRecord;
    }

    public void setIsNeedRecord(int isNeedRecord) {
        this.isNeedRecord = isNeedRecord;
    }

    public boolean isMultRef() {
        return multRef;
    }

    public void setMultRef(boolean multRef) {
        this.multRef = multRef;
    }

    public int getLang() {
        return lang;
    }

    public void setLang(int lang) {
        this.lang = lang;
    }

    public String getIsRct() {
        return isRct;
    }

    public void setIsRct(String isRct) {
        this.isRct = isRct;
    }
}
