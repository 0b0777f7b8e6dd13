/*
 * Mutable request parameters with two kinds of setter: fluent methods that return this for
 * chaining, and plain void setters, both writing the same fields. String fields start as null and
 * uid starts as 0 until they are set. Callers can mix both kinds of setter on one instance.
 */
package com.garrora.speech.aiteacher;

/**
 * 请求接口时的入参
 *
 */
public class Params {
    /**
     * 用户id
     */
    private String pid;
    /**
     * 用户学生id
     */
    private int uid;
    /**
     * 练习的reference id
     */
    private String assessRef;
    /**
     * 评测id
     */
    private String script_id;

    /**
     * Set through either evaluateCommandId or setEvaluate_command_id.
     */
    private String evaluate_command_id;

    /**
     * 角色扮演的评测结果
     */
    private String mRolePlayResult;

    /**
     * 本次使用的设备id
     */
    private String mDeviceId;

    /**
     * @return {@link #pid}
     */
    public String getPid() {
        return pid;
    }

    /**
     * 设置 用户的pid
     *
     * @param pid 用户的pid
     * @return Params
     */
    public Params pid(String pid) {
        this.pid = pid;
        // Returning this lets calls chain, for example new Params().pid(p).uid(3).assessRef(r).
        return this;
    }

    /**
     * @return {@link #uid}
     */
    public int getUid() {
        return uid;
    }

    /**
     * 用户学生id
     *
     * @param uid 用户学生id
     * @return Params
     */
    public Params uid(int uid) {
        this.uid = uid;
        return this;
    }

    /**
     * The fluent setter for mDeviceId; the value is read back only through getmDeviceId().
     */
    public Params deviceId(String deviceId) {
        this.mDeviceId = deviceId;
        return this;
    }

    /**
     * @return {@link #assessRef}
     */
    public String getAssessRef() {
        return assessRef;
    }
   /**
     * 练习的reference id
     *
     * @param assessRef 练习的reference id
     * @return Params
     */
    public Params assessRef(String assessRef) {
        this.assessRef = assessRef;
        return this;
    }

    /**
     * Fluent form of setEvaluate_command_id; both write the same field.
     */
    public Params evaluateCommandId(String evaluate_command_id) {
        this.evaluate_command_id = evaluate_command_id;
        return this;
    }

    public String getEvaluate_command_id() {
        return evaluate_command_id;
    }

    public String getmRolePlayResult() {
        return mRolePlayResult;
    }

    /**
     * Fluent form of setmRolePlayResult; the value is read back through getmRolePlayResult().
     */
    public Params rolePlayResult(String rolePlayResult) {
        this.mRolePlayResult = rolePlayResult;
        return this;
    }

    /**
     * Returns void, so unlike pid() it cannot be chained.
     */
    public void setPid(String pid) {
        this.pid = pid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public void setAssessRef(String assessRef) {
        this.assessRef = assessRef;
    }

    /**
     * script_id has no fluent setter, only this getter and setScript_id.
     */
    public String getScript_id() {
        return script_id;
    }

    public void setScript_id(String script_id) {
        this.script_id = script_id;
    }

    public void setEvaluate_command_id(String evaluate_command_id) {
        this.evaluate_command_id = evaluate_command_id;
    }

    public void setmRolePlayResult(String mRolePlayResult) {
        this.mRolePlayResult = mRolePlayResult;
    }

    public String getmDeviceId() {
        return mDeviceId;
    }

    public void setmDeviceId(String mDeviceId) {
        this.mDeviceId = mDeviceId;
    }
}
