/*
 * Callback contract that passes an int dotId and a String num to implementers.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.lightanswer;

/**
 * 点击监听
 */
public interface LightAnswerClickListener {
    void onClick(int dotId, String num);
}
