/*
 * Shows one tab of a content list in a paged, pull-to-refresh list, with an optional strip of sub
 * tabs, and reports analytics events for each card and for page timing. The tab comes from the
 * fragment arguments. onViewCreated builds the adapter, listeners, sub tabs and one DataLoadRecord
 * per sub tab, then asks the presenter for the current sub tab's first page. The presenter answers
 * through the View callbacks (onLoadDataSucceed, onLoadDataFailure, onDataEmpty, showLoading,
 * hideLoading). Each answer carries a sub tab id, so replies for a sub tab that is no longer
 * selected are only cached in its record. EventBus events for likes, comments, follows and privacy
 * changes patch the shown cards in place.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.collection.ArrayMap;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.tabs.TabLayout;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.base.XrsCrashReport;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.event.UserPrivacyChangedEvent;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.exposure.RecyclerViewExposureUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikeBll;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikePopWindow;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.mvp.RecommendationListContact;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.RecommendationListPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.ActionImageView;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.SpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Advertising.AdvertisingEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TextBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.tablayout.TabLayoutEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.BuryValueUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.loadmore.XesLoadMoreView;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.share.business.comment.CommentSucEvent;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * @description 二级列表页面
 */
public class RecommendationListFragment extends BaseDiscoverFragment implements RecommendationListContact.View, OnRefreshListener {

    /**
     * Sub tab id used when the tab has no sub tabs; it forms the single record key "tabId-0" built
     * in initDataLoadRecord.
     */
    protected static final int DEFAULT_SUB_TAB_ID = 0;

    protected DataLoadView dataLoadView;
    protected TabLayout subTabLayout;

    protected RelativeLayout rlTips;
    protected SmartRefreshLayout smartRefreshLayout;
    protected RecyclerView recyclerView;
    protected RecommendationListAdapter adapter;
    protected LinearLayoutManager layoutManager;
    protected SpacesItemDecoration itemDecoration;
    protected RelativeLayout header;
    protected TextView tvHeader;
    protected View headerBack;
    /**
     * Evaluated per instance, so a subclass gets its own simple class name; combined with
     * buryIndex it forms the TimeMonitorHelper key used by every timing method below.
     */
    protected String timeBuryName = getClass().getSimpleName();
    /**
     * Read from the "index" argument in onAttach; it keeps timing keys of sibling tab fragments
     * apart and stays 0 when the arguments come from updateArgument, which does not store it.
     */
    private int buryIndex;

    /**
     * Rebuilt from the arguments in every onCreateView and never null afterwards, because an empty
     * ItemTabBean replaces a missing one; most keys below start with its tab id.
     */
    private TabLayoutEntity.ItemListBean.ItemTabBean tabBean;
    protected RecommendationListContact.Presenter presenter;
    /**
     * Created in onCreate and used by both unlike flows to report the dismissed item.
     */
    protected NotLikeBll notLikeBll;


    Logger logger = new Logger("RecommendationListFragment") {
    };

    /**
     * Packs the tab, jump data and position into the arguments that onAttach and onCreateView read
     * back; either bean may be null, and onCreateView falls back to an empty tab bean.
     */
    public static RecommendationListFragment newInstance(@Nullable TabLayoutEntity.ItemListBean.ItemTabBean tabBean, @Nullable JumpMsgBean jumpMsgBean, int index) {
        Bundle args = new Bundle();
        args.putSerializable("tab", tabBean);
        args.putSerializable("jump", jumpMsgBean);
        args.putInt("index", index);

        RecommendationListFragment fragment = new RecommendationListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * is rand，是否是随机数据 1 是， 0 不是
     */
    private int isRand = 0;
    /**
     * Id of the selected sub tab, matched against the subTabId of every presenter callback and
     * used to pick the DataLoadRecord.
     */
    protected int curSubTabId = DEFAULT_SUB_TAB_ID;
    /**
     * Position of the selected sub tab in the strip; unlike curSubTabId, it is the second half of
     * the exposure keys ("tabId-subTabIndex").
     */
    protected int subTabIndex;

    /**
     * One record per sub tab, keyed "tabId-subTabId", holding that sub tab's page number and
     * cached items so switching sub tabs can restore a list without refetching.
     */
    private ArrayMap<String, DataLoadRecord> dataLoadRecords = new ArrayMap<>();
    /**
     * Comma-joined item ids of the last page received, keyed "tabId-subTabIndex"; fetchList sends
     * the string for the current sub tab with the next request.
     */
    private ArrayMap<String, String> exposeQueue = new ArrayMap<>();

    /**
     * Replaces the arguments that onCreateView will parse on its next run; a null tab clears them,
     * so that view falls back to an empty tab bean. setArguments can throw once the fragment's
     * state is saved, so the error is reported instead of crashing. The "index" key is not written
     * here, so a later onAttach reads 0.
     */
    public void updateArgument(@Nullable TabLayoutEntity.ItemListBean.ItemTabBean tabBean, @Nullable JumpMsgBean jumpMsgBean) {
        logger.i("updateArgument()");
        if (tabBean == null) {
            try {
                setArguments(null);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        } else {
            Bundle args = new Bundle();
            args.putSerializable("tab", tabBean);
            args.putSerializable("jump", jumpMsgBean);
            try {
                setArguments(args);
            } catch (Exception e) {
                XrsCrashReport.postCatchedException(e);
            }
        }
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // buryIndex must be known before startOpenBury so the open timer uses the same key that
        // endOpenBury closes in onViewCreated.
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 解析参数
            buryIndex = arguments.getInt("index");
        }
        startOpenBury();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        logger.i("onCreate()" + buryIndex);
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the event handlers below can run while
        // the view is gone and therefore check the adapter for null.
        EventBus.getDefault().register(this);

        // The presenter lives as long as the fragment: it is attached to the view in
        // onViewCreated, detached in onDestroyView and destroyed in onDestroy.
        presenter = new RecommendationListPresenter(getContext());
        notLikeBll = new NotLikeBll(getContext());

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        logger.i("onCreateView()" + buryIndex);
        JumpMsgBean jumpBean = null;
        // Reset first so a recreated view never keeps the tab from an earlier set of arguments.
        tabBean = null;
        Bundle arguments = getArguments();
        if (arguments != null) {
            // 解析参数
            tabBean = (TabLayoutEntity.ItemListBean.ItemTabBean) arguments.getSerializable("tab");
            jumpBean = (JumpMsgBean) arguments.getSerializable("jump");
        }
        if (tabBean == null) {
            tabBean = new TabLayoutEntity.ItemListBean.ItemTabBean();
        }

        // Read after the fallback, so an empty bean yields its default value; every fetch sends
        // this flag unchanged.
        isRand = tabBean.getIsRand();
        View view = inflater.inflate(R.layout.fragment_follow_recommendation_list, container, false);
        dataLoadView = view.findViewById(R.id.dlv_follow_recommendation_list);
        subTabLayout = view.findViewById(R.id.stb_follow_recommendation_sub_tab);

        rlTips = view.findViewById(R.id.layout_follow_recommendation_tips);

        smartRefreshLayout = view.findViewById(R.id.srl_follow_recommendation_list);
        recyclerView = view.findViewById(R.id.rv_tab_list);
        dataLoadView.setBackGroundColor(R.color.transparent);
        dataLoadView.setShowLoadingBackground(false);
        dataLoadView.setLayoutType(1);
        // The list stays hidden until showList or hideLoading; the DataLoadView shows loading,
        // error and empty states in its place.
        smartRefreshLayout.setVisibility(View.INVISIBLE);
        // Turning off change animations keeps the notifyItemChanged calls from the like handler
        // from cross-fading the whole card.
        if (recyclerView.getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        }

        // The header is inflated without a parent because the adapter attaches it only while the
        // "content updated" notice is showing in onLoadDataSucceed.
        header = (RelativeLayout) getLayoutInflater().inflate(R.layout.header_follow_recommend_list_adapter, null);
        tvHeader = header.findViewById(R.id.tv_header_follow_recommend_list_adapter_text);
        // The cast holds because the text view's parent in this layout is a RelativeLayout; its
        // bottom margin is 8dp.
        RelativeLayout.LayoutParams marginLayoutParams = (RelativeLayout.LayoutParams) tvHeader.getLayoutParams();
        marginLayoutParams.bottomMargin = XesDensityUtils.dp2px(8);
        tvHeader.setTextColor(ContextCompat.getColor(getContext(), R.color.COLOR_4493FE));
        // A tinted 36dp strip added at child index 0 so it is drawn behind the text;
        // onLoadDataSucceed animates this strip, not the whole header.
        headerBack = new View(getContext());
        headerBack.setBackgroundResource(R.color.COLOR_EAF3FE);
        RelativeLayout.LayoutParams headerMarginSize = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, XesDensityUtils.dp2px(36));
        header.addView(headerBack, 0, headerMarginSize);
        header.setBackgroundColor(Color.WHITE);

        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        logger.i("onViewCreated()" + buryIndex);

        // Attaching before any fetch lets presenter callbacks reach this view.
        presenter.attachView(this);

        // The adapter is rebuilt for each new view, so the list's data then lives only in the
        // DataLoadRecords until it is shown again.
        adapter = new RecommendationListAdapter();
        adapter.setCurPageType(1);
        adapter.setLoadMoreView(new XesLoadMoreView());
        adapter.setEnableLoadMore(true);
        adapter.enableLoadMoreEndClick(false);
        adapter.disableLoadMoreIfNotFullPage(recyclerView);
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        itemDecoration = new SpacesItemDecoration(XesDensityUtils.dp2px(8));
        recyclerView.addItemDecoration(itemDecoration);
        // The order below matters: the listeners need the adapter, initSubTab may change
        // curSubTabId to the first sub tab's id, initDataLoadRecord creates the record that id
        // looks up, and only then can fetchListOnViewCreated find a record to fetch with.
        subTabIndex = 0;
        curSubTabId = DEFAULT_SUB_TAB_ID;
        addListener();
        initSubTab();
        initDataLoadRecord();
        // Closes the "open_to_request" span started in onAttach.
        endOpenBury();
        fetchListOnViewCreated(savedInstanceState);
    }

    /**
     * Stays null until initExposure runs; the delayed invalidate after an unlike checks for that.
     */
    private RecyclerViewExposureUtil recyclerViewExposureUtil;

    /**
     * Wires load more, retry on the load view, both unlike flows, the analytics callbacks and pull
     * to refresh.
     */
    protected void addListener() {
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Load more bumps the page of the current sub tab's record and skips the
                // full-screen loading view.
                fetchList(true, false);
            }
        }, recyclerView);
        dataLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            public void onClick(View v) {
                // Retry from the error or empty view refetches page 1 and shows the loading view
                // again.
                fetchList(false, false);
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                // Only the four unlike buttons are handled; other child clicks on cards fall
                // through with no effect here.
                if (view.getId() == R.id.iv_recommend_video_unlike
                        || view.getId() == R.id.iv_recommend_article_unlike
                        || view.getId() == R.id.iv_common_moments_unlike
                        || view.getId() == R.id.iv_follow_advertising_notlike) {

                    // Positions can be stale when the data changed since binding, so indexes
                    // outside the list are dropped before any get.
                    if (position < 0 || position >= XesEmptyUtils.size(adapter.getData())) {
                        return;
                    }

                    Object object = adapter.getData().get(position);
                    if (object instanceof FollowContentCardEntity) {
                        FollowContentCardEntity templateEntity = (FollowContentCardEntity) object;
                        if (templateEntity.getItemList() != null && templateEntity.getItemList().size() > 0 && templateEntity.getItemList().get(0) != null) {
                            FollowContentCardEntity.ItemMsgBean itemMsgBean = templateEntity.getItemList().get(0);
                            // Opening the popup reports click_12_01_014 for content cards; the
                            // template id, as text, fills the page type argument.
                            nagetiveBtnBury(itemMsgBean.getItemMsg(), String.valueOf(templateEntity.getTemplateId()), R.string.click_12_01_014);
                        }
                    }

                    // Each unlike button carries its popup text as its view tag, set when the card
                    // is bound.
                    TextBean textBean = (TextBean) view.getTag();
                    NotLikePopWindow.createPopupWindow(view, recyclerView, textBean,
                            new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
                                @Override
                                public void onUnDoubleClick(View v) {

                                    // Checked again because the list can change while the popup is
                                    // open; the position captured at click time is reused.
                                    if (position < 0 || position >= XesEmptyUtils.size(adapter.getData())) {
                                        return;
                                    }

                                    TemplateEntity entity = (TemplateEntity) adapter.getData().get(position);

                                    // The card is removed before reporting, so the removal shows
                                    // at once whatever the report does.
                                    adapter.remove(position);

                                    if (entity instanceof FollowContentCardEntity) {
                                        FollowContentCardEntity templateEntity = (FollowContentCardEntity) entity;
                                        // Content cards are reported with type 0 and
                                        // advertisements with type 1, each by the item id of their
                                        // first entry.
                                        notLikeBll.notLike(0, templateEntity.getItemList().get(0).getItemMsg().getItemId());

                                        nagetiveBtnBury(templateEntity.getItemList().get(0).getItemMsg(), String.valueOf(templateEntity.getTemplateId()), R.string.click_12_01_015);
                                    } else if (entity instanceof AdvertisingEntity) {

                                        AdvertisingEntity advertisingEntity = (AdvertisingEntity) entity;
                                        notLikeBll.notLike(1, advertisingEntity.getItemList().get(0).getItemMsg().getItemId());

                                    }

                                    // After the removal animation starts, the exposure tracker, if
                                    // one exists, is asked to recount visible items so the shifted
                                    // cards are counted at their new positions.
                                    recyclerView.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (recyclerViewExposureUtil != null) {
                                                recyclerViewExposureUtil.invalidate();
                                            }
                                        }
                                    }, 200);

                                }
                            });
                }


            }
        });

        // Small cards inside a combined card are not removed from the list; confirming the popup
        // reports the dismissal and lets the tapped ActionImageView show its own unliked state.
        adapter.setOnSmallCardUnLikeListener(new RecommendationListAdapter.OnSmallCardUnLikeListener() {
            @Override
            public void onUnLike(View view, FollowContentCardEntity data) {

                TextBean textBean = (TextBean) view.getTag();
                // Only the small card unlike button opens the popup; other views passed here are
                // ignored.
                if (view.getId() == R.id.iv_304_small_card_unlike) {
                    nagetiveBtnBury(data.getItemList().get(0).getItemMsg(), String.valueOf(data.getTemplateId()), R.string.click_12_01_014);
                    // Both events use the first item of the card; click_12_01_014 on opening and
                    // click_12_01_015 on confirming, as for full cards.
                    NotLikePopWindow.createPopupWindow(view, recyclerView, textBean, new OnUnDoubleClickListener() {
                        @Override
                        public void onUnDoubleClick(View v) {

                            nagetiveBtnBury(data.getItemList().get(0).getItemMsg(), String.valueOf(data.getTemplateId()), R.string.click_12_01_015);
                            notLikeBll.notLike(0, data.getItemList().get(0).getItemMsg().getItemId());

                            if (view instanceof ActionImageView) {
                                ActionImageView temAction = (ActionImageView) view;
                                if (temAction.onUnlikeAction != null) {
                                    temAction.onUnlikeAction.showUnlike();
                                }
                            }
                        }
                    });

                }
            }
        });

        // Analytics callbacks raised by the adapter; each fills the event's fields from the card
        // plus the current tab, sub tab, selected grade and presenter trace id.
        adapter.setContentCardClickBurySender(new RecommendationListAdapter.BurySender() {
            @Override
            public void onClickCardBury(MomentEntity entity, String pageTypeName) {
                // The intimacy type becomes an empty string when the card has no intimacy data.
                String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
                BuryUtil.click(R.string.click_12_01_001, tabBean.getTabId(), curSubTabId, XesGradeUtils.getSelectGradeId(),
                        "", getCreatorId(entity), "", "", BuryValueUtils.correctionBusinessType(entity.getBusinessType()), presenter.getTraceId(),
                        entity.getItemId(), "1", "", "all", "0", hasQuestion(entity) ? "1" : "0",
                        hasComment(entity) ? "1" : "0", pageTypeName, relationshipIntimacieType);
            }

            @Override
            public void onClickCardBury(NormalItemList itemList, int pos) {
                // The second-to-last flag is 1 only when the item has recommendation text; a
                // missing item or content message counts as none.
                String recText = "";
                if (null != itemList.getItemMsg() && null != itemList.getItemMsg().getContentMsg()) {
                    recText = itemList.getItemMsg().getContentMsg().getRecText();
                }
                BuryUtil.click(R.string.click_12_01_001, tabBean.getTabId(), curSubTabId, XesGradeUtils.getSelectGradeId(),
                        "", itemList.getItemMsg().getCreatorId(), "", "", itemList.getItemMsg().getBusinessType(), presenter.getTraceId(),
                        itemList.getItemMsg().getItemId(), itemList.getItemMsg().getLiveId(), "3", pos == 0 ? "left" : "right", TextUtils.isEmpty(recText) ? 0 : 1, "0", "0");
            }

            @Override
            public void onShowCardBury(MomentEntity entity, String pageTypeName) {
                String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
                BuryUtil.show(R.string.show_12_01_001, curSubTabId, tabBean.getTabId(),
                        entity.getItemId(), getCreatorId(entity),
                        XesGradeUtils.getSelectGradeId(),
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()), "", presenter.getTraceId(), "", "", "1", "0",
                        "all", hasQuestion(entity) ? "1" : "0", hasComment(entity) ? "1" : "0", pageTypeName, relationshipIntimacieType);
            }

            // Reports one show event per small card in the group; nothing is sent when the entity
            // or its list is null.
            @Override
            public void onShowCardBury(RecommendContentSmallCardEntity recommendEntity) {
                if (recommendEntity != null && recommendEntity.getItemLists() != null) {
                    // index counts only non-null items, so for [a, null, b] a reports "left" and b
                    // reports "right".
                    int index = 0;
                    for (NormalItemList itemList : recommendEntity.getItemLists()) {
                        if (itemList != null) {
                            String duration = "";
                            String recText = "";
                            if (null != itemList.getItemMsg() && null != itemList.getItemMsg().getContentMsg()) {
                                // A null duration is sent as an empty string.
                                duration = null != itemList.getItemMsg().getContentMsg().getDuration() ? itemList.getItemMsg().getContentMsg().getDuration() : "";
                                recText = itemList.getItemMsg().getContentMsg().getRecText();
                            }
                            BuryUtil.show(R.string.show_12_01_001, curSubTabId, tabBean.getTabId(),
                                    itemList.getItemMsg().getItemId(),
                                    itemList.getItemMsg().getCreatorId(),
                                    XesGradeUtils.getSelectGradeId(),
                                    itemList.getItemMsg().getBusinessType(), duration, presenter.getTraceId(), itemList.getItemMsg().getLiveId(), "", "3", TextUtils.isEmpty(recText) ? 0 : 1, index == 0 ? "left" : "right", "0", "0");
                            index++;
                        }
                    }
                }
            }

            // isFollow is sent as 1 or 0; the business type is passed through
            // correctionBusinessType as in most events here.
            @Override
            public void onClickFollowBury(MomentEntity entity, String pageTyepName, boolean isFollow) {
                BuryUtil.click(R.string.click_12_01_004, entity.getItemId(),
                        tabBean.getTabId(),
                        curSubTabId,
                        "",
                        "",
                        pageTyepName,
                        isFollow ? 1 : 0,
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                        "1");
            }

            @Override
            public void onShowFooterView() {
            }

            // A like and an unlike use different events, and only the like event carries the page
            // type and intimacy type.
            @Override
            public void onClickLikeBury(MomentEntity entity, boolean isLiked, String pageTypeName) {
                if (isLiked) {
                    String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
                    BuryUtil.click(R.string.click_12_01_007, entity.getItemId(),
                            getCreatorId(entity),
                            BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                            pageTypeName,
                            relationshipIntimacieType
                    );
                } else {
                    BuryUtil.click(R.string.click_12_01_008, entity.getItemId(),
                            getCreatorId(entity),
                            BuryValueUtils.correctionBusinessType(entity.getBusinessType())
                    );
                }
            }

            @Override
            public void onClickCommentBury(MomentEntity entity, String pageTypeName) {
                String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
                // The creator id here is read straight from the author message rather than through
                // getCreatorId, so it has no empty-string fallback.
                BuryUtil.click(R.string.click_12_01_006, entity.getItemId(),
                        entity.getAuthorMsg().getCreatorId(),
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                        pageTypeName,
                        relationshipIntimacieType
                );
            }

            @Override
            public void onClickOutsideCommentBury(MomentEntity entity) {
                // The reported comment id is that of the first comment on the card.
                BuryUtil.click(R.string.click_12_01_010, entity.getItemId(),
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                        getCreatorId(entity),
                        entity.getCommentMsg().get(0).getCommentId()
                );
            }

            @Override
            public void onClickExtraBury(MomentEntity entity) {
                // Reports the id of the first extra entry together with the current sub tab id.
                BuryUtil.click(R.string.click_12_01_011, entity.getItemId(),
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                        getCreatorId(entity),
                        entity.getExtraMsg().get(0).getId(),
                        curSubTabId
                );
            }

            @Override
            public void onClickHeadBury(MomentEntity entity, String pageTypeName) {
                String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
                BuryUtil.click(R.string.click_12_01_009, entity.getItemId(),
                        getCreatorId(entity),
                        BuryValueUtils.correctionBusinessType(entity.getBusinessType()),
                        pageTypeName,
                        relationshipIntimacieType
                );
            }
        });
        // Pull to refresh calls onRefresh, which refetches page 1 without the loading view.
        smartRefreshLayout.setOnRefreshListener(this);
    }

    /**
     * Shared by both unlike flows; pageTypeName receives the template id as text, and the business
     * type is sent as stored, without correctionBusinessType.
     */
    private void nagetiveBtnBury(MomentEntity entity, String pageTypeName, int stringId) {
        String relationshipIntimacieType = entity.getIntimacy() != null ? String.valueOf(entity.getIntimacy().getType()) : "";
        BuryUtil.click(stringId, entity.getItemId(),
                entity.getBusinessType(),
                getCreatorId(entity),
                pageTypeName,
                relationshipIntimacieType
        );


    }

    /**
     * 初始化时间装载状态，每个（二级Tab）Id的装载状态是独立的
     */
    protected void initDataLoadRecord() {
        // Clearing first means every rebuilt view starts each sub tab at page 1 with no cached
        // items.
        dataLoadRecords.clear();
        if (XesEmptyUtils.isEmpty(tabBean.getSubTabList())) {
            // With tab 5 and no sub tabs this creates the single key "5-0", which matches
            // curSubTabId left at DEFAULT_SUB_TAB_ID.
            dataLoadRecords.put(tabBean.getTabId() + "-" + DEFAULT_SUB_TAB_ID, new DataLoadRecord(tabBean.getTabId(), DEFAULT_SUB_TAB_ID));
        } else {
            for (TabLayoutEntity.ItemListBean.ItemTabBean itemTabBean : tabBean.getSubTabList()) {
                // With tab 5 and sub tabs 11 and 12 the keys are "5-11" and "5-12", matching the
                // ids initSubTab stores in curSubTabId.
                String key = tabBean.getTabId() + "-" + itemTabBean.getTabId();
                dataLoadRecords.put(key, new DataLoadRecord(tabBean.getTabId(), itemTabBean.getTabId()));
            }
        }
    }

    /**
     * Item ids already seen per "tabId-subTabIndex", filled by the exposure listener and cleared
     * on every successful load of the current sub tab.
     */
    private ArrayMap<String, Set<String>> exposureMap = new ArrayMap<>();

    /**
     * Creates the exposure tracker once; later calls return at once. Visible positions gather in
     * exposurePosition until the listener reports a diff of 0, when they are converted to item ids
     * and merged into the set for the current sub tab.
     */
    private void initExposure() {
        if (recyclerViewExposureUtil != null) {
            return;
        }
        final Set<Integer> exposurePosition = new HashSet<>();
        recyclerViewExposureUtil = new RecyclerViewExposureUtil();
        recyclerViewExposureUtil.setRecyclerItemExposeListener(recyclerView, new RecyclerViewExposureUtil.OnItemExposeListener() {
            @Override
            public void onItemViewVisible(int firstVisibleItem, int lastVisibleItem, List<Integer> localVisiblePosList, int diff) {
                logger.i("onItemViewVisible()");
                for (int i = 0; i < localVisiblePosList.size(); i++) {
                    logger.i(localVisiblePosList.get(i));
                }
                // Positions accumulate across callbacks, so items seen during several non-zero
                // diff reports are all recorded once a zero diff arrives.
                exposurePosition.addAll(localVisiblePosList);
                if (diff == 0) {
                    List<String> contentIds = getContentIdsByPosition(exposurePosition);
                    if (XesEmptyUtils.isNotEmpty(contentIds)) {
                        String key = tabBean.getTabId() + "-" + subTabIndex;
                        Set<String> set = exposureMap.get(key);
                        if (set == null) {
                            set = new HashSet<>(contentIds);
                            exposureMap.put(key, set);
                        } else {
                            set.addAll(contentIds);
                        }
                        // Positions are cleared only when at least one item id was found;
                        // otherwise they are kept and tried again with the next zero diff.
                        exposurePosition.clear();
                    }
                }
            }
        });
    }

    /**
     * Maps list positions to the item ids of the content cards at them; returns null when there
     * are no positions or no data, and skips positions past the end and cards without an item id.
     */
    private List<String> getContentIdsByPosition(Set<Integer> exposurePosition) {
        if (XesEmptyUtils.size(exposurePosition) <= 0) {
            return null;
        }
        List<TemplateEntity> data = adapter.getData();
        if (XesEmptyUtils.isEmpty(data)) {
            return null;
        }
        List<String> cardIds = new ArrayList<>();
        for (int pos : exposurePosition) {
            if (pos < data.size()) {
                TemplateEntity templateEntity = data.get(pos);
                if (templateEntity instanceof FollowContentCardEntity) {
                    FollowContentCardEntity contentCardEntity = (FollowContentCardEntity) templateEntity;
                    MomentEntity cardEntity = null;
                    if (XesEmptyUtils.isNotEmpty(contentCardEntity.getItemList())) {
                        // Only the first entry of a card is used, matching how the other handlers
                        // read a card.
                        FollowContentCardEntity.ItemMsgBean itemMsgBean = contentCardEntity.getItemList().get(0);
                        cardEntity = itemMsgBean.getItemMsg();
                    }
                    if (cardEntity != null && !TextUtils.isEmpty(cardEntity.getItemId())) {
                        cardIds.add(cardEntity.getItemId());
                    }
                }
            }
        }
        return cardIds;
    }

    /**
     * 跟fetchList有耦合关系
     */
    protected void fetchListOnViewCreated(@Nullable Bundle savedInstanceState) {
        boolean hasData = hasData();
        if (getUserVisibleHint() && !hasData) {
            startRenderBury();
            fetchList(false, false);
        }
    }

    /**
     * Returns null until the exposure listener has stored ids for the current sub tab.
     */
    private Set<String> getExposureSet() {
        String key = tabBean.getTabId() + "-" + subTabIndex;
        return exposureMap.get(key);
    }

    /**
     * Returns null until the current sub tab has received a page; fetchList passes that null to
     * the presenter as is.
     */
    private String getExposeQueue() {
        String key = tabBean.getTabId() + "-" + subTabIndex;
        return exposeQueue.get(key);
    }

    @SuppressLint("UseSparseArrays")
    protected void initSubTab() {
        // Without sub tabs the method returns early, leaving subTabIndex 0 and curSubTabId at
        // DEFAULT_SUB_TAB_ID as onViewCreated set them.
        List<TabLayoutEntity.ItemListBean.ItemTabBean> subTabList = tabBean.getSubTabList();
        if (XesEmptyUtils.isEmpty(subTabList)) {
            return;
        }
        subTabLayout.setVisibility(View.VISIBLE);
        subTabIndex = 0;
        // Selects the first sub tab's id so the first fetch goes to that sub tab's record.
        curSubTabId = subTabList.get(subTabIndex).getTabId();
        int defFontColor = getContext().getResources().getColor(R.color.COLOR_666666);
        int selectedFontColor = getContext().getResources().getColor(R.color.COLOR_000000);
        subTabLayout.setTabTextColors(defFontColor, selectedFontColor);

        for (int i = 0; i < subTabList.size(); i++) {
            // Each tab uses a custom text view; only the first gets the selected background
            // because TabLayout selects the first added tab.
            TextView textView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.tv_recommendation_third_tab, null);
            textView.setText(subTabList.get(i).getText());
            textView.setTextColor(subTabLayout.getTabTextColors());
            if (i == 0) {
                textView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_third_level_subtub));
            }
            TabLayout.Tab tab = subTabLayout.newTab();
            tab.setCustomView(textView);
            subTabLayout.addTab(tab);
        }

        subTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int position = tab.getPosition();
                // Selecting the already current position does nothing, which also skips the
                // automatic selection of tab 0 since subTabIndex starts at 0.
                if (subTabIndex == position) {
                    return;
                }
                View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setBackground(getContext().getResources().getDrawable(R.drawable.bg_third_level_subtub));
                }
                subTabIndex = position;
                curSubTabId = subTabList.get(subTabIndex).getTabId();
                // A sub tab with cached items is shown from its record at once; an empty one
                // clears the list and fetches its page 1 with the loading view.
                DataLoadRecord dlr = getCurDataLoadRecord();
                if (dlr != null) {
                    if (XesEmptyUtils.isEmpty(dlr.templateEntityList)) {
                        adapter.setNewData(null);
                        fetchList(dlr, false, false);
                    } else {
                        adapter.setNewData(dlr.templateEntityList);
                        showList();
                    }
                }
                BuryUtil.click(R.string.click_12_01_003, XesGradeUtils.getSelectGradeId(), tabBean.getTabId(), curSubTabId);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                // Only the custom view background marks the selected tab, so it is cleared when
                // another tab takes over.
                View customView = tab.getCustomView();
                if (customView != null) {
                    customView.setBackground(null);
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Drops the current timing spans for this fragment, so a span left open when the page is
        // paused is not closed later.
        detachTimeBury();
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        logger.i("setUserVisibleHint(): isVisibleToUser = " + isVisibleToUser);
        // isVisible() is false before the view exists, so a hint that arrives early does nothing
        // and fetchListOnViewCreated does the first fetch instead.
        if (isVisibleToUser && isVisible() && !hasData()) {
            fetchList(false, false);
        }
    }

    /**
     * Sets the page before calling the presenter: load more moves from 2 to 3, while a first load
     * or refresh goes back to 1. Failures and empty load more replies later revert the page. Only
     * a plain load shows the full loading view; refresh and load more keep the list on screen.
     */
    protected void fetchList(DataLoadRecord dlr, boolean isLoadMore, boolean isRefresh) {
        if (presenter != null) {
            int tabId = dlr.tabId;
            int subTabId = dlr.subTabId;
            if (isLoadMore) {
                dlr.nextPage();
            } else {
                dlr.firstPage();
            }
            int page = dlr.getPage();
            boolean showLoadingView = (!isRefresh && !isLoadMore);
            // Sends the ids of the last page received for the current sub tab along with the page
            // request.
            presenter.fetchList(tabId, subTabId, page, isRand, isLoadMore, showLoadingView, getExposeQueue(), spaceClassId);
        }
    }

    /**
     * Looks up the record by "tabId-subTabId"; an id that initDataLoadRecord did not create
     * returns null and the callers then skip their work.
     */
    private DataLoadRecord getDataLoadRecord(int subTabId) {
        if (tabBean != null) {
            return dataLoadRecords.get(tabBean.getTabId() + "-" + subTabId);
        }
        return null;
    }

    private DataLoadRecord getCurDataLoadRecord() {
        return getDataLoadRecord(curSubTabId);
    }

    /**
     * Uses the record of the sub tab selected now; nothing is fetched when that record is missing.
     */
    protected void fetchList(boolean isLoadMore, boolean isRefresh) {

        DataLoadRecord dlr = getCurDataLoadRecord();
        if (dlr != null) {
            fetchList(dlr, isLoadMore, isRefresh);
        }
    }

    protected void finishLoadMore() {
        if (adapter != null) {
            adapter.loadMoreComplete();
        }
    }

    protected void loadMoreEnd() {
        if (adapter != null) {
            adapter.loadMoreEnd();
        }
    }


    /**
     * True only when the adapter exists and holds at least one item; used to decide whether to
     * fetch or whether to show an error or empty view.
     */
    protected boolean hasData() {
        if (adapter == null) {
            return false;
        }
        return XesEmptyUtils.isNotEmpty(adapter.getData());
    }


    @Override
    public void onDestroyView() {
        logger.i("onDestroyView()" + buryIndex);
        // Other view callbacks check dataLoadView for null, so a presenter reply that arrives
        // after this point does not touch the destroyed view.
        dataLoadView = null;
        super.onDestroyView();
        if (presenter != null) {
            // Detached after the view is torn down; the presenter object is kept until onDestroy.
            presenter.detachView();
        }
    }

    @Override
    public void onDestroy() {
        logger.i("onDestroy()" + buryIndex);
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
        // Matches the register in onCreate.
        EventBus.getDefault().unregister(this);
    }

    //=============================================
    @Override
    public void showLoading() {
        if (adapter != null) {
            adapter.setNewData(null);
        }
        if (dataLoadView != null) {
            dataLoadView.showLoadingView();
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Called by the presenter when a request finishes; the list becomes visible even before
        // data is set.
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }


    @Override
    public void onLoadDataSucceed(List<TemplateEntity> list, int subTabId, boolean isLoadMore, boolean isLoadAll, boolean cityUpdateFlag, Map<String, Object> map) {
        if (subTabId == curSubTabId) {
            // A non-empty page shows the list and either appends or replaces; when the server says
            // everything is loaded, the footer shows the end state instead of loading more.
            if (XesEmptyUtils.isNotEmpty(list)) {
                showList();
                if (isLoadMore) {
                    adapter.addData(list);
                } else {
                    adapter.setNewData(list);
                }
                if (isLoadAll) {
                    //加载所有
                    loadMoreEnd();
                } else {
                    finishLoadMore();
                }
            } else if (isLoadMore) {
                loadMoreEnd();
            }
            // Only non-load-more replies stop the pull-to-refresh indicator, since load more does
            // not start it.
            if (!isLoadMore && smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
            // A new page starts a fresh exposure set for the current sub tab.
            Set<String> exposureSet = getExposureSet();
            if (exposureSet != null) {
                exposureSet.clear();
            }
            saveExposeQueue(list);
            DataLoadRecord dlr = getDataLoadRecord(subTabId);
            if (dlr != null) {
                // The record keeps the adapter's own list object, so later adapter changes such as
                // removals also appear in the record.
                dlr.setNewData(adapter.getData());
                // An empty load-more reply steps the page back: a request for page 3 that returned
                // nothing leaves the record at page 2, so the next attempt asks for page 3 again.
                if (isLoadMore && XesEmptyUtils.isEmpty(list)) {
                    dlr.revertPage();
                }
            }
            // When the flag is set, a header naming the selected grade is shown at the top of the
            // list for 2000 ms with its background animated, then removed.
            if (cityUpdateFlag) {
                tvHeader.setText(XesGradeUtils.getSelectGradeEntity().getName() + "内容已更新");
                if (header.getParent() == null) {
                    //增加头需要解决line~
                    itemDecoration.hideItemDecoration(0);
                    adapter.addHeaderView(header);
                }
                Animation headerAnim = AnimationUtils.loadAnimation(getContext(), R.anim.header_anim);
                headerBack.startAnimation(headerAnim);
                header.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        itemDecoration.hideItemDecoration(-1);
                        adapter.removeHeaderView(header);
                    }
                }, 2000);
            }
        } else {
            DataLoadRecord dlr = getDataLoadRecord(subTabId);
            if (dlr != null) {
                if (isLoadMore) {
                    // A record with no list yet takes the given list object; otherwise the new
                    // items are appended to its list.
                    dlr.addData(list);
                } else {
                    dlr.setNewData(list);
                }
            }
        }
    }

    @Override
    public void endTimeBury() {
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                endRenderBury();
            }
        });
    }

    //===============加载时间埋点===========================================
    protected void startOpenBury() {
        TimeMonitorHelper.start(timeBuryName + buryIndex, "open_to_request");
    }

    protected void endOpenBury() {
        TimeMonitorHelper.end(timeBuryName + buryIndex, "open_to_request");
    }

    protected void startRenderBury() {
        TimeMonitorHelper.start(timeBuryName + buryIndex, "request_to_rendered");
    }

    protected void endRenderBury() {
        TimeMonitorHelper.end(timeBuryName + buryIndex, "request_to_rendered");
    }

    protected void detachTimeBury() {
        // Discards every span under this fragment's key; called on pause and after a failed load.
        TimeMonitorHelper.detachTimeMonitor(timeBuryName + buryIndex);
    }


    /**
     * 保存曝光列表keyId
     */
    private void saveExposeQueue(List<TemplateEntity> list) {
        StringBuilder itemIdStrs = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i) instanceof FollowContentCardEntity) {
                FollowContentCardEntity entity = (FollowContentCardEntity) list.get(i);
                MomentEntity cardEntity = null;
                if (XesEmptyUtils.isNotEmpty(entity.getItemList())) {
                    FollowContentCardEntity.ItemMsgBean itemMsgBean = entity.getItemList().get(0);
                    cardEntity = itemMsgBean.getItemMsg();
                }
                if (cardEntity != null && !TextUtils.isEmpty(cardEntity.getItemId())) {
                    String itemId = cardEntity.getItemId();
                    if (itemIdStrs.length() == 0) {
                        itemIdStrs.append(itemId);
                    } else {
                        itemIdStrs.append(",");
                        itemIdStrs.append(itemId);
                    }
                }
            }

        }
        exposeQueue.put(tabBean.getTabId() + "-" + subTabIndex, itemIdStrs.toString());
    }

    /**
     * Paging state and cached items of one sub tab; the page starts at 1 and is changed only
     * through the methods below.
     */
    static class DataLoadRecord {
        private int _page = 1;
        /**
         * Null until data arrives; after a reply for the selected sub tab it is the adapter's own
         * list object.
         */
        private List<TemplateEntity> templateEntityList;
        private int tabId;
        private int subTabId;

        DataLoadRecord(int tabId, int subTabId) {
            this.tabId = tabId;
            this.subTabId = subTabId;
        }

        /**
         * Appends in place to the stored list, so the list object passed to an earlier call is
         * extended too.
         */
        void addData(List<TemplateEntity> templateEntityList) {
            if (this.templateEntityList == null) {
                this.templateEntityList = templateEntityList;
            } else {
                this.templateEntityList.addAll(templateEntityList);
            }
        }

        void setNewData(List<TemplateEntity> templateEntityList) {
            this.templateEntityList = templateEntityList;
        }

        /**
         * Steps back one page but never below 1, so reverting at page 1 keeps 1.
         */
        void revertPage() {
            _page--;
            if (_page < 1) {
                _page = 1;
            }
        }

        void nextPage() {
            _page++;
        }

        void firstPage() {
            _page = 1;
        }

        int getPage() {
            return _page;
        }
    }

    //====================================异常处理=========================================//
    private void showEmpty(String msg) {
        if (adapter != null) {
            adapter.setNewData(null);
        }
        if (dataLoadView != null) {
            // 数据为空
            if (!TextUtils.isEmpty(msg)) {
                dataLoadView.setDataIsEmptyTipResource(msg);
            } else {
                dataLoadView.setDataIsEmptyTipResource(getResources().getString(R.string.data_is_empty_tip_contentcenter));
            }
            dataLoadView.showErrorView(1, 2);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Hides both loading and error states before revealing the list.
     */
    private void showList() {
        if (dataLoadView != null) {
            dataLoadView.hideLoadingView();
            dataLoadView.hideErrorView();
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Clears the list and shows the network error state with the given message; the list is hidden
     * until a later load succeeds.
     */
    private void showError(String message) {
        if (adapter != null) {
            adapter.setNewData(null);
        }
        if (dataLoadView != null) {
            dataLoadView.setWebErrorTipResource(message);
            dataLoadView.showErrorView(1, 1);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLoadDataFailure(String message, int subTabId, boolean isLoadMore) {
        // For the selected sub tab the error screen appears only when nothing is shown; with items
        // on screen they stay and only the refresh and load-more footer report the failure.
        if (curSubTabId == subTabId) {
            if (!hasData()) {
                showError(message);
            }
            if (smartRefreshLayout != null) {
                smartRefreshLayout.finishRefresh();
            }
            adapter.loadMoreFail();
        }
        // A failed load more steps its record's page back for any sub tab, so a retry asks for the
        // same page again.
        DataLoadRecord dlr = getDataLoadRecord(subTabId);
        if (isLoadMore && dlr != null) {
            dlr.revertPage();
        }
        detachTimeBury();
    }

    @Override
    public void onDataEmpty(String msg, boolean isLoadMoreEnd, int subTabId, boolean isLoadMore) {
        if (curSubTabId == subTabId) {
            if (!isLoadMore) {
                if (smartRefreshLayout != null) {
                    smartRefreshLayout.finishRefresh();
                }
            } else {
                loadMoreEnd();
            }
            if (!hasData()) {
                showEmpty(msg);
            }
        }
        // As with failures, an empty load-more reply reverts that sub tab's page.
        DataLoadRecord dlr = getDataLoadRecord(subTabId);
        if (isLoadMore && dlr != null) {
            dlr.revertPage();
        }
    }


    @Override
    public void onRefresh(@NonNull RefreshLayout refreshLayout) {
        fetchList(false, true);
    }

    //=============================================

    public void onTabClick() {
        if (recyclerView != null) {
            recyclerView.scrollToPosition(0);
        }
        if (smartRefreshLayout != null) {
            smartRefreshLayout.autoRefresh();
        }
    }

    /**
     * 滚动到顶部
     */
    public void scrollToTop() {
        if (recyclerView != null && recyclerView.getLayoutManager() != null && getContext() != null) {
            // 如果recycler已被滑动到3以下，先跳到第三个位置
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager &&
                    ((LinearLayoutManager) recyclerView.getLayoutManager())
                            .findFirstVisibleItemPosition() > 3) {
                recyclerView.scrollToPosition(3);
            }
            LinearSmoothScroller linearSmoothScroller = new LinearSmoothScroller(getContext()) {

            };
            linearSmoothScroller.setTargetPosition(0);
            recyclerView.getLayoutManager().startSmoothScroll(linearSmoothScroller);
        }
    }



    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getItemId())) {
            if (adapter != null) {
                List<TemplateEntity> contentList = adapter.getData();
                FollowContentCardEntity contentCardEntity;
                for (int i = 0; i < contentList.size(); i++) {
                    TemplateEntity temEntity = contentList.get(i);
                    if (temEntity instanceof FollowContentCardEntity) {
                        contentCardEntity = (FollowContentCardEntity) adapter.getData().get(i);
                        try {
                            if (TextUtils.equals((contentCardEntity.getItemList().get(0)).getItemMsg().getItemId(), event.getItemId())) {
                                contentCardEntity.getItemList().get(0).getItemMsg().setIsLiked(event.isLiked()?1:0);
                                contentCardEntity.getItemList().get(0).getItemMsg().getToolBarMsg()
                                        .setLikeNum(String.valueOf(event.getLikedNum()));
                                adapter.notifyItemChanged(i);
                                break;
                            }
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucEvent(CommentSucEvent event) {
        if (event != null && !TextUtils.isEmpty(event.getItemId())) {
            if (adapter != null) {
                List<TemplateEntity> contentList = adapter.getData();
                for (int i = 0; i < contentList.size(); i++) {
                    TemplateEntity temEntity = contentList.get(i);
                    if (temEntity instanceof FollowContentCardEntity) {
                        FollowContentCardEntity contentCardEntity = (FollowContentCardEntity) adapter.getData().get(i);

                        try {
                            if (TextUtils.equals((contentCardEntity.getItemList().get(0)).getItemMsg().getItemId(), event.getItemId())) {
                                contentCardEntity.getItemList().get(0).getItemMsg().getToolBarMsg()
                                        .setCommentNum(String.valueOf(event.getCommNum()));
                                adapter.notifyDataSetChanged();
                                break;
                            }
                        } catch (Exception e) {
                            logger.e(e);
                        }
                    }
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent followEvent) {
        if (followEvent.creatorId != null) {
            if (adapter != null) {
                List<TemplateEntity> contentList = adapter.getData();
                for (int i = 0; i < contentList.size(); i++) {
                    TemplateEntity temEntity = contentList.get(i);
                    if (temEntity instanceof FollowContentCardEntity) {
                        FollowContentCardEntity contentCardEntity = (FollowContentCardEntity) adapter.getData().get(i);
                        try {
                            String creatorId = contentCardEntity.getItemList().get(0).getItemMsg().getAuthorMsg().getCreatorId();
                            if (followEvent.creatorId.equals(creatorId)) {
                                // The follow state is stored as the text "1" or "0".
                                contentCardEntity.getItemList().get(0).getItemMsg().getAuthorMsg().setIsLike(followEvent.isFollowed ? "1" : "0");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }

    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPrivacyChangedEvent(UserPrivacyChangedEvent userPrivacyChangedEvent) {
        if (userPrivacyChangedEvent != null) {
            DataLoadRecord dataLoadRecord = getCurDataLoadRecord();
            if (dataLoadRecord != null) {
                if (dataLoadRecord.tabId == 9999 && hasData()) {
                    onTabClick();
                }
            }
        }

    }

    /**
     * @return 当前的二级tabId
     */
    public int getCurSubTabId() {
        return curSubTabId;
    }

    public TabLayoutEntity.ItemListBean.ItemTabBean getTabBean() {
        return tabBean;
    }

    /**
     * True only for priority level "1" with a non-null first extra entry; sent as "1" or "0" in
     * the card events.
     */
    private boolean hasQuestion(MomentEntity momentEntity) {
        return momentEntity != null && "1".equals(momentEntity.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(momentEntity.getExtraMsg())
                && momentEntity.getExtraMsg().get(0) != null;
    }

    /**
     * True only for priority level "2" with a non-null first comment.
     */
    private boolean hasComment(MomentEntity momentEntity) {
        return momentEntity != null && "2".equals(momentEntity.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(momentEntity.getCommentMsg())
                && momentEntity.getCommentMsg().get(0) != null;
    }

    /**
     * Falls back to an empty string when the entity or its author message is null, so events
     * always get a non-null creator id.
     */
    private String getCreatorId(MomentEntity momentEntity) {
        return momentEntity != null && momentEntity.getAuthorMsg() != null ? momentEntity.getAuthorMsg().getCreatorId() : "";
    }

    /**
     * Sent with every list request; left empty unless a subclass assigns it.
     */
    protected String spaceClassId = "";
}
