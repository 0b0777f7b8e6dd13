/*
 * Keeps one GL texture showing the current frame of one sticker part, advanced by wall-clock time.
 * updateStickerTexture finds the frame due from the elapsed time and the target fps. It lists the
 * part's images from a directory on disk or in assets, decodes the chosen image and uploads it
 * into the sticker texture that the filter reads through getStickerTexture. When a non-looping
 * part passes its last frame, it marks itself hidden and starts every condition triggered by its
 * hide event. mRestoreTexture keeps the texture id while mStickerTexture is -1 so the id can be
 * reused, and release deletes it.
 */
package com.cyranor.filter.glfilter.stickers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;

import com.cyranor.filter.glfilter.resourcest.FaceMode;
import com.cyranor.filter.glfilter.utils.OpenGLUtils;
import com.cyranor.landmark.LandmarkEngine;
import com.cyranor.uitls.utils.ContextManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

/**
 * 动态贴纸加载器
 */
public class DynamicStickerStLoader {

    private static final String TAG = "DynamicStickerLoader";

    /**
     * Static stickers keep updating when no face is tracked.
     */
    public boolean isStaticSticker = false;       // 静态贴纸数据

    /**
     * Held weakly so the loader does not keep its filter alive; used to call stopPlayer.
     */
    private final WeakReference<DynamicStickerBaseStFilter> mWeakFilter;    // 父级滤镜

    private int mStickerTexture;        // 动态贴纸纹理
    /**
     * Keeps a texture id that is not currently shown so the next upload can reuse it.
     */
    private int mRestoreTexture;        // 恢复纹理

    /**
     * -1 means no frame is loaded; compared with the due frame to skip decoding the same image
     * again.
     */
    private int mFrameIndex = -1;       // 记录贴纸帧索引
    /**
     * Start of the current pass through the frames in milliseconds; -1 means not started.
     */
    private long mCurrentTime = -1;     // 时间戳

    FaceMode faceMode;
    FaceMode.PartsDTO.EarsDTO earsDTO;

    /**
     * 构造函数
     */
    public DynamicStickerStLoader(boolean isStatic, DynamicStickerBaseStFilter filter, FaceMode stickerData,FaceMode.PartsDTO.EarsDTO earsDTO) {
        isStaticSticker = isStatic;
        mWeakFilter = new WeakReference<>(filter);
        mStickerTexture = -1;
        mRestoreTexture = -1;
        faceMode = stickerData;
        this.earsDTO = earsDTO;
        paint.setColor(Color.CYAN);
        mStickerTexture = -1;
        mRestoreTexture = -1;
    }

    public DynamicStickerStLoader(DynamicStickerBaseStFilter filter, FaceMode stickerData,FaceMode.PartsDTO.EarsDTO earsDTO) {
        this(false, filter, stickerData, earsDTO);
    }

    Paint paint = new Paint();
    /**
     * Frame file lists cached per part key.
     */
    HashMap<String, BitMapFrame> bitmapHashMap = new HashMap<>();

    /**
     * 更新下一帧贴纸
     */
    public void updateStickerTexture() {
        // With no face the timer resets, so the animation restarts at frame 0 when a face returns.
        if (!LandmarkEngine.getInstance().hasFace() && !isStaticSticker) {
            mCurrentTime = -1;
            if (mWeakFilter.get() != null) {
                mWeakFilter.get().stopPlayer();
            }
            return;
        }
        // Waits until the part's triggering condition has started.
        if (earsDTO.conditionsDTO != null && !earsDTO.conditionsDTO.start) {
            return;
        }
        // Once hidden, this method never clears the flag.
        if (earsDTO.hide) {
            return;
        }
        if (mCurrentTime == -1) {
            mCurrentTime = System.currentTimeMillis();
        }
        //图片总帧数
        int frameCount = earsDTO.getFrameCount();
        //图片帧持续时间间隔 毫秒
        int i = 1000;
        int fps = earsDTO.getTargetFPS();
        // Frame duration in ms by integer division, e.g. 25 fps gives 40 and 30 fps gives 33.
        i = i / fps;

        BitMapFrame bitMapFrame;
        // Example: 130 ms elapsed at 40 ms per frame gives frame 3.
        int targetFrame = (int) ((System.currentTimeMillis() - mCurrentTime) / i);
        if (targetFrame >= frameCount) {
            if (!earsDTO.stickerLooping) {
                mCurrentTime = -1;
                // Keeps the texture id for reuse, then marks the part hidden.
                mRestoreTexture = mStickerTexture;
                mStickerTexture = -1;
                mFrameIndex = -1;
                earsDTO.hide = true;
                List<FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO> allConditions = earsDTO.allConditions;
                for (int i1 = 0; i1 < allConditions.size(); i1++) {
                    FaceMode.TransitionsDTO.TransitionDTO.ConditionsDTO conditionsDTO = allConditions.get(i1);
                    // Matches triggers of the form "A.<key>.hide".
                    if (conditionsDTO.getTriggers().equals("A." + earsDTO.getKey() + ".hide")) {
                        conditionsDTO.start = true;
                    }
                }
                return;
            } else {
                // A looping part restarts its timer and shows frame 0.
                mCurrentTime = System.currentTimeMillis();
                targetFrame = 0;
            }

        }
        // Guards against the clock moving backwards.
        if (targetFrame < 0) {
            targetFrame = 0;
        }
        // The due frame is already uploaded, so there is nothing to decode.
        if (mFrameIndex == targetFrame) {
            return;
        }
        Log.d(TAG, "updateStickerTexture:earsDTO=" + earsDTO.getKey() + ",mFrameIndex=" + mFrameIndex + ",frameIndex=" + targetFrame + ",dur=" + i);
        Bitmap bitmap = null;
        try {
            // do-while(false) lets a missing listing break straight to the end with bitmap still
            // null.
            do {
                String key = earsDTO.getKey();
                BitMapFrame frame = bitmapHashMap.get(key);
                if (frame == null) {
                    frame = new BitMapFrame();
                    frame.setKey(key);
                    bitmapHashMap.put(key, frame);
                }
                String keyPath = faceMode.getPath();

                bitMapFrame = frame;
                ArrayList<String> filePaths = bitMapFrame.getFilePaths();
                String[] strings;
                if (faceMode.isFromFile()) {
                    strings = new File(keyPath, key).list();
                    if (strings != null) {
                        // Disk files are sorted by name so frames play in name order.
                        Arrays.sort(strings);
                    }
                } else {
                    strings = ContextManager.getApplication().getAssets().list(keyPath + "/" + key);
                }
                if (strings == null) {
                    break;
                }
                for (int i1 = 0; i1 < strings.length; i1++) {
                    filePaths.add(keyPath + "/" + key + "/" + strings[i1]);
                }

                // The modulo keeps the index inside the list.
                String path = filePaths.get(targetFrame % filePaths.size());

                InputStream open = null;
                try {
                    if (faceMode.isFromFile()) {
                        open = new FileInputStream(path);
                    } else {
                        open = ContextManager.getApplication().getAssets().open(path);
                    }
                    // A failed open or decode leaves bitmap null.
                    bitmap = BitmapFactory.decodeStream(open);
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    if (open != null) {
                        open.close();
                    }
                }
            } while (false);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (bitmap != null) {
            // Takes back the kept id before uploading.
            if (mStickerTexture == -1 &&
                    mRestoreTexture != -1) {
                // 使用恢复纹理id
                mStickerTexture = mRestoreTexture;
            }
            if (mStickerTexture == -1) {
                mStickerTexture = OpenGLUtils.createTexture(bitmap);
            } else {
                // Passes the existing id instead of creating a new texture.
                mStickerTexture = OpenGLUtils.createTexture(bitmap, mStickerTexture);
            }
            // 重置恢复纹理纹理
            mRestoreTexture = mStickerTexture;
            mFrameIndex = targetFrame;
            // The bitmap is recycled once its pixels are uploaded.
            bitmap.recycle();
        } else {
            // On a failed load nothing is shown, the id is kept for reuse, and the frame index
            // resets so the next call tries again.
            if (mStickerTexture != -1) {
                mRestoreTexture = mStickerTexture;
            }
            mStickerTexture = -1;
            mFrameIndex = -1;
        }
    }

    /**
     * 释放纹理
     */
    public void release() {
        // Whichever id is held, current or kept, is the one deleted.
        if (mStickerTexture == -1 &&
                mRestoreTexture != -1) {
            mStickerTexture = mRestoreTexture;
        }
        OpenGLUtils.deleteTexture(mStickerTexture);
        mStickerTexture = -1;
        mRestoreTexture = -1;
        if (mWeakFilter.get() != null) {
            mWeakFilter.clear();
        }
    }

    public int getStickerTexture() {
        return mStickerTexture;
    }

    public FaceMode getStickerData() {
        return faceMode;
    }

    /**
     * Each loader serves a single face.
     */
    public int getMaxCount() {
        //只支持单独人脸
        return 1;
    }
}
