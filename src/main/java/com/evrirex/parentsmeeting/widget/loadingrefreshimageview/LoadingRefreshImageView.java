/*
 * Wraps an ImageView with an optional loading overlay and an optional tap-to-retry overlay,
 * controlled by the isShowLoading and isShowRefresh XML attributes. showImage builds a load task,
 * keeps it in mImgLoadRunable and posts it 200 ms later; the task loads through ImageLoader and
 * reports to an optional ILoadImageCallback. To overlay anything, showLoading takes the view out
 * of its parent and puts a RelativeLayout, holding the view plus the overlay, at the same child
 * index. hideLoading undoes that swap, and showRefresh replaces the loading overlay inside the
 * wrapper. mCurrentLoadStatus, mRelativeViewGroup, mLoadingView and mViewIndex carry this state
 * between the steps.
 */
package com.evrirex.parentsmeeting.widget.loadingrefreshimageview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.base.R;

/**
 * <pre>
 *     desc : control loading or refresh to show
 * </pre>
 */
@SuppressLint("AppCompatCustomView")
public class LoadingRefreshImageView extends ImageView {

    private static Logger logger = LoggerFactory.getLogger(LoadingRefreshImageView.class.getSimpleName());

    private Context mContext;
    //第一次加载,没有图片展示和可以显示loading
    private final static int NO_IMG_LOAD = 0X01;
    //正常loading
    private final static int IMG_LOADING = 0X02;
    //加载失败,展示重新加载
    private final static int IMG_LOAD_FAILED = 0X03;
    //加载成功
    private final static int IMG_LOAD_SUCCESS = 0X04;

    //是否展示加载中图片
    private boolean mIsShowLoading = false;
    //是否展示重新加载图片
    private boolean mIsShowRefresh = false;
    //当前图片加载的状态
    private int mCurrentLoadStatus = NO_IMG_LOAD;
    //加载中布局
    private View mLoadingView;
    //重新加载布局
    private View mRefreshView;

    //图片加载方法
    private Runnable mImgLoadRunable;

    /**
     * Read when a load task runs, not when showImage is called, so a change made through
     * setmDefaultImageResource before the delayed task fires still applies.
     */
    private int mDefaultImageResource = R.drawable.bg_image_default;
    private ViewGroup mRelativeViewGroup;
    //控件在父控件中index
    private int mViewIndex;

    /**
     * This constructor reads no attributes, so both overlays stay off.
     */
    public LoadingRefreshImageView(Context context) {
        super(context);
        mContext = context;
    }

    public LoadingRefreshImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LoadingRefreshImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        // Both flags default to false when the attribute is absent; the TypedArray is recycled
        // once they are read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.LoadingRefreshImageView, defStyleAttr, 0);
        mIsShowLoading = typedArray.getBoolean(R.styleable.LoadingRefreshImageView_isShowLoading, false);
        mIsShowRefresh = typedArray.getBoolean(R.styleable.LoadingRefreshImageView_isShowRefresh, false);
        typedArray.recycle();
    }

    /**
     * Each call replaces mImgLoadRunable, which the retry overlay reruns. new Handler() binds to
     * the calling thread's Looper, so call this from a thread that has one, normally the main
     * thread. Calls made within 200 ms of each other each still run their own task.
     */
    public void showImage(final String imgPath, final ILoadImageCallback callback) {
        mImgLoadRunable = new Runnable() {
            @Override
            public void run() {
                // Shows the default image straight away, including on a retry, until ImageLoader
                // delivers the real one.
                setImageResource(mDefaultImageResource);
                if (mIsShowLoading) {
                    showLoading();
                }
                // Set after showLoading, which only acts in NO_IMG_LOAD or IMG_LOAD_FAILED. So a
                // first load or a retry after a failure gets the overlay, while a load after a
                // success does not.
                mCurrentLoadStatus = IMG_LOADING;
                ImageLoader.with(mContext.getApplicationContext()).load(imgPath)
                        .placeHolder(mDefaultImageResource)
                        .error(mDefaultImageResource)
                        .into(LoadingRefreshImageView.this, new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                if (mIsShowLoading) {
                                    hideLoading();
                                }
                                mCurrentLoadStatus = IMG_LOAD_SUCCESS;
                                if (null != callback) {
                                    callback.success(drawable);
                                }
                            }

                            @Override
                            public void onFail() {
                                XesToastUtils.showToast(mContext, "图片加载失败");
                                // With refresh enabled, a failure turns the loading overlay into
                                // the retry overlay; otherwise the wrapper is removed. showRefresh
                                // returns early when there is no wrapper (for example, when
                                // isShowLoading is false), so in that case no retry overlay
                                // appears.
                                if (mIsShowRefresh) {
                                    showRefresh();
                                } else {
                                    hideLoading();
                                }
                                mCurrentLoadStatus = IMG_LOAD_FAILED;
                                if (null != callback) {
                                    callback.failed();
                                }
                            }
                        });
            }
        };
        new Handler().postDelayed(mImgLoadRunable, 200);
    }

    /**
     * Same flow as the other showImage, but in two steps: the default resource is loaded first,
     * and only when that succeeds is imgPath loaded into the view. A failure at either step takes
     * the same toast, overlay and callback path.
     */
    public void showImage(final String placeholderPath, final String imgPath, final ILoadImageCallback callback) {
        mImgLoadRunable = new Runnable() {
            @Override
            public void run() {
                if (mIsShowLoading) {
                    showLoading();
                }
                mCurrentLoadStatus = IMG_LOADING;

                ImageLoader.with(mContext.getApplicationContext()).load(mDefaultImageResource)
                        .error(mDefaultImageResource)
                        .into(LoadingRefreshImageView.this, new SingleConfig.BitmapListener() {
                            @Override
                            public void onSuccess(Drawable drawable) {
                                ImageLoader.with(mContext.getApplicationContext()).load(imgPath)
                                        .error(mDefaultImageResource)
                                        .into(LoadingRefreshImageView.this, new SingleConfig.BitmapListener() {
                                            @Override
                                            public void onSuccess(Drawable drawable) {
                                                if (mIsShowLoading) {
                                                    hideLoading();
                                                }
                                                mCurrentLoadStatus = IMG_LOAD_SUCCESS;
                                                if (null != callback) {
                                                    callback.success(drawable);
                                                }
                                            }

                                            @Override
                                            public void onFail() {
                                                XesToastUtils.showToast(mContext, "图片加载失败");
                                                if (mIsShowRefresh) {
                                                    showRefresh();
                                                } else {
                                                    hideLoading();
                                                }
                                                mCurrentLoadStatus = IMG_LOAD_FAILED;
                                                if (null != callback) {
                                                    callback.failed();
                                                }
                                            }
                                        });
                            }

                            @Override
                            public void onFail() {
                                XesToastUtils.showToast(mContext, "图片加载失败");
                                if (mIsShowRefresh) {
                                    showRefresh();
                                } else {
                                    hideLoading();
                                }

                                mCurrentLoadStatus = IMG_LOAD_FAILED;
                                if (null != callback) {
                                    callback.failed();
                                }
                            }
                        });
            }
        };
        new Handler().postDelayed(mImgLoadRunable, 200);
    }

    private void showLoading() {
        if (mCurrentLoadStatus == NO_IMG_LOAD
                || mCurrentLoadStatus == IMG_LOAD_FAILED) {

            // On a retry, showRefresh has already removed the old loading overlay and left the
            // wrapper in place, so the first branch below only swaps the retry overlay for this
            // new one instead of wrapping again.
            mLoadingView = View.inflate(mContext, R.layout.widget_lr_imageview_loading, null);
            // The loading overlay is a square sized to the view's height. Before layout,
            // getHeight() is 0, and getLoadingHeight turns that into -1 (MATCH_PARENT).
            RelativeLayout.LayoutParams loadingParams =
                    new RelativeLayout.LayoutParams(getLoadingHeight(getHeight()), getLoadingHeight(getHeight()));
            loadingParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Consumes every touch on the overlay, so taps during loading never reach the views
            // beneath it.
            mLoadingView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            //loading层加载再次加载,直接删除显示,这时候已经有相对布局包裹加载图片的控件
            if (null != mRelativeViewGroup && null != mRefreshView) {
                //删除重新加载布局
                mRelativeViewGroup.removeView(mRefreshView);
                //显示加载中布局
                mRelativeViewGroup.addView(mLoadingView, loadingParams);

            } else {
                //第一次显示loading
                mRelativeViewGroup = new RelativeLayout(mContext);
                // The wrapper takes the image's original params in the parent. Inside the wrapper,
                // the image keeps WRAP_CONTENT where it had it and otherwise fills the wrapper;
                // for example, a 200px width becomes MATCH_PARENT inside a 200px-wide wrapper.
                ViewGroup.LayoutParams imageParams = getLayoutParams();
                RelativeLayout.LayoutParams relativeLayoutParams = new RelativeLayout.LayoutParams(
                        imageParams.width == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT,
                        imageParams.height == ViewGroup.LayoutParams.WRAP_CONTENT ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT);

                //获取到view所在的viewgroup
                ViewGroup viewParent = (ViewGroup) getParent();
                //获取当前控件在viewgroup中的index
                int viewCount = viewParent.getChildCount();
                // For a parent holding [A, this, B], the loop stops at 1, so the wrapper is
                // inserted where this view was.
                mViewIndex = 0;
                for (int i = 0; i < viewCount; i++) {
                    mViewIndex = i;
                    if (viewParent.getChildAt(i).equals(this)) {
                        break;
                    }
                }
                // Detaching comes first because a View can have only one parent; adding it to the
                // wrapper while it is still attached would throw.
                viewParent.removeView(this);

                mRelativeViewGroup.addView(LoadingRefreshImageView.this, relativeLayoutParams);
                // Reuses imageParams so the wrapper takes the same slot and size the image had.
                viewParent.addView(mRelativeViewGroup, mViewIndex, imageParams);
                mRelativeViewGroup.addView(mLoadingView, loadingParams);
            }
        }
    }

    /**
     * Only acts while a wrapper and a loading overlay exist. It puts the image back at mViewIndex
     * in the wrapper's parent, using the wrapper's params (the ones the image had before
     * wrapping). It then clears the wrapper state so the next showLoading wraps afresh.
     */
    private void hideLoading() {
        if (null != mRelativeViewGroup && null != mLoadingView) {
            mRelativeViewGroup.removeView(mLoadingView);

            // Read before the wrapper is detached, because getParent() returns null afterwards.
            ViewGroup parentViewGroup = (ViewGroup) mRelativeViewGroup.getParent();
            mRelativeViewGroup.removeView(LoadingRefreshImageView.this);
            parentViewGroup.removeView(mRelativeViewGroup);
            parentViewGroup.addView(LoadingRefreshImageView.this, mViewIndex, mRelativeViewGroup.getLayoutParams());

            mLoadingView = null;
            mRelativeViewGroup = null;
            mViewIndex = 0;
        }
    }

    /**
     * Needs the wrapper and overlay from showLoading; without them nothing is shown. mLoadingView
     * stays set after it is removed, so hideLoading can still unwrap later.
     */
    private void showRefresh() {
        if (null == mRelativeViewGroup || null == mLoadingView) {
            return;
        }

        mRefreshView = View.inflate(mContext, R.layout.widget_lr_imageview_refresh, null);
        ImageView mRefreshImage = (ImageView) mRefreshView.findViewById(R.id.iv_lr_refresh);
        //设置重新加载图片大小为当前图片控件1/2
        int refreshHeight = getRefreshSize(mRelativeViewGroup.getWidth(), mRelativeViewGroup.getHeight());
        RelativeLayout.LayoutParams refreshParams =
                new RelativeLayout.LayoutParams(refreshHeight, refreshHeight);
        refreshParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRefreshImage.setLayoutParams(refreshParams);

        logger.i("LoadingTest" + mRelativeViewGroup.getWidth() + "/" + mRelativeViewGroup.getHeight());

        mRefreshView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Reruns the last load task directly, without the 200 ms delay; with the status at
                // IMG_LOAD_FAILED, showLoading then swaps this overlay back for a loading one.
                if (null != mImgLoadRunable) {
                    mImgLoadRunable.run();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        mRelativeViewGroup.removeView(mLoadingView);

        // The retry overlay spans the wrapper's width and its height, which becomes -1
        // (MATCH_PARENT) if the wrapper has zero height.
        RelativeLayout.LayoutParams mRefreshViewParams =
                new RelativeLayout.LayoutParams(mRelativeViewGroup.getWidth(), getLoadingHeight(mRelativeViewGroup.getHeight()));
        mRefreshViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        mRelativeViewGroup.addView(mRefreshView, mRefreshViewParams);
    }

    //获取重新加载图片大小
    private int getRefreshSize(int mWdith, int mHeight) {
        // Half of the smaller side, capped at 90 px. A 400x300 wrapper gives 300/2 = 150, capped
        // to 90; a 100x160 wrapper gives 50.
        int reLoadSize = mWdith > mHeight ? mHeight : mWdith;
        int max = 90;
        reLoadSize = reLoadSize / 2;
        reLoadSize = reLoadSize > max ? max : reLoadSize;
        return reLoadSize;
    }

    public int getmDefaultImageResource() {
        return mDefaultImageResource;
    }

    /**
     * 设置加载图片默认图
     *
     * @param mDefaultImageResource
     */
    public void setmDefaultImageResource(int mDefaultImageResource) {
        this.mDefaultImageResource = mDefaultImageResource;
    }

    //高度为0时返回-1
    private int getLoadingHeight(int mHeight) {
        // 0 maps to -1, the value of ViewGroup.LayoutParams.MATCH_PARENT, so an unmeasured size
        // makes the overlay fill the wrapper instead of collapsing to nothing.
        return mHeight == 0 ? -1 : mHeight;
    }

    /**
     * Passed to showImage and may be null. success receives the drawable ImageLoader delivered,
     * and failed is called after the toast and overlay update.
     */
    public interface ILoadImageCallback {
        /**
         * 图片加载成功回调
         *
         * @param drawable
         */
        void success(Drawable drawable);

        /**
         * 图片加载失败回调
         */
        void failed();
    }
}
