/*
 * Switches this container among state pages: login, error, empty, empty-with-course, advertisement
 * and loading. Each state's page is built at most once and reused afterwards. A showView call
 * first hides the current page and then looks in the cache. On a hit, the cached page is shown
 * again, and it is re-initialised only when a config is given. On a miss, showNewView builds the
 * page, caches it, shows it and adds it as a child. Clicks on the error, has-course and
 * advertisement pages go to the callback from setGeneralPageClickCallback, which is read at click
 * time.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;

import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.GeneralPageConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.GeneralPageClickCallBack;

/**
 * 页面状态切换视图，按状态缓存各状态页面
 */
public class StudyCenterGeneralPageView extends LinearLayout {
    private GeneralPageClickCallBack mCallBack;
    /**
     * This is the page now on screen. After showView with a state that no case handles, it is
     * null, because the cache lookup clears it and no switch case sets it.
     */
    private BaseGeneralPage mGeneralPage;
    /**
     * The cache is keyed by State value. Every entry is already a child of this view, so switching
     * back to a state never adds a second child.
     */
    private SparseArray<BaseGeneralPage> mapBaseGeneralPage = new SparseArray<>();

    public StudyCenterGeneralPageView(Context context) {
        super(context);
    }

    public StudyCenterGeneralPageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StudyCenterGeneralPageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 显示状态页面
     *
     * @param viewType
     */
    public void showView(int viewType) {
        // With no config, a cached page keeps the data it was last given.
        showView(viewType, null);
    }

    /**
     * 向缓存集合中根据状态取出对应的对象
     *
     * @param state
     */
    private BaseGeneralPage getMapBaseGeneralPage(Integer state) {
        if (mapBaseGeneralPage == null) {
            return null;
        } else {
            return mapBaseGeneralPage.get(state);
        }
    }

    /**
     * 向缓存集合中放入对象
     *
     * @param state
     */
    private void putMapBaseGeneralPage(Integer state, BaseGeneralPage object) {
        // A second put under the same state would replace the entry, but showNewView runs only on
        // a cache miss, so each state is stored once.
        mapBaseGeneralPage.put(state, object);
    }

    /**
     * 显示状态页面
     */
    public void showView(int viewType, GeneralPageConfig config) {
        // The container is made visible first, since hideView sets it to GONE.
        setVisibility(VISIBLE);
        boolean loginPageVisibility = tryShowCacheView(viewType, config);
        if (loginPageVisibility) {
            return;
        }
        showNewView(viewType, config);

    }

    /**
     * 显示新页面用
     *
     * @param viewType
     * @param config
     */
    private void showNewView(int viewType, GeneralPageConfig config) {
        switch (viewType) {
            case State.LOGIN_VIEW:
                // No click listener is attached to the login page here.
                mGeneralPage = new LoginPageView(getContext()).initData(config);

                break;
            case State.ERROR_VIEW:
                mGeneralPage = new ErrorPageView(getContext()).initData(config);
                mGeneralPage.setLeftButtonClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (mCallBack != null) {
                            mCallBack.onErrorRetryClick();
                        }
                    }
                });
                break;
            case State.EMPTY_VIEW:
                mGeneralPage = new EmptyPageView(getContext()).initData(config);
                break;
            case State.EMPTY_HAS_COURSE_VIEW:
                mGeneralPage = new EmptyHasCoursePageView(getContext())
                        .initData(config);
                mGeneralPage.setButtonClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (mCallBack != null) {
                            mCallBack.onHasCourseClick();
                        }
                    }
                });
                break;
            case State.ADVERTISEMENT_VIEW:
                mGeneralPage = new AdvertisementPageView(getContext())
                        .initData(config);
                ((AdvertisementPageView) mGeneralPage).setAdClickListener(new OnUnDoubleClickListener() {
                    @Override
                    public void onUnDoubleClick(View v) {
                        if (mCallBack != null) {
                            // mCallBack is read when the click happens, so a callback set after
                            // the page was built still gets the click.
                            mCallBack.onAdvertisementClick(((AdvertisementPageView) mGeneralPage).getAdvert());
                        }
                    }
                }).setShowListener(new BaseGeneralPage.ShowViewListener() {
                    @Override
                    public void OnShowView(View view) {
                        if (mCallBack != null) {
                            mCallBack.showViewCallback(view, State.ADVERTISEMENT_VIEW, ((AdvertisementPageView) mGeneralPage).getAdvert());
                        }
                    }
                });

                break;
            case State.LOADING_VIEW:
                mGeneralPage = new LoadingPageView(getContext()).initData(config);
                break;
        }
        // For a viewType that no case handles, mGeneralPage stays null, so nothing is cached or
        // added and the container shows no page.
        if (mGeneralPage != null) {
            //进行缓存
            putMapBaseGeneralPage(viewType, mGeneralPage);
            mGeneralPage.showView();
            addView(mGeneralPage);
        }
    }

    /**
     * 尝试去显示缓存视图
     *
     * @param viewType
     * @param config
     * @return 是否已显示缓存视图
     */
    private boolean tryShowCacheView(int viewType, GeneralPageConfig config) {
        //隐藏原View，显示缓存View
        if (mGeneralPage != null)
            mGeneralPage.hideView();
        // The outgoing page is hidden before the lookup, so it is hidden on both the hit path and
        // the miss path.
        mGeneralPage = getMapBaseGeneralPage(viewType);
        if (mGeneralPage == null) {
            return false;
        }

        // A null config leaves the cached page's earlier data in place. For example,
        // showView(ERROR_VIEW) after showView(ERROR_VIEW, cfg) shows the page initialised with
        // cfg.
        if (config != null) {
            mGeneralPage.initData(config);
        }
        mGeneralPage.showView();

        return true;
    }

    /**
     * 隐藏状态页面
     */
    public void hideView() {
        // Only the current page is hidden. Cached pages stay as children, so the next showView can
        // show one again without rebuilding it.
        setVisibility(GONE);
        if (mGeneralPage != null) {
            mGeneralPage.hideView();
        }

    }

    /**
     * 获取视图可见状态
     *
     * @return
     */
    public boolean isVisibility() {
        // INVISIBLE and GONE both count as not visible.
        return getVisibility() == VISIBLE;
    }

    public void setGeneralPageClickCallback(GeneralPageClickCallBack callback) {
        mCallBack = callback;
    }


    /**
     * 状态管理
     */
    public static final class State {

        /**
         * These values are the cache keys and the switch cases, so each must stay distinct.
         */
        public static final int LOGIN_VIEW = 1;  //登录未登录
        public static final int ERROR_VIEW = 2;  //错误重试
        public static final int EMPTY_VIEW = 3;  //无课程
        public static final int EMPTY_HAS_COURSE_VIEW = 4;//无待上课程

        public static final int ADVERTISEMENT_VIEW = 5;
        public static final int LOADING_VIEW = 6;//加载
    }

}
