/*
 * When the camera's output texture is ready, passes the preview size to the renderer, swapping
 * width and height for rotated orientations, then asks it to render. The controller and renderer
 * are set after construction, and both must be set before the texture is prepared.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.content.Context;
import android.graphics.SurfaceTexture;

import com.cyranor.camera.camera.ICameraController;
import com.cyranor.camera.camera.OnSurfaceTextureListener;
import com.evrirex.lib.log.XesLog;

/**
 * 相机输出纹理准备好后，按相机方向把纹理尺寸交给渲染器并请求渲染
 */
public class GroupOnSurfaceTextureListener implements OnSurfaceTextureListener {
    private String TAG = "GroupOnSurfaceTexture";
    private Context context;
    private ICameraController mCameraController;
    private GroupCameraRenderer mCameraRenderer;

    public GroupOnSurfaceTextureListener(Context context) {
        this.context = context;
    }

    public void setCameraController(ICameraController cameraController) {
        this.mCameraController = cameraController;
    }

    public void setmCameraRenderer(GroupCameraRenderer cameraRenderer) {
        this.mCameraRenderer = cameraRenderer;
    }

    @Override
    public void onSurfaceTexturePrepared(SurfaceTexture surfaceTexture) {
        XesLog.dt(TAG, "onSurfaceTexturePrepared");
        // If either dependency is still missing, the event is only logged and dropped, and it is
        // not retried later.
        if (mCameraController == null || mCameraRenderer == null) {
            return;
        }
        // At 90 or 270 degrees the preview is rotated, so its width and height swap; for example,
        // a 1280x720 preview at 90 degrees gives a 720x1280 texture.
        if (mCameraController.getOrientation() == 90 || mCameraController.getOrientation() == 270) {
            mCameraRenderer.setTextureSize(mCameraController.getPreviewHeight(), mCameraController.getPreviewWidth());
        } else {
            mCameraRenderer.setTextureSize(mCameraController.getPreviewWidth(), mCameraController.getPreviewHeight());
        }
        // Posts a render message, which is dropped unless initRenderer was called on the renderer
        // first.
        mCameraRenderer.requestRender();
    }
}
