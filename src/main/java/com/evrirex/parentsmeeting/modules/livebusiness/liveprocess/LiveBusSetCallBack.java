/*
 * Supplies the live-process callbacks as a new list on each call: a DownloadBlockProcess followed
 * by a LivePreviewProcess.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.liveprocess;

import com.evrirex.base.live.framework.interfaces.ILiveProcessCallBack;
import com.evrirex.base.live.framework.plugin.pluginconfige.LiveProcess;
import com.evrirex.parentsmeeting.modules.livebusiness.liveprocess.downloadblock.DownloadBlockProcess;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.studyroom.subplugin.preview.LivePreviewProcess;

import java.util.ArrayList;

public class LiveBusSetCallBack implements LiveProcess.SetCallBack {
    @Override
    public ArrayList<ILiveProcessCallBack> getILiveProcessCallBack() {
        // The list order is the order in which the callbacks are returned to the caller.
        ArrayList<ILiveProcessCallBack> list = new ArrayList<>();
        list.add(new DownloadBlockProcess());
        list.add(new LivePreviewProcess());
        return list;
    }
}
