/*
 * Drives the home page's top area above a pull-to-refresh list, switching between a plain refresh
 * header and a "second floor" two-level header built from a BannerDataResponse. updateTwoFloorData
 * stores the entity and works out whether the guide strip is due. preLoadTwoFloorImage then warms
 * both images, and once the small image is ready it calls showTwoFloorView, which inflates the
 * two-level layout, installs it as the refresh header and wires the drag, state and two-level
 * listeners. Top margins depend on measured heights, so they are applied from global-layout
 * listeners. The host learns of each stage through HomeTopViewListener, and preLoadH5Web and
 * startJumpPage load or open the second floor's destination.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.twofloor;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebSettings;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.corebrowser.view.XesWebView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.os.AppUtils;
import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.screen.XesScreenUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.config.AppBaseInfo;
import com.evrirex.lib.framework.utils.InterceptFastClickSingleton;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.imageloader.SingleConfig;
import com.evrirex.lib.imageloader.transformation.CropTransformation;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.module.advertmanager.business.AdvertUmsManager;
import com.evrirex.parentsmeeting.module.advertmanager.entity.SecondFloorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.home.banner.bean.BannerDataResponse;
import com.evrirex.parentsmeeting.modules.contentcenter.home.search.HomeSearchBannerPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.ContextUtil;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.OnTwoLevelListener;
import com.evrirex.ui.smartrefresh.api.RefreshHeader;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.constant.RefreshState;
import com.evrirex.ui.smartrefresh.header.HomeRefreshHeader;
import com.evrirex.ui.smartrefresh.header.TwoLevelHeader;
import com.evrirex.ui.smartrefresh.header.XesRefreshHeader;
import com.evrirex.ui.smartrefresh.listener.SimpleMultiPurposeListener;

import org.greenrobot.eventbus.EventBus;

/**
 * @Package: com.evrirex.parentsmeeting.modules.contentcenter.home.twofloor
 * @ClassName: HomeTopHeaderView
 * @Description: 处理首页顶部搜索框不同样式
 */
public class HomeTopHeaderView {
    /**
     * ShareDataManager key whose value is every ad id that has already shown the guide strip,
     * appended into one string with no separator.
     */
    private static final String SHOW_TWO_FLOOR_TIP = "home_show_two_floor_tip";

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_TWO_FLOOR = 1;

    private Context mContext;
    private View mView;
    private RecyclerView recyclerViewParent;

    private HomeRefreshHeader homeRefreshHeader;
    private XesRefreshHeader xesNormalRefreshHeader;
    private SmartRefreshLayout smartRefreshLayout;

    private ConstraintLayout clTopSearchLayout;
    private ConstraintLayout clSearchRootView;
    private ConstraintLayout clSecondFloorContent;
    private TextView tvHomeTopRefreshTip;

    private LinearLayout llTwoFloorGuideLayout;
    private RelativeLayout llHomeRcvLayout;

    private TwoLevelHeader twoLevelHeader;

    private ImageView ivTwoFloorLoading;
    private ImageView ivTwoFloorGuideArrow;
    private ImageView ivSecondImage;
    private ImageView ivGoHome;
    private TextView tvTwoFloorLoadingTip;
    private HomeSearchBannerPresenter homeSearchPresenter;

    private String lastSmallImgUrl;
    private String lastTwoFloorImgUrl;

    private BannerDataResponse dataResponse;
    private SecondFloorEntity secondFloorEntity;
    /**
     * Whether the yellow guide strip above the list is due. It starts true, is recomputed per ad
     * id from storage in updateTwoFloorData and refreshTwoFloorTip, and is cleared the first time
     * the second floor opens.
     */
    private boolean isShowTwoFlowTip = true;
    private View normalHeaderView;

    private AnimationDrawable mTwoFloorAnim;
    /**
     * Frame animation read from the guide arrow's background. It is kept so it can be stopped and
     * then dropped, and each later show re-reads it.
     */
    private AnimationDrawable mFloorGuideAnim;
    /**
     * Milliseconds used as the two-level header's floor duration, as the fade time of the content
     * area, and as the duration passed to listener callbacks.
     */
    private int twoFloorDuration = 400;
    /**
     * Only forwarded to onPreLoadH5; this class does no timing with it.
     */
    private int finalJumpDuration = 5000;
    /**
     * Last state recorded by onStateChanged. onHeaderMoving reads it to cancel the auto jump when
     * the header moves while already in TwoLevel.
     */
    private RefreshState curRefreshState;
    /**
     * Cleared when a page preload starts and set by stopAutoJump or autoJumpCloseTwoFloor. This
     * keeps the page-finished callback from starting a jump more than once.
     */
    private boolean isJumping = false;
    private boolean isScrolling = false;
    private XesWebView webView;

    //显示小黄条后的列表上边距
    private int twoFloorShowTipTopMargin;
    /**
     * Set only when requestNoSecondTopMargin runs with isInitLargerMargin true. While it is still
     * 0, that method's layout listener never removes itself.
     */
    private int firstSecondTopMargin;
    private View twoFloorHeaderView;
    //小黄条显示高度
    private float TwoFloorGuideLayoutHeight = 28;

    /**
     * The host view must contain the search bar, the guide strip and the list container ids. The
     * refresh layout must sit in a RelativeLayout, because the margin code casts its params to
     * that type.
     */
    public HomeTopHeaderView(Context context, View mView, RecyclerView rv, SmartRefreshLayout smartRefreshLayout, HomeSearchBannerPresenter homeSearchPresenter) {
        this.mContext = context;
        this.mView = mView;
        this.recyclerViewParent = rv;
        this.smartRefreshLayout = smartRefreshLayout;
        this.homeSearchPresenter = homeSearchPresenter;
        initView();
    }

    /**
     * Only the search and strip views come from the host view; the second floor views are bound
     * later from a separately inflated layout. The final call places the refresh layout just below
     * the search bar's laid-out bottom.
     */
    private void initView() {
        clTopSearchLayout = mView.findViewById(R.id.constraint_home_search_word);
        clSearchRootView = mView.findViewById(R.id.cl_home_top_search);
        tvHomeTopRefreshTip = mView.findViewById(R.id.tv_home_top_refresh_guide_text);
        llTwoFloorGuideLayout = mView.findViewById(R.id.ll_home_top_refresh_guide_layout);
        ivTwoFloorGuideArrow = mView.findViewById(R.id.iv_home_top_refresh_guide_arrow);

        llHomeRcvLayout = mView.findViewById(R.id.ll_home_rcv_layout);

        requestNoSecondTopMargin(false);
    }

    //设置是否展示二级页提示
    public void setIsShowTwoFloorTip(boolean isShowTwoFlowTip) {
        this.isShowTwoFlowTip = isShowTwoFlowTip;
    }

    //设置普通浮层：背景图片
    public void showSaleTopView(String url) {
        // Nothing changes until the bitmap arrives. On success it switches to plain mode:
        // background image, strip hidden, non-floor search style, drag listener removed and plain
        // header installed. On failure the current header and style stay.
        ImageLoader
                .with(mContext)
                .load(url)
                .asBitmap(new SingleConfig.BitmapListener() {
                    @Override
                    public void onSuccess(Drawable drawable) {
                        clSearchRootView.setBackground(drawable);
                        llTwoFloorGuideLayout.setVisibility(View.GONE);
                        homeSearchPresenter.setSecondFloorSearchStyle(false);
                        smartRefreshLayout.setOnMultiPurposeListener(null);

                        // The plain header is inflated once and then reused by both plain-mode
                        // methods.
                        if (xesNormalRefreshHeader == null) {
                            normalHeaderView = LayoutInflater.from(mContext).
                                    inflate(R.layout.layout_xes_refresh_header, null);
                            xesNormalRefreshHeader = new XesRefreshHeader(normalHeaderView);
                        }

                        smartRefreshLayout.setRefreshHeader(xesNormalRefreshHeader);
                        requestNoSecondTopMargin(false);

                        // Clearing the cached URLs makes loadTwoFloorImage reload both images if
                        // second floor mode is entered again.
                        lastSmallImgUrl = null;
                        lastTwoFloorImgUrl = null;
                    }

                    @Override
                    public void onFail() {

                    }
                });
    }

    //设置普通浮层：普通首页样式
    public void showNormalTopView() {
        // Same switch as the image success path, but it runs at once, sets no background and
        // applies the normal search style.
        llTwoFloorGuideLayout.setVisibility(View.GONE);
        clSearchRootView.requestLayout();
        homeSearchPresenter.setNormalSearchStyle();
        // Dropping the multi-purpose listener stops the second floor callbacks from fading or
        // hiding the search bar while the plain header is in use.
        smartRefreshLayout.setOnMultiPurposeListener(null);

        if (xesNormalRefreshHeader == null) {
            normalHeaderView = LayoutInflater.from(mContext).
                    inflate(R.layout.layout_xes_refresh_header, null);
            xesNormalRefreshHeader = new XesRefreshHeader(normalHeaderView);
        }

        smartRefreshLayout.setRefreshHeader(xesNormalRefreshHeader);
        requestNoSecondTopMargin(false);

        lastSmallImgUrl = null;
        lastTwoFloorImgUrl = null;
    }

    //设置普通浮层上边距
    public void requestNoSecondTopMargin(boolean isInitLargerMargin) {
        // The margin depends on the search bar's laid-out bottom, so it is applied inside a
        // global-layout listener. That listener runs again on every layout pass until it removes
        // itself.
        clTopSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int topMargin;
                if (isInitLargerMargin) {
                    // The larger margin is the search bar bottom but at least 44dp, plus the
                    // status bar. Example at 3x density: a bottom of 120px, 44dp = 132px and a
                    // status bar of 72px give max(120, 132) + 72 = 204.
                    topMargin = Math.max(clTopSearchLayout.getBottom(), XesDensityUtils.dp2px(44)) + XesBarUtils.getStatusBarHeight(ContextManager.getContext());
                    firstSecondTopMargin = topMargin; //取普通浮层最大高度，最小44dp
                } else {
                    topMargin = clTopSearchLayout.getBottom();
                }
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smartRefreshLayout.getLayoutParams();
                params.topMargin = topMargin;
                smartRefreshLayout.setLayoutParams(params);

                //底部滑动区域
                SmartRefreshLayout.LayoutParams rcvParams = (SmartRefreshLayout.LayoutParams) llHomeRcvLayout.getLayoutParams();
                // In plain mode the inner list has no offset and all spacing sits on the refresh
                // layout. requestSecondFloorTopMargin does the reverse.
                rcvParams.topMargin = XesDensityUtils.dp2px(0f);
                llHomeRcvLayout.setLayoutParams(rcvParams);

                // The listener removes itself only once firstSecondTopMargin is positive and the
                // new margin does not exceed it. Until then it keeps re-applying the bottom on
                // each layout pass.
                if (topMargin <= firstSecondTopMargin && firstSecondTopMargin > 0) {
                    clTopSearchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });
    }

    //更新二级空间数据
    public void updateTwoFloorData(BannerDataResponse ad) {
        // ad must be non-null. If it carries no second floor entity, the earlier data and flag are
        // left as they were.
        SecondFloorEntity secondFloorEntity = ad.getSecondFloorEntity();
        if (secondFloorEntity == null) {
            return;
        }

        this.dataResponse = ad;
        this.secondFloorEntity = secondFloorEntity;
        // The ad id is copied onto the entity because the tip storage and exposure flow look it up
        // there. getAdvertUmsEntity must be non-null here.
        this.secondFloorEntity.adId = ad.getAdvertUmsEntity().getAd_id();
        this.isShowTwoFlowTip = getTwoFloorTipShow(this.secondFloorEntity.adId);
    }

    /**
     * Returns early until updateTwoFloorData has supplied data. Each call inflates a fresh layout
     * and rebinds every second floor field, so views from an earlier call are replaced.
     */
    public void showTwoFloorView() {
        if (dataResponse == null || secondFloorEntity == null) {
            return;
        }

        twoFloorHeaderView = LayoutInflater.from(mContext).
                inflate(R.layout.view_fragment_home_two_floor, null);
        twoLevelHeader = twoFloorHeaderView.findViewById(R.id.tl_two_level_header);
        ivSecondImage = twoFloorHeaderView.findViewById(R.id.iv_home_second_floor_img);
        ivGoHome = twoFloorHeaderView.findViewById(R.id.iv_home_close_second_floor);

        homeRefreshHeader = twoFloorHeaderView.findViewById(R.id.hr_home_refresh_header);

        ivTwoFloorLoading = twoFloorHeaderView.findViewById(R.id.iv_two_floor_loading);
        tvTwoFloorLoadingTip = twoFloorHeaderView.findViewById(R.id.tv_second_floor_auto_jump_load);
        clSecondFloorContent = twoLevelHeader.findViewById(R.id.cl_second_floor_content);

        // Called with false so that tip visibility and margins are also refreshed from storage.
        loadTwoFloorImage(false);

        twoLevelHeader.setFloorDuration(twoFloorDuration);
        if (isShowTwoFlowTip) {
            llTwoFloorGuideLayout.setVisibility(View.VISIBLE);
            startGuideAnim(true);
        } else {
            llTwoFloorGuideLayout.setVisibility(View.GONE);
            startGuideAnim(false);
        }

        // A click on the small image is only reported to analytics; it does not open anything.
        ivTwoFloorLoading.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        //顶部搜索框
        homeSearchPresenter.setSecondFloorSearchStyle(true);

        //跳转首页
        ivGoHome.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The floor is closed first. Cancelling the auto jump happens only when a listener
                // is set.
                closeTwoFloor();
                if (mListener != null) {
                    mListener.onClickBackHome();
                    stopAutoJump();
                }
            }
        });

        //点击二级空间图片
        ivSecondImage.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // Passing true locks the home tab through isJumping before the host is told about
                // the click. The click is then reported for the ad.
                startJumpPage(true);

                if (mListener != null) {
                    mListener.onClickTwoFloorGo(secondFloorEntity);
                    stopAutoJump();
                }
                // Needs dataResponse, which showTwoFloorView already checked, to carry the ad
                // entity.
                AdvertUmsManager.umsAgent(mContext, "click", dataResponse.getAdvertUmsEntity());
            }
        });

        smartRefreshLayout.setRefreshHeader(twoLevelHeader);
        // A drag rate below 1 makes the header move less than the finger.
        smartRefreshLayout.setDragRate(0.7f); //滑动阻尼
        // The header margin is queued before the list margin, but both wait for the next layout
        // pass.
        requestTwoRefreshTopMargin();
        requestSecondFloorTopMargin();
        smartRefreshLayout.setOnMultiPurposeListener(new SimpleMultiPurposeListener() {
            @Override
            public void onHeaderMoving(RefreshHeader header, boolean isDragging, float percent, int offset, int headerHeight, int maxDragHeight) {
                // The search bar fades as the header is pulled. For example, percent 0.4 gives
                // alpha 0.6, and 1 or more gives alpha 0.
                float toolbarPercent = Math.min(percent, 1.0f);
                toolbarPercent = 1.0f - toolbarPercent;
                clTopSearchLayout.setAlpha(toolbarPercent);

                // Both the small image and the content area follow the drag so that their bottom
                // sits 6dp below the search bar bottom plus the offset. Each is capped so it never
                // passes the refresh layout's bottom. Example: offset 300, height 200, bottom 250
                // and 6dp = 18 give 368, unless layout height minus 200 is smaller.
                ivTwoFloorLoading.setTranslationY(Math.min(offset - ivTwoFloorLoading.getHeight() + clTopSearchLayout.getBottom() + XesDensityUtils.dp2px(6), smartRefreshLayout.getLayout().getHeight() - ivTwoFloorLoading.getHeight()));
                clSecondFloorContent.setTranslationY(Math.min(offset - clSecondFloorContent.getHeight() + clTopSearchLayout.getBottom() + XesDensityUtils.dp2px(6), smartRefreshLayout.getLayout().getHeight() - clSecondFloorContent.getHeight()));

                // Any header movement while the floor is open cancels a pending auto jump.
                if (curRefreshState == RefreshState.TwoLevel) {
                    stopAutoJump();
                }
            }

            @Override
            public void onTwoFloorHandActionUp(RefreshHeader header) {
                // On finger release, asks the host to preload the page when the entity wants an
                // auto jump; onTwoLevel may ask again. secondFloorEntity must be non-null here.
                if (mListener != null && secondFloorEntity.isAutoJump()) {
                    mListener.onPreLoadH5(twoFloorDuration, finalJumpDuration);
                }
            }

            @Override
            public void onHeaderFinish(RefreshHeader header, boolean success) {
                // Restores full opacity when a refresh ends, since onHeaderMoving can leave the
                // bar partly faded.
                if (clTopSearchLayout.getAlpha() != 1) {
                    clTopSearchLayout.setAlpha(1f);
                }
            }

            @Override
            public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
                // The strip becomes INVISIBLE rather than GONE, so it keeps its space and the list
                // does not shift during the pull.
                if (newState == RefreshState.PullDownToRefresh) {
                    if (isShowTwoFlowTip) {
                        llTwoFloorGuideLayout.setVisibility(View.INVISIBLE);
                    }
                } else if (newState == RefreshState.ReleaseToTwoLevel) {
                    if (mListener != null) {
                        mListener.onShowLittleImgEvent();
                    }
                } else if (newState == RefreshState.TwoLevelReleased || newState == RefreshState.TwoLevel) {
                    // The search bar is hidden while the second floor is opening or open.
                    clTopSearchLayout.setVisibility(View.INVISIBLE);
                } else if (newState == RefreshState.TwoLevelFinish || newState == RefreshState.None) {
                    // Undoes the open state: the search bar comes back, the tab is shown through
                    // the event bus, the strip returns if still due, the mirror view is hidden,
                    // the content fades out over twoFloorDuration and any auto jump is cancelled.
                    clTopSearchLayout.setVisibility(View.VISIBLE);
                    EventBus.getDefault().post(new AppEvent.HideHomeTabEvent(false));

                    if (isShowTwoFlowTip) {
                        llTwoFloorGuideLayout.setVisibility(View.VISIBLE);
                    }
                    if (mListener != null) {
                        mListener.onShowSearchMirrorView(false, twoFloorDuration);
                    }
                    clSecondFloorContent.animate().alpha(0f).setDuration(twoFloorDuration);

                    stopAutoJump();
                }
                // Recorded after handling, so the next onHeaderMoving sees this state.
                curRefreshState = newState;
            }
        });

        twoLevelHeader.setOnTwoLevelListener(new OnTwoLevelListener() {
            @Override
            public boolean onTwoLevel(@NonNull RefreshLayout refreshLayout) {
                // The tab is hidden through the event bus, and the content is made opaque at once
                // so it fades in with no delay.
                EventBus.getDefault().post(new AppEvent.HideHomeTabEvent(true));
                clSecondFloorContent.animate().alpha(1f).setDuration(0);

                if (mListener != null) {
                    mListener.onShowSearchMirrorView(true, twoFloorDuration);
                }

                // On the first opening for this ad, the strip and arrow stop, the id is saved so
                // the strip stays hidden for this ad later, and both margins are recomputed
                // without the strip's height.
                if (isShowTwoFlowTip) {
                    llTwoFloorGuideLayout.setVisibility(View.GONE);
                    startGuideAnim(false);

                    isShowTwoFlowTip = false;
                    saveTwoFloorAdId(secondFloorEntity.adId);
                    homeRefreshHeader.setIsShowTip(isShowTwoFlowTip);
                    requestSecondFloorTopMargin();
                    requestTwoRefreshTopMargin();

                    if (mListener != null) {
                        mListener.onShowTwoFloorTip(false);
                    }
                }

                //小图预加载h5
                if (mListener != null) {
                    mListener.onShowTwoFloorAllEvent(secondFloorEntity);
                    if (secondFloorEntity.isAutoJump()) {
                        mListener.onPreLoadH5(twoFloorDuration, finalJumpDuration);
                    }
                }
                // An exposure is reported each time the floor opens, not only the first time.
                AdvertUmsManager.umsAgent(mContext, "exposure", dataResponse.getAdvertUmsEntity());

                return true;
            }
        });

    }

    /**
     * In floor mode the refresh layout moves to the top with no margin, and the list inside it is
     * pushed down instead.
     */
    private void requestSecondFloorTopMargin() {
        clTopSearchLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Reads storage on every pass instead of isShowTwoFlowTip, so the strip's height
                // is dropped as soon as the ad id is saved.
                boolean isShowTip = getTwoFloorTipShow(secondFloorEntity.adId);
                int topMargin;
                // Status bar plus search bar height, plus the 28dp strip when due. Example at 3x:
                // 72 + 132 + 84 = 288 with the strip, and 204 without it.
                if (isShowTip) {
                    //小黄条Margin
                    topMargin = XesBarUtils.getStatusBarHeight(ContextManager.getContext()) + XesDensityUtils.dp2px(TwoFloorGuideLayoutHeight) + clTopSearchLayout.getHeight();
                } else {
                    topMargin = XesBarUtils.getStatusBarHeight(ContextManager.getContext()) + clTopSearchLayout.getHeight();
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) smartRefreshLayout.getLayoutParams();
                // Clears the margin that requestNoSecondTopMargin may have set, so the header can
                // be dragged from the very top.
                params.topMargin = XesDensityUtils.dp2px(0f);
                smartRefreshLayout.setLayoutParams(params);

                //底部滑动区域
                SmartRefreshLayout.LayoutParams rcvParams = (SmartRefreshLayout.LayoutParams) llHomeRcvLayout.getLayoutParams();
                // SmartRefreshLayout params are needed here because the list container is a child
                // of the refresh layout.
                rcvParams.topMargin = topMargin;
                llHomeRcvLayout.setLayoutParams(rcvParams);

                // The margin seen on the first pass with the strip is latched for later runs, so
                // it removes on that pass. A listener queued after a larger value was latched
                // stays until the margin grows to reach it.
                if (isShowTip && twoFloorShowTipTopMargin == 0) {
                    twoFloorShowTipTopMargin = topMargin; //设置显示小黄条后的高度
                }

                // Without the strip the listener always removes itself after its first pass.
                if (isShowTip) {
                    if (isShowTip && topMargin >= twoFloorShowTipTopMargin && twoFloorShowTipTopMargin > 0) {
                        clTopSearchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                } else {
                    clTopSearchLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            }
        });

    }

    //设置二级页刷新头上边距
    private void requestTwoRefreshTopMargin() {
        // Stays null until showTwoFloorView has run, so earlier calls do nothing.
        if (homeRefreshHeader == null) {
            return;
        }
        homeRefreshHeader.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Places the refresh header so its bottom lines up with the bottom of the search
                // area, including the strip when due. This is the same sum as the list margin
                // minus the header height, for example 288 - 150 = 138. It uses the field rather
                // than storage, and it is applied once.
                int topMargin;
                if (isShowTwoFlowTip) {
                    //小黄条Margin
                    topMargin = XesBarUtils.getStatusBarHeight(ContextManager.getContext()) + XesDensityUtils.dp2px(TwoFloorGuideLayoutHeight)
                            + clTopSearchLayout.getHeight() - homeRefreshHeader.getHeight();
                } else {
                    topMargin = XesBarUtils.getStatusBarHeight(ContextManager.getContext())
                            + clTopSearchLayout.getHeight() - homeRefreshHeader.getHeight();
                }

                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) homeRefreshHeader.getLayoutParams();
                params.topMargin = topMargin;
                homeRefreshHeader.setLayoutParams(params);

                homeRefreshHeader.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
    }

    //小黄条动画
    public void startGuideAnim(boolean show) {
        // The arrow's background must be an AnimationDrawable or the cast fails. A stop call with
        // no running animation does nothing.
        if (show) {
            if (ivTwoFloorGuideArrow != null) {
                mFloorGuideAnim = (AnimationDrawable) ivTwoFloorGuideArrow.getBackground();
            }

            if (mFloorGuideAnim == null) {
                return;
            }
            mFloorGuideAnim.start();
        } else {
            if (mFloorGuideAnim == null) {
                return;
            }
            mFloorGuideAnim.stop();
            // The reference is dropped so that the next show reads the background again.
            mFloorGuideAnim = null;
        }
    }

    /**
     * Needs the entity and both URLs. Each image is only fetched into Glide's source disk cache.
     * Returning false from a listener lets Glide finish its normal handling.
     */
    public void preLoadTwoFloorImage() {
        if (secondFloorEntity == null) {
            return;
        }

        if (TextUtils.isEmpty(secondFloorEntity.floorImgUrl)) {
            return;
        }

        if (TextUtils.isEmpty(secondFloorEntity.imgUrl)) {
            return;
        }

        // isDestroy is true for any context that is not an Activity, so nothing is preloaded from
        // such a context.
        if (mContext != null && !isDestroy(mContext)) {
            Glide.with(mContext)
                    .load(secondFloorEntity.floorImgUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }

                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .preload();

            Glide.with(mContext).load(secondFloorEntity.imgUrl)
                    .listener(new RequestListener<Drawable>() {
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            // The two-floor header is built only after the small image has been
                            // fetched. If that load fails, the plain header stays.
                            showTwoFloorView();
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                    .preload();
        }
    }

    /**
     * Each image is reloaded only when its URL differs from the last one that finished loading.
     * Those URLs are stored in onResourceReady, so a failed load is retried on the next call.
     */
    public void loadTwoFloorImage(boolean isScrollRefresh) {
        if (secondFloorEntity == null) {
            return;
        }

        if (mContext != null && !isDestroy(mContext)) {
            // The large image is center-cropped to the suggested width and the screen height
            // before it is shown.
            if (!TextUtils.equals(lastTwoFloorImgUrl, secondFloorEntity.floorImgUrl) && ivSecondImage != null) {
                Glide.with(mContext).load(secondFloorEntity.floorImgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                lastTwoFloorImgUrl = secondFloorEntity.floorImgUrl;
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .apply(RequestOptions.bitmapTransform(new CropTransformation(XesScreenUtils.getSuggestWidth(mContext, true), XesScreenUtils.getScreenHeight(), CropTransformation.CropType.CENTER)))
                        .into(ivSecondImage);
            }
            if (!TextUtils.equals(lastSmallImgUrl, secondFloorEntity.imgUrl) && ivTwoFloorLoading != null) {
                Glide.with(mContext).load(secondFloorEntity.imgUrl)
                        .apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.DATA))
                        .apply(RequestOptions.noAnimation())
                        .listener(new RequestListener<Drawable>() {
                            // On load, the small image is placed where onHeaderMoving puts it at
                            // offset 0: -(height - searchBottom - 6dp). Example: -(200 - 250 - 18)
                            // = 68.
                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                //动画下移置顶
                                ivTwoFloorLoading.setTranslationY(-(ivTwoFloorLoading.getHeight() - clTopSearchLayout.getBottom() - XesDensityUtils.dp2px(6)));
                                lastSmallImgUrl = secondFloorEntity.imgUrl;
                                return false;
                            }

                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .into(ivTwoFloorLoading);
            }

            // A scroll refresh passes true and skips rereading the tip and the margins.
            if (!isScrollRefresh) {
                refreshTwoFloorTip();
            }

            if (tvTwoFloorLoadingTip != null) {
                // The auto-jump hint shows only when the entity asks for an auto jump.
                tvTwoFloorLoadingTip.setVisibility(secondFloorEntity.isAutoJump() ? View.VISIBLE : View.GONE);
            }
        }
    }

    private void refreshTwoFloorTip() {
        // Rereads from storage, so the strip stays hidden once this ad id is saved. The caller has
        // already checked that the entity is non-null.
        isShowTwoFlowTip = getTwoFloorTipShow(secondFloorEntity.adId);
        if (isShowTwoFlowTip) {
            llTwoFloorGuideLayout.setVisibility(View.VISIBLE);
            startGuideAnim(true);
        } else {
            llTwoFloorGuideLayout.setVisibility(View.GONE);
            startGuideAnim(false);
        }
        requestSecondFloorTopMargin();
        requestTwoRefreshTopMargin();
    }

    //关闭二级页
    public void closeTwoFloor() {
        // Does nothing before showTwoFloorView has built the header.
        if (twoLevelHeader != null) {
            twoLevelHeader.finishTwoLevel();
        }
    }

    /**
     * Tells the host to stop the page load and marks the jump as handled, but only for auto-jump
     * entities. secondFloorEntity must be non-null whenever a listener is set.
     */
    private void stopAutoJump() {
        if (mListener != null && secondFloorEntity.isAutoJump()) {
            mListener.onLoadH5Finish();
            isJumping = true;
        }
    }

    /**
     * Every callback is guarded by a null check, so the view works without a listener; only the
     * host notifications are skipped.
     */
    public HomeTopViewListener mListener;

    /**
     * Callbacks through which the host reacts to each stage of opening, closing, preloading and
     * jumping from the second floor.
     */
    public interface HomeTopViewListener {
        //需要预加载h5
        void onPreLoadH5(int duration, int finalJumpDuration);

        //点击返回首页
        void onClickBackHome();

        //点击二级空间GO
        void onClickTwoFloorGo(SecondFloorEntity secondFloorEntity);

        //显示二级页面完成
        void onShowTwoFloorAllEvent(SecondFloorEntity secondFloorEntity);

        //停止H5加载
        void onLoadH5Finish();

        //显示二级页提示
        void onShowTwoFloorTip(boolean isShow);

        //小图显示事件
        void onShowLittleImgEvent();

        //展示首页镜像
        void onShowSearchMirrorView(boolean isShow, int duration);

        /**
         * Called with true from autoJumpCloseTwoFloor just before a jump starts.
         */
        void onNeedCloseTwoFloor(boolean needCloseTwoFloor);
    }

    /**
     * A later call replaces the earlier listener; passing null turns notifications off.
     */
    public void setHomeTopViewListener(HomeTopViewListener mListener) {
        this.mListener = mListener;
    }

    public boolean getIsShowGuideTip() {
        return isShowTwoFlowTip;
    }

    //把首次显示小黄条的二级空间任务id存在本地
    private void saveTwoFloorAdId(String adId) {
        // Empty ids are never saved, which matches getTwoFloorTipShow returning false for them.
        if (TextUtils.isEmpty(adId)) {
            return;
        }

        String saveTipAdId = ShareDataManager.getInstance().getString(SHOW_TWO_FLOOR_TIP, "", 2);
        // The check is a plain substring test on the joined string. If "123" is stored, "12"
        // counts as saved and is not appended.
        if (saveTipAdId.contains(adId)) {
            return;
        }

        ShareDataManager.getInstance().put(SHOW_TWO_FLOOR_TIP, saveTipAdId + adId, 2);
    }

    /**
     * Returns false for an empty id, true when nothing is stored, and otherwise true only if the
     * stored string does not contain the id.
     */
    private boolean getTwoFloorTipShow(String adId) {
        if (TextUtils.isEmpty(adId)) {
            return false;
        }

        String saveTipAdId = ShareDataManager.getInstance().getString(SHOW_TWO_FLOOR_TIP, "", 2);
        if (TextUtils.isEmpty(saveTipAdId)) {
            return true;
        } else {
            return !saveTipAdId.contains(adId);
        }
    }

    //lazy load h5
    public void preLoadH5Web() {
        // Cleared first so the page's finish can trigger a jump. secondFloorEntity must be set,
        // and twoLevelHeader must exist from showTwoFloorView.
        isJumping = false;
        // The page loads only when the entity has a scheme, but the URL loaded is the entity's url
        // field.
        if (!TextUtils.isEmpty(secondFloorEntity.floorScheme)) {
            String url = secondFloorEntity.url;
            if (webView == null) {
                // Created once with the application context and inserted at index 0, behind the
                // header's other children. Later calls reuse it, moved into the current header.
                webView = new XesWebView(ContextUtil.getContext().getApplicationContext());
                twoLevelHeader.addView(webView, 0);
                WebSettings settings = webView.getSettings();
                settings.setUseWideViewPort(true);
                settings.setDatabaseEnabled(true);
                settings.setDomStorageEnabled(true);
                settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
                settings.setLoadWithOverviewMode(true);
                settings.setAppCacheEnabled(true);
                String userAgent = settings.getUserAgentString();
                // Appends the app version code and the shared web user-agent suffix to the default
                // agent string.
                settings.setUserAgentString(userAgent + " Version/" + AppUtils.getAppVersionCode(mContext) + AppBaseInfo.getWebUa(true));

                // Mixed content compatibility mode exists only from API 21.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    settings.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    settings.setMediaPlaybackRequiresUserGesture(false);
                }

                webView.setWebChromeClient(new WebChromeClient() {
                    @Override
                    public void onProgressChanged(WebView view, int newProgress) {
                        // When the page reaches 100% with no jump yet, the pending auto jump is
                        // cancelled and the jump starts. startJumpPage(true) sets isJumping, so
                        // repeated 100% events do not jump again.
                        if (newProgress == 100 && !isJumping) {
                            stopAutoJump();
                            startJumpPage(true);
                        }
                        super.onProgressChanged(view, newProgress);
                    }
                });
                webView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        // Every navigation stays inside this web view instead of going to another
                        // app.
                        view.loadUrl(url);
                        return true;
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                        super.onReceivedError(view, errorCode, description, failingUrl);
                        // Any load error shows a toast and leaves the view as it is.
                        XesToastUtils.showToast("加载错误");
                    }
                });
            }
            // A reused view may still belong to a header from an earlier showTwoFloorView. It is
            // detached there and placed at index 0 of the current header.
            if (webView.getParent() != twoLevelHeader) {
                if (webView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) webView.getParent()).removeView(webView);
                }
                twoLevelHeader.addView(webView, 0);
            }
            webView.loadUrl(url);
        }
    }

    public void startJumpPage(boolean isLockHomeTab) {
        // A non-empty scheme that contains neither "http" nor "webbrowser" is routed as an in-app
        // scheme after closing the floor. mContext must be an Activity for both jump paths.
        if (!TextUtils.isEmpty(secondFloorEntity.floorScheme) && !secondFloorEntity.floorScheme.contains("http") && !secondFloorEntity.floorScheme.contains("webbrowser")) {
            autoJumpCloseTwoFloor(isLockHomeTab);
            //跳转scheme
            TemplateUtil.jumpScheme((Activity) mContext, secondFloorEntity.floorScheme);
        } else {
            // Otherwise, an http url opens the browser module. If there is no such url, the scheme
            // is passed to jumpScheme as it is.
            if (!TextUtils.isEmpty(secondFloorEntity.url) && secondFloorEntity.url.startsWith("http")) {
                //跳转url
                if (InterceptFastClickSingleton.getInstance().isFastClick(800)) {
                    // A fast repeat click within 800ms returns before the floor is closed or
                    // anything opens.
                    return;
                }
                autoJumpCloseTwoFloor(isLockHomeTab);

                Bundle bundle = new Bundle();
                bundle.putString("url", secondFloorEntity.url);
                // The browser gets a marker only for auto-jump entities.
                if (secondFloorEntity.isAutoJump()) {
                    bundle.putString("whichActivity", "homeTwoFloor");
                }
                EvriRexRouter.startModule((Activity) mContext, "/module/Browser", bundle);
            } else {
                TemplateUtil.jumpScheme((Activity) mContext, secondFloorEntity.floorScheme);
            }
        }
    }

    private void autoJumpCloseTwoFloor(boolean isLockHomeTab) {
        // Locks the jump state as requested, then asks the host to close the floor.
        isJumping = isLockHomeTab;
        if (mListener != null) {
            mListener.onNeedCloseTwoFloor(true);
        }
    }

    /**
     * Stops and destroys the preloaded page if one exists. The field still holds the destroyed
     * instance afterward.
     */
    public void stopPreLoadWebView() {
        if (webView != null) {
            webView.stopLoading();
            webView.destroy();
        }
    }

    /**
     * Returns true for null, for a context that is not an Activity, and for an Activity that is
     * finishing or destroyed.
     */
    public static boolean isDestroy(Context context) {
        Activity activity = null;
        if (context != null && context instanceof Activity) {
            activity = (Activity) context;
        }
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
