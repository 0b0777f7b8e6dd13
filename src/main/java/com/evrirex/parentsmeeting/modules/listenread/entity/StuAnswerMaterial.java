/*
 * Groups a student's QuestionInfo answers under one material id; the list starts empty.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.util.ArrayList;
import java.util.List;

public class StuAnswerMaterial {
    public String materialId;
    public List<QuestionInfo> questionInfo = new ArrayList<>();
}
