/*
 * Renders one animated sticker part over the camera image and places it on a tracked face using
 * OpenGL ES 3. drawFrame first runs drawFrameBuffer, which draws the input with an identity matrix
 * into the framebuffer. Then, for the first face whose confidence is above 0.5, it asks each
 * loader for its current frame texture. It builds a quad and an MVP matrix from that face's
 * landmarks and head angles in calculateStickerVertices, and draws the sticker with blending.
 * onInputSizeChanged sets the projection and view matrices, so it must run before faces are drawn.
 * mMVPMatrix is shared between the drawing steps and is uploaded by onDrawFrameBegin.
 */
package com.cyranor.filter.glfilter.stickers;

import android.content.Context;
import android.graphics.PointF;
import android.opengl.GLES30;
import android.opengl.Matrix;
import android.util.Log;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.resourcest.FaceModeParse;
import com.cyranor.filter.glfilter.stickers.bean.ShangTangSticker;
import com.cyranor.filter.glfilter.utils.OpenGLUtils;
import com.cyranor.filter.glfilter.utils.TextureRotationUtils;
import com.cyranor.landmark.LandmarkEngine;
import com.cyranor.landmark.OneFace;

import java.nio.FloatBuffer;
import java.util.List;

/**
 * 动态贴纸滤镜
 */
public class DynamicStickerNormalStFilter extends DynamicStickerBaseStFilter {

    /**
     * Half the frustum's near-plane height is ProjectionScale/2 = 1. The same factor scales
     * sticker positions and sizes into world units.
     */
    private static final float ProjectionScale = 2.0f;

    /**
     * Location of the uMVPMatrix uniform, or -1 when the program is missing, which makes
     * onDrawFrameBegin skip the upload.
     */
    private int mMVPMatrixHandle;  // 变换矩阵
    private float[] mProjectionMatrix = new float[16];   // 投影矩阵
    private float[] mViewMatrix = new float[16];         // 相机矩阵
    private float[] mModelMatrix = new float[16];        // 模型变换矩阵
    private float[] mMVPMatrix = new float[16];          // 最终变换矩阵
    /**
     * Input width divided by height, used as the frustum's horizontal bound and as the x offset
     * when converting pixels to world units.
     */
    private float mRatio;
    /**
     * Starts as the full-screen cube quad and is overwritten with each sticker's quad in
     * calculateStickerVertices.
     */
    private FloatBuffer mVertexBuffer;
    private FloatBuffer mTextureBuffer;
    /**
     * Four x,y pairs in the order bottom-left, bottom-right, top-left, top-right.
     */
    private float[] mStickerVertices = new float[8];

    public DynamicStickerNormalStFilter(Context context, ShangTangSticker dynamicSticker, FaceMode.PartsDTO.EarsDTO earsDTO) {
        super(context, dynamicSticker, earsDTO,
                OpenGLUtils.getShaderFromAssets(context, "shader/sticker/vertex_sticker_normal.glsl"),
                OpenGLUtils.getShaderFromAssets(context,"shader/sticker/fragment_sticker_normal.glsl"));
        // 创建动态贴纸加载器
        if (mDynamicSticker != null) {
            // Without a sticker the loader list stays empty, so drawFrameBuffer draws only the
            // background.
            mStickerLoaderList.add(new DynamicStickerStLoader(this, mDynamicSticker.faceMode, earsDTO));
        }

        // Identity matrices keep the MVP valid for the background pass before onInputSizeChanged
        // has set a projection.
        initMatrix();
        initBuffer();
    }

    private void initMatrix() {
        Matrix.setIdentityM(mProjectionMatrix, 0);
        Matrix.setIdentityM(mViewMatrix, 0);
        Matrix.setIdentityM(mModelMatrix, 0);
        Matrix.setIdentityM(mMVPMatrix, 0);
    }

    private void initBuffer() {
        // Drops any earlier buffers before new ones are created.
        releaseBuffer();
        mVertexBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.CubeVertices);
        mTextureBuffer = OpenGLUtils.createFloatBuffer(TextureRotationUtils.TextureVertices_flipx);
    }

    private void releaseBuffer() {
        if (mVertexBuffer != null) {
            mVertexBuffer.clear();
            mVertexBuffer = null;
        }
        if (mTextureBuffer != null) {
            mTextureBuffer.clear();
            mTextureBuffer = null;
        }
    }

    @Override
    public void initProgramHandle() {
        super.initProgramHandle();
        if (mProgramHandle != -1) {
            mMVPMatrixHandle = GLES30.glGetUniformLocation(mProgramHandle, "uMVPMatrix");
        } else {
            mMVPMatrixHandle = -1;
        }
    }

    @Override
    public void onInputSizeChanged(int width, int height) {
        super.onInputSizeChanged(width, height);
        // Example: 720x1280 input gives 0.5625. The float cast avoids integer division.
        mRatio = (float) width / height;
        // Camera at z=6 looking at the origin, with near 3 and far 9, so the z=0 sticker plane
        // lies inside the frustum. At that distance the visible half-height is 1*6/3 = 2, which
        // equals ProjectionScale, and the half-width is 2*mRatio.
        Matrix.frustumM(mProjectionMatrix, 0, -mRatio, mRatio, -ProjectionScale/2.0f, ProjectionScale/2.0f, 3, 9);
        Matrix.setLookAtM(mViewMatrix, 0, 0, 0, 6, 0f, 0f, 0f, 0f, 1f, 0f);
    }

    @Override
    public void release() {
        super.release();
        releaseBuffer();
    }

    @Override
    public boolean drawFrame(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // 先渲染背景滤镜得到一个背景纹理
        int backgroundTextureId = drawFrameBuffer(textureId, vertexBuffer, textureBuffer);
        // 通过背景纹理绘制特效
        return super.drawFrame(backgroundTextureId, vertexBuffer, textureBuffer);
    }

    /**
     * 绘制背景图像
     * @param textureId 纹理ID
     * @param vertexBuffer 顶点坐标
     * @param textureBuffer 纹理坐标
     * @return 返回fbo的纹理ID
     */
    @Override
    public int drawFrameBuffer(int textureId, FloatBuffer vertexBuffer, FloatBuffer textureBuffer) {
        // An identity matrix keeps the input quad untransformed for the background pass, replacing
        // whatever matrix the last sticker left behind.
        Matrix.setIdentityM(mMVPMatrix, 0);
        super.drawFrameBuffer(textureId, vertexBuffer, textureBuffer);
        if (mStickerLoaderList.size() > 0 && LandmarkEngine.getInstance().hasFace()) {
            // getMaxCount returns 1, so at most the first tracked face gets stickers.
            int faceCount = Math.min(LandmarkEngine.getInstance().getFaceSize(), mStickerLoaderList.get(0).getMaxCount());
            // 多人脸多特效暂时没有想到更好的办法，先单独处理
            for (int i = 0; i < faceCount; ++i) {
                OneFace oneFace = LandmarkEngine.getInstance().getOneFace(i);
                if (oneFace.confidence > 0.5f) {
                    for (int j = 0; j < mStickerLoaderList.size(); j++) {
                        // Updating the texture, rewriting the shared vertex buffer and matrix, and
                        // drawing all happen under one lock. Other code locking this filter cannot
                        // interleave with them.
                        synchronized (this) {
                            mStickerLoaderList.get(j).updateStickerTexture();
                            calculateStickerVertices(mStickerLoaderList.get(j).getStickerData(), oneFace);
                            // Draws the loader's current texture with the quad and MVP just
                            // computed for it.
                            super.drawFrameBuffer(mStickerLoaderList.get(j).getStickerTexture(), mVertexBuffer, mTextureBuffer);
                        }
                    }
                }
            }
            GLES30.glFlush();
        }
        // The framebuffer texture now holds the background plus any stickers drawn.
        return mFrameBufferTextures[0];
    }

    @Override
    public void onDrawFrameBegin() {
        super.onDrawFrameBegin();
        if (mMVPMatrixHandle != -1) {
            // Uploaded on every draw, so each pass uses whatever mMVPMatrix holds at that moment.
            GLES30.glUniformMatrix4fv(mMVPMatrixHandle, 1, false, mMVPMatrix, 0);
        }
        GLES30.glEnable(GLES30.GL_BLEND);
        GLES30.glBlendEquation(GLES30.GL_FUNC_ADD);
        // Color = src + dst*(1-srcAlpha), which treats the sticker as premultiplied alpha; alpha =
        // srcAlpha + dstAlpha.
        GLES30.glBlendFuncSeparate(GLES30.GL_ONE, GLES30.GL_ONE_MINUS_SRC_ALPHA,
                GLES30.GL_ONE, GLES30.GL_ONE);
    }

    /**
     * 绘制之后关闭混合模式
     */
    @Override
    public void onDrawFrameAfter() {
        super.onDrawFrameAfter();
        // Turned off so later passes are not blended.
        GLES30.glDisable(GLES30.GL_BLEND);
    }


    /**
     * Image pixels per sticker design unit. It keeps its last value between calls, starting at
     * 0.6, whenever the part lacks exactly two x anchors.
     */
    float scale = 0.6f;

    /**
     * 计算贴纸的顶点坐标
     */
    private void calculateStickerVertices(FaceMode sticker, OneFace oneFace) {
        // Returns early, leaving the vertex buffer and matrix from the previous call.
        if (oneFace == null || oneFace.vertexPoints == null) {
            return;  // 没有人脸或者人脸特征点，直接返回
        }
        List<FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO> positionX = earsDTO.getPosition().getPositionX();
        if (positionX != null && positionX.size() == 2) {
            //计算缩放
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO = positionX.get(0);
            FaceMode.PartsDTO.EarsDTO.PositionDTO.PositionXDTO positionXDTO1 = positionX.get(1);
            PointF pointF = oneFace.landmarks2.get(FaceModeParse.getPositionIndex(positionXDTO));
            PointF pointF1 = oneFace.landmarks2.get(FaceModeParse.getPositionIndex(positionXDTO1));
            // Landmark x distance divided by design x distance. Example: landmarks at 400 and 200
            // with design x 300 and 100 give scale 1.0.
            scale = (float) ((pointF.x - pointF1.x) / (positionXDTO.getX() - positionXDTO1.getX()));
        }
        float w = earsDTO.getWidth() * scale;//特效的宽度
        // Keeps the design aspect ratio. Example: width 200, height 100, scale 0.5 gives w 100 and
        // realY 50.
        float realY = earsDTO.getHeight() * w / earsDTO.getWidth();//特效的高度
        List<FaceMode.PartsDTO.EarsDTO.RotateCenterDTO> rotateCenter = earsDTO.getRotateCenter();
        float centerX = 0;
        float centerY = 0;
        for (int i = 0; i < rotateCenter.size(); i++) {
            FaceMode.PartsDTO.EarsDTO.RotateCenterDTO rotateCenterDTO = rotateCenter.get(i);
            PointF markPoint = oneFace.landmarks2.get(FaceModeParse.getRotateCenterIndex(rotateCenterDTO));
            // The landmark minus the scaled design offset gives the sticker's top-left corner in
            // pixels, and adding half the size gives its center. For y, the result is subtracted
            // from mImageHeight because image y grows downward while GL y grows upward.
            centerX += markPoint.x - rotateCenterDTO.getX() * scale + w / 2;
            centerY += mImageHeight - (markPoint.y - rotateCenterDTO.getY() * scale + realY / 2);
        }
        // Averages the centers from all rotate anchors.
        centerX = centerX / rotateCenter.size();
        centerY = centerY / rotateCenter.size();


        // 世界坐标系转NDC坐标系(为了方便计算，这里假设图片长宽相等)
        float stickerX = (centerX / mImageHeight * 2 - mRatio) * ProjectionScale;
        // Maps pixels to world units at z=0. Example: centerX = image width gives (2*mRatio -
        // mRatio)*2 = 2*mRatio, the right edge; centerY = mImageHeight gives (2-1)*2 = 2, the top
        // edge.
        float stickerY = (centerY / mImageHeight * 2 - 1.0f) * ProjectionScale;

        // 以原始贴纸的长宽为基准
        float x = w / mImageHeight * ProjectionScale;
        // x is half the sticker width in world units (2w/H), because one pixel spans 4/H units. y
        // follows from x by the design aspect ratio.
        float y = earsDTO.getHeight() * x / earsDTO.getWidth();

        float calculateX = (0f) * w / mImageHeight * ProjectionScale;
        float calculateY = (0) * realY / mImageHeight * ProjectionScale;
        stickerX = stickerX + calculateX * 2;
        stickerY = stickerY + calculateY * 2;
        // Corners written in the order documented on mStickerVertices.
        mStickerVertices[0] = stickerX - x;
        mStickerVertices[1] = stickerY - y;
        mStickerVertices[2] = stickerX + x;
        mStickerVertices[3] = stickerY - y;
        mStickerVertices[4] = stickerX - x;
        mStickerVertices[5] = stickerY + y;
        mStickerVertices[6] = stickerX + x;
        mStickerVertices[7] = stickerY + y;
        // Overwrites the buffer from the start with the sticker quad.
        mVertexBuffer.clear();
        mVertexBuffer.position(0);
        mVertexBuffer.put(mStickerVertices);

        // 模型变换矩阵
        Matrix.setIdentityM(mModelMatrix, 0);
        // Translating to the sticker center, rotating, then translating back makes the sticker
        // turn about its own center rather than the world origin.
        Matrix.translateM(mModelMatrix, 0, stickerX, stickerY, 0f);
        float pitchAngle = oneFace.pitch;
        float yawAngle = oneFace.yaw;
        float rollAngle = oneFace.roll;
        // Clamps yaw to ±50 and keeps its sign, e.g. -70 becomes -50. Pitch is clamped to ±30
        // below, and roll is not clamped.
        if (Math.abs(yawAngle) > 50) {
            yawAngle = yawAngle / Math.abs(yawAngle) * 50;
        }
        if (Math.abs(pitchAngle) > 30) {
            pitchAngle = pitchAngle / Math.abs(pitchAngle) * 30;
        }
        // With post-multiplied matrices, vertices are rotated by pitch first, then yaw, then roll.
        Matrix.rotateM(mModelMatrix, 0, rollAngle, 0.0f, 0.0f, 1.0f);
        Matrix.rotateM(mModelMatrix, 0, yawAngle, 0.0f, 1.0f, 0.0f);
        Matrix.rotateM(mModelMatrix, 0, pitchAngle, 1.0f, 0.0f, 0.0f);
        Log.d(TAG, "calculateStickerVertices:rollAngle=" + rollAngle + ",yawAngle=" + yawAngle + ",pitchAngle=" + pitchAngle);
        Matrix.translateM(mModelMatrix, 0, -stickerX, -stickerY, 0f);

        // 计算最终变换矩阵
        Matrix.setIdentityM(mMVPMatrix, 0);
        // Result is projection * view * model.
        Matrix.multiplyMM(mMVPMatrix, 0, mProjectionMatrix, 0, mViewMatrix, 0);
        Matrix.multiplyMM(mMVPMatrix, 0, mMVPMatrix, 0, mModelMatrix, 0);
    }
}
