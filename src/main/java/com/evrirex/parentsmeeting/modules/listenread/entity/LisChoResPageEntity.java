/*
 * Gathers what a result page shows: the paper index, the total and student scores as text,
 * per-question answers, page details, improve-more content and word scores. Every list and both
 * scores start empty rather than null, while paperIdx and improveMoreEntity start null.
 */
package com.evrirex.parentsmeeting.modules.listenread.entity;

import java.util.ArrayList;
import java.util.List;

public class LisChoResPageEntity{
    public String paperIdx;
    public String totalScore = "";
    public String stuScore = "";
    public List<LisChoAnsNumEntity> answerList = new ArrayList<>();
    public List<LisChoAnsPerPageEntity> detail = new ArrayList<>();
    public ImproveMoreEntity improveMoreEntity;
    public List<LisChoTestWordEntity> lisChoTestWordEntities = new ArrayList<>();
}
