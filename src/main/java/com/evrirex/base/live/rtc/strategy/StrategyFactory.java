/*
 * Static factory whose two methods both build a GroupClassStrategy from the same arguments, so the
 * default strategy and the group-class strategy come out configured identically.
 */
package com.evrirex.base.live.rtc.strategy;

import com.evrirex.base.live.framework.http.bean.CourseInfoProxy;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;

public class StrategyFactory {

    public static BaseStrategy createGroupClassStrategy(String yxConfig, PlanInfoProxy planInfoEntity, CourseInfoProxy courseInfoEntity) {
        return new GroupClassStrategy(yxConfig, planInfoEntity, courseInfoEntity);
    }

    public static BaseStrategy createDefaultStrategy(String yxConfig, PlanInfoProxy planInfoEntity, CourseInfoProxy courseInfoEntity){
        return new GroupClassStrategy(yxConfig, planInfoEntity, courseInfoEntity);
    }
}
