/*
 * Wraps one map from student id to awarded score; getTo returns the stored map itself.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.videoplatform.entity;

import java.util.Map;

/**
 * 老师的表扬：各学生(id)得到的分数
 */
public class ReceivePraiseEntity {
    private Map<String, Integer> to;

    public Map<String, Integer> getTo() {
        return to;
    }
}
