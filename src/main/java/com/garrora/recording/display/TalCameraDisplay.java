/*
 * Connects a camera to a GLSurfaceView renderer that draws each preview frame and hands it out as
 * RGBA bytes, a texture frame, a one-shot Bitmap or three YUV plane copies. The constructor sets
 * the view to GLES 2 with on-demand rendering. onSurfaceCreated builds an external OES texture
 * wrapped in a SurfaceTexture and opens the camera into it, and each onFrameAvailable then
 * requests a render. onDrawFrame latches the newest image, lets STGLRender preprocess it (filling
 * the RGBA buffer when a picture or RGB listener is set), draws it and fires the texture listener.
 * YUV planes arrive separately through the ImageReader listener given to the camera proxy. onPause
 * tears down the camera and GL objects, and onResume recreates the renderer before resuming the
 * view.
 */
package com.garrora.recording.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.media.Image;
import android.media.ImageReader;
import android.opengl.EGL14;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.garrora.recording.camera.CameraRequest;
import com.garrora.recording.camera.CameraV2Proxy;
import com.garrora.recording.camera.ITakePictureCallback;
import com.garrora.recording.camera.OrientationChange;
import com.garrora.recording.data.IRGBDataListener;
import com.garrora.recording.data.ITextureDataListener;
import com.garrora.recording.data.IYUVDataListener;
import com.garrora.recording.data.YUVFrame;
import com.garrora.recording.demo.AgoraVideoFrame;
import com.garrora.recording.glutils.OpenGLUtils;
import com.garrora.recording.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 1.打开摄像头
 * 2.把摄像头获取到的图像传递给GlRender进行渲染
 * 3.把渲染后的图像显示在屏幕中
 * 4.把渲染后的图像通过回调传递出去
 * 5.拍照
 */
public class TalCameraDisplay implements GLSurfaceView.Renderer, SurfaceTexture.OnFrameAvailableListener {

    private static final String TAG = "TalCameraDisplay";
    private GLSurfaceView mSurfaceView;
    private Context mContext;
    private int mTextureId = -1;
    private SurfaceTexture mSurfaceTexture;
    private CameraV2Proxy mCameraProxy;
    private STGLRender mGLRender;
    private CameraRequest mCameraRequest;
    private ITakePictureCallback mTakePicCallback;
    private volatile boolean mCameraChanging;
    private ByteBuffer mRGBABuffer;
    private boolean mPicTaking = false;
    private IRGBDataListener mRgbDataListener;
    private ITextureDataListener mTextureDataListener;
    private IYUVDataListener mCameraYUVDataListener;
    private final float[] mStMatrix = new float[16];
    private int[] mVideoEncoderTexture;
    private int mPreviewWidth;
    private int mPreviewHeight;
    private static final boolean debug = true;
    /**
     * Each plane's remaining bytes are copied into new arrays, so the Image can be closed right
     * after the listener returns; acquireLatestImage skips older queued images, and a null return
     * means none is ready.
     */
    private ImageReader.OnImageAvailableListener mOnImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            Image image = reader.acquireLatestImage();
            if (image == null) {
                return;
            }
            // Read once into a local so that a concurrent setCameraYUVDataListener(null) between
            // the check and the call cannot cause a null dereference.
            IYUVDataListener cameraYUVDataListener = mCameraYUVDataListener;
            if (cameraYUVDataListener != null) {
                YUVFrame yuvFrame = new YUVFrame();
                yuvFrame.height = image.getHeight();
                yuvFrame.width = image.getWidth();
                yuvFrame.yBuffer = copyBuffer(image.getPlanes()[0].getBuffer());
                yuvFrame.uBuffer = copyBuffer(image.getPlanes()[1].getBuffer());
                yuvFrame.vBuffer = copyBuffer(image.getPlanes()[2].getBuffer());
                yuvFrame.time = System.currentTimeMillis();
                cameraYUVDataListener.onReceiveData(yuvFrame);
            }
            // Closing returns the image to the reader; without it the reader runs out of images
            // and stops delivering frames.
            image.close();
        }
    };
   /**
    * Set by switchCamera, so a later surface recreation reopens the camera that was switched to
    * rather than the facing in the request.
    */
   private int mCurrentFacing = -1;// -1表示未设置，使用请求中的朝向

    public TalCameraDisplay(Context context, CameraRequest cameraRequest) {
        mContext = context;
        this.mCameraRequest = cameraRequest;

        mCameraProxy = new CameraV2Proxy(context);
        mGLRender = new STGLRender();
        mSurfaceView = cameraRequest.getSurfaceView();
        // Must come before setRenderer, because GLSurfaceView rejects a client version change once
        // a renderer is set; with RENDERMODE_WHEN_DIRTY a frame is drawn only after requestRender.
        mSurfaceView.setEGLContextClientVersion(2);
        mSurfaceView.setRenderer(this);
        mSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);

        // A rotation change recomputes the flip flags and texture coordinates.
        mCameraProxy.setOrientationChange(new OrientationChange() {
            @Override
            public void onChange(int rotation) {
                updateTextureBuffer();
            }
        });
    }

    // GLSurfaceView创建时调用：创建纹理和SurfaceTexture，然后打开相机
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        GLES20.glEnable(GL10.GL_DITHER);//设置开启抖动
        GLES20.glClearColor(0, 0, 0, 0);//设置清屏的颜色
        GLES20.glEnable(GL10.GL_DEPTH_TEST);
        // Camera frames need an external OES texture; the SurfaceTexture bound to it is what the
        // camera writes into.
        mTextureId = OpenGLUtils.getExternalOESTextureID();// 创建OES纹理
        mSurfaceTexture = new SurfaceTexture(mTextureId);
        mSurfaceTexture.setOnFrameAvailableListener(this);
        // updateTextureBuffer()根据不同的角度设置不同的纹理缓冲区。
        setupCamera();
        updateTextureBuffer();
        Log.d(TAG, "onSurfaceCreated: "+mCameraRequest.getTargetWidth()+" * "+mCameraRequest.getTargetHeight());

    }

    /**
     * 根据横竖屏、屏幕方向和前后摄像头计算是否镜像，
     * 并据此设置相应的纹理缓冲区。
     */

    private void updateTextureBuffer() {
        // In landscape, horizontal flip holds only when the orientation is 8; vertical flip
        // follows the same test for facing 0, while other facings force no vertical flip at 8 and
        // otherwise ask the proxy. Portrait takes both flags from the proxy. Example: landscape,
        // facing 1, orientation 8 gives h=true, v=false.
        boolean mIsLand = mCameraProxy.checkLandscape();
        int mOrientation = mCameraProxy.getRequestedOrientation();

        // 判断照片是否需要镜像，需要根据横竖屏变通下
        boolean mFlipHorizontal;
        boolean mFlipVertical;
        if (mIsLand) {
            mFlipHorizontal = mOrientation == 8;
            //根据前后摄像头判定
            if (mCameraProxy.getCameraFacing() == 0) {
                mFlipVertical = mOrientation == 8;
            } else {
                if (mOrientation == 8) {
                    mFlipVertical = false;
                } else {
                    mFlipVertical = mCameraProxy.isFlipVertical();
                }
            }
        } else {
            mFlipHorizontal = mCameraProxy.isFlipHorizontal();
            mFlipVertical = mCameraProxy.isFlipVertical();
        }

        Log.d("wsh", "setUpCamera: +++++++++ flip h > " + mFlipHorizontal);
        Log.d("wsh", "setUpCamera: +++++++++ flip v > " + mFlipVertical);
        Log.d("wsh", "setUpCamera: +++++++++ getOrientation > " + mCameraProxy.getOrientation() + ",o=" + mOrientation);
        Log.d("wsh", "setUpCamera: +++++++++ mIsLand > " + mIsLand);
        mGLRender.adjustTextureBuffer(mCameraProxy.getOrientation(), mIsLand, mFlipVertical, mFlipHorizontal);
    }

    public boolean isFlipHorizontal() {
        return mCameraProxy.isFlipHorizontal();
    }

    public boolean isFlipVertical() {
        return mCameraProxy.isFlipVertical();
    }

    public FloatBuffer getTextureBuffer() {
        return mGLRender.getTextureBuffer();
    }

    public FloatBuffer getmTextureBufferNoFlip() {
        return mGLRender.getmTextureBufferNoFlip();
    }

    public FloatBuffer getVertexBuffer(){
        return mGLRender.getVertexBuffer();
    }

    /**
     * Column-major matrix mapping texture y to 1 − y and leaving x alone, so y = 0.25 becomes
     * 0.75: a vertical flip.
     */
    protected final float[] mTextureEncodeMatrix = new float[]{
            1f, 0f, 0f, 0f,
            0f, -1f, 0f, 0f,
            0f, 0f, 1f, 0f,
            0f, 1f, 0f, 1f
    };

    /**
     * 在onSurfaceCreated中调用，打开相机并开启预览。
     */
    private void setupCamera() {
        int cameraId = mCurrentFacing == -1 ? mCameraRequest.getFacing() : mCurrentFacing;
        // A null result means the camera failed to open; the toast is posted to the main looper
        // because this runs on the GL thread, and the return skips preview setup and openCamera.
        if(mCameraProxy.setupCamera(cameraId)==null){
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext,"相机打开失败",Toast.LENGTH_SHORT).show();
                }
            });
            return;
        }
        // Preview size must be set before setPreview and openCamera so the stream is configured at
        // the requested size.
        mCameraProxy.setPreviewSize(mCameraRequest.getTargetWidth(), mCameraRequest.getTargetHeight(), mCameraRequest.getPreviewRatio());

        mCameraProxy.setPreview(mSurfaceTexture, mOnImageAvailableListener);
        mCameraProxy.openCamera();
    }

    /**
     * 设置视口，计算顶点缓冲区并初始化渲染器
     *
     * @param gl
     */
    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {

        GLES20.glViewport(0, 0, width, height);
        // The vertex buffer depends on both the view size and the target size, so it is rebuilt on
        // every surface size change.
        mGLRender.calculateVertexBuffer(width, height, mCameraRequest.getTargetWidth(), mCameraRequest.getTargetHeight());
        mGLRender.init(width, height);

    }

    /**
     * 1.纹理数组初始化
     * 2.更新相机图像并渲染
     * 3.需要时将渲染结果存入到bytebuffer中
     *
     * @param gl
     */

    @Override
    public void onDrawFrame(GL10 gl) {
        // While switchCamera runs on another thread, drawing is skipped; the flag is volatile so
        // this GL thread sees the change.
        if (mCameraChanging) { // 切换摄像头时跳过绘制
            return;
        }

        if (mVideoEncoderTexture == null) {
            mVideoEncoderTexture = new int[1];
        }

        if (mSurfaceTexture != null) {
            // updateTexImage must run on the thread owning the GL context, which is why it is
            // here; the matrix read next belongs to the image just latched.
            mSurfaceTexture.updateTexImage();
            mSurfaceTexture.getTransformMatrix(mStMatrix);
            GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT
                    | GLES20.GL_DEPTH_BUFFER_BIT);

            //当rgbdata或者拍照监听不为空的时候
            if (isRGBBufferNeeded()) {
                if (mRGBABuffer == null) {
                    // Sized from the viewport at four bytes per pixel, e.g. 720 × 1280 gives
                    // 3,686,400 bytes; allocated lazily and nulled after a picture, which forces a
                    // fresh buffer.
                    mRGBABuffer = ByteBuffer.allocate(mGLRender.getViewPortWidth() * mGLRender.getViewPortHeight() * 4);
                }
                // 指针重置0
                mRGBABuffer.rewind();
            }
            // mRGBABuffer is passed even when null, i.e. when no picture or RGB listener needs
            // readback.
            int processedTextureId = mGLRender.preProcess(mTextureId, mRGBABuffer);
            // RGB数据回调
            tryHandleRgbData();

            mGLRender.onDrawFrame(processedTextureId);
            if (mTextureDataListener != null){
                // 纹理数据回调
                handleTextureFrameData(processedTextureId);
            }
        }
    }

    public int getPreviewWidth() {
        return mCameraRequest.getTargetWidth();
    }

    public int getPreviewHeight() {
        return mCameraRequest.getTargetHeight();
    }

    // 将处理后的纹理封装成视频帧回调出去
    private void handleTextureFrameData(final int textrueId){
        final ITextureDataListener textureDataListener = mTextureDataListener;
        AgoraVideoFrame agoraVideoFrame = new AgoraVideoFrame();
        agoraVideoFrame.textureID = textrueId;
        agoraVideoFrame.format = 10;
        agoraVideoFrame.transform = mStMatrix;
        agoraVideoFrame.mTextureBuffer = getmTextureBufferNoFlip();
        agoraVideoFrame.stride = mGLRender.getViewPortWidth();
        agoraVideoFrame.height = mGLRender.getViewPortHeight();
        agoraVideoFrame.eglContext14 = EGL14.eglGetCurrentContext();
        agoraVideoFrame.timeStamp = (System.currentTimeMillis());

        if (textureDataListener!= null){
            textureDataListener.onReceiveData(agoraVideoFrame);
        }
    }

    /**
     * Copies from the current position to the limit and advances the position, so a second call on
     * the same buffer returns an empty array unless it is rewound first.
     */
    private byte[] copyBuffer(ByteBuffer mRGBABuffer) {
       byte[] bytes = new byte[mRGBABuffer.remaining()];
       mRGBABuffer.get(bytes);
       return bytes;
    }

    private void tryHandleRgbData() {
        if (mRgbDataListener != null) {
            mRgbDataListener.onReceiveData(copyBuffer(mRGBABuffer), mGLRender.getViewPortWidth(), mGLRender.getViewPortHeight(), System.currentTimeMillis());
        }
        final ITakePictureCallback callback = mTakePicCallback; // 本地引用，保证回调执行时不为空
        // mPicTaking ensures only one Bitmap is built per request while its posted callback is
        // still pending.
        if (callback != null && !mPicTaking) {
            mPicTaking = true;
            final int width = mGLRender.getViewPortWidth();
            final int height = mGLRender.getViewPortHeight();
            final Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            if (mRGBABuffer != null) {
                // Rewind is needed because the RGB listener's copy already advanced the position;
                // copyPixelsFromBuffer needs width × height × 4 bytes remaining.
                mRGBABuffer.rewind();
                result.copyPixelsFromBuffer(mRGBABuffer);
                // 下一帧需要时重新分配
                mRGBABuffer = null;
                // The callback runs on the UI thread via View.post, and the flags are cleared
                // there, so no second capture starts before the first is delivered.
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onComplete(result, width, height);
                        // 拍照完成，清空回调
                        mPicTaking = false;
                        mTakePicCallback = null;
                    }
                });
            } else {
                // When no buffer was filled this frame, a failure toast is posted and the request
                // is dropped at once on the GL thread.
                mSurfaceView.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mContext, "拍照失败！请重试", Toast.LENGTH_SHORT).show();
                    }
                });
                mPicTaking = false;
                mTakePicCallback = null;
            }
        }
    }

    /**
     * 相机有新帧时回调，请求重新渲染
     *
     * @param
     */
    @Override
    public void onFrameAvailable(SurfaceTexture surface) {
        // 请求GL线程调用onDrawFrame
        mSurfaceView.requestRender();
    }

    /**
     * Only stores the callback; the capture happens on the next drawn frame.
     */
    public void takePicture(ITakePictureCallback callback) {
        this.mTakePicCallback = callback;
    }

    public void onResume() {
        // onPause中渲染器已被释放，需要重新创建
        if (mGLRender == null) {
            // onPause nulls the renderer on the GL thread, so it is rebuilt here before the view
            // resumes.
            mGLRender = new STGLRender();
        }
        mSurfaceView.onResume();
        mSurfaceView.forceLayout();
    }

    // 释放资源
    public void onPause() {
        // 暂停GL渲染线程
        mSurfaceView.onPause();
        // 停止预览
        mCameraProxy.stopPreview();
        // 释放相机
        mCameraProxy.releaseCamera();
        // 销毁gl线程上的纹理
        mSurfaceView.queueEvent(new Runnable() {
            @Override
            public void run() {
                mRGBABuffer = null;
                deleteTextures();
                if (mSurfaceTexture != null) {
                    mSurfaceTexture.release();
                }
                if (mGLRender != null) {
                    mGLRender.destroyFrameBuffers();
                    mGLRender = null;
                }
            }
        });
    }

    protected void deleteTextures() {
        LogUtils.i(TAG, "delete textures");
        deleteCameraPreviewTexture();
    }

    private void deleteCameraPreviewTexture() {
        // The -1 sentinel keeps a second call from deleting a texture name that is no longer ours.
        if (mTextureId != -1) {
            GLES20.glDeleteTextures(1, new int[]{mTextureId}, 0);
        }
        mTextureId = -1;
    }

    public void switchCamera() {
        // Repeated calls are ignored while a switch is in progress; the proxy lock serialises the
        // release, switch and reopen steps.
        if (mCameraChanging) {
            return;
        }
        if (mCameraProxy != null) {
            synchronized (mCameraProxy) {
                mCameraChanging = true;
                mCameraProxy.releaseCamera();
                mCameraProxy.switchCamera();
                // Queued so adjustTextureBuffer runs on the GL thread, where drawing reads the
                // buffers.
                mSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        updateTextureBuffer();
                    }
                });
                mCameraProxy.openCamera();
                mCameraChanging = false;
                // Remembered so setupCamera reopens this facing after the surface is recreated.
                mCurrentFacing = mCameraProxy.getCameraFacing();
            }
        }
    }

    /**
     * Only a pending picture or an RGB listener needs pixel readback, which saves the buffer work
     * otherwise.
     */
    private boolean isRGBBufferNeeded() {
        return mTakePicCallback != null || mRgbDataListener != null;
    }

    public void setCameraRGBDataListener(IRGBDataListener dataListener) {
        this.mRgbDataListener = dataListener;
    }

    public void setCameraTextureDataListener(ITextureDataListener dataListener) {
        this.mTextureDataListener = dataListener;
    }

    public void setCameraYUVDataListener(IYUVDataListener dataListener) {
        this.mCameraYUVDataListener = dataListener;
    }
}
