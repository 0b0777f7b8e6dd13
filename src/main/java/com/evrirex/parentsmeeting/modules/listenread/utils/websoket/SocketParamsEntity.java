/*
 * Mutable bean of request parameters, held mostly as strings, whose getters and setters only read
 * or store a field. Several string fields start with preset text, such as compress "2",
 * vad_st_sil_sec "30.0", early_return_sec "2" and learning_stage "2", so a partly filled instance
 * still carries those values. The other strings and the list start null, and the ints start at
 * zero.
 */
package com.evrirex.parentsmeeting.modules.listenread.utils.websoket;

import com.garrora.speech.aiteacher.entity.RolePlayerResultEntity;

import java.util.List;

/**
 * Each underscored field has accessors named after it one to one, except mType, whose accessors
 * are getmType and setmType.
 */
public class SocketParamsEntity {

    private String sid;
    private String idx;
    private String assess_ref;
    private String device_id;
    private String compress = "2";
    private String mimeType = "";
    /**
     * Numbers such as "30.0" are stored as text, so callers change them by passing a string, not a
     * numeric value.
     */
    private String vad_st_sil_sec = "30.0";
    private String suffix_penal_quick = "0";
    private String evaluate_command_id;
    private String pid;//问题id
    private String script_id;//题目组id
    private String early_return_sec = "2";
    private String learning_stage = "2";
    /**
     * This default of 0 is written out, while stuid and dialog_status get 0 implicitly until set.
     */
    private int mType = 0;
    private int stuid;
    private int dialog_status;

    private String send_time;

    /**
     * The setter keeps the caller's list reference and the getter returns that same list, so a
     * change made through either one is seen by both.
     */
    private List<RolePlayerResultEntity> role_play_result;

    /**
     * None of the setters check their input, so a null or empty string replaces a preset default
     * exactly as given.
     */
    public String getVad_st_sil_sec() {
        return vad_st_sil_sec;
    }

    public void setVad_st_sil_sec(String vad_st_sil_sec) {
        this.vad_st_sil_sec = vad_st_sil_sec;
    }

    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getIdx() {
        return idx;
    }

    public void setIdx(String idx) {
        this.idx = idx;
    }

    public String getAssess_ref() {
        return assess_ref;
    }

    public void setAssess_ref(String assess_ref) {
        this.assess_ref = assess_ref;
    }

    public String getCompress() {
        return compress;
    }

    public void setCompress(String compress) {
        this.compress = compress;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public int getmType() {
        return mType;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }

    public int getStuid() {
        return stuid;
    }

    public void setStuid(int stuid) {
        this.stuid = stuid;
    }

    public int getDialog_status() {
        return dialog_status;
    }

    public void setDialog_status(int dialog_status) {
        this.dialog_status = dialog_status;
    }

    public List<RolePlayerResultEntity> getRole_play_result() {
        return role_play_result;
    }

    public void setRole_play_result(List<RolePlayerResultEntity> role_play_result) {
        this.role_play_result = role_play_result;
    }


    public String getPid() {
        return pid;
    }

    public String getEvaluate_command_id() {
        return evaluate_command_id;
    }

    public void setEvaluate_command_id(String evaluate_command_id) {
        this.evaluate_command_id = evaluate_command_id;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getEarly_return_sec() {
        return early_return_sec;
    }

    public void setEarly_return_sec(String early_return_sec) {
        this.early_return_sec = early_return_sec;
    }

    public String getLearning_stage() {
        return learning_stage;
    }

    public void setLearning_stage(String learning_stage) {
        this.learning_stage = learning_stage;
    }

    public String getSuffix_penal_quick() {
        return suffix_penal_quick;
    }

    public void setSuffix_penal_quick(String suffix_penal_quick) {
        this.suffix_penal_quick = suffix_penal_quick;
    }

    public String getScript_id() {
        return script_id;
    }

    public String getSend_time() {
        return send_time;
    }

    public void setSend_time(String send_time) {
        this.send_time = send_time;
    }

    public void setScript_id(String script_id) {
        this.script_id = script_id;
    }

    public String getDevice_id() {
        return device_id;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }
}
