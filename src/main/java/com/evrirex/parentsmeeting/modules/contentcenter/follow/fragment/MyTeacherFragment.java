/*
 * Shows a feed of recommended content for followed teachers, decides when that feed is reloaded,
 * and reports analytics for it. The lifecycle callbacks onResume, setUserVisibleHint and
 * onAncestorsSelectChanged all lead into enter(), which opens a page-view session once and runs at
 * most one reload: the first load, a reload after login changed, or a reload after a new follow.
 * EventBus subscribers set the flags that enter() later reads, update follow buttons in place, or
 * reload at once through onTabClick. A bury sender on the adapter reports card shows and clicks
 * with item, type, creator and trace ids.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.analysis.TimeMonitorHelper;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.login.LoginActionEvent;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikeBll;
import com.evrirex.parentsmeeting.modules.contentcenter.event.RefreshActionEvent;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.SpaceClassIdBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.FollowMyTeacherPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.BuryValueUtils;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.widget.button.follow.FollowButton;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyTeacherFragment extends RecommendationListFragment {
    Logger logger = new Logger("MyTeacherFragment") {
    };
    /**
     * False until the first fetch has been asked for; enter() treats false as needing the initial
     * load, and every handle method and the refresh event set it true.
     */
    boolean hasFirstRefresh = false;
    /**
     * Set by any non-null login event and cleared by enter() just before it reloads, so each login
     * change causes one reload.
     */
    boolean isLoginChange = false;
    /**
     * Snapshot of the login state, taken in onCreate and taken again before each reload.
     */
    boolean alreadyLogin;
    /**
     * Set only when a follow event has isFollowed true; handleFollowNumChanged clears it before it
     * decides whether to reload.
     */
    boolean isFollowNumChange;
    /**
     * Makes getMemory report at most once per fragment instance.
     */
    boolean memoryFlag = false;
    /**
     * Pairs page-view start and end, so repeated visibility callbacks log one start and one end.
     */
    boolean isPvStart = false;

    @Override
    protected void startOpenBury() {
        // Each start here is paired with the end of the same named timer under timeBuryName.
        TimeMonitorHelper.start(timeBuryName, "open_to_request");
    }

    @Override
    protected void endOpenBury() {
        TimeMonitorHelper.end(timeBuryName, "open_to_request");
    }

    @Override
    protected void startRenderBury() {
        TimeMonitorHelper.start(timeBuryName, "request_to_rendered");
    }

    @Override
    protected void endRenderBury() {
        TimeMonitorHelper.end(timeBuryName, "request_to_rendered");
    }

    @Override
    protected void detachTimeBury() {
        TimeMonitorHelper.detachTimeMonitor(timeBuryName);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("onCreate() savedInstanceState = " + savedInstanceState);
        alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        // The presenter's trace id is read by the card show and click bury callbacks below.
        presenter = new FollowMyTeacherPresenter(getContext());
        notLikeBll = new NotLikeBll(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.i("onViewCreated() savedInstanceState = " + savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Page type 3 is set on the adapter after the parent's view setup has run.
        adapter.setCurPageType(3);
    }

    @Override
    public void onStart() {
        super.onStart();
        logger.i("onStart()");
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
        // enter() needs isResumed(), so this is the first point where a visible fragment can load.
        enter();
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
        // onPvEnd also returns early when no session is open; this check just skips the call while
        // hidden.
        if (isRealVisible()) {
            onPvEnd();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.i("onStop()");
    }

    @Override
    protected void fetchListOnViewCreated(@Nullable Bundle savedInstanceState) {
        logger.i("fetchListOnViewCreated() savedInstanceState = " + savedInstanceState);
    }

    @Override
    protected void addListener() {
        super.addListener();
        // Only card show, card click, like, comment and head click send events; the other
        // callbacks are empty, so those actions report nothing from this page.
        adapter.setContentCardClickBurySender(new RecommendationListAdapter.BurySender() {
            @Override
            public void onClickFollowBury(MomentEntity momentEntity, String BURY_ID, boolean isFlowed) {

            }

            @Override
            public void onShowCardBury(RecommendContentSmallCardEntity recommendContentSmallCardEntity) {

            }

            @Override
            public void onClickCardBury(MomentEntity momentEntity, String BURY_ID) {
                // A missing author message yields an empty creator id rather than a null.
                String creatorId = momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", momentEntity.getItemId());
                map.put("con_type", "" + BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                map.put("creator_id", creatorId);
                map.put("traceid", presenter.getTraceId());
                // Sends "1" or "0" as decided by getHasQuestion.
                map.put("card_has_question", getHasQuestion(momentEntity));
                XrsBury.clickBury4id("click_12_14_001", map);
            }

            @Override
            public void onShowCardBury(MomentEntity momentEntity, String BURY_ID) {
                String creatorId = momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId();
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", momentEntity.getItemId());
                map.put("con_type", "" + BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                map.put("creator_id", creatorId);
                map.put("traceid", presenter.getTraceId());
                map.put("card_has_question", getHasQuestion(momentEntity));
                XrsBury.showBury4id("show_12_14_001", map);
                // The first card show also triggers the one-time memory report.
                getMemory();
            }

            @Override
            public void onClickOutsideCommentBury(MomentEntity momentEntity) {

            }

            @Override
            public void onClickExtraBury(MomentEntity momentEntity) {

            }

            @Override
            public void onClickLikeBury(MomentEntity momentEntity, boolean isLike, String BURY_ID) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", momentEntity.getItemId());
                map.put("con_type", "" + BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                map.put("creator_id", momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId());
                XrsBury.clickBury4id("click_12_14_004", map);
            }

            @Override
            public void onClickCommentBury(MomentEntity momentEntity, String BURY_ID) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", momentEntity.getItemId());
                map.put("con_type", "" + BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                map.put("creator_id", momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId());
                XrsBury.clickBury4id("click_12_14_003", map);
            }

            @Override
            public void onClickHeadBury(MomentEntity momentEntity, String BURY_ID) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("item_id", momentEntity.getItemId());
                map.put("con_type", "" + BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                map.put("creator_id", momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId());
                XrsBury.clickBury4id("click_12_14_002", map);
            }

            @Override
            public void onShowFooterView() {

            }

            @Override
            public void onClickCardBury(NormalItemList item, int position) {

            }
        });
    }

    /**
     * The flag is set before reading memory, so a null RamInfo is not retried on later card shows.
     */
    private void getMemory() {
        if (memoryFlag) {
            return;
        }
        memoryFlag = true;
        RamInfo ramInfo = MemoryUtil.getRamInfo(ContextManager.getContext());
        if (ramInfo != null) {
            long useMemMb = ramInfo.getUseMemMb();
            // Used memory in megabytes is logged as a string.
            UmsAgentManager.systemLog(ContextManager.getContext(), "memory_contentpage", "" + useMemMb);
        }
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // enter() still checks real visibility and resume state, so a true hint alone may not load
        // anything.
        if (isVisibleToUser) {
            enter();
        } else {
            onPvEnd();
        }
    }

    /**
     * Uses the same tag as pvEndByTag so both calls refer to one page-view session.
     */
    protected void onPvStart() {
        if (isPvStart) {
            return;
        }
        isPvStart = true;
        logger.i("onPvStart()20202020");
        XrsBury.pvStrByTag("MyTeacherFragment");
    }

    protected void onPvEnd() {
        if (!isPvStart) {
            return;
        }
        isPvStart = false;
        logger.i("onPvEnd()20202020");
        // The closing event carries fn_v "1" and the grade id selected at the moment the session
        // ends.
        Map<String, String> pv = new HashMap<>();
        pv.put("fn_v", "1");
        pv.put("grade_id", XesGradeUtils.getSelectGradeId());
        XrsBury.pvEndByTag("MyTeacherFragment",pv);
    }

    @Override
    protected void finishLoadMore() {
        super.finishLoadMore();
        if (null != adapter) {
            // Footer views are removed after every load-more finishes.
            adapter.removeAllFooterView();
        }
    }

    @Override
    public void onAncestorsSelectChanged(boolean isSelected) {
        super.onAncestorsSelectChanged(isSelected);
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "follow_new_fragment",
                "onTabSelect__isselect:" + isSelected + "_ishidden:" + isHidden());
        // Branches on isAncestorsSelected() after super has run, not on the isSelected argument.
        if(isAncestorsSelected()){
            enter();
        }else{
            onPvEnd();
        }
    }

    public void handleFirstRefresh() {
        logger.i("handleFirstRefresh 20202020");
        // Each handle method marks the first refresh as done, takes a fresh login snapshot and
        // calls fetchList(false, false).
        hasFirstRefresh = true;
        alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        fetchList(false, false);
    }

    public void handleLoginChanged() {
        logger.i("handleLoginChanged 20202020");
        hasFirstRefresh = true;
        alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        fetchList(false, false);
    }

    public void handleFollowNumChanged() {
        // Cleared before the scan, so a skipped reload is not tried again on the next enter().
        isFollowNumChange = false;
        List<TemplateEntity> data = adapter.getData();
        for (int i = 0; i < data.size(); i++) {
            TemplateEntity templateEntity = data.get(i);
            // If any row has template id 303 the list is left as it is; for rows with ids [301,
            // 303] the loop returns at index 1 and nothing is fetched.
            if (templateEntity.getTemplateId() == 303) {
                return;
            }
        }
        logger.i("handleFollowNumChanged 20202020");
        hasFirstRefresh = true;
        alreadyLogin = AppBll.getInstance().isAlreadyLogin();
        fetchList(false, false);
    }

    @Override
    public void initSubTab() {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSpaceClassIdBean(SpaceClassIdBean spaceClassIdBean) {
        // A null bean or empty id clears spaceClassId without reloading.
        if (null == spaceClassIdBean || TextUtils.isEmpty(spaceClassIdBean.spaceClassId)) {
            spaceClassId = "";
            return;
        }
        // An id equal to the current one does nothing, so posting the same bean twice reloads
        // once.
        if (spaceClassIdBean.spaceClassId.equals(spaceClassId)) {
            return;
        }
        // Stored before onTabClick so the reload sees the new id.
        spaceClassId = spaceClassIdBean.spaceClassId;
        onTabClick();
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent event) {
        // Only follows raise the flag; unfollows still update the buttons below.
        if (event.isFollowed) {
            isFollowNumChange = true;
        }
        try {
            List<TemplateEntity> data = adapter.getData();
            for (int i = 0; i < data.size(); i++) {
                TemplateEntity templateEntity = data.get(i);
                // Rows with template id 302 are cast to RecommendCreatorEntity and each item is
                // checked against the event's creator id.
                if (templateEntity.getTemplateId() == 302) {
                    RecommendCreatorEntity recommendCreatorEntity = (RecommendCreatorEntity) templateEntity;
                    for (int j = 0; j < recommendCreatorEntity.getItemList().size(); j++) {
                        RecommendCreatorEntity.ItemMsgBean itemMsgBean = recommendCreatorEntity.getItemList().get(j);
                        // The appended empty string turns the creator id into a String for equals
                        // with event.creatorId.
                        String creatorId = itemMsgBean.getItemMsg().getCreatorId() + "";
                        // 操作本页面的关注按钮
                        if (event.creatorId.equals(creatorId)) {
                            // The data is updated first, so the follow state is kept even when no
                            // view is found below.
                            recommendCreatorEntity.getItemList().get(j).getItemMsg().setIsFollowed(event.isFollowed ? 1 : 0);
                            // Each lookup can return null, for example when the row has no bound
                            // view; then only the data changes.
                            LinearLayout llContent = adapter.getViewByPosition(i, R.id.ll_content);
                            View view = null;
                            if (null != llContent) {
                                view = llContent.findViewWithTag(creatorId);
                            }
                            FollowButton btnFollow = null;
                            if (null != view) {
                                btnFollow = view.findViewById(R.id.btn_follow);
                            }
                            if (null != btnFollow) {
                                btnFollow.setFollowed(event.isFollowed, creatorId, "7");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginActionEvent event) {
        // Only raises the flag; the reload waits for the next enter().
        if (null != event) {
            isLoginChange = true;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onRefrenshEvent(RefreshActionEvent event) {
        // Reacts only when the event's page name equals this class's simple name,
        // "MyTeacherFragment".
        if (TextUtils.equals(event.getPageName(), MyTeacherFragment.class.getSimpleName())) {
            hasFirstRefresh = true;
            alreadyLogin = AppBll.getInstance().isAlreadyLogin();
            onTabClick();
        }
    }

    public void enter() {
        // Requires both conditions; the checks run in order first load, login change, follow
        // change, and at most one reload happens per call.
        if (isRealVisible() && isResumed()) {
            // Restarts the request_to_rendered timer each time the page becomes visible and
            // resumed.
            TimeMonitorHelper.start(timeBuryName, "request_to_rendered");
            onPvStart();
            if (!hasFirstRefresh) {
                handleFirstRefresh();
                return;
            }
            if (isLoginChange) {
                isLoginChange = false;
                handleLoginChanged();
                return;
            }

            if (isFollowNumChange) {
                handleFollowNumChanged();
            }
        }
    }

    private String getHasQuestion(MomentEntity momentEntity) {
        // Returns "1" only when the priority level is "1" and extraMsg is non-empty with a
        // non-null first element, otherwise "0".
        if ("1".equals(momentEntity.getPriorityLevel()) && XesEmptyUtils.isNotEmpty(momentEntity.getExtraMsg()) && momentEntity.getExtraMsg().get(0) != null) {
            return "1";
        } else {
            return "0";
        }
    }

}
