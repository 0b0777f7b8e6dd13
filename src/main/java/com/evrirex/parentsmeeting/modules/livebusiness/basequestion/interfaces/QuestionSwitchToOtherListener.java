/*
 * Asks the host to swap in another kind of answer page for the given entity, course type and load
 * type.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces;

import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.CourseWarePageEntity;

/**
 * 当前互动切换成另一种作答页
 */
public interface QuestionSwitchToOtherListener {
    void switchToOther(CourseWarePageEntity courseWarePageEntity, int courseType, int loadType);
}
