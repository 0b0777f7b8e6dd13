/*
 * Records a study-center request failure as an error-level entry, prefixed "performFail:", on the
 * logger named StudyCenterLogDot.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.utils;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * 学习中心接口失败打点
 */
public class LogDot {

    private static final Logger logger = LoggerFactory.getLogger("StudyCenterLogDot");

    public static void performFail(String msg) {
        logger.e("performFail:" + msg);
    }
}
