/*
 * Refills the caller's list in place with the face stickers that the resource helper reads using
 * the application context.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import com.cyranor.filter.glfilter.resource.ResourceHelper;
import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.uitls.utils.ContextManager;

import java.util.List;

/**
 * 贴纸列表：assets 下 shangtangface 里的人脸贴纸
 */
public class FaceModeList {

    public static void getFaceModeList(List<FaceMode> faceModeList) {
        // Clearing first means repeated calls replace the list instead of appending duplicates.
        faceModeList.clear();
        faceModeList.addAll(ResourceHelper.getFaceModeList(ContextManager.getApplication()));
    }
}
