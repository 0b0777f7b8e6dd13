package com.evrirex.parentsmeeting.modules.chinesepreview.mvp.inter;

/**
 * Posted on EventBus when a junior preview page has submitted its part; the list page then opens
 * the next part.
 */
public class JuniorQuestionEvent {
    public boolean isSubmitSuccess;

    public JuniorQuestionEvent(boolean isSubmitSuccess) {
        this.isSubmitSuccess = isSubmitSuccess;
    }
}
