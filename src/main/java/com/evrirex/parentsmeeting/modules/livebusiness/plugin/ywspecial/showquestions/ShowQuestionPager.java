/*
 * Displays a question picture in a plugin view added to the live room's "ppt" region.
 * showQuestionPic attaches the view if needed, prefers a pre-downloaded local resource over the
 * remote URL and gets the picture's bounds, downloading first when there is no local copy.
 * loadImageWithFixedSize then decodes the picture at a capped size and shows the root view once it
 * succeeds. A load token and a dismissed flag stop late results from older requests, or from
 * requests made before a dismissal, from showing. Layout-change callbacks resize the image and
 * move the course root, either centred at a default size or placed by percentages taken from
 * canvas info and courseware size. The close button and the small point switch between the
 * expanded and collapsed states, and their screen rectangles are registered as debug ignore-touch
 * areas.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Size;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLogger;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.CoursePreDownloadUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.PictureSizeManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.mediacontroller.debug.DebugIgnoreTouchAreaData;

import java.io.File;

/**
 * <pre>
 *     desc   : 展示题目图片
 * </pre>
 */
public class ShowQuestionPager extends BaseLivePluginView {
    private Context mContext;
    private View mCourseRoot;
    private View mRootView;
    private ImageView mImageView;
    /**
     * Holds the original picUrl of the last picture that loaded successfully, and is null after a
     * failure or a dismissal; showQuestionPic compares against it to skip reloading a picture that
     * is already visible.
     */
    private Object shownPicUrl;
    private boolean questionDismissed;//题目已隐藏，之后完成的加载不再显示
    private int mLoadToken;//每次showQuestionPic加一，旧图下载完成后不再加载
    private DLLogger mLogToFile;
    private CourseWareBean mCourseWareBean;
    private WXWBAction.CanvasInfo mLastCanvasInfo;
    /**
     * These four fractions of the view size are used only when defaultLayoutFlag is false;
     * calculateLayoutParams overwrites them from mLastCanvasInfo whenever canvas info and
     * courseware with a signal are both present.
     */
    private float mOffsetXPct;
    private float mOffsetYPct;
    private float mWidthPct;
    private float mHeightPct;
    private View mIvClose;
    private View mSmallPoint;//小点点
    protected ILiveRoomProvider mLiveRoomProvider;

    /**
     * 是否用默认布局
     */
    private boolean defaultLayoutFlag = true;
    /**
     * In default mode the image takes half the pager width, and its height comes from
     * defaultRatio. For example, an 800x400 bitmap sets the ratio to 2, so a 1000 px wide pager
     * gives a 500x250 image.
     */
    private final float defaultWidthPct = 0.5f;
    private float defaultRatio = 2f;


    public ShowQuestionPager(@NonNull Context context, ILiveRoomProvider provider) {
        super(context);
        mContext = context;
        mLiveRoomProvider = provider;
        initView();
    }

    private void initView() {
        mRootView = getInflateView();
        mImageView = mRootView.findViewById(R.id.iv_show_question_pic);
        // The root starts INVISIBLE rather than GONE, so it is still laid out, but hasShown
        // reports false until a load succeeds.
        mRootView.setVisibility(View.INVISIBLE);
        mCourseRoot = mRootView.findViewById(R.id.ll_question_courseware_root);
        setClipChildren(false);
        mIvClose = mRootView.findViewById(R.id.iv_close);
        mIvClose.setVisibility(View.GONE);
        mIvClose.setOnClickListener(onCommonClickListener);
        mSmallPoint = mRootView.findViewById(R.id.ll_point_small);
        mSmallPoint.setOnClickListener(onCommonClickListener);
        mSmallPoint.setVisibility(View.GONE);
        // One listener serves both views: a change to the pager recomputes the layout params and
        // the translation, while a change to the image only recomputes the translation.
        addOnLayoutChangeListener(sizeChangedListener);
        mImageView.addOnLayoutChangeListener(sizeChangedListener);

    }

    private final ViewTreeObserver.OnGlobalLayoutListener touchAreaLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            updateTouchArea();
        }
    };

    // A detached view hands out a new observer, so the listener is added and removed while attached.
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(touchAreaLayoutListener);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(touchAreaLayoutListener);
        super.onDetachedFromWindow();
    }

    /**
     * Each control is re-registered with clear set to false, so its posted task checks its real
     * visibility and either records its rectangle or removes it.
     */
    private void updateTouchArea() {
        updateTouchArea(mIvClose, false);
        updateTouchArea(mSmallPoint, false);
    }

    /**
     * A view whose own visibility is VISIBLE still counts as hidden if any ancestor is INVISIBLE
     * or GONE; the walk stops at the first parent that is not a View.
     */
    private boolean isVisible(final View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return false;
        }
        ViewParent viewParent = view.getParent();
        while (viewParent instanceof View) {
            View views = (View) viewParent;
            if (views.getVisibility() != View.VISIBLE) {
                return false;
            }
            viewParent = viewParent.getParent();
        }
        return true;
    }

    /**
     * The work is posted so it runs after pending layout and reads the current screen position.
     * Entries are keyed by the view's hashCode, so each call replaces that view's previous
     * rectangle, and passing null removes it.
     */
    private void updateTouchArea(final View view, final boolean clear) {
        if (view != null) {
            view.post(new Runnable() {
                @Override
                public void run() {
                    boolean vis = !clear && isVisible(view);

                    if (vis) {
                        int[] location = new int[2];
                        view.getLocationOnScreen(location);
                        // The rectangle is the screen location plus the measured size; a 40x40
                        // view at (100, 200) gives (100, 200, 140, 240).
                        DebugIgnoreTouchAreaData.addIgnoreTouchArea(view.hashCode() + "", new RectF(1.0f * location[0], 1.0f * location[1], 1.0f * location[0] + view.getMeasuredWidth(), 1.0f * location[1] + view.getMeasuredHeight()));
                    } else {
                        DebugIgnoreTouchAreaData.addIgnoreTouchArea(view.hashCode() + "", null);
                    }
                }
            });
        }
    }


    private final View.OnClickListener onCommonClickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Collapsing hides the course root behind the small point and swaps which control owns
            // a touch area. Expanding reverses both steps.
            if (v == mIvClose) {//收起
                mSmallPoint.setVisibility(View.VISIBLE);
                mCourseRoot.setVisibility(View.GONE);
                updateTouchArea(mSmallPoint, false);
                updateTouchArea(mIvClose, true);

            } else if (v == mSmallPoint) {//展开
                mSmallPoint.setVisibility(View.GONE);
                mCourseRoot.setVisibility(View.VISIBLE);
                updateTouchArea(mSmallPoint, true);
                updateTouchArea(mIvClose, false);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    /**
     * 是否可以关闭
     */
    public void canClose(boolean canClose) {
        if (mIvClose != null) {
            mIvClose.post(new Runnable() {
                @Override
                public void run() {
                    mIvClose.setVisibility(canClose ? View.VISIBLE : View.GONE);
                    updateTouchArea(mIvClose, false);
                    if (mSmallPoint.getVisibility() == View.VISIBLE) {
                        onCommonClickListener.onClick(mSmallPoint);
                    }
                }
            });

        }

    }

    /**
     * This turns true only after a successful load makes the root visible, and false again after
     * dismissQuestion.
     */
    public boolean hasShown() {
        if (mRootView != null) {
            return mRootView.getVisibility() == View.VISIBLE;
        }
        return false;
    }

    public void showQuestionPic(BaseLivePluginDriver frameLayout, String picUrl) {
        if (mContext == null) {
            return;
        }
        // The view adds itself to the provider only on the first call, while it has no parent;
        // later calls reuse the same placement.
        if (getParent() == null) {
            frameLayout.getLiveRoomProvider().addView(frameLayout, this, "questionShow", new LiveViewRegion("ppt"));
        }
        if (mRootView == null) {
            return;
        }
        // The check compares against the original URL, not the resolved local resource, and also
        // requires the image view to be visible.
        if (shownPicUrl != null && TextUtils.equals(shownPicUrl.toString(), picUrl) && mImageView.getVisibility() == View.VISIBLE) {
            return;
        }
        // A collapsed view is expanded first so that the new picture is actually seen.
        if (mSmallPoint.getVisibility() == View.VISIBLE) {
            onCommonClickListener.onClick(mSmallPoint);

        }

        // Going back to default mode lets the new bitmap's ratio size the image until
        // updateQuestionLayout is called again.
        defaultLayoutFlag = true;
        questionDismissed = false;
        // The incremented token is captured by the download callbacks, and they stop if a newer
        // showQuestionPic call has changed mLoadToken since.
        final int token = ++mLoadToken;
        final Object newPicUrl = CoursePreDownloadUtils.getResourceForUrl(picUrl);
        Object loadUrl = newPicUrl;
        // An empty result means there is no local resource, so the remote picUrl is used. That
        // makes loadUrl the same reference as picUrl, which the branch below tests with ==.
        if (TextUtils.isEmpty((CharSequence) loadUrl)) {
            loadUrl = picUrl;
        }
        Size size = PictureSizeManager.decodeBitmapBounds(mContext, loadUrl);
        if (size != null && size.getWidth() > 0 && size.getHeight() > 0) {
            //如果从缓存获取到了size，即可立即加载
            loadImageWithFixedSize(loadUrl, picUrl, size);
        } else {
            // The reference test is true only when the fallback above assigned picUrl itself.
            if (loadUrl == picUrl) {
                //没有本地资源，先下载再取尺寸
                final Object finalNewPicUrl = loadUrl;
                // The download only fetches the file so that its bounds can be read. If it fails,
                // the picture is still loaded, with a null size, which means original-size
                // decoding.
                ImageLoader.with(mContext)
                        .load(loadUrl)
                        .errorConfig(ImageLoader.with(mContext)
                                .load(picUrl))
                        .downloadOnly(new RequestListener<File>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<File> target, boolean isFirstResource) {
                                if (token != mLoadToken) {
                                    return false;
                                }
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, null);
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(File resource, Object model, Target<File> target, DataSource dataSource, boolean isFirstResource) {
                                if (token != mLoadToken) {
                                    return false;
                                }
                                // Bounds are decoded again now that the download has finished, and
                                // the result may still be null.
                                Size size = PictureSizeManager.decodeBitmapBounds(mContext, finalNewPicUrl);
                                loadImageWithFixedSize(finalNewPicUrl, picUrl, size);
                                return false;
                            }
                        });
            } else {
                Size s = PictureSizeManager.decodeBitmapBounds(mContext, loadUrl);
                //如果不一样，则loadUrl是处理过的本地图（最佳适应），直接loadImageWithFixedSize
                loadImageWithFixedSize(loadUrl, picUrl, s);
            }
        }

    }

    /**
     * The decode size is capped by scaling down by the larger overshoot ratio. With a 960 limit, a
     * 1920x1080 picture gives scaleX 2 and scaleY 1.125, so it is decoded at 960x540. An unknown
     * size, or one within the limits, keeps SIZE_ORIGINAL.
     */
    private void loadImageWithFixedSize(Object newPicUrl, final Object picUrl, Size size) {
        int w = 0;
        int h = 0;
        if (size != null) {
            w = size.getWidth();
        }

        if (size != null) {
            h = size.getHeight();
        }
        //控制最大
        int dw = Target.SIZE_ORIGINAL;
        int dh = Target.SIZE_ORIGINAL;
        if (w > 0 && h > 0) {
            float scaleX = 1.0f, scaleY = 1.0f;
            if (w > limitWidth) {
                scaleX = w * 1.0f / limitWidth;
            }
            if (h > limitHeight) {
                scaleY = h * 1.0f / limitHeight;
            }
            float scale = Math.max(scaleX, scaleY);
            if (scale > 1.0f) {
                dw = (int) (w / scale);
                dh = (int) (h / scale);
            }
        }

        ImageLoader.with(mContext)
                .load(newPicUrl)
                .placeHolder(mImageView.getDrawable())
                .errorConfig(ImageLoader.with(mContext).load(picUrl).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC))
                .diskCacheStrategy(newPicUrl == picUrl ? DiskCacheStrategy.AUTOMATIC : DiskCacheStrategy.RESOURCE)
                .override(dw, dh)//控制图片加载大小
                .skipMemoryCache(true)
                .into(mImageView, new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        // A dismissal made after the request started stops the picture from being
                        // revealed; this callback does not check the load token.
                        if (drawable != null && !questionDismissed) {
                            mRootView.setVisibility(View.VISIBLE);
                            shownPicUrl = picUrl;

                            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
                            if (bitmap != null) {
                                int width = bitmap.getWidth();
                                int height = bitmap.getHeight();
                                if (width > 0 && height > 0) {
                                    // The bitmap's ratio drives the size only in default mode;
                                    // explicit percentages from updateQuestionLayout are left as
                                    // they are.
                                    if (defaultLayoutFlag) {
                                        defaultRatio = width * 1.0f / height;
                                        calculateLayoutParams();
                                    }
                                    ShowQuestionLog.getInstance().d("图片加载成功" + newPicUrl + " 宽高" + width + "," + height);
                                }
                            }
                        }
                    }

                    @Override
                    public void onFail() {
                        // Clearing the URL lets a later call with the same URL try again instead
                        // of being skipped.
                        shownPicUrl = null;
                    }
                });

    }

    /**
     * Clears the picture and resets the controls to the expanded state with the close button
     * hidden. The refresh then finds both controls hidden and removes their touch areas. Setting
     * questionDismissed stops in-flight loads from showing, although the load token is not
     * advanced.
     */
    public void dismissQuestion() {
        if (mRootView != null) {
            mImageView.setImageDrawable(null);
            mRootView.setVisibility(View.INVISIBLE);
        }
        if (mCourseRoot != null) {
            mSmallPoint.setVisibility(View.GONE);
            mCourseRoot.setVisibility(View.VISIBLE);
            mIvClose.setVisibility(View.GONE);
            updateTouchArea();
        }
        shownPicUrl = null;
        questionDismissed = true;
        ShowQuestionLog.getInstance().d("dismissQuestion");
    }

    /**
     * Switches to explicit placement. The percentages are applied only once the root view exists,
     * but the call is logged either way.
     */
    public void updateQuestionLayout(float widthPct, float heightPct, float offsetXPct, float offsetYPct) {
        if (mRootView != null) {
            defaultLayoutFlag = false;
            mOffsetXPct = offsetXPct;
            mOffsetYPct = offsetYPct;
            mWidthPct = widthPct;
            mHeightPct = heightPct;
            calculateLayoutParams();
            calculateTranslation();
        }
        ShowQuestionLog.getInstance().d("updateQuestionLayout");
    }

    /**
     * 计算 LayoutParams
     */
    private void calculateLayoutParams() {
        // Before the first measure, the "ppt" anchor rectangle stands in for the container size,
        // which is used only for the canvas-based correction below.
        int courseH = getMeasuredHeight();
        int courseW = getMeasuredWidth();
        if (courseH == 0) {
            if (mLiveRoomProvider != null) {
                Rect rect = mLiveRoomProvider.getAnchorPointViewRect("ppt");
                courseW = rect.width();
                courseH = rect.height();
            }
        }

        // X and width are taken as they are, while Y and height are rescaled from courseware
        // height to container height. For example, courseware 1000x750 in a 2000x1200 container
        // gives a scale of 2, so a Y of 0.5 becomes 0.5*750*2/1200 = 0.625.
        if (courseW != 0 && courseH != 0 && mLastCanvasInfo != null && mCourseWareBean != null && mCourseWareBean.signal != null) {
            float scale = courseW * 1.0f / mCourseWareBean.width;
            //修正一下反馈坐标
            mOffsetXPct = mLastCanvasInfo.getX();
            mOffsetYPct = mLastCanvasInfo.getY() * mCourseWareBean.height * scale / courseH;
            mWidthPct = mLastCanvasInfo.getWidth();
            mHeightPct = mLastCanvasInfo.getHeight() * mCourseWareBean.height * scale / courseH;
        }
        {
            // Sizing uses only the measured size, so nothing is applied before the first layout;
            // the layout-change listener calls this method again once the view has a size.
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int w = 0, h = 0;
            if (width > 0 && height > 0) {
                if (defaultLayoutFlag) {
                    w = (int) (width * defaultWidthPct);
                    if (defaultRatio > 0) {
                        h = (int) (w / defaultRatio);
                    }
                } else {
                    if (mWidthPct > 0) {
                        w = (int) (width * mWidthPct);
                    }
                    if (mHeightPct > 0) {
                        h = (int) (height * mHeightPct);
                    }
                }
                if (w > 0 && h > 0) {
                    ViewGroup.LayoutParams imgParam = mImageView.getLayoutParams();
                    // requestLayout runs only when the size actually changes. Without this check,
                    // the layout listener it triggers would keep calling back here.
                    if (imgParam.width != w || imgParam.height != h) {
                        imgParam.width = w;
                        imgParam.height = h;
                        mImageView.requestLayout();
                        ShowQuestionLog.getInstance().d("updateLayout");
                    }
                }
            }
        }
    }

    /**
     * 计算 Translation
     */
    private void calculateTranslation() {
        if (mRootView != null) {
            int rootH, rootW;
            rootH = mRootView.getMeasuredHeight();
            rootW = mRootView.getMeasuredWidth();
            if (rootW > 0 && rootH > 0) {
                if (defaultLayoutFlag) {
                    int w, h;
                    w = mCourseRoot.getMeasuredWidth();
                    h = mCourseRoot.getMeasuredHeight();
                    if (w > 0 && h > 0) {
                        // Centring offsets the course root by half the leftover space; a 1000x600
                        // root with a 500x250 course root is moved by (250, 175).
                        mCourseRoot.setTranslationX((rootW - w) / 2f);
                        mCourseRoot.setTranslationY((rootH - h) / 2f);
                        ShowQuestionLog.getInstance().d("translation居中");
                    }
                } else {
                    if (mCourseRoot.getMeasuredWidth() > 0 && mCourseRoot.getMeasuredHeight() > 0) {
                        //计算 rootW root到左上角的距离
                        int[] rootlocation = new int[2];
                        mCourseRoot.getLocationOnScreen(rootlocation);
                        int rootX = rootlocation[0];
                        int rootY = rootlocation[1];
                        //计算 imgW imge到左上角的距离
                        int[] location = new int[2];
                        mImageView.getLocationOnScreen(location);
                        // The base offset is the course root's screen position minus the image's
                        // screen position, and the offset percentage of the root size is then
                        // added to it.
                        int currentX = rootX - location[0];
                        int currentY = rootY - location[1];
                        int oldT_X = (int) mCourseRoot.getTranslationX();
                        int oldT_Y = (int) mCourseRoot.getTranslationY();

                        int targetX = currentX;
                        int targetY = currentY;

                        targetX += (int) (mOffsetXPct * rootW);
                        targetY += (int) (mOffsetYPct * rootH);
                        // The translation is set only when it changes, which stops the layout
                        // callbacks from feeding back into each other.
                        if (targetX != oldT_X || targetY != oldT_Y) {
                            mCourseRoot.setTranslationX(targetX);
                            mCourseRoot.setTranslationY(targetY);
                            ShowQuestionLog.getInstance().d("translation位置" + targetX + "," + targetY);
                        }
                    }

                }

            }
            // The touch areas are refreshed after every recalculation so that they follow the
            // moved controls.
            updateTouchArea();

        }

    }

    /**
     * The courseware is only stored here, and takes effect on the next calculateLayoutParams run.
     */
    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        mCourseWareBean = courseWareBean;
    }

    /**
     * The latest canvas info overrides the placement percentages on the next calculateLayoutParams
     * run, provided courseware with a signal has been set.
     */
    public void acceptWBAction(WXWBAction.CanvasInfo canvasInfo) {
        mLastCanvasInfo = canvasInfo;
    }

    private final View.OnLayoutChangeListener sizeChangedListener = new View.OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (v == ShowQuestionPager.this) {
                calculateLayoutParams();
            }
            calculateTranslation();
        }
    };

    /**
     * Only the layout-change listeners are removed here; the global layout listener is removed on
     * detach.
     */
    public void destroy() {
        if (sizeChangedListener != null) {
            removeOnLayoutChangeListener(sizeChangedListener);
            if (mImageView != null) {
                mImageView.removeOnLayoutChangeListener(sizeChangedListener);
            }
        }
    }

    /**
     * 最大只能加载这么大的图片
     */

    final int limitWidth = Math.min(XesScreenUtils.getScreenWidth(), XesScreenUtils.getScreenHeight()) <= 1000 ? 640 : 960;
    /**
     * Together with limitWidth this makes a square decode cap: 640 when the smaller screen side is
     * at most 1000 px, and 960 otherwise.
     */
    final int limitHeight = limitWidth;

    @Override
    public int getLayoutId() {
        return R.layout.live_business_show_question_picture_layout_optlive;
    }
}
