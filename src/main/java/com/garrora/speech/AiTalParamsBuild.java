/*
 * A fluent builder that collects values and converts them into a Params object. Each setter stores
 * its value and returns the same builder, so calls can be chained in any order. build creates a
 * new Params on every call and calls a Params setter only for strings that are neither null nor
 * empty. uid is always passed, and is 0 if never set.
 */
package com.garrora.speech;

import android.text.TextUtils;

import com.garrora.speech.aiteacher.Params;

public class AiTalParamsBuild {
    private String pid;
    private int uid;
    private String assessRef;
    private String script_id;
    private String evaluate_command_id;
    private String mRolePlayResult;
    private String mDeviceId;

    public AiTalParamsBuild() {
    }

    public AiTalParamsBuild pid(String pid) {
        this.pid = pid;
        return this;
    }

    public AiTalParamsBuild uid(int uid) {
        this.uid = uid;
        return this;
    }

    public AiTalParamsBuild assessRef(String data) {
        this.assessRef = data;
        return this;
    }

    public AiTalParamsBuild scriptId(String scriptId) {
        this.script_id = scriptId;
        return this;
    }

    public AiTalParamsBuild commandId(String commandId) {
        this.evaluate_command_id = commandId;
        return this;
    }

    public AiTalParamsBuild rolePlayResult(String mRolePlayResult) {
        this.mRolePlayResult = mRolePlayResult;
        return this;
    }

    public AiTalParamsBuild deviceId(String deviceId) {
        this.mDeviceId = deviceId;
        return this;
    }

    public Params build() {
        Params params = new Params();
        // TextUtils.isEmpty is true for both null and "", so either value leaves the Params setter
        // uncalled.
        if (!TextUtils.isEmpty(pid)) {
            params.setPid(pid);
        }
        // uid is an int with no empty check, so Params always receives it, 0 by default.
        params.setUid(uid);
        if (!TextUtils.isEmpty(assessRef)) {
            params.setAssessRef(assessRef);
        }
        if (!TextUtils.isEmpty(script_id)){
            params.setScript_id(script_id);
        }
        if (!TextUtils.isEmpty(evaluate_command_id)) {
            params.setEvaluate_command_id(evaluate_command_id);
        }
        if (!TextUtils.isEmpty(mRolePlayResult)) {
            params.setmRolePlayResult(mRolePlayResult);
        }
        if (!TextUtils.isEmpty(mDeviceId)) {
            params.deviceId(mDeviceId);
        }
        return params;
    }

}
