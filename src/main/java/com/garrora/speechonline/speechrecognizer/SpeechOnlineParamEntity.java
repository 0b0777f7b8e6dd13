/*
 * Holds the settings for one online speech recognition or oral evaluation request and carries them
 * between components in two forms. As a Parcelable, writeToParcel writes the fields in a fixed
 * order, and both the Parcel constructor (used by CREATOR) and readFromParcel read them back in
 * that same order, so the three sequences have to stay aligned. As JSON, jsonString copies the
 * fields into a JSONObject and nests the extra Bundle, converted by getExtraJson, under the key
 * "extra". Most settings are kept as strings and passed through untouched; getLearning_stage is
 * the one accessor that rewrites its field.
 */
package com.garrora.speechonline.speechrecognizer;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import com.garrora.speechonline.online.OralEvaluationEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: SpeechOnlineParamEntity
 * @Description: 在线识别或者在线评测请求参数体
 */
public class SpeechOnlineParamEntity implements Parcelable {

    /**
     * 引擎类型
     */
    private int recogType;
    /**
     * 评测引擎
     */
    private String strEvaluator;
    /**
     * 本地存储录音文件路径
     */
    private String localSavePath;
    /**
     * 音频压缩
     */
    private String compress;

    /**
     * 是否是英文评测
     */
    private boolean isEnglish;

    /**
     * 是否是PCM类型音频
     */
    private boolean isPcm = false;
    /**
     * 评测是否确认结束
     */
    private String autoCut;
    /**
     * 学段
     */
    private String learning_stage;
    /**
     * 前置尾点切除秒数
     */
    private String early_return_sec;
    /**
     * 前置分数线
     */
    private String early_return_score;
    /**
     * 后置逼停灵敏度
     */
    private String suffix_penal_quick;
    /**
     * 打分严格程度
     */
    private String grade_tight;
    /**
     * 静音阈值秒数
     */
    private String vad_pause_sec;
    /**
     * 说话人声音前的静音切除
     */
    private String vad_st_sil_sec;
    /**
     * 录音最大时长
     */
    private String vad_max_sec;
    /**
     * 最长录音时长
     */
    private int recordTime;

    /**
     * 课堂Id
     */
    private String liveId;
    /**
     * 事件类型
     */
    private String eventType;


    /**
     * 倍频因子
     */
    private String mult;
    /**
     * 开启无声音检测
     */
    private String voiceless;
    /**
     * 在线评测模型
     */
    private String pid;
    /**
     * 音频缓存大小
     */
    private String frameCount = "8192";
    /**
     * 是否需要实时结果
     */
    private String realtime;
    /**
     * 是否需要使用后处理
     */
    private String postProcess;

    /**
     * 是否是长音频识别
     */
    private String longSpeech;

    /**
     * 课程ID
     */
    private String course_id;

    /**
     * 评测引擎核心类型
     */
    private String evaluatorCoreType;

    /**
     * 学生ID
     */
    private String stuid;

    /**
     *请求必填用到参数 科目
     */
    private String oral_eval_subject;
    /**
     * OralEvaluationType 评测类型
     */
    private String oral_eval_type;

    /**
     * 学部年级
     */
    private String oral_eval_grade;
    /**
     * 题目
     */
    private String oral_eval_question;
    /**
     * OralEvaluationEntity 关键字数组
     */
    private ArrayList<OralEvaluationEntity> oral_eval_keyword;

    /**
     * 是否需要录音上传
     */
    private int isNeedRecord;

    /**
     * 是否需要拼音
     */
    private boolean isPinYin;

    /**
     * Carried through the parcel and the JSON output under "allowUseHwAsr"; this class only stores
     * it and never acts on it.
     */
    private boolean allowUseHwAsr;

    private boolean allowUseXSAsr;

    /**
     * Open-ended extra parameters: parcelled as a Bundle and written to JSON as a nested object
     * under "extra" through getExtraJson.
     */
    private Bundle extraBundle;

    /**
     * Leaves every field at its default, so the setters fill them in before the entity is
     * parcelled or turned into JSON; frameCount starts at "8192" and isPcm at false.
     */
    public SpeechOnlineParamEntity() {
    }

    /**
     * Rebuilds an instance from a parcel produced by writeToParcel. Each read takes the next value
     * in the parcel, so this sequence must match writeToParcel step for step, or every later field
     * is read from the wrong slot.
     */
    public SpeechOnlineParamEntity(Parcel in) {
        recogType = in.readInt();
        strEvaluator = in.readString();
        localSavePath = in.readString();
        compress = in.readString();
        // Booleans travel as a single byte: any nonzero byte reads as true, which matches the 1 or
        // 0 written by writeToParcel.
        isEnglish = in.readByte() != 0;
        isPcm = in.readByte() != 0;
        autoCut = in.readString();
        learning_stage = in.readString();
        early_return_sec = in.readString();
        early_return_score = in.readString();
        suffix_penal_quick = in.readString();
        grade_tight = in.readString();
        vad_pause_sec = in.readString();
        vad_st_sil_sec = in.readString();
        vad_max_sec = in.readString();
        recordTime = in.readInt();
        liveId = in.readString();
        eventType = in.readString();
        mult = in.readString();
        voiceless = in.readString();
        pid = in.readString();
        // Replaces the "8192" default with whatever was written, including null if the sender had
        // set it to null.
        frameCount = in.readString();
        realtime = in.readString();
        postProcess = in.readString();
        longSpeech = in.readString();
        course_id = in.readString();
        evaluatorCoreType = in.readString();
        stuid = in.readString();
        oral_eval_subject = in.readString();
        oral_eval_type = in.readString();
        oral_eval_grade = in.readString();
        oral_eval_question = in.readString();
        // The keyword list travels by Java serialization, so the OralEvaluationEntity objects come
        // back as new copies; a null list is written and read back as null.
        oral_eval_keyword = (ArrayList<OralEvaluationEntity>) in.readSerializable();
        isNeedRecord = in.readInt();
        isPinYin = in.readByte() != 0;
        allowUseHwAsr = in.readByte() != 0;
        // The Bundle class's own loader is used to find the Bundle type; a null bundle written by
        // writeParcelable is read back as null.
        extraBundle = in.readParcelable(Bundle.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract: the platform calls createFromParcel to rebuild an
     * instance and newArray to allocate typed arrays.
     */
    public static final Creator<SpeechOnlineParamEntity> CREATOR = new Creator<SpeechOnlineParamEntity>() {
        @Override
        public SpeechOnlineParamEntity createFromParcel(Parcel in) {
            return new SpeechOnlineParamEntity(in);
        }

        @Override
        public SpeechOnlineParamEntity[] newArray(int size) {
            return new SpeechOnlineParamEntity[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0, which reports no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order defines the layout shared with the Parcel constructor and
        // readFromParcel; when a field is reordered or added, change all three places together.
        dest.writeInt(recogType);
        dest.writeString(strEvaluator);
        dest.writeString(localSavePath);
        dest.writeString(compress);
        dest.writeByte((byte) (isEnglish ? 1 : 0));
        dest.writeByte((byte) (isPcm ? 1 : 0));
        dest.writeString(autoCut);
        dest.writeString(learning_stage);
        dest.writeString(early_return_sec);
        dest.writeString(early_return_score);
        dest.writeString(suffix_penal_quick);
        dest.writeString(grade_tight);
        dest.writeString(vad_pause_sec);
        dest.writeString(vad_st_sil_sec);
        dest.writeString(vad_max_sec);
        dest.writeInt(recordTime);
        dest.writeString(liveId);
        dest.writeString(eventType);
        dest.writeString(mult);
        dest.writeString(voiceless);
        dest.writeString(pid);
        dest.writeString(frameCount);
        dest.writeString(realtime);
        dest.writeString(postProcess);
        dest.writeString(longSpeech);
        dest.writeString(course_id);
        dest.writeString(evaluatorCoreType);
        dest.writeString(stuid);
        dest.writeString(oral_eval_subject);
        dest.writeString(oral_eval_type);
        dest.writeString(oral_eval_grade);
        dest.writeString(oral_eval_question);
        dest.writeSerializable(oral_eval_keyword);
        dest.writeInt(isNeedRecord);
        dest.writeByte((byte) (isPinYin ? 1 : 0));
        dest.writeByte((byte) (allowUseHwAsr ? 1 : 0));
        // Flag 0 writes the bundle with no special write flags; a null bundle is written as a null
        // marker, which the readers turn back into null.
        dest.writeParcelable(extraBundle, 0);
    }

    /**
     * Overwrites this instance in place, using the same read sequence as the Parcel constructor.
     * The parcel must be positioned at the start of a record written by writeToParcel.
     */
    public void readFromParcel(Parcel source) {
        recogType = source.readInt();
        strEvaluator = source.readString();
        localSavePath = source.readString();
        compress = source.readString();
        isEnglish = source.readByte() != 0;
        isPcm = source.readByte() != 0;
        autoCut = source.readString();
        learning_stage = source.readString();
        early_return_sec = source.readString();
        early_return_score = source.readString();
        suffix_penal_quick = source.readString();
        grade_tight = source.readString();
        vad_pause_sec = source.readString();
        vad_st_sil_sec = source.readString();
        vad_max_sec = source.readString();
        recordTime = source.readInt();
        liveId = source.readString();
        eventType = source.readString();
        mult = source.readString();
        voiceless = source.readString();
        pid = source.readString();
        frameCount = source.readString();
        realtime = source.readString();
        postProcess = source.readString();
        longSpeech = source.readString();
        course_id = source.readString();
        evaluatorCoreType = source.readString();
        stuid = source.readString();
        oral_eval_subject = source.readString();
        oral_eval_type = source.readString();
        oral_eval_grade = source.readString();
        oral_eval_question = source.readString();
        oral_eval_keyword = (ArrayList<OralEvaluationEntity>) source.readSerializable();
        isNeedRecord = source.readInt();
        isPinYin = source.readByte() != 0;
        allowUseHwAsr = source.readByte() != 0;
        extraBundle = source.readParcelable(Bundle.class.getClassLoader());
    }

    /**
     * Builds flat JSON text from the request fields. On Android's org.json, putting a null value
     * removes the key, so any string field that is not set is simply absent rather than written as
     * null. Booleans and ints become JSON booleans and numbers.
     */
    public String jsonString() {
        JSONObject result = new JSONObject();
        try {
            result.put("recogType", recogType);
            result.put("liveId", liveId);
            result.put("eventType", eventType);
            result.put("strEvaluator", strEvaluator);
            result.put("localSavePath", localSavePath);
            result.put("compress", compress);
            result.put("isEnglish", isEnglish);
            result.put("isPcm", isPcm);
            result.put("autoCut", autoCut);
            result.put("learning_stage", learning_stage);
            result.put("early_return_sec", early_return_sec);
            result.put("early_return_score", early_return_score);
            result.put("suffix_penal_quick", suffix_penal_quick);
            result.put("grade_tight", grade_tight);
            result.put("vad_pause_sec", vad_pause_sec);
            result.put("vad_st_sil_sec", vad_st_sil_sec);
            result.put("localSavePath", localSavePath);
            result.put("vad_max_sec", vad_max_sec);
            result.put("recordTime", recordTime);
            result.put("mult", mult);
            result.put("voiceless", voiceless);
            result.put("pid", pid);
            result.put("frameCount", frameCount);
            result.put("realtime", realtime);
            result.put("postProcess", postProcess);
            result.put("longSpeech", longSpeech);
            result.put("course_id", course_id);
            result.put("evaluatorCoreType", evaluatorCoreType);
            result.put("stuid", stuid);

            result.put("oral_eval_subject", oral_eval_subject);
            result.put("oral_eval_type", oral_eval_type);
            result.put("oral_eval_grade", oral_eval_grade);
            result.put("oral_eval_question", oral_eval_question);
            result.put("oral_eval_keyword", oral_eval_keyword);
            result.put("isNeedRecord", isNeedRecord);
            result.put("isPinYin", isPinYin);
            result.put("allowUseHwAsr",allowUseHwAsr);
            // The extra bundle is nested as its own object instead of being merged into the top
            // level, so its keys cannot overwrite the named fields.
            JSONObject extraObject = getExtraJson();
            if (extraObject != null) {
                result.put("extra", extraObject);
            }

        } catch (Exception e) {
            // Any failure here is only logged. The method still returns the keys added before the
            // failure, so callers never receive an exception or a null result.
            e.printStackTrace();
        }
        return result.toString();
    }

    /**
     * Converts each Bundle entry into a JSON property under the same key. Returns null when no
     * bundle is set and an empty object for an empty bundle; jsonString relies on the null to
     * leave out the "extra" key.
     */
    public JSONObject getExtraJson() {
        if (extraBundle != null) {
            JSONObject jsonObject = new JSONObject();
            for (String key : extraBundle.keySet()) {
                try {
                    // A value that JSONObject rejects, such as a NaN double, throws JSONException.
                    // Only that key is skipped, and the remaining entries are still copied.
                    jsonObject.put(key, extraBundle.get(key));
                } catch (JSONException e) {
                    continue;
                }
            }
            return jsonObject;
        }
        return null;
    }

    public boolean isAllowUseXSAsr() {
        return allowUseXSAsr;
    }

    public void setAllowUseXSAsr(boolean allowUseXSAsr) {
        this.allowUseXSAsr = allowUseXSAsr;
    }

    public int getRecogType() {
        return recogType;
    }

    /**
     * Stored as an int and sent as a JSON number; no range is checked here.
     */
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

    public void setEnglish(boolean english) {
        isEnglish = english;
    }

    public String getStuid() {
        return stuid;
    }

    public void setStuid(String stuid) {
        this.stuid = stuid;
    }

    public boolean isPcm() {
        return isPcm;
    }

    public void setPcm(boolean pcm) {
        isPcm = pcm;
    }

    public String getAutoCut() {
        return autoCut;
    }

    public void setAutoCut(String autoCut) {
        this.autoCut = autoCut;
    }

    public int getRecordTime() {
        return recordTime;
    }

    public void setRecordTime(int recordTime) {
        // Accepted as it is, with no bounds check; zero or negative values are passed on
        // unchanged.
        this.recordTime = recordTime;
    }

    public String getLiveId() {
        return liveId;
    }

    public void setLiveId(String liveId) {
        this.liveId = liveId;
    }

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    /**
     * Normalizes the stored stage to one of two codes and writes the result back into the field
     * before returning it. Only the first character is tested: "21" becomes "1", "3" becomes "-1",
     * and null or "" becomes "-1". Because "1" and "-1" map to themselves, repeated calls are
     * stable, but the raw value is gone after the first call. jsonString reads the field directly,
     * so it sends whatever is stored at that moment.
     */
    public String getLearning_stage() {
        if (learning_stage != null && learning_stage.length() > 0) {
            if ("1".equals(learning_stage.substring(0, 1)) || "2".equals(learning_stage.substring(0, 1))) {
                learning_stage = "1";
            } else {
                learning_stage = "-1";
            }
        } else {
            learning_stage = "-1";
        }
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        // Stores the raw value; it is normalized only when getLearning_stage is called.
        this.learning_stage = learning_stage;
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

    public String getSuffix_penal_quick() {
        return suffix_penal_quick;
    }

    public void setSuffix_penal_quick(String suffix_penal_quick) {
        this.suffix_penal_quick = suffix_penal_quick;
    }

    public String getGrade_tight() {
        return grade_tight;
    }

    public void setGrade_tight(String grade_tight) {
        this.grade_tight = grade_tight;
    }

    public String getVad_pause_sec() {
        return vad_pause_sec;
    }

    public void setVad_pause_sec(String vad_pause_sec) {
        this.vad_pause_sec = vad_pause_sec;
    }

    public String getVad_st_sil_sec() {
        return vad_st_sil_sec;
    }

    public void setVad_st_sil_sec(String vad_st_sil_sec) {
        this.vad_st_sil_sec = vad_st_sil_sec;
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

    public void setFrameCount(String frameCount) {
        // Accepts any string. A null value drops frameCount from the jsonString output, and the
        // "8192" default holds only until this setter is called.
        this.frameCount = frameCount;
    }

    public String getRealtime() {
        return realtime;
    }

    public void setRealtime(String realtime) {
        this.realtime = realtime;
    }

    public String getPostProcess() {
        return postProcess;
    }

    public void setPostProcess(String postProcess) {
        this.postProcess = postProcess;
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

    public String getEvaluatorCoreType() {
        return evaluatorCoreType;
    }

    public void setEvaluatorCoreType(String evaluatorCoreType) {
        this.evaluatorCoreType = evaluatorCoreType;
    }

    public String getOral_eval_subject() {
        return oral_eval_subject;
    }

    public void setOral_eval_subject(String oral_eval_subject) {
        this.oral_eval_subject = oral_eval_subject;
    }

    public String getOral_eval_type() {
        return oral_eval_type;
    }

    public void setOral_eval_type(String oral_eval_type) {
        this.oral_eval_type = oral_eval_type;
    }

    public String getOral_eval_grade() {
        return oral_eval_grade;
    }

    public void setOral_eval_grade(String oral_eval_grade) {
        this.oral_eval_grade = oral_eval_grade;
    }

    public String getOral_eval_question() {
        return oral_eval_question;
    }

    public void setOral_eval_question(String oral_eval_question) {
        this.oral_eval_question = oral_eval_question;
    }

    /**
     * Returns the stored list itself, typed as List, so changes made by the caller alter this
     * request's keywords.
     */
    public List<OralEvaluationEntity> getOral_eval_keyword() {
        return oral_eval_keyword;
    }

    public void setOral_eval_keyword(ArrayList<OralEvaluationEntity> oral_eval_keyword) {
        this.oral_eval_keyword = oral_eval_keyword;
    }

    /**
     * Kept as an int rather than a boolean and passed through the parcel and the JSON unchanged;
     * this class gives no meaning to particular values.
     */
    public int getIsNeedRecord() {
        return isNeedRecord;
    }

    public void setIsNeedRecord(int isNeedRecord) {
        this.isNeedRecord = isNeedRecord;
    }

    public boolean isAllowUseHwAsr() {
        return allowUseHwAsr;
    }

    public void setAllowUseHwAsr(boolean allowUseHwAsr) {
        this.allowUseHwAsr = allowUseHwAsr;
    }

    public boolean isPinYin() {
        return isPinYin;
    }

    public void setPinYin(boolean pinYin) {
        isPinYin = pinYin;
    }

    public Bundle getExtraBundle() {
        return extraBundle;
    }

    /**
     * Stores the given Bundle by reference, so keys added to it later still appear in later
     * jsonString output and parcels.
     */
    public void setExtraBundle(Bundle extraBundle) {
        this.extraBundle = extraBundle;
    }
}
