/*
 * Wraps one AI speech evaluation result, whose scores sit in data.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.superspeech.entity;

/**
 * AI 演讲测评的结果消息
 */
public class AIEvaluationEntity {
    private AIEvaluationScoreEntity data;

    public AIEvaluationScoreEntity getData() {
        return data;
    }
}
