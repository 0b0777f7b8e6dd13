/*
 * Declares one no-argument callback, destroySelf, for an implementer to run.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

/**
 * 题目 destroySelf 回调
 */
public interface QuestionDestroySelfListener {
    void destroySelf();
}
