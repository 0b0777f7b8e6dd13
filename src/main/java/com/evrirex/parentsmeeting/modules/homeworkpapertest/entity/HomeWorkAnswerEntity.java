/*
 * Public-field record of one question's answer at submission time; the correctness flags are kept
 * as strings rather than booleans.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.entity;

import java.util.List;

/**
 * 提交时每道题的答案
 */
public class HomeWorkAnswerEntity {
    public String test_id;
    public List<String> stu_answer;
    public String is_wrong;
    public String test_type;
    public String stu_audio_url;
    public String img_url;
    public String is_correct;
}
