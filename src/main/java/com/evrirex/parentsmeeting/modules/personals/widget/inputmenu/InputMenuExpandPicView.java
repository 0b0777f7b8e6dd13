/*
 * Bottom input-menu panel that offers two ways to pick images: camera capture and album selection,
 * both through PictureSelector. All four constructors chain to the four-argument one, which
 * inflates the panel layout into this view and wires one shared click listener to both rows. That
 * listener routes by view id to takePicture or openAlbum, and both start a picker with request
 * code 188. The result therefore comes back to the host Activity's onActivityResult, not to this
 * view.
 */
package com.evrirex.parentsmeeting.modules.personals.widget.inputmenu;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.personals.R;

/**
 * 底部菜单面板
 * 图片选择
 */
public class InputMenuExpandPicView extends FrameLayout {

    /**
     * Kept from init so the pickers can be launched later. It must be an Activity, because both
     * pickers cast it.
     */
    private Context mContext;
    private LinearLayout mLlCamera;             //照相
    private LinearLayout mLlAlbum;              //相册
    private String TAG = InputMenuExpandPicView.class.getSimpleName();

    /**
     * Each shorter constructor passes 0 or null for the missing arguments and ends here, so init
     * runs exactly once per instance.
     */
    public InputMenuExpandPicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public InputMenuExpandPicView(@NonNull Context context) {
        this(context, null);
    }

    public InputMenuExpandPicView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public InputMenuExpandPicView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        this(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context) {
        mContext = context;
        // Passing this as the root attaches the inflated layout directly as children of this
        // FrameLayout.
        LayoutInflater.from(context).inflate(R.layout.view_input_menu_select_pic, this);
        mLlCamera = findViewById(R.id.ll_camera);
        mLlAlbum = findViewById(R.id.ll_album);
        initListener();
    }

    /**
     * 打开相册
     */
    private void openAlbum() {
        // Lets the user pick 1 to 9 still images, 4 per row, with preview and without the camera
        // tile or GIFs. Images under 200 KB are left uncompressed.
        try {
            //进入相册
            PictureSelector.create((Activity) mContext)
                    .openGallery(PictureMimeType.ofImage())
                    .maxSelectNum(9)// 最大图片选择数量 int
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(4)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选
                    .previewImage(true)// 是否可预览图片 true or false
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果
                    .compress(true)// 是否压缩 true or false
                    .cropCompressQuality(100)// 裁剪压缩质量 int
                    .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                    .forResult(188);//结果回调onActivityResult code
        } catch (ActivityNotFoundException exception) {
            // Shown when no activity can handle the gallery request; the panel itself stays open
            // and unchanged.
            XesToastUtils.showToast("没有找到照片");
        }
    }

    /**
     * 调用相机拍照
     */
    private void takePicture() {
        try {
            // Camera capture uses the same request code 188 as the album, so the host sees one
            // code for either source.
            PictureSelector.create((Activity) mContext)
                    .openCamera(PictureMimeType.ofImage())
                    .compress(true)// 是否压缩 true or false
                    .hideBottomControls(true)// 是否显示uCrop工具栏 true or false
                    .previewEggs(true)//预览图片时 是否增强左右滑动图片体验(图片滑动一半即可看到上一张是否选中) true or false
                    .minimumCompressSize(200)// 小于200kb的图片不压缩
                    .forResult(188);//结果回调onActivityResult code
        } catch (ActivityNotFoundException exception) {
            // Shown when no camera activity is found, using the same message as the album path.
            XesToastUtils.showToast("没有找到照片");
        }
    }

    private void initListener() {
        mLlCamera.setOnClickListener(mUnDoubleClickListener);
        mLlAlbum.setOnClickListener(mUnDoubleClickListener);
    }

    /**
     * One listener serves both rows. It dispatches on the clicked view's id, and any other id does
     * nothing.
     */
    private OnUnDoubleClickListener mUnDoubleClickListener = new OnUnDoubleClickListener() {
        @Override
        public void onUnDoubleClick(View v) {
            int i = v.getId();
            if (i == R.id.ll_camera) {
                takePicture();
            } else if (i == R.id.ll_album) {
                openAlbum();
            }
        }
    };
}
