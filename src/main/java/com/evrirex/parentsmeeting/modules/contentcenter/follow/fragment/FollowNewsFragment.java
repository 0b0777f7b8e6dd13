/*
 * Shows the followed-content feed on top of the inherited recommendation list, supplying its own
 * presenter and not-like helper in onCreate. On view creation it checks stored preferences to
 * decide whether to show a tip that leads the user to add teacher follows. Card clicks and shows
 * go to analytics through a sender installed in addListener. When the end of the list is reached,
 * a footer with a "find more" link replaces the default end view, and follow events from the event
 * bus keep follow buttons in recommended-creator cards in step. A privacy-change event triggers a
 * refresh when the list already has data.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.fragment;

import android.content.Context;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.JumpBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.MomentEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.event.UserPrivacyChangedEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.memory.MemoryUtil;
import com.evrirex.common.util.memory.RamInfo;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.contentflow.notlike.NotLikeBll;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.adapter.RecommendationListAdapter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.presenter.FollowNewsPresenter;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.contentcard.RecommendContentSmallCardEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.template.recommendcreator.RecommendCreatorEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.template.column.NormalItemList;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.BuryValueUtils;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.parentsmeeting.share.business.follow.FollowEvent;
import com.evrirex.ui.widget.button.follow.FollowButton;

import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 关注列表页面
 */
public class FollowNewsFragment extends RecommendationListFragment {
    /**
     * Preference key that becomes true once the user taps either the link or the close icon on the
     * tip, so the tip is never shown again after that.
     */
    public static final String SP_HAS_SHOWN_TIPS = "sp_follow_fragment_has_show_tips";

    Logger logger = new Logger("FollowNewsFragment") {
    };

    boolean hasFirstRefresh = false;
    /**
     * Guards getMemory so the memory reading is logged at most once per fragment instance.
     */
    boolean memoryFlag = false;

    boolean hasMyTeacher = false;

    boolean hasShownTips = false;
    boolean followHasMyTeacher = false;
    /**
     * Only ever set to true, by onFollowEvent when a follow (not an unfollow) arrives.
     */
    boolean isFollowNumChange;

    @Override
    public void initSubTab() {
        // 没有二级tab
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        logger.i("onCreate() savedInstanceState = " + savedInstanceState);
        // Both collaborators are created here, before the view exists; the presenter's trace id is
        // later sent with every card click and show.
        presenter = new FollowNewsPresenter(getContext());
        notLikeBll = new NotLikeBll(getContext());
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        logger.i("onViewCreated() savedInstanceState = " + savedInstanceState);
        super.onViewCreated(view, savedInstanceState);
        // Runs after super.onViewCreated and returns early if rlTips is still null.
        checkShowTips();
        adapter.setCurPageType(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The hidden flag in the log text is just the negated visibility, not a value read from
        // the fragment.
        UmsAgentManager.umsAgentDebug(ContextManager.getContext(), "follow_new_fragment","onTabSelect__isselect:" + isVisibleToUser + "_ishidden:"+ !isVisibleToUser);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        logger.i("onResume()");
    }

    @Override
    public void onPause() {
        super.onPause();
        logger.i("onPause()");
    }

    @Override
    public void onStop() {
        super.onStop();
        logger.i("onStop()");
    }

    private void checkShowTips() {
        // Without the tips container there is nothing to show or hide, so the preference checks
        // are skipped.
        if (rlTips == null) return;

        boolean isLogin = AppBll.getInstance().isAlreadyLogin();
        hasShownTips = ShareDataManager.getInstance().getBoolean(SP_HAS_SHOWN_TIPS, false, 2);
        // The teacher flags are only reloaded when the tip has not been dismissed and the user is
        // logged in; otherwise they keep their earlier values.
        if (!hasShownTips && isLogin) {
            hasMyTeacher = ShareDataManager.getInstance().getBoolean("sp_follow_fragment_has_my_teacher", false, 1);
            followHasMyTeacher = ShareDataManager.getInstance().getBoolean("sp_follow_fragment_list_has_my_teacher", false, 1);
            boolean isNewUser = ShareDataManager.getInstance().getBoolean("sp_is_new_suer",false,1);
            // All three conditions must hold: the user has a teacher, the follow list includes
            // that teacher, and the user is not flagged as new. Only then is the tip shown.
            if (hasMyTeacher && followHasMyTeacher && !isNewUser){
                showMyTeacherTips();
                return;
            }
        }

        // Every other path ends here, so a tip left visible from an earlier check is hidden once
        // its conditions no longer hold.
        if (rlTips.getVisibility() == View.VISIBLE) {
            rlTips.setVisibility(View.GONE);
        }
    }
    /**
     * summary 用于显示tips 提示用户添加教师兴趣关注
     */
    private void showMyTeacherTips() {
        // Called on each qualifying view creation, so both listeners are replaced, not added, and
        // the show event fires once per display until the tip is dismissed.
        rlTips.setVisibility(View.VISIBLE);
        TextView tv = rlTips.findViewById(R.id.tv_discover_follow_tips_learn_more);
        ImageView iv = rlTips.findViewById(R.id.iv_discover_follow_tips_close);
        tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        tv.getPaint().setAntiAlias(true);
        tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is written before navigating, so the tip stays dismissed even if the
                // jump leaves this screen.
                ShareDataManager.getInstance().put(SP_HAS_SHOWN_TIPS, true, 2);
                JumpBll.getInstance(getContext()).startMoudle(Uri.parse("xeswangxiao://xrsApp?m=apphome&d={\"p\":{\"index\":1,\"subIndex\":2}}"));
                rlTips.setVisibility(View.GONE);
                XrsBury.clickBury4id("click_12_01_012", new HashMap<>());
            }
        });
        iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing marks the tip as shown in the same way as the link, so either action
                // ends it for good.
                ShareDataManager.getInstance().put(SP_HAS_SHOWN_TIPS, true, 2);
                rlTips.setVisibility(View.GONE);
                XrsBury.clickBury4id("click_12_01_013", new HashMap<>());
            }
        });
        XrsBury.showBury4id("show_12_01_012", new HashMap<>());
    }


    @Override
    protected void addListener() {
        // The base wiring runs first, then the content-card analytics sender is replaced with this
        // page's version.
        super.addListener();
        adapter.setContentCardClickBurySender(new RecommendationListAdapter.BurySender() {
            @Override
            public void onClickCardBury(MomentEntity mMomentEntity, String itemid) {
                // Cards without author data still report, using an empty creator id in place of a
                // missing one.
                String createId;
                if (mMomentEntity.getAuthorMsg() == null) {
                    createId = "";
                } else {
                    createId = mMomentEntity.getAuthorMsg().getCreatorId();
                }
                BuryUtil.click(R.string.click_12_02_003, BuryValueUtils.correctionBusinessType(mMomentEntity.getBusinessType()), mMomentEntity.getItemId(),
                        createId, XesGradeUtils.getSelectGradeId(), presenter.getTraceId(), haveQuestion(mMomentEntity));
            }

            @Override
            public void onShowCardBury(MomentEntity mMomentEntity, String itemid) {
                String createId;
                if (mMomentEntity.getAuthorMsg() == null) {
                    createId = "";
                } else {
                    createId = mMomentEntity.getAuthorMsg().getCreatorId();
                }
                logger.i("show_20202020" + mMomentEntity.getContentMsg());
                BuryUtil.show(R.string.show_12_02_003, BuryValueUtils.correctionBusinessType(mMomentEntity.getBusinessType()), mMomentEntity.getItemId(),
                        createId, XesGradeUtils.getSelectGradeId(), presenter.getTraceId(), haveQuestion(mMomentEntity));
                // The first card show also records memory use; later calls do nothing because of
                // memoryFlag.
                getMemory();
            }

            @Override
            public void onShowCardBury(RecommendContentSmallCardEntity contentSmallCardEntity) {
            }

            @Override
            public void onShowFooterView() {
                BuryUtil.show(R.string.show_12_02_007);
                getMemory();
            }

            @Override
            public void onClickCardBury(NormalItemList itemList, int position) {
            }

            @Override
            public void onClickLikeBury(MomentEntity momentEntity, boolean isLike, String theCommentID) {
                if (isLike) {
                    // Like and unlike report under different event ids but with the same argument
                    // order: item id, creator id (empty if there is no author), then the corrected
                    // business type.
                    BuryUtil.click(R.string.click_12_02_010, momentEntity.getItemId(), momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId(), BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                } else {
                    BuryUtil.click(R.string.click_12_02_011, momentEntity.getItemId(), momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId(), BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
                }
            }

            @Override
            public void onClickExtraBury(MomentEntity momentEntity) {
            }

            @Override
            public void onClickCommentBury(MomentEntity momentEntity, String theCommentID) {
                BuryUtil.click(R.string.click_12_02_009, momentEntity.getItemId(), momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId(), BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
            }

            @Override
            public void onClickOutsideCommentBury(MomentEntity momentEntity) {
                BuryUtil.click(R.string.click_12_02_012, momentEntity.getItemId(), BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()),
                        momentEntity.getAuthorMsg().getCreatorId(), momentEntity.getCommentMsg().get(0).getCommentId());
            }

            @Override
            public void onClickHeadBury(MomentEntity momentEntity, String theCommentID) {
                BuryUtil.click(R.string.click_12_02_008, momentEntity.getItemId(), momentEntity.getAuthorMsg() == null ? "" : momentEntity.getAuthorMsg().getCreatorId(), BuryValueUtils.correctionBusinessType(momentEntity.getBusinessType()));
            }

            @Override
            public void onClickFollowBury(MomentEntity momentEntity, String theCommentID, boolean isFollow) {
            }
        });

    }

    private void getMemory() {
        if (!memoryFlag) {
            // The flag is set before reading, so a null RamInfo still uses up the single attempt.
            memoryFlag = true;
            Context context = ContextManager.getContext();
            RamInfo ramInfo = MemoryUtil.getRamInfo(context);
            if (ramInfo != null) {
                long mem = ramInfo.getUseMemMb();
                UmsAgentManager.systemLog(ContextManager.getContext(), "memory_contentpage", "" + mem);
            }
        }
    }

    @Override
    protected void loadMoreEnd() {
        // Clearing existing footers first stops repeated end-of-list calls from stacking several
        // "find more" footers.
        adapter.removeAllFooterView();
        final RelativeLayout rlFindMore = (RelativeLayout) (getLayoutInflater().inflate(R.layout.footer_follow_news_adapter, null));
        TextView tv_find_more = rlFindMore.findViewById(R.id.tv_footer_follow_news_adapter_find_more);
        tv_find_more.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                // The tap asks the home screen, through the event bus, to select the follow tab
                // with its tip field set to recommendation.
                AppEvent.OnHomeActivitySelectTabEvent event = new AppEvent.OnHomeActivitySelectTabEvent("follow");
                event.followFragmentTabTip = "recommendation";
                EventBus.getDefault().post(event);
                BuryUtil.click(R.string.click_12_02_007, "", "", "", XesGradeUtils.getSelectGradeId());
            }
        });

        adapter.addFooterView(rlFindMore);

        rlFindMore.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int footerChildHeight = rlFindMore.getHeight();
                // Layout passes that run before the footer is measured report a height of 0 and
                // are skipped, leaving the listener in place for the next pass.
                if (footerChildHeight == 0) {
                    return;
                }
                ViewGroup.LayoutParams layoutParams = rlFindMore.getLayoutParams();
                // 内容 + 间距
                int parentViewHeight = ((ViewGroup) recyclerView.getParent()).getHeight();
                int innerHeight = recyclerView.getHeight();
                int distanceHeight = parentViewHeight - innerHeight;
                // The footer grows by the gap between the list's parent and the list itself; for
                // example, a parent of 1920 px, a list of 1800 px and a footer of 200 px give 120
                // + 200 = 320 px.
                layoutParams.height = distanceHeight + footerChildHeight;
                rlFindMore.setLayoutParams(layoutParams);

                // Removed after the first resize, because setting the new height triggers another
                // layout and would otherwise add the gap again on every pass.
                rlFindMore.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        if (adapter != null) {
            adapter.loadMoreEnd(true);
        }
    }

    @Override
    protected void finishLoadMore() {
        // Once loading more succeeds, the "find more" footer from loadMoreEnd is cleared so it
        // does not sit above newly loaded items.
        super.finishLoadMore();

        if (adapter != null) {
            adapter.removeAllFooterView();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onFollowEvent(FollowEvent followEvent) {
        // Unfollow events leave isFollowNumChange unchanged, and nothing in this method resets it.
        if (followEvent.isFollowed) {
            isFollowNumChange = true;
        }
        try {
            List<TemplateEntity> list = adapter.getData();
            for (int i = 0; i < list.size(); i++) {
                TemplateEntity e = list.get(i);
                // Entries whose template id is 302 are cast to RecommendCreatorEntity; other
                // templates are ignored.
                if (e.getTemplateId() == 302) {
                    RecommendCreatorEntity recommendCreatorEntity = (RecommendCreatorEntity) e;
                    for (int j = 0; j < recommendCreatorEntity.getItemList().size(); j++) {
                        // Appending an empty string turns the creator id into a String so it can
                        // be compared with the event's id.
                        String createId = recommendCreatorEntity.getItemList().get(j).getItemMsg().getCreatorId() + "";
                        // The loop has no break, so every matching creator in every such card is
                        // updated.
                        if (followEvent.creatorId.equals(createId)) {
                            // The entity is updated first, so the stored state is correct even
                            // when no on-screen button is found below.
                            recommendCreatorEntity.getItemList().get(j).getItemMsg().setIsFollowed(followEvent.isFollowed ? 1 : 0);
                            LinearLayout container = (LinearLayout) adapter.getViewByPosition(i, R.id.ll_content);
                            View view = null;
                            // Each view lookup is null-checked, so a missing row view, tagged
                            // child or button leaves only the entity changed. The tagged child is
                            // found by a tag equal to the creator id.
                            if (container != null) {
                                view = container.findViewWithTag(createId);
                            }
                            FollowButton followButton = null;
                            if (view != null) {
                                followButton = view.findViewById(R.id.btn_follow);
                            }
                            if (followButton != null) {
                                followButton.setFollowed(followEvent.isFollowed, createId, "7");
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, for example a null creator id in the event, ends the scan, and
            // entries after the failure point stay unchanged.
            e.printStackTrace();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserPrivacyChangedEvent(UserPrivacyChangedEvent event){
        // An empty list is left alone; with data present, the tab-click path reloads it.
        if (event != null && hasData()){
           onTabClick();
        }
    }

    /**
     * Returns 1 only when the extra-message list exists and is non-empty, else 0. The value is the
     * last argument of the card click and show events.
     */
    private int haveQuestion(MomentEntity momentEntity) {
        if (momentEntity.getExtraMsg() != null) {
            if (momentEntity.getExtraMsg().size() > 0) {
                return 1;
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }
}
