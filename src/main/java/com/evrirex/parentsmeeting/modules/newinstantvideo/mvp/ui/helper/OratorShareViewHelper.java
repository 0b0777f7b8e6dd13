/*
 * Builds a shareable image of a child's speaking result and hands it to the share sheet. onCreate
 * inflates the share layout off the main thread and binds its views; showShareView then makes a QR
 * code from the entry's share URL on an IO thread and calls setData on the main thread. setData
 * styles the layout one of two ways, chosen by the entry's active flag, fills in text, and loads
 * the video first frame and the avatar. When both images have loaded, the content view is captured
 * to a bitmap, saved as a PNG, and passed to realShare. The share step needs an Activity context
 * that is still alive.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.helper;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.asynclayoutinflater.view.AsyncLayoutInflater;
import androidx.collection.ArrayMap;
import androidx.lifecycle.LifecycleOwner;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.evrirex.common.config.FileConfig;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.XesShareView;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.listener.XesShareItemTypeClickListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.entity.OrationPlanEntity;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.ActivityUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.NewInstantVideoUtil;
import com.evrirex.parentsmeeting.modules.newinstantvideo.utils.OratorBuryUtil;

import rx.Single;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class OratorShareViewHelper extends OratorBaseViewHelper<OratorShareView> {

    /**
     * Held until onDestroy clears it; realShare casts it to Activity, so it must be an Activity
     * for sharing to work.
     */
    private Context mContext;
    /**
     * The view that is captured into the share bitmap.
     */
    private View mContentView;
    private OrationPlanEntity mOration;
    /**
     * Made on an IO thread in showShareView and recycled in onDestroy; it can be null when the
     * share URL is empty or encoding fails.
     */
    private Bitmap mQrBitmap;
    /**
     * Together with mIsLoadVideoImg, lets whichever image load finishes second start the capture.
     * Both are reset on each showShareView call.
     */
    private boolean mIsLoadAvatarImg;
    private boolean mIsLoadVideoImg;
    private XesShareItemTypeClickListener mShareListener;

    // 讲故事分享
    private View mShareView;
    private LinearLayout resultShareLayout;
    //头像边框
    private FrameLayout shareAvatarFrame;
    private RelativeLayout shareVideoRl;
    private ImageView mQrCodeIv;
    private ImageView mVideoIv;
    private ImageView mEncourageImage;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mContentTv;
    private TextView mTotalSubmitTv;
    private TextView mTitleTv;

    public OratorShareViewHelper(Context context){
        this.mContext = context;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mQrBitmap != null) {
            mQrBitmap.recycle();
        }
        // Removes this helper as a lifecycle observer only when the context itself owns a
        // lifecycle.
        if (mContext != null && mContext instanceof LifecycleOwner) {
            ((LifecycleOwner) mContext).getLifecycle().removeObserver(this);
        }
        mContext = null;
    }

    @Override
    public void onCreate(OratorShareView mView) {
        super.onCreate(mView);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Skips a second inflation, and also skips when onDestroy has already cleared the context.
        if (mShareView != null || mContext == null) {
            return;
        }
        // The callback runs on the main thread after inflation, so the view fields are set only
        // from then on. showShareView relies on initShareView having run before setData touches
        // those fields.
        new AsyncLayoutInflater(mContext).inflate(R.layout.orator_layout_xxyjj_share_view, null, new AsyncLayoutInflater.OnInflateFinishedListener() {
            @Override
            public void onInflateFinished(@NonNull View view, int resid, @Nullable ViewGroup parent) {
                mShareView = view;
                initShareView();
            }
        });
    }

    /**
     * Stores the entry and listener for later steps, then builds the QR code off the main thread.
     * The map step reads the mOration field rather than its argument, and both hold the same entry
     * here.
     */
    public void showShareView(OrationPlanEntity orationPlanEntity, XesShareItemTypeClickListener listener) {
        mOration = orationPlanEntity;
        mShareListener = listener;
        mIsLoadAvatarImg = false;
        mIsLoadVideoImg = false;
        Single.just(mOration)
                .subscribeOn(Schedulers.io())
                .map(new Func1<OrationPlanEntity, Bitmap>() {
                    @Override
                    public Bitmap call(OrationPlanEntity orationPlanEntity) {
                        if (mOration != null) {
                            String shareUrl = mOration.getOrationShare().getShare_info().getShare_url();
                            // 272x272 is the bitmap size in pixels passed to the QR writer.
                            mQrBitmap = createQrCode(shareUrl, 272, 272);
                        }
                        return mQrBitmap;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Bitmap>() {
                    @Override
                    public void call(Bitmap bitmap) {
                        setData();
                    }
                });
    }

    /**
     * Looks up every view that setData and the capture use, so it must run before showShareView's
     * result arrives.
     */
    public void initShareView() {
        mContentView = mShareView.findViewById(R.id.v_page_xxyjj_result_share_content);
        resultShareLayout = mShareView.findViewById(R.id.result_share_content_layout);
        shareAvatarFrame = mShareView.findViewById(R.id.share_avatar_frame);
        shareVideoRl = mShareView.findViewById(R.id.share_video_rl);
        mQrCodeIv = mShareView.findViewById(R.id.v_page_xxyjj_result_share_erweima);
        mVideoIv = mShareView.findViewById(R.id.orator_xxyjj_share_video_item_image);
        mEncourageImage = mShareView.findViewById(R.id.tv_result_encourage_title_image);
        mAvatarIv = mShareView.findViewById(R.id.iv_page_chi_result_share_avatar);
        mNameTv = mShareView.findViewById(R.id.tv_xxyjj_result_report_share_name);
        mContentTv = mShareView.findViewById(R.id.tv_xxyjj_result_report_share_content);
        mTotalSubmitTv = mShareView.findViewById(R.id.tv_page_xxyjj_result_share_total_submit);
        mTitleTv = mShareView.findViewById(R.id.tv_xxyjj_share_page_title);
        // Turning off horizontal scrolling lets these texts wrap onto more lines instead of
        // staying on one.
        mTitleTv.setHorizontallyScrolling(false);
        mTotalSubmitTv.setHorizontallyScrolling(false);
        mNameTv.setHorizontallyScrolling(false);
        mContentTv.setHorizontallyScrolling(false);
        // Sets the default video frame size of 320x180 dp, which gives a 16:9 box. setData resizes
        // it again for active entries.
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) mVideoIv.getLayoutParams();
        params.width = XesDensityUtils.dp2px(320);
        params.height = XesDensityUtils.dp2px(180);
        params.leftMargin = XesDensityUtils.dp2px(8);
        params.rightMargin = XesDensityUtils.dp2px(8);
        mVideoIv.setLayoutParams(params);
    }


    /**
     * Runs on the main thread. It styles the layout for an active or non-active entry, sets the
     * texts, then starts both image loads whose callbacks drive the capture.
     */
    private void setData() {

        // 埋点
        if (isActive()) {
            OratorBuryUtil.showBury("show_mwhd_02_01");
        }
        // Active entries get a taller, portrait-shaped video box of 164x292 dp, with no title or
        // submit count. They also get a different background and different text and margin styles.
        if (isActive()) {
            // 隐藏
            mTotalSubmitTv.setVisibility(View.GONE);
            mTitleTv.setVisibility(View.GONE);
            //设置分享图的背景
            mContentView.setBackgroundResource(R.drawable.xxyjj_share_page_mwhd_bg);

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) shareVideoRl.getLayoutParams();
            layoutParams.width = XesDensityUtils.dp2px(164);
            layoutParams.height = XesDensityUtils.dp2px(292);
            layoutParams.topMargin = XesDensityUtils.dp2px(12);
            layoutParams.bottomMargin = XesDensityUtils.dp2px(12);
            shareVideoRl.setLayoutParams(layoutParams);

            ViewGroup.LayoutParams imageLayoutParams = mVideoIv.getLayoutParams();
            // Applied only when the image sits in a RelativeLayout; FIT_XY stretches the first
            // frame to fill the 164x292 dp box.
            if (imageLayoutParams instanceof RelativeLayout.LayoutParams) {
                RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams)imageLayoutParams;
                imageParams.width = XesDensityUtils.dp2px(164);
                imageParams.height = XesDensityUtils.dp2px(292);
                imageParams.alignWithParent = false;
                imageParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                imageParams.topMargin = 0;
                mVideoIv.setScaleType(ImageView.ScaleType.FIT_XY);
                mVideoIv.setLayoutParams(imageParams);
            }

            // 改变顶部 margin
            ViewGroup.MarginLayoutParams resultShareLayoutParams = (ViewGroup.MarginLayoutParams)resultShareLayout.getLayoutParams();
            resultShareLayoutParams.topMargin = XesDensityUtils.dp2px(100);
            resultShareLayoutParams.bottomMargin = XesDensityUtils.dp2px(80);
            resultShareLayout.setLayoutParams(resultShareLayoutParams);

            //修改边框的位置
            ViewGroup.MarginLayoutParams params1 = (ViewGroup.MarginLayoutParams) shareAvatarFrame.getLayoutParams();
            params1.topMargin = XesDensityUtils.dp2px(72);
            shareAvatarFrame.setLayoutParams(params1);

            // 修改名字大小
            mNameTv.setTextColor(Color.parseColor("#FF333333"));
            mNameTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
            ViewGroup.MarginLayoutParams nameLayoutParams = (ViewGroup.MarginLayoutParams)mNameTv.getLayoutParams();
            nameLayoutParams.topMargin = XesDensityUtils.dp2px(6);

            // 修改点评内容
            ViewGroup.MarginLayoutParams contentLayoutParams = (ViewGroup.MarginLayoutParams)mContentTv.getLayoutParams();
            contentLayoutParams.topMargin = XesDensityUtils.dp2px(12);
            mContentTv.setLayoutParams(contentLayoutParams);
            mContentTv.setTextColor(Color.parseColor("#FF333333"));
            mContentTv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);

        } else {
            mTotalSubmitTv.setVisibility(View.VISIBLE);
            mTitleTv.setVisibility(View.VISIBLE);
            // The title badge drawable comes from the entry's title string; see
            // getBackgroundByTitle.
            int bgId = getBackgroundByTitle(mOration);
            mTitleTv.setBackgroundResource(bgId);
            // 背景
            mContentView.setBackgroundResource(R.drawable.xxyjj_share_page_bg);
        }
        if (mOration != null) {
            if (mOration.getSubmitInfo() != null) {
                // Active entries show the share-specific encouragement text, and others show the
                // normal one. Nothing is set when there is no submit info.
                if (isActive()) {
                    mContentTv.setText(mOration.getSubmitInfo().getShareEncourageText());
                } else {
                    mContentTv.setText(mOration.getSubmitInfo().getEncourageText());
                }
            }
            mNameTv.setText(mOration.getStuName());
            // For example, a submit count of 5 gives the text "累计提交5次".
            mTotalSubmitTv.setText("累计提交" + mOration.getSubmitCount() + "次");
        }
        // The images load, and the share goes out, only when this check on the context passes.
        if (ActivityUtils.isActiveted(mContext)) {
            if (mOration != null && mOration.getSubmitInfo() != null) {
                if (isActive()) {
                    // The encouragement image is loaded and shown only for non-active entries.
                    mEncourageImage.setVisibility(View.GONE);
                } else {
                    mEncourageImage.setVisibility(View.VISIBLE);
                    // 鼓励语
                    ImageLoader.with(mContext).load(mOration.getSubmitInfo().getEncourageImageUrl()).into(mEncourageImage);
                }

                // 视频首帧
                ImageLoader.with(mContext)
                        .error(R.drawable.xxyjj_xin_zhanweitu2)
                        .placeHolder(R.drawable.xxyjj_xin_zhanweitu)
                        .load(mOration.getSubmitInfo().getImageUrl()).into(mVideoIv, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // Marks the video frame as ready. Only if the avatar has also loaded are
                        // the QR code placed and the capture started, so the capture runs once,
                        // after the later of the two loads.
                        mIsLoadVideoImg = true;
                        if (mIsLoadAvatarImg) {
                            if (mQrBitmap != null) {
                                mQrCodeIv.setImageBitmap(mQrBitmap);
                            }
                            shotShareImage();
                        }
                    }

                    @Override
                    public void onFail() {
                        // A failed frame leaves mIsLoadVideoImg false, so no capture or share
                        // follows.
                        XesToastUtils.showToast("图片加载失败，请稍后重试");
                    }
                });
            } else {
                // Without submit info no frame load starts, so the video flag stays false and the
                // avatar callback never triggers a share.
                XesToastUtils.showToast("视频首帧获取失败");
            }

            // 头像
            ImageLoader.with(mContext)
                    .load(mOration == null ? "" : mOration.getStuImg())
                    .placeHolder(R.drawable.defult_head_img)
                    .into(mAvatarIv, new SingleConfig.BitmapListener() {
                        @Override
                        public void onSuccess(Drawable drawable) {
                            // Mirrors the video callback: whichever load succeeds second places
                            // the QR bitmap and starts the capture.
                            mIsLoadAvatarImg = true;
                            if (mIsLoadVideoImg) {
                                mQrCodeIv.setImageBitmap(mQrBitmap);
                                shotShareImage();
                            }
                        }

                        @Override
                        public void onFail() {

                        }
                    });
        }
    }

    /**
     * Maps each of four known titles to its badge drawable. Unknown titles and a null entry both
     * fall back to the xxysj badge.
     */
    private int getBackgroundByTitle(OrationPlanEntity entity) {
        if (entity != null) {
            switch (entity.getTitle()) {
                case "小小演说家":

                    return R.drawable.xxyjj_title_xxysj;
                case "口语小达人":

                    return R.drawable.xxyjj_title_kyxdr;
                case "口述小大人":

                    return R.drawable.xxyjj_title_ksxdr;
                case "萌娃小讲师":

                    return R.drawable.xxyjj_title_mwxjs;
                default:

                    return R.drawable.xxyjj_title_xxysj;
            }
        } else {
            return R.drawable.xxyjj_title_xxysj;
        }
    }

    /**
     * Returns null for empty content or when encoding throws. Otherwise the result is a width x
     * height bitmap with one pixel per matrix cell.
     */
    public Bitmap createQrCode(String content, int width, int height) {
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        ArrayMap<EncodeHintType, Object> hintMap = new ArrayMap<>();
        // UTF-8 encoding, error correction level M, and a quiet-zone margin of 0, so the code
        // fills the bitmap edge to edge.
        hintMap.put(EncodeHintType.CHARACTER_SET, "utf-8");
        hintMap.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.M);
        hintMap.put(EncodeHintType.MARGIN, 0);

        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width,
                    height, hintMap);
            // Pixels are stored row by row, with index y * width + x. For example, at width 272
            // the cell (x=3, y=2) goes to index 2*272+3 = 547.
            int[] pixels = new int[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {

                        // A set cell becomes black. -1 below is 0xFFFFFFFF, which is white, and
                        // RGB_565 ignores alpha anyway.
                        pixels[y * width + x] = 0x000000;
                    } else {

                        pixels[y * width + x] = -1;
                    }
                }
            }
            return Bitmap.createBitmap(pixels, 0, width, width, height, Bitmap.Config.RGB_565);
        } catch (WriterException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * The argument to Single.just is evaluated right away, so the view snapshot runs on the
     * calling (main) thread. Only the PNG save runs on IO, and realShare then runs back on the
     * main thread.
     */
    private void shotShareImage() {
        Single.just(shotShareImage(mContentView))
                .subscribeOn(Schedulers.io())
                .map(new Func1<Bitmap, String>() {
                    @Override
                    public String call(Bitmap bitmap) {
                        return saveSnapshotImage(bitmap);
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<String>() {
                    @Override
                    public void call(String imagePath) {
                        realShare(imagePath);
                    }
                });
    }

    /**
     * The capture size depends on the entry type. Non-active entries use 240x380 dp and active
     * ones use the taller 320x595 dp, to fit the longer active layout.
     */
    private Bitmap shotShareImage(View mShareView) {
        int width = XesDensityUtils.dp2px(240);
        int height = XesDensityUtils.dp2px(380);
        if (isActive()) {
            width = XesDensityUtils.dp2px(320);
            height = XesDensityUtils.dp2px(595);
        }
        return NewInstantVideoUtil.snapshot(mShareView,
                width, height);
    }

    private String saveSnapshotImage(Bitmap bitmap) {
        // The name is the current time in milliseconds with a leading dot, for example
        // "/.1234567890.png". The path is returned whatever the save's outcome.
        String path = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir) + "/." + System.currentTimeMillis() + ".png";
        XesImageUtils.save(bitmap, path, Bitmap.CompressFormat.PNG);
        return path;
    }

    /**
     * Writes the capture straight to a file through viewShot and shares from its callback. The
     * size is 240x380 dp in portrait and 640x360 dp otherwise, and the file name has no leading
     * dot.
     */
    private void shotShareView() {
        String path = XesFileUtils.createOrExistsSDCardDirForFile(FileConfig.savePathImageDir) + "/" + System.currentTimeMillis() + ".png";
        int width = XesDensityUtils.dp2px(isPortrait() ? 240 : 640);
        int height = XesDensityUtils.dp2px(isPortrait() ? 380 : 360);
        NewInstantVideoUtil.viewShot(mContentView, path, width, height, new NewInstantVideoUtil.ShotListener() {
            @Override
            public void onSuccess(Bitmap bitmap, String imgPath) {
                realShare(imgPath);
            }
        });
    }

    private void realShare(String imagePath) {
        // Shares only when the context exists and the Activity is neither finishing nor destroyed,
        // because the async steps can finish after the screen has closed.
        if (mContext != null && !((Activity) mContext).isFinishing() && !((Activity) mContext).isDestroyed()) {
            ShareEntity shareEntity = new ShareEntity();
            shareEntity.setImageLocalPath(imagePath);
            shareEntity.setShareScene(47);
            shareEntity.setShareType(2);
            // These layout params, a wrap-content size centered horizontally with 8 dp top and
            // bottom margins, are used only by the landscape share view.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.topMargin = XesDensityUtils.dp2px(8);
            layoutParams.bottomMargin = XesDensityUtils.dp2px(8);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            // Portrait opens the standard share screen. Other orientations show an in-place share
            // view with the layout params above.
            if (isPortrait()) {
                XesShare.openXesShare((Activity) mContext, shareEntity,
                        AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), mShareListener);
            } else {
                new XesShareView((Activity) mContext, shareEntity,
                        AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(),
                        layoutParams, 6, mShareListener).show();
            }
        }
    }

    private boolean isPortrait() {
        // A missing context counts as not portrait.
        if (mContext == null) {
            return false;
        }
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    private boolean isActive() {
        // TextUtils.equals returns false for a null value, so only an entry whose flag is exactly
        // "1" counts as active.
        return mOration != null && TextUtils.equals(mOration.getIsActive(), "1");
    }
}
