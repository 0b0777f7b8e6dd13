/*
 * Builds a shareable study-note card: student name, course name, shared message, avatar, and
 * either one large image or a grid of 140 dp tiles. render fills the text and starts the avatar
 * load, and loadShareImage runs from its callback whether the load succeeded or failed. That is
 * where the view switches between grid and single image and loads them. refresh replaces the path
 * list and runs loadShareImage at once. mPathList is read by both paths, so it must be set before
 * loadShareImage or updateGrid runs.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.databinding.StudyNoteShareViewBinding;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.StudyNoteEntity;

import java.util.List;

import org.xutils.xutils.common.util.LogUtil;

public class StudyNoteShareView extends FrameLayout {


    private final StudyNoteShareViewBinding mShareBinding;
    private final Context mContext;
    private List<String> mPathList;
    /**
     * Width budget of the single image, in pixels; 280 dp becomes 840 px at density 3.
     */
    private final int expectWidth = XesDensityUtils.dp2px(280.0F);

    public StudyNoteShareView(@NonNull Context context) {
        this(context, null);
    }

    public StudyNoteShareView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StudyNoteShareView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        LayoutInflater inflater = LayoutInflater.from(mContext);
        // Inflated with no parent, then added as the only child of this FrameLayout.
        mShareBinding = DataBindingUtil.inflate(inflater, R.layout.study_note_share_view, null, false);
        addView(mShareBinding.getRoot());
    }


    /**
     * Rebuilds the grid from scratch. Every old child is removed, then one 140 dp square ImageView
     * with 6 dp padding is added per path, in list order. Each tile gets rounded corners and the
     * same grey shape as placeholder and error.
     */
    private void updateGrid() {
        mShareBinding.rvShareImages.removeAllViews();

        for (int i = 0; i < mPathList.size(); i++) {
            ImageView imageView = new ImageView(mContext);
            int itemPadding = XesDensityUtils.dp2px(6.0F);
            imageView.setPadding(itemPadding, itemPadding, itemPadding, itemPadding);
            imageView.setLayoutParams(new FrameLayout.LayoutParams(XesDensityUtils.dp2px(140.0F), XesDensityUtils.dp2px(140.0F)));
            ImageLoader.with(mContext)
                    .load(mPathList.get(i))
                    .scaleType(ImageView.ScaleType.CENTER_CROP)
                    .rectRoundCorner(4)
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.shape_corners_4dp_ffe7ebe8)
                    .placeHolder(R.drawable.shape_corners_4dp_ffe7ebe8)
                    .into(imageView);
            mShareBinding.rvShareImages.addView(imageView);
        }

    }

    /**
     * Does not wait for the avatar: the list is replaced and the grid or single image is redrawn
     * at once. imagePaths must be non-null.
     */
    public void refresh(List<String> imagePaths) {
        mPathList = imagePaths;
        loadShareImage();
    }

    /**
     * images must be non-null. The single image and the grid/single visibility switch are set only
     * from the avatar callback, whether the avatar loads or fails.
     */
    public void render(StudyNoteEntity studyNoteEntity, List<String> images) {
        mPathList = images;
        // With more than one image the grid is filled now, so it has content before the avatar
        // callback; loadShareImage rebuilds it once more.
        if (mPathList.size() > 1) {
            updateGrid();
        }
        mShareBinding.tvShareNoteName.setText(studyNoteEntity.getStuName());
        mShareBinding.tvShareNoteCourseName.setText(studyNoteEntity.getPlanName());

        StudyNoteEntity.ShareInfoBean shareInfo = studyNoteEntity.getShareInfo();
        if (shareInfo != null) {
            mShareBinding.tvShareNoteDesc.setText(shareInfo.getSharedMsg());
        }

        ImageLoader.with(mContext).load(studyNoteEntity.getStuImg()).placeHolder(R.drawable.defult_head_img)
                .error(R.drawable.defult_head_img).into(mShareBinding.ivNoteShareAvatar, new SingleConfig.BitmapListener() {
            @Override
            public void onSuccess(Drawable bitmap) {
                loadShareImage();
            }


            @Override
            public void onFail() {
                LogUtil.d("ivNoteShareAvatar fail");
                loadShareImage();
            }
        });

    }

    /**
     * More than one path shows the grid and hides the single image with INVISIBLE, which keeps its
     * space. Otherwise the single image view is shown, and an empty list leaves it with nothing
     * loaded.
     */
    private void loadShareImage() {
        if (mPathList.size() > 1) {
            mShareBinding.rvShareImages.setVisibility(VISIBLE);
            mShareBinding.ivStudyNoteOneImage.setVisibility(INVISIBLE);
            updateGrid();
        } else {
            mShareBinding.rvShareImages.setVisibility(INVISIBLE);
            mShareBinding.ivStudyNoteOneImage.setVisibility(VISIBLE);
            if (XesEmptyUtils.isNotEmpty(mPathList)) {

                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;// 只解码图片的宽高等信息
                // Only the first path is read, as a file, for its size. If it can't be decoded,
                // outWidth and outHeight are -1, which falls into the portrait branch with width
                // expectWidth.
                BitmapFactory.decodeFile(mPathList.get(0), options);
                int outWidth = options.outWidth;
                int outHeight = options.outHeight;
                int realHeight;
                // Wider-than-tall sources get a 16:9 box of full width: with expectWidth 840,
                // realHeight = 840*9/16 = 472 after integer division. Square and portrait sources
                // get a height of 16*840/9 = 1493.
                if (outWidth > outHeight) {
                    realHeight = expectWidth * 9 / 16;
                    outWidth = expectWidth;
                } else {
                    realHeight = 16 * expectWidth / 9;
                    // A portrait source at least expectWidth wide passes Integer.MIN_VALUE as the
                    // override width; a narrower one gets expectWidth.
                    if (outWidth >= expectWidth) {
                        outWidth = Integer.MIN_VALUE;
                    } else {
                        outWidth = expectWidth;
                    }
                }

                ImageLoader.with(mContext)
                        .load(mPathList.get(0))
                        .scaleType(ImageView.ScaleType.CENTER_CROP)
                        .override(outWidth, realHeight)
                        .rectRoundCorner(4)
                        .placeHolder(R.drawable.bg_image_default)
                        .error(R.drawable.bg_image_default)
                        .into(mShareBinding.ivStudyNoteOneImage);
            }
        }
    }
}
