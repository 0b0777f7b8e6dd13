/*
 * Public mutable fields copied from the response; the int fields stay 0 unless set.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

/**
 * 订正（重新提交）作业的返回
 */
public class CorrectSubmitSuccessEntity implements java.io.Serializable {
    public String commit_id;
    public int status;
    public int objective_status;
    public int multidimensional;
    public int gold_num;
}
