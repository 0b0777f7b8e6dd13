/*
 * Shows a creator's published posts as a paged list inside a detail page tab, with empty, error
 * and loading states. The creator id is taken from the fragment arguments in onCreate. initData
 * then resets the page counter, clears the list and asks for page 1 through getTeacherDynamicData.
 * Each non-empty success appends cards and advances pagerIndex, and the footer's pull-up load-more
 * requests the next page. Like and comment events from the event bus patch the matching card's
 * counters in place. Exposure and click callbacks on the adapter send log events through
 * CreatorLogViewModel.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.CreatorDetailBll;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorDetailTabEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorInfoEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.creatorpage.model.CreatorLogViewModel;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.FollowContentCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.widget.SpacesItemDecoration;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.BuryValueUtils;
import com.evrirex.parentsmeeting.share.business.comment.CommentSucEvent;
import com.evrirex.parentsmeeting.share.business.comment.LikeEvent;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 类描述：达人详情页-动态tab
 */
public class CreatorDynamicFragment extends CreatorDetailBaseFragment implements OnLoadMoreListener {
    /**
     * Load-more container around the list; refresh is turned off, so paging happens only through
     * its footer.
     */
    private SmartRefreshLayout mSmartRefreshLayout;
    private CreatorDetailBll teacherDetailBll;
    /**
     * Adapter whose items are all treated as FollowContentCardEntity, each carrying at least one
     * item at index 0; the bind, attach and event code depend on this.
     */
    private RecommendationListAdapter teacherDynamicAdapter;
    private CreatorDetailTabEntity mTabInfo;
    /**
     * Stays an empty string when the arguments carry no creator info, and is still passed to the
     * request in that case.
     */
    private String mCreatorId = "";
    /**
     * Next page to request, starting at 1; it advances only after a non-empty successful page, so
     * a failed load-more retries the same page.
     */
    private int pagerIndex = 1;
    private boolean isInit = false;
    /**
     * On page 1 this becomes the returned list itself, and later pages are appended into that same
     * list object.
     */
    List<TemplateEntity> dataList = new ArrayList();
    CreatorInfoEntity teacherInfoEntity;

    /**
     * The two keys written here must match the ones read back in onCreate.
     */
    public static CreatorDynamicFragment newInstance(CreatorDetailTabEntity tabInfo, CreatorInfoEntity teacherInfoEntity) {
        Bundle args = new Bundle();
        args.putSerializable("tabinfo", tabInfo);
        args.putSerializable("teacherInfo", teacherInfoEntity);
        CreatorDynamicFragment fragment = new CreatorDynamicFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Reads the creator and tab info from the arguments before any view exists, so mCreatorId is
     * ready when onCreateView starts the first request.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        if (bundle != null) {
            teacherInfoEntity = (CreatorInfoEntity) bundle.getSerializable("teacherInfo");
            mTabInfo = (CreatorDetailTabEntity) bundle.getSerializable("tabinfo");
            if (teacherInfoEntity != null) {
                mCreatorId = teacherInfoEntity.getCreatorId();
            }
        }
    }

    /**
     * Builds the views before initData because initData uses the adapter, nestedScrollView and
     * mLoadView set up in initViews.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_future_dynamic, container, false);
        initViews(rootView);
        initData();
        // Registration here is matched by the unregister in onDestroyView, so the like and comment
        // handlers only run while the view exists.
        EventBusUtil.register(this);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBusUtil.unregister(this);
    }

    /**
     * Wires the refresh layout, list, adapter, click-log callbacks and the retry click on the load
     * view.
     */
    private void initViews(View rootView) {
        mSmartRefreshLayout = rootView.findViewById(R.id.srl_teacher_dynamic_layout);
        mSmartRefreshLayout.setEnableRefresh(false);
        // With auto load-more off, the next page is requested only when the user pulls the footer,
        // which calls onLoadMore.
        mSmartRefreshLayout.setEnableAutoLoadMore(false);
        mSmartRefreshLayout.setEnableNestedScroll(false);
        mSmartRefreshLayout.setOnLoadMoreListener(CreatorDynamicFragment.this);

        // nestedScrollView and mLoadView are shared fields used later by initData, the request
        // callbacks and showErrorView.
        nestedScrollView = rootView.findViewById(R.id.nsv_dynamic);
        mLoadView = rootView.findViewById(R.id.dlv_teacher_dynamic_error);
        RecyclerView rlDynamicView = rootView.findViewById(R.id.rl_teacher_dynamic_view);
        LinearLayoutManager linearLayoutManager = new
                LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rlDynamicView.setLayoutManager(linearLayoutManager);
        rlDynamicView.addItemDecoration(new SpacesItemDecoration(XesDensityUtils.dp2px(1)));
        mLoadView.setShowLoadingBackground(false);
        // Anonymous subclass that records each bound card's first item on its holder so the attach
        // callback can log an exposure for it.
        teacherDynamicAdapter = new RecommendationListAdapter() {
            @Override
            public void onViewAttachedToWindow(@NonNull BaseViewHolder holder) {
                super.onViewAttachedToWindow(holder);
                // The associated object is set in onBindViewHolder; an exposure event is sent
                // every time a holder is attached, using the item id and business type.
                FollowContentCardEntity.ItemMsgBean item = (FollowContentCardEntity.ItemMsgBean) holder.getAssociatedObject();
                if (item != null) {
                    CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(getActivity());
                    if (item.getItemMsg() != null) {
                        MomentEntity momentEntity = item.getItemMsg();
                        creatorLogViewModel.show_04_09_004(momentEntity.getItemId(), String.valueOf(momentEntity.getBusinessType()));
                    }
                }
            }

            @Override
            public void onBindViewHolder(@NonNull BaseViewHolder holder, int position) {
                super.onBindViewHolder(holder, position);
                // Casts the item at this position and takes element 0 of its item list; an item of
                // another type or an empty list would throw here.
                FollowContentCardEntity.ItemMsgBean itemMsgBean = ((FollowContentCardEntity) teacherDynamicAdapter.getData().get(position)).getItemList().get(0);
                holder.setAssociatedObject(itemMsgBean);
            }
        };
        // Only the like, card and comment click callbacks send log events; each reads the author's
        // creator id, so momentEntity and its author info must be non-null.
        teacherDynamicAdapter.setContentCardClickBurySender(new RecommendationListAdapter.BurySender() {
            @Override
            public void onClickCardBury(NormalItemList itemList, int position) {

            }

            @Override
            public void onClickFollowBury(MomentEntity momentEntity, String momentId, boolean isFollowed) {

            }

            @Override
            public void onClickLikeBury(MomentEntity momentEntity, boolean isCancel, String itemId) {
                CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(getActivity());
                creatorLogViewModel.click_04_11_001(momentEntity.getItemId(), String.valueOf(BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType())), momentEntity.getAuthorMsg().getCreatorId());
            }

            @Override
            public void onClickExtraBury(MomentEntity momentEntity) {

            }

            @Override
            public void onClickOutsideCommentBury(MomentEntity momentEntity) {

            }

            @Override
            public void onClickHeadBury(MomentEntity momentEntity, String momentId) {

            }

            @Override
            public void onClickCardBury(MomentEntity momentEntity, String momentId) {
                CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(getActivity());
                creatorLogViewModel.click_04_09_004(momentEntity.getItemId(), String.valueOf(BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType())), momentEntity.getAuthorMsg().getCreatorId());
            }

            @Override
            public void onClickCommentBury(MomentEntity momentEntity, String momentId) {
                CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(getActivity());
                creatorLogViewModel.click_04_11_002(momentEntity.getItemId(), String.valueOf(BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType())), momentEntity.getAuthorMsg().getCreatorId());
            }

            @Override
            public void onShowCardBury(MomentEntity momentEntity, String momentId) {

            }

            @Override
            public void onShowCardBury(RecommendContentSmallCardEntity smallCardEntity) {

            }

            @Override
            public void onShowFooterView() {

            }
        });
        teacherDynamicAdapter.setCurPageType(2);
        rlDynamicView.setAdapter(teacherDynamicAdapter);
        // Assigns a field through the class rather than an instance, so the new no-more-data text
        // applies to every footer that reads it.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多了";
        // Tapping the load view reruns initData, which restarts from page 1.
        mLoadView.setOnClickListener(new DataLoadView.OnClickLoadListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                initData();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

    }

    /**
     * Does nothing when mContext is null; otherwise it creates a new CreatorDetailBll for each
     * call and restarts the list from the first page.
     */
    private void initData() {
        if (mContext == null) {
            return;
        }
        teacherDetailBll = new CreatorDetailBll(mContext);
        pagerIndex = 1;
        // Clearing the adapter first means a retry never shows old cards under the loading state.
        teacherDynamicAdapter.setNewData(null);
        nestedScrollView.setVisibility(View.VISIBLE);
        mLoadView.showLoadingView();
        try {
            // Layout failures here are logged and swallowed so the request below still runs.
            adaptDataLoadView();
        } catch (Exception e) {
            logger.e(Log.getStackTraceString(e));
            e.printStackTrace();
        }
        getTeacherDynamicData();
    }

    /**
     * Page-view logging runs only when creator info was passed in: selecting the tab starts the
     * timer and leaving it ends it.
     */
    @Override
    public void onTabSelect(boolean isSelect) {
        super.onTabSelect(isSelect);
        if (teacherInfoEntity != null) {
            if (isSelect) {
                XrsBury.onFragmentPvStart(getClass());

            } else {
                // The end event carries the follow state, account id and profile entrance as a
                // JSON string; if a put throws, whatever was added so far is still sent.
                JSONObject jsonObject = new JSONObject();
                try {
                    CreatorLogViewModel creatorLogViewModel = CreatorLogViewModel.getInstance(getActivity());
                    jsonObject.put("isfollow", creatorLogViewModel.isFollowed());
                    jsonObject.put("tal_account_id", creatorLogViewModel.getTal_account_id() + "");
                    jsonObject.put("profile_entrance", creatorLogViewModel.getProfile_entrance() + "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                XrsBury.onFragmentPvEnd(getClass(), jsonObject.toString());
            }
        }
    }

    /**
     * Requests page pagerIndex for mCreatorId and handles success and failure by comparing
     * pagerIndex with 1.
     */
    private void getTeacherDynamicData() {
        teacherDetailBll.getCreatorDynamic(mCreatorId, "", pagerIndex, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // On any successful response the loading view is hidden and its scroll container
                // is hidden with it; showErrorView makes the container visible again if needed.
                mLoadView.hideLoadingView();
                nestedScrollView.setVisibility(View.GONE);
                List<TemplateEntity> templateEntities = (List<TemplateEntity>) objData[0];
                // An empty page 1 shows the empty layout, and an empty later page closes
                // load-more; a null later page leaves the footer as it is.
                if (templateEntities == null || templateEntities.size() == 0) {
                    if (pagerIndex == 1) {
                        showErrorView(1, "");
                    } else if (templateEntities != null) {
                        mSmartRefreshLayout.setNoMoreData(true);
                        mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                    }
                    return;
                }
                //刷新处理
                if (pagerIndex == 1) {
                    // Page 1 replaces the data and clears the adapter again before adding, so a
                    // reload does not duplicate cards.
                    dataList = templateEntities;
                    teacherDynamicAdapter.setNewData(null);
                } else {
                    dataList.addAll(templateEntities);
                }
                teacherDynamicAdapter.addData(templateEntities);
                mSmartRefreshLayout.finishLoadMore();
                // The first card of each page carries the paging counts; for example size 12 with
                // curPageSize 10 stops further loading, while size 10 with curPageSize 10 keeps
                // load-more open.
                FollowContentCardEntity cardEntity = (FollowContentCardEntity) templateEntities.get(0);
                if (cardEntity.getSize() > cardEntity.getCurPageSize()) {
                    mSmartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    mSmartRefreshLayout.setNoMoreData(false);
                }
                // Increments only after cards were added, so onLoadMore asks for the following
                // page next time.
                pagerIndex++;

            }

            // A failed later page just ends the footer animation and keeps the cards already
            // shown.
            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                if (pagerIndex > 1) {
                    mSmartRefreshLayout.finishLoadMore();
                    return;
                }
                // On the first page the fail status goes straight to showErrorView, so a fail
                // status of 1 also shows the empty layout.
                showErrorView(errStatus, failMsg);
            }
        });
    }

    /**
     * Called by the refresh layout when the footer is pulled; uses the current pagerIndex, which
     * success has already moved past the last loaded page.
     */
    @Override
    public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
        getTeacherDynamicData();
    }

    /**
     * 监听点赞事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLikeEvent(LikeEvent event) {
        // Events without an item id are ignored because no card could match them.
        if (TextUtils.isEmpty(event.getItemId())) {
            return;
        }
        // Linear scan that compares each card's first item id with the event; only the first match
        // is updated.
        final List<TemplateEntity> templateEntityList = teacherDynamicAdapter.getData();

        for (int i = 0; i < templateEntityList.size(); i++) {
            TemplateEntity templateEntity = teacherDynamicAdapter.getData().get(i);
            if (!(templateEntity instanceof FollowContentCardEntity)) {
                continue;
            }
            FollowContentCardEntity followContentCardEntity = (FollowContentCardEntity) templateEntity;
            try {
                // A card with missing nested data throws here; the catch logs it and the loop
                // moves on to the next card.
                if (TextUtils.equals(followContentCardEntity.getItemList().get(0).getItemMsg().getItemId(), event.getItemId())) {
                    // Liked state is stored as 1 or 0, and the like count is written as text from
                    // the event's number.
                    followContentCardEntity.getItemList().get(0).getItemMsg().setIsLiked(event.isLiked() ? 1 : 0);
                    //同步更新点赞数
                    followContentCardEntity.getItemList().get(0).getItemMsg().getToolBarMsg().setLikeNum(String.valueOf(event.getLikedNum()));
                    //刷新列表
                    teacherDynamicAdapter.notifyDataSetChanged();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 监听评论事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCommentSucEvent(CommentSucEvent event) {
        //循环判断是否为当前动态，是则更新动态的评论数量
        if (TextUtils.isEmpty(event.getItemId())) {
            return;
        }
        final List<TemplateEntity> templateEntityList = teacherDynamicAdapter.getData();

        for (int i = 0; i < templateEntityList.size(); i++) {
            TemplateEntity templateEntity = teacherDynamicAdapter.getData().get(i);
            if (!(templateEntity instanceof FollowContentCardEntity)) {
                continue;
            }
            FollowContentCardEntity followContentCardEntity = (FollowContentCardEntity) templateEntity;
            try {
                if (TextUtils.equals(followContentCardEntity.getItemList().get(0).getItemMsg().getItemId(),
                        event.getItemId())) {
                    //更新评论数并刷新列表
                    followContentCardEntity.getItemList().get(0).getItemMsg().getToolBarMsg().setCommentNum(String.valueOf(event.getCommNum()));
                    // Redraws the whole list after one card's comment count changes, then stops
                    // searching.
                    teacherDynamicAdapter.notifyDataSetChanged();
                    break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * errorCode 1 means no content: the empty layout appears only when pagerIndex is 1, and on
     * later pages only the container is made visible. Any other code shows the network error
     * layout with the given message.
     */
    private void showErrorView(int errorCode, String errorMessage) {
        nestedScrollView.setVisibility(View.VISIBLE);
        if (errorCode == 1) {
            //空布局
            if (pagerIndex == 1) {
                // Sets the empty-state text before showErrorView so the text is in place when the
                // view is shown.
                mLoadView.setDataIsEmptyTipResource("还未发布内容哦");
                mLoadView.showErrorView(4, 2);
                // The centre image is swapped for the empty-state drawable and the layout is
                // adapted again; failures are logged instead of thrown.
                ImageView refreshView = mLoadView.findViewById(R.id.iv_error_center_refresh);
                if (refreshView != null) {
                    try {
                        refreshView.setBackground(null);
                        Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_follow_request_empty);
                        refreshView.setImageDrawable(drawable);
                        adaptDataLoadView();
                    } catch (Exception e) {
                        logger.e(Log.getStackTraceString(e));
                        e.printStackTrace();
                    }
                }
            }
        } else {
            // Network error branch; the message comes straight from the failure callback.
            mLoadView.setWebErrorTipResource(errorMessage);
            mLoadView.showErrorView(1, 1);
            // The retry button is restyled as white text on a rounded red background and sized to
            // 88 by 32 dp; changing the existing params object resizes it when the button is next
            // laid out.
            Button button = mLoadView.findViewById(R.id.btn_error_refresh);
            button.setTextColor(mContext.getResources().getColor(R.color.white));
            button.setBackground(mContext.getResources().getDrawable(R.drawable.shape_corners_20dp_e02727));
            ViewGroup.LayoutParams params = button.getLayoutParams();
            params.width = XesDensityUtils.dp2px(88);
            params.height = XesDensityUtils.dp2px(32);
            // Same image swap as the empty branch, with the request-error drawable.
            ImageView refreshView = mLoadView.findViewById(R.id.iv_error_center_refresh);
            if (refreshView != null) {
                try {
                    refreshView.setBackground(null);
                    Drawable drawable = mContext.getResources().getDrawable(R.drawable.bg_follow_request_error);
                    refreshView.setImageDrawable(drawable);
                    adaptDataLoadView();
                } catch (Exception e) {
                    logger.e(Log.getStackTraceString(e));
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 适配达人详情DataLoadView
     */
    private void adaptLoadDataLoadView() {
        if (mLoadView != null) {//需要在recyclerview渲染完成后再获取控件宽高
            mLoadView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (nestedScrollView != null) {
                        int height = nestedScrollView.getHeight();
                        int width = nestedScrollView.getWidth();
                        RelativeLayout.LayoutParams layoutParams = new
                                RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                        logger.i("CreatorIntroduceFragment height=" + height + " width=" + width + " mLoadingView width=" + mLoadView.getWidth() + " mLoadingView height=" + mLoadView.getHeight());

                        mLoadView.setLayoutParams(layoutParams);
                    }
                    mLoadView.getViewTreeObserver().removeOnPreDrawListener(this);
                    return false;
                }
            });
        }
    }
}
