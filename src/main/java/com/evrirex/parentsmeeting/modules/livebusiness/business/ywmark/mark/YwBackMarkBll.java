/*
 * Handles adding and editing marks during playback, where the time of a mark is the player's
 * position. showPopUpWindow must run first: it sets mEntity and isModify, which onStartMark,
 * setMarkParams, getTimeMillions and onMarkSucceed all read. A new mark goes through the
 * screenshot path; an edit reuses the entity's stored image and offset. Every success then reloads
 * the user's mark list with a JSON POST. The result goes to the CallBack, either directly or after
 * a thumbnail fly-out that plays only on the first add recorded in shared preferences.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.mark;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkRequestEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywcoursestream.YwCourseConstant;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.entity.YWMarkItemEntity2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.http.YWMarkParse2;
import com.evrirex.parentsmeeting.modules.livebusiness.business.ywmark.log.YwBackMarkLog;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveIntegratedCfg;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YwBackMarkBll extends BaseYwMarkBll {

    /**
     * 回放添加标记点URL，默认替换用
     */
    private static final String DEFAULT_BACK_SET_URL = LiveIntegratedCfg.HTTP_HOST + "/v1/student/video/metadata/playbackSet";
    /* 展示重要标记点小图的宽高 */
    private static final int IMAGE_WIDTH_DP = 100;
    /**
     * Both sizes are converted with dp2px twice, once for the centred thumbnail in
     * showMarkSuccessAnim and once for the translate distances in startAnim, so the two pairs must
     * stay equal.
     */
    private static final int IMAGE_HEIGHT_DP = 75;
    /*标记点成功，小图需展示的动画*/
    private AnimationSet animationSet;
    /*标记点成功，小图布局容器*/
    private FrameLayout frameLayout;
    /*标记点成功，小图*/
    private ImageView imageView;
    /**
     * 是否为修改标记点
     */
    private boolean isModify;
    /**
     * Set through setBackCallBack; while it is null, list results and animation endings are
     * reported to no one.
     */
    private CallBack mCallBack;
    /**
     * The mark item the current popup acts on, stored by showPopUpWindow. On an edit it supplies
     * the image, offset and id; after success it is updated in place and passed to the callback.
     */
    private YWMarkItemEntity2 mEntity;
    /**
     * Created lazily on the first list response and reused for later ones.
     */
    private YWMarkParse2 mYWMarkParse;
    /**
     * 修改标记点时记录点击的标记点位置
     */
    private int clickPos = -1;

    public YwBackMarkBll(Context context, LiveHttpAction liveHttpAction, LiveViewAction liveViewAction) {
        super(context, liveHttpAction, liveViewAction);
    }

    @Override
    public void initialize(LiveGetInfo getInfo, Observer observer) {
        super.initialize(getInfo, observer);
    }

    @Override
    protected View getScreenShotSurfaceView() {
        // 用于回放SurfaceView截图
        return mLiveViewAction == null ? null : mLiveViewAction
                .findViewById(R.id.surface_view_livebusiness_ywcoursestream_back);
    }

    /**
     * 开始标记点
     */
    @Override
    protected void onStartMark(int type, String content) {
        super.onStartMark(type, content);
        // An edit dereferences mEntity without a null check, so an edit requires showPopUpWindow
        // to have received a non-null entity.
        if (isModify) {
            //修改标记点，不需要截图和上传图片
            createMark(null, mEntity.getImage(), mEntity.getOffset(), type, content);
        } else {
            // A new mark takes the screenshot path and forwards the same type and content.
            getScreenShortBitmap(type, content);
        }
    }

    @Override
    protected void uploadImageSuccess(int type, String imageUrl, String content) {
        super.uploadImageSuccess(type, imageUrl, content);
        // Types outside 0 to 2 match no case and only get the base handling.
        switch (type) {
            case 0:
                // 标记点重要
                YwBackMarkLog.clickMarkImportance(mContext, imageUrl);
                break;
            case 1:
                // 标记点不知道
                YwBackMarkLog.clickNotKnow(mContext, imageUrl);
                break;
            case 2:
                // 标记点自定义
                YwBackMarkLog.clickMarkCustomizeSave(mContext, content, imageUrl);
                break;
        }
    }

    @Override
    protected void onMarkSucceed(File file, String image, int type, String content,
                                 MarkRequestEntity markRequestEntity) {
        // showAnim stays false on every edit, so only an add can request the thumbnail animation.
        boolean showAnim = false;
        if (isModify) {
            // 修改标记点
            BigLiveToast.showToast("修改标记点成功", true);
            // Only type and content change on an edit, because the existing image was sent again
            // unchanged.
            if (mEntity != null) {
                mEntity.setType(type);
                mEntity.setContent(content);
            }
        } else {
            // A new mark also keeps the image value passed in, so the callback's entity is
            // complete without waiting for the list.
            if (mEntity != null) {
                mEntity.setImage(image);
                mEntity.setType(type);
                mEntity.setContent(content);
            }
            // 添加标记点
            // 第一次添加标记点展示动画，之后弹吐司
            showAnim = ShareDataManager.getInstance().getBoolean("sp_livevideo_mark_back_suc_show", true,
                    1);
            if (showAnim) {
                ShareDataManager.getInstance().put("sp_livevideo_mark_back_suc_show", false,
                        1);
            } else {
                BigLiveToast.showToast("已标记，可在回放中查看", true);
            }
        }
        // 请求显示标记点列表
        requestList(markRequestEntity, file, showAnim);
    }

    @Override
    protected void onClickMark(int type) {
        // Type 0 is not logged on click; like type 1, it is logged after the image upload.
        switch (type) {
            case 1:
                // 标记点不知道，或者会了的log在 uploadImageSuccess 里面
                break;
            case 2:
                YwBackMarkLog.clickMarkCustomize(mContext);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onPopupWindowShow() {
        YwBackMarkLog.showMarkList(mContext);
    }

    /**
     * 获取标记点地址
     *
     * @param getInfo
     * @return
     */
    @Override
    public String getMarkUrl(LiveGetInfo getInfo) {
        // Falls back to DEFAULT_BACK_SET_URL when getInfo is null or its playbackSet property is
        // empty.
        String url = getInfo == null ? "" : getInfo.getProperties(233, "playbackSet");
        return TextUtils.isEmpty(url) ? DEFAULT_BACK_SET_URL : url;
    }

    /**
     * 设置标记点参数
     *
     * @param markRequestEntity
     * @param videoTime
     */
    @Override
    protected void setMarkParams(MarkRequestEntity markRequestEntity, long videoTime) {
        // Playback sends the player time as offset; videoTime is not set here.
        markRequestEntity.offset = videoTime;
        if (isModify) {
            // If mEntity is null or its id does not parse as a long (for example "abc" or null),
            // the edit is sent with id 0.
            long id = 0;
            if (mEntity != null) {
                try {
                    id = Long.parseLong(mEntity.getId());
                } catch (Exception e) {
                }
            }
            // 修改时必传，新增标记点不用传
            markRequestEntity.id = id;
        }
    }

    /**
     * 获取标记点时间时间，回放的标记点时间永远是播放器的时间，item里面的offset
     *
     * @return offset
     */
    @Override
    protected long getTimeMillions() {
        // Returns 0 when no entity is set; for a new mark the offset comes from the entity, for
        // example one built by buildMyEntity.
        return mEntity == null ? 0 : mEntity.getOffset();
    }

    /**
     * 是否支持使用SurfaceView的前提下是否播放视频才能截图，
     *
     * @return
     */
    @Override
    protected boolean enableSurfaceViewScreenshot() {
        // 正在播放视频才能截图 ，否则截图会黑屏 真直播不需要判断这个，一直可用
        return YwCourseConstant.isPlayVideo;
    }

    public void showPopUpWindow(View anchor, YWMarkItemEntity2 entity, boolean isModify) {
        // Passes -1, the same value clickPos holds before any call.
        showPopUpWindow(anchor, entity, isModify, -1);
    }

    /**
     * 显示标记点列表弹窗
     *
     * @param anchor
     * @param entity
     * @param isModify
     */
    public void showPopUpWindow(View anchor, YWMarkItemEntity2 entity, boolean isModify, int position) {
        // These fields must be stored before onStartMark or the popup runs, because both read them
        // afterwards.
        mEntity = entity;
        this.isModify = isModify;
        this.clickPos = position;
        if (YwMarkData.isEmpty()) {
            // 没有标记点没有弹标记列表，直接弹添加标记点弹窗
            onStartMark(0, null);
        } else {
            super.showPopUpWindow(anchor);
        }
    }

    public YWMarkItemEntity2 buildMyEntity(int bizId, int planId, long offset) {
        // Builds a new-mark entity at the given player offset with no id or image; onMarkSucceed
        // fills in image, type and content after a successful add.
        YWMarkItemEntity2 entity = new YWMarkItemEntity2();
        entity.setBizId(bizId);
        entity.setPlanId(planId);
        entity.setOffset(offset);
        entity.setShowType(111);
        return entity;
    }

    /**
     * 设置回调函数
     *
     * @param callBack
     */
    public void setBackCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * 标记点成功示意动画
     *
     * @param file
     * @param markItems
     */
    private void showMarkSuccessAnim(File file, YWMarkItemEntity2 entity, List<YWMarkItemEntity2> markItems) {
        // The overlay and its ImageView are created once and reused across marks. The image is
        // centred at a fixed dp size and stretched to fill it.
        if (frameLayout == null) {
            frameLayout = new FrameLayout(mContext);
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);

            int imageWidth = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int imageHeight = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(imageWidth, imageHeight);
            params.gravity = Gravity.CENTER;
            frameLayout.addView(imageView, params);
        }

        if (imageView != null) {
            // The thumbnail stays hidden until Glide delivers it. If loading fails, startAnim
            // never runs; the overlay is removed and mCallBack gets onMarkSuccess without animation.
            imageView.setVisibility(View.GONE);

            // 使用glide加载小图
            ImageLoader.with(imageView.getContext())
                    .load(file.getAbsolutePath())
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object o, Target<Drawable> target,
                                                    boolean b) {
                            if (frameLayout != null) {
                                // Removal and the callback are posted to the overlay's queue, so
                                // they run on the UI thread after the listener returns.
                                frameLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mLiveViewAction != null && frameLayout != null) {
                                            mLiveViewAction.removeView(frameLayout);
                                        }
                                        if (mCallBack != null) {
                                            mCallBack.onMarkSuccess(entity, markItems, false);
                                        }
                                    }
                                });
                            }
                            // Returning false lets Glide also run its normal failure handling on
                            // the target.
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable drawable, Object o, Target<Drawable> target,
                                                       DataSource dataSource, boolean b) {
                            if (imageView != null) {
                                imageView.setVisibility(View.VISIBLE);
                            }
                            if (frameLayout != null) {
                                frameLayout.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // 需等小图准备好后才开始动画
                                        startAnim(entity, markItems);
                                    }
                                });
                            }
                            // Returning false lets Glide set the drawable on imageView itself.
                            return false;
                        }
                    })
                    .into(imageView);
        }

        // The overlay fills its parent so the centred thumbnail and the translate distances are
        // measured against the whole container.
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        // 先移除之前的，可能有上一次动画未完成
        mLiveViewAction.removeView(frameLayout);
        frameLayout.setVisibility(View.VISIBLE);
        // The overlay is attached before Glide finishes, so it is present while loading. It is
        // removed by the failure path, at the end of the animation, or in onDestroy.
        mLiveViewAction.addView(new LiveVideoLevel(12), frameLayout,
                params);
    }

    /**
     * 开始小图的动画
     *
     * @param entity
     * @param markItems
     */
    private void startAnim(final YWMarkItemEntity2 entity, final List<YWMarkItemEntity2> markItems) {
        if (frameLayout == null || mLiveViewAction == null) {
            // 可能直接点了关闭，把frameLayout已经remove掉
            return;
        }
        // The set, including its translate distances, is built from the overlay's size on the
        // first run only. Later runs reuse those distances even if the overlay has been resized.
        if (animationSet == null) {
            animationSet = new AnimationSet(true);
            // The set is created with a shared interpolator, and its 800 ms duration applies to
            // all three child animations.
            animationSet.setDuration(800);
            // 透明度渐变动画
            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
            animationSet.addAnimation(alphaAnimation);
            // Y轴缩放动画
            ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1f, 1f, 0f);
            animationSet.addAnimation(scaleAnimation);
            // 计算移动位置
            int imageWidth = XesDensityUtils.dp2px(IMAGE_WIDTH_DP);
            int imageHeight = XesDensityUtils.dp2px(IMAGE_HEIGHT_DP);
            // Moves the centred image to the top-right corner. For example, with a 1080x720 px
            // overlay and a 300x225 px image, x moves by (1080-300)/2=390 and y by
            // -(720-225)/2=-247 using integer division.
            TranslateAnimation translateAnimation = new TranslateAnimation(0, (frameLayout
                    .getWidth() - imageWidth) / 2, 0, -(frameLayout.getHeight() - imageHeight) / 2);
            animationSet.addAnimation(translateAnimation);
        }
        // The listener is replaced on every call so the callback receives this call's entity and
        // list, not those captured by the first run.
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (frameLayout != null) {
                    frameLayout.post(new Runnable() {
                        @Override
                        public void run() {
                            // 动画完成，移除视图
                            if (mLiveViewAction != null && frameLayout != null) {
                                mLiveViewAction.removeView(frameLayout);
                            }
                        }
                    });
                }
                // The callback fires immediately with showAnim true, while removing the view is
                // deferred to a posted runnable.
                if (mCallBack != null) {
                    mCallBack.onMarkSuccess(entity, markItems, true);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        frameLayout.startAnimation(animationSet);
    }

    /**
     * 标记点完成请求列表
     *
     * @param markRequestEntity
     * @param file
     * @param showAnim
     */
    private void requestList(MarkRequestEntity markRequestEntity, final File file, final boolean showAnim) {
        // If the HTTP action or getInfo is missing, no request is sent and neither setMarkingEnd
        // nor the callback runs.
        if (mLiveHttpAction != null && mGetInfo != null) {
            int planId = 0;
            int bizId = 0;
            // A non-numeric plan id leaves planId at 0, and bizId also stays 0 because the
            // exception skips its assignment.
            try {
                planId = Integer.parseInt(mGetInfo.getId());
                bizId = mGetInfo.getBizId();
            } catch (Exception e) {
                e.printStackTrace();
            }
            Map hashMap = new HashMap<>();
            hashMap.put("bizId", bizId);
            hashMap.put("planId", planId);
            // The list URL comes only from the getInfo properties; unlike getMarkUrl, it has no
            // default.
            String url = mGetInfo.getProperties(233, "getUrl");
            mLiveHttpAction.sendJsonPost(url, hashMap, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    if (mYWMarkParse == null) {
                        mYWMarkParse = new YWMarkParse2();
                    }
                    List<YWMarkItemEntity2> markItems = mYWMarkParse.parseMyMarkList(responseEntity);
                    // A null or empty list is reported as a failure even after onMarkSucceed has
                    // run.
                    if (markItems == null || markItems.isEmpty()) {
                        setMarkingEnd(false);
                        markFailure("列表返回数据为空");
                    } else {
                        setMarkingEnd(true);

                        // Animating also requires that the screenshot file still exists; otherwise
                        // the callback gets showAnim false.
                        if (showAnim && file != null && file.exists()) {
                            showMarkSuccessAnim(file, mEntity, markItems);
                        } else {
                            if (mCallBack != null) {
                                mCallBack.onMarkSuccess(mEntity, markItems, false);
                            }
                        }
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    setMarkingEnd(false);
                    markFailure("请求列表失败");
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    setMarkingEnd(false);
                    markFailure("请求列表失败");
                }
            });
        }
    }

    @Override
    public boolean enableMark() {
        // 标记点条件,不依赖于直播连接情况
        return true;
    }

    @Override
    public void onDestroy() {
        // Stops any unfinished fly-out and detaches the overlay before the base class tears down.
        if (animationSet != null && !animationSet.hasEnded()) {
            animationSet.cancel();
        }
        if (frameLayout != null) {
            frameLayout.clearAnimation();
        }
        // 移除动画
        if (mLiveViewAction != null && frameLayout != null) {
            mLiveViewAction.removeView(frameLayout);
        }
        super.onDestroy();
    }

    /**
     * 回调接口，通知加载评论和标记点列表和展示标记点动画或者其他
     */
    public interface CallBack {
        // 添加标记点成功，showAnim 是否需要开始动画
        void onMarkSuccess(YWMarkItemEntity2 entity, List<YWMarkItemEntity2> markItems, boolean showAnim);
    }
}
