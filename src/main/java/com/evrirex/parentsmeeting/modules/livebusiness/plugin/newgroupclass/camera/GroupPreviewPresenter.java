/*
 * Callback contract for the camera preview: supplies a Context and receives a shared EGL context
 * plus recorded frames by texture id and timestamp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.opengl.EGLContext;

/**
 * 互动直播课摄像头预览的presenter，渲染器通过它取上下文、回传共享的EGL上下文和录制帧
 */
public interface GroupPreviewPresenter {

    Context getContext();

    void onBindSharedContext(EGLContext sharedContext);

    void onRecordFrameAvailable(int textureId, long timestamp);
}
