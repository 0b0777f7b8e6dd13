/*
 * Draws up to four layers onto the current EGL surface each frame, using one shader program and
 * one shared vertex buffer. The layers are an optional bitmap in a left-side 16:9 box, the
 * caller's texture mTextureId placed by gravity and margins, an optional foreground scaled to
 * cover the whole surface, and an optional snapshot anchored to the bottom. Calls must come in
 * order: onSurfaceCreated builds the program and buffer, onSurfaceChanged gives the gravity
 * helpers the surface size, and onDrawFrame then runs once per frame. The setters only replace the
 * fields that the next frame reads. Alpha blending is enabled, so each later layer blends over the
 * earlier ones.
 */
package com.garrora.screencast.opengl;

import android.content.Context;
import android.graphics.Bitmap;
import android.opengl.GLES20;
import android.opengl.Matrix;
import android.view.Gravity;

import com.garrora.screencast.R;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

/**
 * @description: Surface 绘制画面
 */
public class ZEncoderRender implements IRender {

    public static final String TAG = "ZEncoderRender";

    private final Context mContext;

    /**
     * Texture drawn as the main layer; it is supplied by the caller and bound as GL_TEXTURE_2D,
     * and this class never creates or deletes it.
     */
    private final int mTextureId;
    private Bitmap mBitmap;
    private Bitmap mForegroundBitmap;
    private Bitmap mSnapshotBitmap;
    /**
     * -1 means no texture exists yet; the matching draw method creates one through
     * Utils.loadTexture on first use and afterwards passes the current bitmap to
     * Utils.updateTexture with the same id.
     */
    private int mBitmapTextureId = -1;
    private int mSnapshotBitmapTextureId = -1;
    private int mBackgroundTextureId = -1;

    // 预览画面
    private int mPreviewWidth = 1280;
    /**
     * Preview size only sizes the landscape main layer and the snapshot box; the output size sizes
     * the main layer in portrait.
     */
    private int mPreviewHeight = 720;

    // 输出画面
    private int mOutputWidth = 1280;
    private int mOutputHeight = 720;

    // 输出内容的位置
    private int mGravity = Gravity.END | Gravity.TOP;
    /**
     * Margins as fractions of the surface width and height, set together with mGravity through
     * setGravity.
     */
    private float mRatioX;
    private float mRatioY;
    /**
     * Surface size from onSurfaceChanged; both stay 0 until that call, so gravity offsets and the
     * foreground aspect ratio depend on it running first.
     */
    private int mWidth;
    private int mHeight;

    // 是否为横屏
    private boolean isLandscape;

    // 顶点坐标, 4 * 2
    private final float[] VERTEX_SHADER = {
            -1f, -1f,
            1f, -1f,
            -1f, 1f,
            1f, 1f,
    };

    private final FloatBuffer mVertexBuffer;
    // 纹理坐标, 4 * 2
    private final float[] FRAGMENT_SHADER = {
            0f, 1f,
            1f, 1f,
            0f, 0f,
            1f, 0f
    };

    /**
     * Texture coordinates put t=1 on the bottom vertices and t=0 on the top ones, so the image is
     * flipped vertically relative to GL's bottom-up texture space.
     */
    private final FloatBuffer mFragmentBuffer;

    private int mProgram;

    private int mVPosition;

    private int mFPosition;

    // 定义一个4 * 4 的矩阵
    private float[] mMatrix = new float[16];
    private int mUmatrix;

    /**
     * Single VBO holding the 8 position floats in bytes 0-31, followed by the 8 texture floats in
     * bytes 32-63; every layer points both attributes into it by byte offset.
     */
    private int mVboId;

    /**
     * Only stages vertex data in CPU-side buffers; no GL call is made here, unlike the other
     * lifecycle methods.
     */
    public ZEncoderRender(Context context, int textureId) {
        this.mContext = context;
        this.mTextureId = textureId;
        // GL reads the data as raw bytes, so the buffer is direct, in native byte order, and 4
        // bytes per float.
        mVertexBuffer = ByteBuffer.allocateDirect(VERTEX_SHADER.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(VERTEX_SHADER);
        // put leaves the position at the end of the buffer; resetting it to 0 makes
        // glBufferSubData read from the first float.
        mVertexBuffer.position(0);
        mFragmentBuffer = ByteBuffer.allocateDirect(FRAGMENT_SHADER.length * 4)
                .order(ByteOrder.nativeOrder())
                .asFloatBuffer()
                .put(FRAGMENT_SHADER);
        mFragmentBuffer.position(0);
    }

    @Override
    public void onSurfaceCreated() {
        // 开启透明度设置
        // 1、启用颜色混合操作
        // 2、定义颜色如何混合
        GLES20.glEnable(GLES20.GL_BLEND);
        // 计算颜色的方式
        GLES20.glBlendFunc(GLES20.GL_SRC_ALPHA, GLES20.GL_ONE_MINUS_SRC_ALPHA);

        // 创建OpenGLES着色器程序（包含顶点着色器和片段着色器）
        mProgram = ZShaderUtils.createProgram(
                ZShaderUtils.getRawResource(mContext, R.raw.v_screen_shader),
                ZShaderUtils.getRawResource(mContext, R.raw.f_screen_shader));

        // Attribute and uniform names must match those in the raw shader resources; a name that is
        // not found yields -1.
        mVPosition = GLES20.glGetAttribLocation(mProgram, "v_Position");
        mFPosition = GLES20.glGetAttribLocation(mProgram, "f_Position");
        mUmatrix = GLES20.glGetUniformLocation(mProgram, "u_Matrix");

        int[] buffers = new int[1];
        //保存"vbo"的gl索引
        GLES20.glGenBuffers(1, buffers, 0);
        mVboId = buffers[0];
        // 绑定
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboId);
        // 分配显存空间
        GLES20.glBufferData(GLES20.GL_ARRAY_BUFFER,
                VERTEX_SHADER.length * 4 + FRAGMENT_SHADER.length * 4,
                null, GLES20.GL_STATIC_DRAW);
        // 赋值
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, 0, VERTEX_SHADER.length * 4, mVertexBuffer);
        // Texture coordinates are appended directly after the positions, at byte offset 32, which
        // is the offset each draw passes for mFPosition.
        GLES20.glBufferSubData(GLES20.GL_ARRAY_BUFFER, VERTEX_SHADER.length * 4, FRAGMENT_SHADER.length * 4, mFragmentBuffer);
        // 解除绑定
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
    }

    @Override
    public void onSurfaceChanged(int width, int height) {
        this.mWidth = width;
        this.mHeight = height;
        // Sets only a full-surface viewport; each layer in onDrawFrame sets its own viewport
        // before drawing.
        GLES20.glViewport(0, 0, width, height);
    }

    @Override
    public void onDrawFrame() {
        // 清屏
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
        // 设置背景的颜色
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
        // 使用OpenGLES着色器程序
        GLES20.glUseProgram(mProgram);

        // With the VBO bound, the integer offsets given to glVertexAttribPointer in every layer
        // refer to this buffer rather than to client memory.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, mVboId);

        // Draw order sets stacking: bitmap first, then the main texture, foreground and snapshot,
        // each blended over what is already there.
        if (null != mBitmap) {
            onDrawBitmap();
        }

        int viewWidth;
        int viewHeight;
        // viewport 设置视口值，图片绘制位置
        if (!isLandscape) {
            viewWidth = mOutputWidth;
            viewHeight = mOutputHeight;
        } else {
            // Landscape sizes derive from the preview size, so a 1280x720 preview gives a
            // 1510x1044 box (1280*1.18 and 720*1.45, truncated).
            viewWidth = (int) (mPreviewWidth * 1.18f * 1);
            viewHeight = (int) (mPreviewHeight * 1.45f * 1);
        }
        // Main layer placed by mGravity with mRatioX/mRatioY margins; with the default END|TOP it
        // lands in the top-right corner.
        GLES20.glViewport(onHorizontalGravity(viewWidth, mRatioX, mGravity),
                onVerticalGravity(viewHeight, mRatioY, mGravity),
                viewWidth, viewHeight);

        // 重置矩阵
        Matrix.setIdentityM(mMatrix, 0);
        // Reset is needed because onDrawForeground leaves a scaled mMatrix behind, and the uniform
        // keeps that value into the next frame otherwise.
        GLES20.glUniformMatrix4fv(mUmatrix, 1, false, mMatrix, 0);
        // 使用纹理 ID 对应的纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mTextureId);
        // 将顶点属性数组与着色器程序中的输入变量绑定起来
        GLES20.glEnableVertexAttribArray(mVPosition);
        // 定义了顶点属性数组的数据格式和位置
        //size 设置为 2 表示每个顶点属性由两个浮点数组成
        // type 设置为 GL_FLOAT 表示顶点属性的数据类型是浮点型
        // normalized 设置为 false 表示顶点属性数据不需要进行归一化处理
        // stride 设置为 8 字节，表示相邻顶点属性之间的偏移量为两个浮点数的大小。
        // offset 设置为 0，表示顶点属性数据从缓冲区的开头开始。
        GLES20.glVertexAttribPointer(mVPosition, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(mFPosition);
        GLES20.glVertexAttribPointer(mFPosition, 2, GLES20.GL_FLOAT, false, 8, VERTEX_SHADER.length * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);

        // 绘制前景图片
        if (null != mForegroundBitmap) {
            onDrawForeground(mForegroundBitmap);
        }
        // 绘制截图
        onDrawSnapshot();
        // Unbinding the VBO and texture leaves no buffer or texture bound when the frame ends.
        GLES20.glBindBuffer(GLES20.GL_ARRAY_BUFFER, 0);
        // 解绑纹理
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0);
    }

    // 绘制图片
    private void onDrawBitmap() {
        // Box height is 67.1% of the surface, with width at 16:9. For example, mHeight 1080 gives
        // 724 high and 724*16/9 = 1287 wide, offset 1.4% of the width from the left and centred
        // vertically.
        int initHeight = (int) (mHeight * 0.671f);
        int initWidth = initHeight * 16 / 9;
        GLES20.glViewport(onHorizontalGravity(mWidth, 0.014f, Gravity.START),
                onVerticalGravity(initHeight, 0.002f, Gravity.CENTER),
                initWidth, initHeight);
        // 重置矩阵
        Matrix.setIdentityM(mMatrix, 0);
        GLES20.glUniformMatrix4fv(mUmatrix, 1, false, mMatrix, 0);
        // The texture is created on the first frame that has a bitmap; later frames re-submit
        // whatever bitmap setBitmap last stored.
        if (mBitmapTextureId < 0) {
            mBitmapTextureId = Utils.loadTexture(mContext, mBitmap);
        } else {
            Utils.updateTexture(mBitmapTextureId, mBitmap);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBitmapTextureId);
        GLES20.glEnableVertexAttribArray(mVPosition);
        GLES20.glVertexAttribPointer(mVPosition, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(mFPosition);
        GLES20.glVertexAttribPointer(mFPosition, 2, GLES20.GL_FLOAT, false, 8, VERTEX_SHADER.length * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // 绘制快照
    private void onDrawSnapshot() {
        if (null == mSnapshotBitmap) {
            return;
        }
        // Snapshot box is 1.18 times the preview width, with height 51% of that width; a 1280-wide
        // preview gives 1510x770.
        int width = (int) (mPreviewWidth * 1.18f);
        int height = (int) (width * 0.51f);
        // Horizontal placement follows mGravity, but vertical placement is always the bottom edge
        // offset by mRatioY.
        GLES20.glViewport(onHorizontalGravity(width, mRatioX, mGravity),
                onVerticalGravity(height, mRatioY, Gravity.END | Gravity.BOTTOM),
                width, height);
        // 重置矩阵
        Matrix.setIdentityM(mMatrix, 0);

        GLES20.glUniformMatrix4fv(mUmatrix, 1, false, mMatrix, 0);

        if (mSnapshotBitmapTextureId < 0) {
            mSnapshotBitmapTextureId = Utils.loadTexture(mContext, mSnapshotBitmap);
        } else {
            Utils.updateTexture(mSnapshotBitmapTextureId, mSnapshotBitmap);
        }

        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mSnapshotBitmapTextureId);
        GLES20.glEnableVertexAttribArray(mVPosition);
        GLES20.glVertexAttribPointer(mVPosition, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(mFPosition);
        GLES20.glVertexAttribPointer(mFPosition, 2, GLES20.GL_FLOAT, false, 8, VERTEX_SHADER.length * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // 绘制前景
    private void onDrawForeground(Bitmap bitmap) {
        // viewport 设置视口值
        GLES20.glViewport(0, 0, mWidth, mHeight);
        // 重置矩阵
        Matrix.setIdentityM(mMatrix, 0);
        // Scales along one axis by the ratio between the bitmap aspect and the surface aspect. For
        // example, a 2000x1000 bitmap on a 1600x900 surface gives 2.0/1.778, so x is scaled by
        // 1.125. mHeight must already be nonzero from onSurfaceChanged.
        float w = (float) bitmap.getWidth();
        float h = (float) bitmap.getHeight();
        float wh = w / h;
        float wh1 = mWidth * 1.0f / mHeight;
        boolean b = wh > wh1;
        // Either factor is at least 1, so the quad grows past the viewport on one axis only, and
        // the surface is covered without bars.
        if (b) {
            // X轴方向缩放
            Matrix.scaleM(mMatrix, 0, wh / wh1, 1f, 1f);
        } else {
            // Y轴方向缩放
            Matrix.scaleM(mMatrix, 0, 1f, wh1 / wh, 1f);
        }
        GLES20.glUniformMatrix4fv(mUmatrix, 1, false, mMatrix, 0);
        if (mBackgroundTextureId < 0) {
            mBackgroundTextureId = Utils.loadTexture(mContext, bitmap);
        } else {
            Utils.updateTexture(mBackgroundTextureId, bitmap);
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, mBackgroundTextureId);
        GLES20.glEnableVertexAttribArray(mVPosition);
        GLES20.glVertexAttribPointer(mVPosition, 2, GLES20.GL_FLOAT, false, 8, 0);
        GLES20.glEnableVertexAttribArray(mFPosition);
        GLES20.glVertexAttribPointer(mFPosition, 2, GLES20.GL_FLOAT, false, 8, VERTEX_SHADER.length * 4);
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
    }

    // 水平方向上控制内容的对齐方式
    private int onHorizontalGravity(int contentWidth, float ratio, int gravity) {
        float x = 0f;
        if (hasGravity(gravity, Gravity.START)) {
            x = 0f + mWidth * ratio;
        } else if (hasGravity(gravity, Gravity.END)) {
            // Example: mWidth 1280, content 400, ratio 0.02 gives 1280 - 400 - 25.6 = 854.4,
            // truncated to 854.
            x = mWidth - contentWidth - mWidth * ratio;
        } else if (hasGravity(gravity, Gravity.CENTER)) {
            x = mWidth / 2f - contentWidth / 2f + mWidth * ratio;
        }
        return (int) x;
    }

    // 垂直方向上控制内容的对齐方式
    private int onVerticalGravity(int contentHeight, float ratio, int gravity) {
        // GL viewport y grows upward from the bottom edge, so TOP computes the offset from mHeight
        // down, while BOTTOM measures up from 0.
        float y = 0f;
        if (hasGravity(gravity, Gravity.TOP)) {
            y = mHeight - contentHeight;
            // Example: mHeight 720, content 200, ratio 0.05 gives 720 - 200 - 36 = 484.
            y = y - mHeight * ratio;
        } else if (hasGravity(gravity, Gravity.BOTTOM)) {
            y = 0f + mHeight * ratio;
        } else if (hasGravity(gravity, Gravity.CENTER)) {
            y = mHeight / 2f - contentHeight / 2f - mHeight * ratio;
        }
        return (int) y;
    }

    /**
     * Setters only store references; nothing is uploaded until the next onDrawFrame reads the
     * field.
     */
    public void setBitmap(Bitmap bitmap) {
        this.mBitmap = bitmap;
    }

    public void setForeground(Bitmap bitmap) {
        this.mForegroundBitmap = bitmap;
    }

    public void setSnapshotBitmap(Bitmap bitmap) {
        this.mSnapshotBitmap = bitmap;
    }

    public void setPreviewSize(int width, int height) {
        this.mPreviewWidth = width;
        this.mPreviewHeight = height;
    }

    public void setOutputSize(int width, int height) {
        this.mOutputWidth = width;
        this.mOutputHeight = height;
    }

    public void setIsLandscape(boolean isLandscape) {
        this.isLandscape = isLandscape;
    }

    /**
     * Ratios are margins as fractions of the surface size, measured from the edge that the gravity
     * picks.
     */
    public void setGravity(int gravity, float startXRatio, float startYRatio) {
        this.mGravity = gravity;
        this.mRatioX = startXRatio;
        this.mRatioY = startYRatio;
    }

    private boolean hasGravity(int target, int gravity) {
        // True only when every bit of gravity is set in target; END|TOP contains END and TOP, but
        // not START, whose low bits differ.
        return (target & gravity) == gravity;
    }


}
