/*
 * Draws each captured screen frame into the output surface with OpenGL ES 2.0, then draws a
 * watermark bitmap over it. onSurfaceCreated builds the shader program, the external OES texture,
 * the SurfaceTexture handed to the listener, and the watermark texture. setSurfaceCreateListener
 * and setWaterSign must therefore be called before onSurfaceCreated. onDrawFrame latches the
 * newest frame, fits it with transformCenterInside using the notch sizes and the screen-view size,
 * and draws a full quad. It then reuses the shared mvpMatrix for the watermark draw.
 */
package com.garrora.screencast.opengl.record;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.util.Log;
import android.view.Gravity;

import com.garrora.screencast.R;
import com.garrora.screencast.opengl.CameraRender;
import com.garrora.screencast.opengl.IRender;
import com.garrora.screencast.opengl.ZShaderUtils;
import com.garrora.screencast.opengl.egl.GLTexture2DRect;
import com.garrora.screencast.opengl.egl.GLTextureUtil;
import com.garrora.screencast.sdk.record.RecordRequest;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

public class ScreenEncoderRender implements IRender {

    public static final String TAG = "ScreenEncoderRender";
    /**
     * Direct, native-order copies of the two coordinate arrays, since glVertexAttribPointer reads
     * them from client memory.
     */
    private final FloatBuffer mVertexBuffer;
    private final FloatBuffer mFragmentBuffer;

    /**
     * Corners are in triangle-strip order (bottom-left, bottom-right, top-left, top-right), so two
     * triangles cover the whole clip space.
     */
    private float[] VERTEX_SHADER = {// 顶点坐标
            -1.0f, -1.0f,   // 左下角
            1.0f, -1.0f,    // 右下角
            -1.0f, 1.0f,    // 左上角
            1.0f, 1.0f,     // 右上角
    };
    /**
     * Each entry pairs one to one with the corner at the same index in VERTEX_SHADER.
     */
    private float[] FRAGMENT_SHADER = {// 纹理坐标
            0.0f, 0.0f,     // 左下角
            1.0f, 0.0f,     // 右下角
            0.0f, 1.0f,     // 左上角
            1.0f, 1.0f      // 右上角
    };

    /**
     * mvpMatrix is rebuilt for the screen draw and again for the watermark in every frame;
     * texMatrix is refilled from the SurfaceTexture each frame.
     */
    private float[] mvpMatrix = new float[16];
    private float[] texMatrix = new float[16];

    private int mProgram;
    private int muMVPMatrixLoc;
    private int muTexMatrixLoc;
    private int mVPosition;
    private int mFPosition;
    /**
     * Output surface size in pixels, replaced by onSurfaceChanged and used for the viewport and
     * the fit math.
     */
    private int mWidth;
    private int mHeight;
    private float screenViewWidth;
    private float screenViewHeight;

    private SurfaceTexture surfaceTexture;

    private int mScreenRecordTextureId;
    private int mWaterTextureId;
    private final Context mContext;

    /**
     * Notch widths share the unit of screenViewWidth, because transformCenterInside divides them
     * by it.
     */
    private int notchLeftSize;
    private int notchRightSize;
    private CameraRender.OnSurfaceCreateListener mSurfaceCreateListener;
    private Bitmap waterSignBitmap;
    private RecordRequest.Config mWaterConfig;
    private float mWaterWidth;
    private float mWaterHeight;

    private GLTexture2DRect mWaterSignRect;

    public ScreenEncoderRender(Context context, int width, int height, float screenViewWidth, float screenViewHeight) {
        mContext = context;
        mWidth = width;
        mHeight = height;
        this.screenViewWidth = screenViewWidth;
        this.screenViewHeight = screenViewHeight;
        mVertexBuffer = ByteBuffer
                .allocateDirect(VERTEX_SHADER.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_SHADER);
        ((Buffer) mVertexBuffer).position(0);

        mFragmentBuffer = ByteBuffer
                .allocateDirect(FRAGMENT_SHADER.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(FRAGMENT_SHADER);
        ((Buffer) mFragmentBuffer).position(0);
    }

    @Override
    public void onSurfaceCreated() {
        // onDrawFrame sets its own blend function, so this pair only holds until the first frame.
        GLES20.glEnable(GLES20.GL_BLEND); // 用于混合计算是否开启
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        mProgram = ZShaderUtils.createProgram(
                ZShaderUtils.getRawResource(mContext, R.raw.tt_shader),
                ZShaderUtils.getRawResource(mContext, R.raw.ttdd_shader)
        );
        // These names must match the two raw shader sources; a name that is not found gives -1.
        mVPosition = GLES20.glGetAttribLocation(mProgram, "aPosition");
        mFPosition = GLES20.glGetAttribLocation(mProgram, "aTextureCoord");
        muMVPMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uMVPMatrix");
        muTexMatrixLoc = GLES20.glGetUniformLocation(mProgram, "uTexMatrix");

        int[] textures = new int[1];
        GLES20.glGenTextures(1, textures, 0);
        mScreenRecordTextureId = textures[0];
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mScreenRecordTextureId);
        // External OES textures accept only CLAMP_TO_EDGE wrapping; linear filtering smooths the
        // scaled frame.
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_S,
                GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_WRAP_T,
                GLES20.GL_CLAMP_TO_EDGE
        );
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MIN_FILTER,
                GLES20.GL_LINEAR
        );
        GLES20.glTexParameteri(
                GLES11Ext.GL_TEXTURE_EXTERNAL_OES,
                GLES20.GL_TEXTURE_MAG_FILTER,
                GLES20.GL_LINEAR
        );
        surfaceTexture = new SurfaceTexture(mScreenRecordTextureId);
        // Frames written into this SurfaceTexture arrive at the output size, mWidth by mHeight.
        surfaceTexture.setDefaultBufferSize(mWidth, mHeight);
        // The SurfaceTexture reaches a listener only if one was set before this call.
        if (mSurfaceCreateListener != null)
            mSurfaceCreateListener.onSurfaceCreate(surfaceTexture);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        // 创建水印资源
        mWaterTextureId = GLTextureUtil.create2DTextureID(waterSignBitmap);
        mWaterSignRect = new GLTexture2DRect();
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        mWidth = width;
        mHeight = height;
        GLES20.glViewport(0, 0, mWidth, mHeight);
    }

    @Override
    public void onDrawFrame() {
        // Latches the newest frame into the OES texture; this must run before getTransformMatrix,
        // whose matrix belongs to that frame.
        surfaceTexture.updateTexImage();
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        GLES20.glEnable(GLES20.GL_BLEND);
        GLES20.glBlendEquation(GLES20.GL_FUNC_ADD);
        // Colour adds the source unscaled plus the destination times one minus source alpha; the
        // alpha channels are summed.
        GLES20.glBlendFuncSeparate(GLES20.GL_ONE, GLES20.GL_ONE_MINUS_SRC_ALPHA, GLES20.GL_ONE, GLES20.GL_ONE);

        GLES20.glViewport(0, 0, mWidth, mHeight);
        Matrix.setIdentityM(mvpMatrix, 0);

        transformCenterInside();
        surfaceTexture.getTransformMatrix(texMatrix);
        GLES20.glUseProgram(mProgram);
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, mScreenRecordTextureId);
        GLES20.glUniformMatrix4fv(muMVPMatrixLoc, 1, false, mvpMatrix, 0);
        GLES20.glUniformMatrix4fv(muTexMatrixLoc, 1, false, texMatrix, 0);

        GLES20.glEnableVertexAttribArray(mVPosition);
        // A stride of 8 bytes is two floats per vertex.
        GLES20.glVertexAttribPointer(mVPosition, 2, GLES20.GL_FLOAT, false, 8, mVertexBuffer);
        GLES20.glEnableVertexAttribArray(mFPosition);
        GLES20.glVertexAttribPointer(mFPosition, 2, GLES20.GL_FLOAT, false, 8, mFragmentBuffer);
        //顶点坐标是4个
        //纹理处理的事3角形
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        // 绘制水印
        if (mWaterConfig != null) {
            // Scale and offset come from static fields of RecordRequest.Config; the instance only
            // decides whether they replace the screen matrix. The offset applies before the scale,
            // so a ratio of 0.2 with an offset of 4 lands at 0.8. Without a config, the watermark
            // reuses the screen-fit matrix.
            Matrix.setIdentityM(mvpMatrix, 0);
            Matrix.scaleM(mvpMatrix, 0, RecordRequest.Config.waterRatioX, RecordRequest.Config.waterRatioY, 1f);
            Matrix.translateM(mvpMatrix, 0, RecordRequest.Config.waterOffsetX, RecordRequest.Config.waterOffsetY, 1f);
        }
        mWaterSignRect.draw(mWaterTextureId, mvpMatrix);

        // Blending is turned off after both draws, and the next frame turns it on again at the
        // top.
        GLES20.glDisableVertexAttribArray(mVPosition);
        GLES20.glDisableVertexAttribArray(mFPosition);
        GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, 0);
        GLES20.glUseProgram(0);

        GLES20.glDisable(GLES20.GL_BLEND);
    }

    public void setSurfaceCreateListener(CameraRender.OnSurfaceCreateListener surfaceCreateListener) {
        mSurfaceCreateListener = surfaceCreateListener;
    }

    /**
     * Example: a screen view of 1080 by 2340, an output of 1080 by 2400 and a left notch of 80
     * give sas = 2400 and graviGap = 0.025. The ortho range then spans ±1.025 vertically, and
     * maxNotchRatio ≈ 0.074, so ratio ≈ 1.074. A vertex is scaled by ratio, then shifted by
     * maxNotchRatio (x in landscape, y down in portrait), then projected.
     */
    private void transformCenterInside() {
        Log.i(TAG, "notchLeftSize: " + notchLeftSize + " ,notchRightSize: " + notchRightSize);
        float ratio;
        float max = Math.max(notchLeftSize, notchRightSize);
        float maxNotchRatio = max / screenViewWidth;
        ratio = 1f + maxNotchRatio;
        float sas = screenViewWidth / mWidth * mHeight;
        float graviGap = 1 - screenViewHeight / sas;
        Matrix.orthoM(mvpMatrix, 0, -1f, 1f, -1f - graviGap, +1f + graviGap, -1f, 1f);
        if (mWidth > mHeight) {
            Matrix.translateM(mvpMatrix, 0, notchLeftSize > notchRightSize ? -maxNotchRatio : maxNotchRatio, 0f, 0f);
        } else {
            Matrix.translateM(mvpMatrix, 0, 0, -maxNotchRatio, 0);
        }
        Matrix.scaleM(mvpMatrix, 0, ratio, ratio, 1f);
    }

    private void transformCenterCrop() {
        // With the numbers above, ratio = 2340 / 2400 = 0.975, so the horizontal range runs from
        // -0.975 to 1.
        float ratio = screenViewHeight / (screenViewWidth / mWidth * mHeight);
        Matrix.orthoM(mvpMatrix, 0, -ratio, 1f, -1f, 1f, -1f, 1f);
    }

    /**
     * Writes into the array passed in, not the field; in landscape, the range of ±0.93 enlarges
     * content by about 1.075 horizontally, and portrait leaves the array untouched.
     */
    public void onAngle(float[] mvpMatrix) {
        if (mWidth > mHeight) {
            Matrix.orthoM(mvpMatrix, 0, -0.93f, 0.93f, -1f, 1f, -1f, 1f);
        }
    }

    public void setNotchSize(int notchLeftSize, int notchRightSize) {
        this.notchLeftSize = notchLeftSize;
        this.notchRightSize = notchRightSize;
    }

    /**
     * The bitmap is read only in onSurfaceCreated, so this must be called first.
     */
    public void setWaterSign(Bitmap bitmap, RecordRequest.Config config) {
        waterSignBitmap = bitmap;
        mWaterConfig = config;
    }

    /**
     * Takes the first matching flag, or 0 if none match. Example: mWidth 1080, w 200 and scale
     * 0.05 give START 54, END 826 and CENTER 494.
     */
    private int onHorizontalGravity(int w, float scale, int gravity) {
        int value = 0;
        if (hasGravity(gravity, Gravity.START)) {
            value = (int) (0 + mWidth * scale);
        } else if (hasGravity(gravity, Gravity.END)) {
            value = (int) (mWidth - w - mWidth * scale);
        } else if (hasGravity(gravity, Gravity.CENTER)) {
            value = (int) ((mWidth - w) / 2f + mWidth * scale);
        }
        return value;
    }

    /**
     * The origin is at the bottom, so TOP gives the highest position and BOTTOM gives the offset
     * from the lower edge.
     */
    private int onVerticalGravity(int h, float scale, int gravity) {
        int value = 0;
        if (hasGravity(gravity, Gravity.TOP)) {
            value = (int) ((mHeight - h) - mHeight * scale);
        } else if (hasGravity(gravity, Gravity.BOTTOM)) {
            value = (int) ((0 + mHeight * scale));
        } else if (hasGravity(gravity, Gravity.CENTER)) {
            value = (int) (((mHeight - h) / 2f) - mHeight * scale);
        }
        return value;
    }

    /**
     * Every bit of targetGravity must be set, so CENTER matches only when both centre bits are
     * present.
     */
    private boolean hasGravity(int gravity, int targetGravity) {
        return (gravity & targetGravity) == targetGravity;
    }
}
