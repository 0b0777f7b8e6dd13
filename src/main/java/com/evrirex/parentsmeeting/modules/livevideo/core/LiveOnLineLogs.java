/*
 * Contract for producing and saving online log entries tagged by a string, also usable as a
 * LiveProvide, where each method has a variant that accepts a Throwable alongside the message.
 */
package com.evrirex.parentsmeeting.modules.livevideo.core;

import com.evrirex.parentsmeeting.modules.livevideo.business.LiveProvide;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.SysLogEntity;

public interface LiveOnLineLogs extends LiveProvide {
    /**
     * Takes a SysLogEntity and a StableLogHashMap in addition to the tag and message.
     */
    void getOnloadLogs(String tag, SysLogEntity sysLogEntity, StableLogHashMap logHashMap, String msg);

    void getOnloadLogs(String tag, SysLogEntity sysLogEntity, StableLogHashMap logHashMap, String msg, Throwable tr);

    void saveOnloadLogs(String msg, String tag);

    void saveOnloadLogs(String msg, String tag, Throwable tr);
}
