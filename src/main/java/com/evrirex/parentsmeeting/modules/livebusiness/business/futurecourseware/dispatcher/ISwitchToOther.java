package com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.dispatcher;

import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.CourseWarePageResponseEntity;

import org.json.JSONObject;

/**
 * 切换到其它类型
 */

public interface ISwitchToOther {
    /**
     * 其它类型
     *
     * @param bizData
     * @param responseEntity
     * @param requestType
     * @param type
     */
    public void switchToOther(final JSONObject bizData, final CourseWarePageResponseEntity responseEntity, int requestType, int type);
}
