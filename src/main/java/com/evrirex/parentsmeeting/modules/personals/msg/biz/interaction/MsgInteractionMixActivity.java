/*
 * Shows one conversation's interaction messages as a paged list, newest first, with
 * pull-to-refresh and load-more. onCreate runs initView, initEvent and initData in that order;
 * initData builds the conversation either from the JSON parameter extra or from the "group" extra,
 * then issues the first request. Every response goes to the shared dataCallBack. It fills
 * gMsgItemEntityList in place and, on the first non-empty result, creates the adapter and the
 * custom-message queue. Live messages enter through onReceiveCustomMessage, pass through that
 * queue and come back through onAddCustomMessage, which puts them at the top of the list. Paging
 * state lives in curPage and mLastId; refresh resets both and a successful load-more advances
 * them.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.MsgPrivateAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.event.SyncUnReadNumEvent;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCustomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgEntityList;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy.MsgStackChannelProxy;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgInteractionLikeItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateBusinessItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateInteractionMixItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateInteractionQuoteItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateNoSupportItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivatePicItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateStickersItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateTextItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateUrlItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgPrivateVoiceItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgSystemInteractionMixItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgSystemMixItem;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgSystemNoSupportItem;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgBusinessUtils;
import com.evrirex.parentsmeeting.modules.personals.msg.core.MsgCustomMessageQueue;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.footer.ClassicsFooter;
import com.evrirex.ui.smartrefresh.listener.OnLoadMoreListener;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.parentsmeeting.modules.personals.msg.constant.XesIMConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * @description 互动消息组详情页
 */
public class MsgInteractionMixActivity extends XesBaseActivity implements XesPushManager.OnCustomMessageListener, MsgCustomMessageQueue.OnProcessCustomMessageListener {
    /**
     * Clock-format setting captured at creation; onResume compares it with the current setting to
     * decide whether to re-format the displayed times.
     */
    private boolean is24Hour;

    private RecyclerView rcyMsgStack;
    private SmartRefreshLayout smartRefreshLayout;
    /**
     * Mode of the most recent request, read by the shared callback to choose between appending a
     * page and replacing the list.
     */
    private boolean isLoadMore = false;
    /**
     * Last page that loaded successfully. It is reset to 1 on refresh and advanced only in the
     * success callback, e.g. after the first load it is 1, load-more asks for page 2, and on
     * success it becomes 2.
     */
    private int curPage = 1;
    private MsgStackBll msgStackBll;
    private DataLoadEntity dataLoadEntity;
    private RCommonAdapter<MsgItemEntity> rCommonAdapter;
    /**
     * The same list instance is handed to the adapter, so it is created once and afterwards only
     * cleared and refilled in place.
     */
    private List<MsgItemEntity> gMsgItemEntityList;
    /**
     * Conversation this page displays and sends with every request; it stays null only when the
     * "group" extra fails to parse, and the page then finishes.
     */
    private MsgConversationEntity mMsgCollectItemEntity;
    private String pageType = "";//页面类型

    /**
     * Conversation id. It is first taken from the JSON params or the parsed group, then replaced
     * by any non-empty sid in a response; live-message filtering and the read reset in onDestroy
     * use it.
     */
    private String sid = "";
    private String title = "";
    private int type;
    private int userType;
    private String fromUserId = "";
    /**
     * True when the JSON params carried a non-empty sid and title and a non-zero type; each
     * successful load then triggers a delayed red-point refresh.
     */
    private boolean isPushData;
    private String mParamsJson; //页面参数
    /**
     * Sent with every request and page bury; a value of 2 skips the read-count reset in onDestroy.
     */
    private int original;
    /**
     * True for conversation type 2; it only selects which empty-list tip is shown.
     */
    private boolean mIsLikePage;
    /**
     * Created together with the adapter on the first non-empty load, so custom messages that
     * arrive earlier are ignored.
     */
    private MsgCustomMessageQueue mMsgCustomMessageProcessor;
    /**
     * Message id of the last item on the most recently loaded page, sent with the next request as
     * a cursor; refresh clears it.
     */
    private String mLastId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_interaction_mix_list);
        is24Hour = PersonalsUtil.is24Hour();
        initView();
        initEvent();
        initData();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * Page-view parameters; pageType stays "" and creator_id is left out until initData has
     * produced the conversation.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> pvBury = new HashMap<>();
        pvBury.put("type", pageType);
        pvBury.put("original", original);
        if (mMsgCollectItemEntity != null) {
            String fromUserId = MsgBusinessUtils.getFromUserId(mMsgCollectItemEntity);
            pvBury.put("creator_id", fromUserId);
        }
        return pvBury;
    }

    private void initView() {
        // The title starts empty; initData fills in the other user's name and may add a role
        // badge.
        mTitleBar = new AppTitleBar(this, "");
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FDFDFF));
        mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.COLOR_212831));
        rcyMsgStack = findViewById(R.id.rcy_msg_stack_list);
        smartRefreshLayout = findViewById(R.id.srl_msg_stack_list);
        // Load-more does not fire while the list is shorter than the screen.
        smartRefreshLayout.setEnableLoadMoreWhenContentNotFull(false);
        smartRefreshLayout.setEnableFooterFollowWhenLoadFinished(true);
        // This is a static field on the footer class, so the text change is not limited to this
        // page's footer.
        ClassicsFooter.REFRESH_FOOTER_NOTHING = "没有更多消息了";//最后一页的 footer 显示文字
    }

    private void initEvent() {
        closeClearHttpRequest();
        // This registration is paired with the unregister at the end of onDestroy.
        EventBus.getDefault().register(this);
        MsgStackChannelProxy.register(mContext, this);
        // Pull-to-refresh reloads from page 1; load-more asks for the page after curPage.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestMsgList(false, true);
            }
        });
        smartRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(@NonNull RefreshLayout refreshLayout) {
                requestMsgList(true, false);
            }
        });

    }

    private void initData() {
        // The JSON-param path wins when it is complete; otherwise the page falls back to the
        // serialized conversation in the "group" extra.
        isPushData = getSchemeData();
        if (isPushData) {
            mMsgCollectItemEntity = new MsgConversationEntity();
            mMsgCollectItemEntity.setSid(sid);
            MsgUserInfo otherMsgUserInfo = new MsgUserInfo();
            otherMsgUserInfo.setUsername(title);
            otherMsgUserInfo.setUserType(userType);
            otherMsgUserInfo.setUserId(fromUserId);
            mMsgCollectItemEntity.setOtherUserInfo(otherMsgUserInfo);
            mMsgCollectItemEntity.setType(type);
        } else {
            // In this branch original comes from the intent extra, replacing any value that
            // getSchemeData parsed from incomplete JSON.
            String msgGroup = getIntent().getStringExtra("group");
            original = getIntent().getIntExtra("original", 0);
            mMsgCollectItemEntity = JsonUtil.jsonToObject(msgGroup, MsgConversationEntity.class);
            // An unparsable group ends the page here, before any request is made or msgStackBll is
            // created.
            if (mMsgCollectItemEntity == null) {
                finish();
                return;
            }
            sid = mMsgCollectItemEntity.getSid();
        }
        pageType = mMsgCollectItemEntity.getPageType();
        mIsLikePage = mMsgCollectItemEntity.getType() == 2;
        // A wrap-content title lets the right-hand badge sit right after the text instead of at
        // the far edge of the title view.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mTitleBar.getTvCenterTitle().getLayoutParams();
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        MsgUserInfo msgUserInfo = mMsgCollectItemEntity.getOtherUserInfo();
        if (msgUserInfo != null) {
            mTitleBar.setTitle(msgUserInfo.getUsername());
            // Only type 1 conversations get a role badge, and only for teacher, official or author
            // users; other user types show a plain title.
            if (1 == mMsgCollectItemEntity.getType()) {
                int otherUserType = msgUserInfo.getUserType();
                if (otherUserType == XesIMConstant.USER_TYPE_TEACHER) {
                    //老师
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_teacher_flag));
                } else if (otherUserType == XesIMConstant.USER_TYPE_OFFICIAL) {
                    //官方
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_official_flag));
                } else if (otherUserType == XesIMConstant.USER_TYPE_AUTHOR) {
                    //作者
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_author_flag));
                }
            }
        }
        msgStackBll = new MsgStackBll(this);
        // The loading view is bound to rl_msg_loading; requestMsgList passes it only for
        // refreshes, so load-more never shows the full-page loading or empty state.
        dataLoadEntity = new DataLoadEntity(R.id.rl_msg_loading, 1).setUnbindLoading(true)
                .setOverrideBackgroundColor(R.color.COLOR_FDFDFF).setShowLoadingBackground(false);
        dataLoadEntity.setInterceptTouchEvent(true);
        //无消息
        if (mIsLikePage) {
            dataLoadEntity.setDataIsEmptyTip(R.string.personal_interaction_like_no_list);
        } else {
            dataLoadEntity.setDataIsEmptyTip(R.string.personal_msg_no_msgs);
        }
        // The first load goes through the refresh path, which sets curPage to 1 and clears
        // mLastId.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        requestMsgList(false, true);
    }

    /**
     * Sends a page-show event on every resume. It is skipped when there is no conversation or no
     * other-user info, and it adds extra only when the page was opened with JSON params.
     */
    private void pageShowBury() {
        if (mMsgCollectItemEntity == null) {
            return;
        }
        MsgUserInfo msgUserInfo = mMsgCollectItemEntity.getOtherUserInfo();
        if (msgUserInfo != null) {
            Map<String, String> map = new HashMap<>();
            map.put("original", String.valueOf(original));
            map.put("to_userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            map.put("from_userid", String.valueOf(msgUserInfo.getUserId()));
            map.put("usertype", String.valueOf(msgUserInfo.getUserType()));
            map.put("type", mMsgCollectItemEntity.getPageType());
            if (!TextUtils.isEmpty(mParamsJson)) {
                map.put("extra", mParamsJson);
            }
            BuryUtil.show4("show_05_146_001", map);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        pageShowBury();
        // If the clock format changed while the page was in the background, the times of already
        // loaded items are re-formatted and the list is redrawn.
        if (is24Hour != PersonalsUtil.is24Hour()) {
            if (rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
                MsgBusinessUtils.formatMsgListTime(sid, rCommonAdapter.getDatas());
                rCommonAdapter.notifyDataSetChanged();
            }
            is24Hour = PersonalsUtil.is24Hour();
        }
    }

    /**
     * Reads the JSON parameter extra into the fields. Malformed JSON throws before any field is
     * set, so the method returns false. Missing keys read as "" or 0, so {"sid":"a","title":"b"}
     * without a type also returns false and initData falls back to the group extra.
     */
    private boolean getSchemeData() {
        mParamsJson = getIntent().getStringExtra("extrakey_jsonparam");
        String jsonSid = null;
        String jsonTitle = null;
        int jsonType = 0;
        if (!TextUtils.isEmpty(mParamsJson)) {
            try {
                JSONObject jb = new JSONObject(mParamsJson);
                jsonSid = jb.optString("sid");
                jsonTitle = jb.optString("title");
                jsonType = jb.optInt("type");
                userType = jb.optInt("userType");
                original = jb.optInt("original", 0);
                fromUserId = jb.optString("fromUserId", "");
                sid = jsonSid;
                title = jsonTitle;
                type = jsonType;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return !TextUtils.isEmpty(jsonSid) && !TextUtils.isEmpty(jsonTitle) && jsonType != 0;
    }

    /**
     * Puts the badge to the right of the title text with 6dp padding; nothing happens while
     * finishing or when the drawable could not be loaded.
     */
    private void setTitleBarTitle(Drawable rightDrawable) {
        if (!isFinishing() && mTitleBar != null && rightDrawable != null) {
            mTitleBar.getTvCenterTitle().setCompoundDrawablePadding(XesDensityUtils.dp2px(6));
            mTitleBar.getTvCenterTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, rightDrawable, null);
        }
    }

    /**
     * The requested page is derived without changing curPage. For example, with curPage 3 a
     * load-more requests page 4, and curPage only becomes 4 on success, so a failed request is
     * retried for the same page. A refresh sets curPage to 1 and clears the cursor first.
     */
    private void requestMsgList(boolean isLoadMore, boolean isRefresh) {
        this.isLoadMore = isLoadMore;
        //页码在请求成功后才递增
        int page = 1;
        if (this.isLoadMore) {
            page = curPage + 1;
        } else {
            curPage = 1;
            mLastId = "";
        }
        msgStackBll.getInteraction(
                this.isLoadMore ? null : dataLoadEntity
                , String.valueOf(original)
                , mMsgCollectItemEntity
                , page
                , mLastId
                , dataCallBack);

    }

    /**
     * One callback serves both refreshes and load-mores; it relies on the isLoadMore field that
     * requestMsgList set.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objects) {
            // Pages opened from push params refresh the red-point counts 800 ms after each
            // successful load.
            if (isPushData) {
                //刷新红点信息
                rcyMsgStack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DigitRedPointMsgManager.getInstance().updateRequest(true, false, new String[]{});
                    }
                }, 800);
            }
            smartRefreshLayout.finishRefresh();
            // The list is created on the first successful response only, so the read event is
            // posted once for the page.
            if (gMsgItemEntityList == null) {
                gMsgItemEntityList = new ArrayList<>();
                EventBus.getDefault().post(new OnMsgCollectReadListener.ReadEvent());
            }
            MsgEntityList msgEntityList = (MsgEntityList) objects[0];
            // An empty result ends paging. For a refresh it also shows the empty state and clears
            // the list; for a load-more the list is kept.
            if (msgEntityList == null || XesEmptyUtils.isEmpty(msgEntityList.getList())) {
                smartRefreshLayout.finishLoadMoreWithNoMoreData();
                if (!isLoadMore) {
                    msgStackBll.postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                    gMsgItemEntityList.clear();
                    if (rCommonAdapter != null) {
                        rCommonAdapter.notifyDataSetChanged();
                    }
                }
            } else {
                // isBottom 1 marks the last page. Any other value finishes the footer and
                // re-enables load-more, which a previous no-more-data state may have disabled.
                if (msgEntityList.getIsBottom() == 1) {
                    smartRefreshLayout.finishLoadMoreWithNoMoreData();
                } else {
                    smartRefreshLayout.finishLoadMore();
                    smartRefreshLayout.setNoMoreData(false);
                }
                List<MsgItemEntity> tempList = msgEntityList.getList();
                MsgBusinessUtils.formatMsgListTime(mMsgCollectItemEntity.getSid(), tempList);
                // A sid returned by the server replaces the local one, so later live-message
                // matching and the read reset follow the server value.
                if (!TextUtils.isEmpty(msgEntityList.sid)) {
                    sid = msgEntityList.sid;
                }
                if (isLoadMore) {
                    curPage += 1;
                } else {
                    // On refresh the old items are dropped before the new page is added, so the
                    // same list instance now holds only page 1.
                    if (!gMsgItemEntityList.isEmpty()) {
                        gMsgItemEntityList.clear();
                    }
                }
                if (!XesEmptyUtils.isEmpty(tempList)) {
                    gMsgItemEntityList.addAll(tempList);
                    // The last item's id becomes the cursor for the next load-more.
                    mLastId = tempList.get(tempList.size() - 1).getMsgId();
                }

                // The adapter is built only once the first non-empty page arrives. Its view
                // delegates are registered before it is attached, the custom-message queue is
                // created, and the unread count is synced to the newest item at index 0. Later
                // results only redraw.
                if (rCommonAdapter == null) {
                    rCommonAdapter = new MsgPrivateAdapter(MsgInteractionMixActivity.this, gMsgItemEntityList);
                    addItemType();
                    rcyMsgStack.setLayoutManager(new LinearLayoutManager(MsgInteractionMixActivity.this));
                    rcyMsgStack.setAdapter(rCommonAdapter);
                    if (mMsgCustomMessageProcessor == null) {
                        mMsgCustomMessageProcessor = new MsgCustomMessageQueue();
                        mMsgCustomMessageProcessor.setOnProcessCustomMessageListener(MsgInteractionMixActivity.this);
                    }
                    if (!XesEmptyUtils.isEmpty(gMsgItemEntityList)) {
                        EventBus.getDefault().post(new SyncUnReadNumEvent(sid, gMsgItemEntityList.get(0).getMsgId()));
                    }
                } else {
                    rCommonAdapter.notifyDataSetChanged();
                }
            }
        }

        // Both refresh and load-more animations are stopped because either request could have
        // failed; curPage is left unchanged.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
            BuryUtil.show(R.string.me_show_05_29_001);
        }
    };

    /**
     * Registers every item view type the adapter can render; it is called once, when the adapter
     * is created.
     */
    private void addItemType() {
        //点赞
        MsgInteractionLikeItem msgInteractionLikeItem = new MsgInteractionLikeItem();
        rCommonAdapter.addItemViewDelegate(msgInteractionLikeItem);
        //系统互动混合
        MsgSystemInteractionMixItem msgSystemInteractionMixItem = new MsgSystemInteractionMixItem();
        rCommonAdapter.addItemViewDelegate(msgSystemInteractionMixItem);
        //系统通知混合
        MsgSystemMixItem msgSystemMixItem = new MsgSystemMixItem();
        rCommonAdapter.addItemViewDelegate(msgSystemMixItem);
        //私信互动混合
        MsgPrivateInteractionMixItem msgPrivateInteractionMixItem = new MsgPrivateInteractionMixItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateInteractionMixItem);
        addPrivateItem();

    }

    /**
     * Registers the private-message view types, the unsupported-type fallbacks and the reply-quote
     * view.
     */
    private void addPrivateItem() {
        //私信-业务卡片
        MsgPrivateBusinessItem msgPrivateBusinessItem = new MsgPrivateBusinessItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateBusinessItem);
        //私信-文本
        MsgPrivateTextItem msgPrivateTextItem = new MsgPrivateTextItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateTextItem);
        //私信-url
        MsgPrivateUrlItem msgPrivateUrlItem = new MsgPrivateUrlItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateUrlItem);
        //私信-音频
        MsgPrivateVoiceItem msgPrivateVoiceItem = new MsgPrivateVoiceItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateVoiceItem);
        //私信-表情
        MsgPrivateStickersItem msgPrivateStickersItem = new MsgPrivateStickersItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateStickersItem);
        //私信-图片
        MsgPrivatePicItem msgPrivatePicItem = new MsgPrivatePicItem();
        rCommonAdapter.addItemViewDelegate(msgPrivatePicItem);
        // 私信-不支持的类型
        MsgPrivateNoSupportItem msgPrivateNoSupportItem = new MsgPrivateNoSupportItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateNoSupportItem);
        //互动消息中类型无支持
        MsgSystemNoSupportItem msgSystemNoSupportItem = new MsgSystemNoSupportItem();
        rCommonAdapter.addItemViewDelegate(msgSystemNoSupportItem);
        //私信-回复的引用
        MsgPrivateInteractionQuoteItem msgPrivateInteractionQuoteItem = new MsgPrivateInteractionQuoteItem();
        rCommonAdapter.addItemViewDelegate(msgPrivateInteractionQuoteItem);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unless original is 2, the conversation's read position is reset to the newest message at
        // index 0, and only when items were loaded.
        if (original != 2) {
            if (rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
                msgStackBll.reSetMsgReadNum(sid, rCommonAdapter.getDatas().get(0).getMsgId(), null);
            }
        }

        // Listeners, the message queue and EventBus are released here, matching the registrations
        // in initEvent and the success callback.
        MsgStackChannelProxy.unregister(mContext, this);
        XesPushManager.getInstance(mContext).unRegisterCustomMessageListener(4, this);
        if (mMsgCustomMessageProcessor != null) {
            mMsgCustomMessageProcessor.onDestroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens the page from a serialized conversation passed in "group", plus an original value.
     */
    public static void start(Activity activity, String group, int original) {
        Intent intent = new Intent(activity, MsgInteractionMixActivity.class);
        intent.putExtra("group", group);
        intent.putExtra("original", original);
        activity.startActivity(intent);
    }

    /**
     * Opens the page from a JSON parameter string, read back by getSchemeData.
     */
    public static void start(Activity activity, String jsonParam) {
        Intent intent = new Intent(activity, MsgInteractionMixActivity.class);
        intent.putExtra("extrakey_jsonparam", jsonParam);
        activity.startActivity(intent);
    }

    /**
     * Raw custom messages are queued, and checkTask starts processing them; parsed results come
     * back through onAddCustomMessage.
     */
    @Override
    public void onReceiveCustomMessage(String msg) {
        //收到自定义消息，加入队列处理
        if (mMsgCustomMessageProcessor != null) {
            mMsgCustomMessageProcessor.addMsg(msg);
            mMsgCustomMessageProcessor.checkTask();
        }
    }

    /**
     * Accepts only messages whose conversation sid matches this page, and skips ids already in the
     * list. It then syncs the unread position to the newest id, formats the message time, inserts
     * it at index 0 and scrolls to the top.
     */
    @Override
    public void onAddCustomMessage(MsgCustomEntity entity) {
        try {
            //当前会话的新消息插入列表顶部
            if (rCommonAdapter != null && rCommonAdapter.getDatas() != null
                    && TextUtils.equals(entity.getConversation().getSid(), sid)) {
                MsgItemEntity itemEntity = entity.getMessage();
                itemEntity.setSid(sid);
                List<MsgItemEntity> list = rCommonAdapter.getDatas();
                boolean isExist = MsgBusinessUtils.isExistMsg(itemEntity.getMsgId(), list);
                if (!isExist) {
                    EventBus.getDefault().post(new SyncUnReadNumEvent(sid, MsgBusinessUtils.updateNewestId(itemEntity.getMsgId(), rCommonAdapter.getDatas())));
                    MsgBusinessUtils.formatSingleMsgTime(sid, null, itemEntity);
                    rCommonAdapter.getDatas().add(0, itemEntity);
                    rCommonAdapter.notifyDataSetChanged();
                    scrollToTop();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Scrolls only when the list has items, so an empty list is left alone.
     */
    private void scrollToTop() {
        if (rcyMsgStack != null && !XesEmptyUtils.isEmpty(gMsgItemEntityList)) {
            rcyMsgStack.scrollToPosition(0);
        }
    }
}
