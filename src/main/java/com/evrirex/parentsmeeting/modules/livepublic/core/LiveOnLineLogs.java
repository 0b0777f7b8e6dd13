/*
 * Contract for uploading and saving live-session logs, which also counts as a LiveProvide, so an
 * implementation can sit wherever a LiveProvide is expected.
 */
package com.evrirex.parentsmeeting.modules.livepublic.core;

import com.evrirex.parentsmeeting.modules.livepublic.business.LiveProvide;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.entity.SysLogEntity;

/**
 * 直播日志的上传与保存
 *
 */

public interface LiveOnLineLogs extends LiveProvide {
    /**
     * Takes a name, a SysLogEntity, a StableLogHashMap and a message; the next overload adds a
     * Throwable to report with them.
     */
    public void getOnloadLogs(String name, SysLogEntity sysLogEntity, StableLogHashMap stableLogHashMap, String message);

    public void getOnloadLogs(String name, SysLogEntity sysLogEntity, StableLogHashMap stableLogHashMap, String message, Throwable throwable);

    /**
     * Saves a named message; the next overload also takes a Throwable.
     */
    public void saveOnloadLogs(String name, String message);

    public void saveOnloadLogs(String name, String message, Throwable throwable);

}
