package com.evrirex.parentsmeeting.modules.livebusiness.plugin.newgroupclass.camera;

import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.Message;
import android.view.Surface;

import com.cyranor.camera.render.GLVideoReader;
import com.cyranor.filter.glfilter.color.bean.DynamicColor;
import com.cyranor.filter.glfilter.stickers.bean.DynamicSticker;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;

/**
 * Plain stand-in for the group camera's GL renderer (a renderer is not rebuilt here; the camera
 * SDK's filters and the GL context it drew with are not on this machine). It keeps what the camera
 * hands it (the output surface, display and texture sizes, the sticker, colour filter and edge
 * blur) through the same render messages, but draws nothing, so no frame reaches the video
 * listener: the stand-in camera delivers none to draw.
 */
public class GroupCameraRenderer {
    private final GroupPreviewPresenter mPresenter;
    private GroupCameraRenderHandler mRenderHandler;
    private GLVideoReader.VideoReceiveListener mVideoReceiveListener;
    private Object mOutputSurface;
    private int mDisplayWidth;
    private int mDisplayHeight;
    private int mTextureWidth;
    private int mTextureHeight;
    private Object mResource;
    private DynamicColor mColorFilter;
    private boolean mEdgeBlur;

    public GroupCameraRenderer(GroupPreviewPresenter presenter) {
        mPresenter = presenter;
    }

    /**
     * The stand-in draws nothing, so its render messages run on the main looper.
     */
    public void initRenderer() {
        if (mRenderHandler == null) {
            mRenderHandler = new GroupCameraRenderHandler(Looper.getMainLooper(), this);
        }
    }

    public void setVideoReceiveListener(GLVideoReader.VideoReceiveListener listener) {
        mVideoReceiveListener = listener;
    }

    public void setTextureSize(int width, int height) {
        mTextureWidth = width;
        mTextureHeight = height;
    }

    public void onSurfaceCreated(SurfaceTexture surfaceTexture) {
        send(GroupCameraRenderHandler.MSG_INIT, surfaceTexture, 0, 0);
    }

    public void onSurfaceChanged(int width, int height) {
        send(GroupCameraRenderHandler.MSG_DISPLAY_CHANGE, null, width, height);
    }

    public void onSurfaceDestroyed() {
        send(GroupCameraRenderHandler.MSG_DESTROY, null, 0, 0);
    }

    public void requestRender() {
        send(GroupCameraRenderHandler.MSG_RENDER, null, 0, 0);
    }

    public void changeResource(ShangTangSticker sticker) {
        send(GroupCameraRenderHandler.MSG_CHANGE_RESOURCE, sticker, 0, 0);
    }

    private void send(int what, Object obj, int arg1, int arg2) {
        if (mRenderHandler != null) {
            mRenderHandler.sendMessage(Message.obtain(mRenderHandler, what, arg1, arg2, obj));
        }
    }

    void initRender(Surface surface) {
        mOutputSurface = surface;
    }

    void initRender(SurfaceTexture surfaceTexture) {
        mOutputSurface = surfaceTexture;
    }

    void setDisplaySize(int width, int height) {
        mDisplayWidth = width;
        mDisplayHeight = height;
    }

    void release() {
        mOutputSurface = null;
    }

    /**
     * Nothing to draw: without a GL context no camera texture is drawn or read back.
     */
    void onDrawFrame() {
    }

    void changeDynamicFilter(DynamicColor color) {
        mColorFilter = color;
    }

    void changeDynamicResource(DynamicSticker sticker) {
        mResource = sticker;
    }

    void changeDynamicResource(DynamicColor color) {
        mResource = color;
    }

    void changeDynamicResource(ShangTangSticker sticker) {
        mResource = sticker;
    }

    void changeEdgeBlurFilter(boolean enable) {
        mEdgeBlur = enable;
    }
}
