/*
 * Runs a single conversation screen: it loads the message history page by page, lets the user send
 * text, links, voice, big emoji and pictures, and appends live messages. initView, initEvent and
 * initData run in that order from onCreate, and onNewIntent reruns initData only. Loaded pages go
 * through dataCallBack into gMsgItemEntityList, which the adapter (built once, on the first
 * successful load) renders through one item delegate per message kind. Sends go through
 * MsgStackBll or the MsgUploadBusiness picture queue, and their results are appended to the same
 * list. Pushed bodies reach onAddCustomMessage through MsgCustomMessageQueue. Most paths do
 * nothing until that adapter exists.
 */
package com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.tools.PictureFileUtils;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesBaseActivity;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.entity.ImageGalleryEntity;
import com.evrirex.common.inputmenu.draft.DraftUtil;
import com.evrirex.common.push.XesPushManager;
import com.evrirex.common.redpoint.DigitRedPointMsgManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.common.util.ImageBusinessUtils;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.contentcommon.Utils.EmojiUtils;
import com.evrirex.contentcommon.entity.EmojiBean;
import com.evrirex.lib.frameutils.image.XesImageUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.AppMainHandler;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.activity.adpter.MsgPrivateAdapter;
import com.evrirex.parentsmeeting.modules.personals.activity.event.ClickPreImageEvent;
import com.evrirex.parentsmeeting.modules.personals.activity.event.SyncUnReadNumEvent;
import com.evrirex.parentsmeeting.modules.personals.activity.event.UpdateImageStatusEvent;
import com.evrirex.parentsmeeting.modules.personals.business.MsgStackBll;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgConversationEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgCustomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgEntityList;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgImageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgItemEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgLinkEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.msg.MsgUserInfo;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.cn.proxy.MsgStackChannelProxy;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.collect.item.OnMsgCollectReadListener;
import com.evrirex.parentsmeeting.modules.personals.msg.biz.interaction.item.MsgCardItem;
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
import com.evrirex.parentsmeeting.modules.personals.utils.MsgUploadBusiness;
import com.evrirex.parentsmeeting.modules.personals.utils.PersonalsUtil;
import com.evrirex.parentsmeeting.modules.personals.widget.header.ImLoadingHeader;
import com.evrirex.parentsmeeting.modules.personals.widget.inputmenu.InputMenu;
import com.evrirex.parentsmeeting.modules.personals.widget.inputmenu.InputMenuView;
import com.evrirex.parentsmeeting.modules.personals.widget.inputmenu.MeasureRelativeLayout;
import com.evrirex.parentsmeeting.modules.personals.widget.inputmenu.OnInputMenuImplListener;
import com.evrirex.parentsmeeting.modules.personals.widget.voice.MsgVoicePlayerCardLayout;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;
import com.evrirex.ui.widget.AppTitleBar;
import com.evrirex.parentsmeeting.modules.personals.msg.constant.XesIMConstant;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Implements both listener interfaces so a pushed body can come in through onReceiveCustomMessage
 * and come back, once the queue has processed it, as a MsgCustomEntity in onAddCustomMessage.
 */
public class MsgSingleMessageActivity extends XesBaseActivity implements XesPushManager.OnCustomMessageListener, MsgCustomMessageQueue.OnProcessCustomMessageListener {
    /**
     * TAG
     */
    public String TAG = MsgSingleMessageActivity.class.getSimpleName();
    /**
     * Clock format seen when the list was last formatted, compared again in onResume to decide
     * whether every displayed time must be rebuilt.
     */
    private boolean is24Hour;
    /**
     * Set by each requestMsgList call and read later by dataCallBack, so only one list request
     * should be in flight at a time or the callback will mistake a refresh for a page of older
     * messages.
     */
    private boolean isLoadMore = false;
    private MsgStackBll msgStackBll;
    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView rcyMsgStack;
    private RCommonAdapter<MsgItemEntity> rCommonAdapter;
    /**
     * Stays null until the first successful load and is then shared with the adapter; older pages
     * are inserted at index 0 and new or sent messages appended at the end.
     */
    private List<MsgItemEntity> gMsgItemEntityList;
    private DataLoadView mSendDataLoadView;
    /**
     * 数据分页处理的上拉刷新
     */
    private int curPage = 1;

    /**
     * 输入控件
     */
    private InputMenuView mInputMenuView;
    /**
     * 图片上传队列
     */
    private MsgUploadBusiness mMsgUploadBusiness;
    /**
     * Drives the full-screen loading and empty states, but only for first loads, because
     * requestMsgList passes null for older-page requests.
     */
    private DataLoadEntity dataLoadEntity;
    private String pageType = "";
    private String sid = "";
    private String title = "";
    private String fromUserId = "";
    private int type;
    private int userType;
    private int original;
    /**
     * 某些相同的时间戳只显示一个时间戳
     */
    private List<Long> filterTimeStamps;

    /**
     * True when the screen was opened from notification JSON instead of a serialized conversation;
     * then a successful load also triggers a delayed red-point refresh.
     */
    private boolean isPushData;
    private String mParamsJson;

    /**
     * 是否是点赞列表页
     */
    private boolean mIsLikePage;
    /**
     * 当前集合的创建对象
     */
    private MsgConversationEntity mMsgCollectItemEntity;

    /**
     * Created together with the adapter, so pushed messages that arrive before the first page has
     * loaded are dropped in onReceiveCustomMessage.
     */
    private MsgCustomMessageQueue mMsgCustomMessageProcessor;

    /**
     * Not posted to in the code shown; onDestroy clears any callbacks it holds.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * 列表中最早一条数据的id，用于分页请求
     */
    private String mLastId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The steps depend on this order: initEvent needs the views from initView, and initData
        // starts a request whose callback uses the refresh layout and input menu.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_interaction_mix_list);
        is24Hour = PersonalsUtil.is24Hour();
        initView();
        initEvent();
        initData();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes before initData so that getIntent inside initData reads the new extras;
        // the adapter and its delegates are kept and only the data is reloaded.
        setIntent(intent);
        initData();
    }

    @Override
    public void clearHttpRequest() {
        super.clearHttpRequest();
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FFFFFF);
    }

    /**
     * The creator id is added only once a conversation entity exists; before initData has parsed
     * one, the map holds just type and original.
     */
    @Override
    protected Object getPvBuryParams() {
        Map<String, Object> pvBuryParams = new HashMap<>();
        pvBuryParams.put("type", pageType);
        pvBuryParams.put("original", original);
        if (mMsgCollectItemEntity != null) {
            pvBuryParams.put("creator_id", MsgBusinessUtils.getFromUserId(mMsgCollectItemEntity));
        }
        return pvBuryParams;
    }

    private void initView() {
        mTitleBar = new AppTitleBar(this, "");
        mTitleBar.setTitleBackGround(ContextCompat.getColor(this, R.color.COLOR_FDFDFF));
        mTitleBar.setTitleTextColor(ContextCompat.getColor(this, R.color.COLOR_212831));

        rcyMsgStack = findViewById(R.id.rcy_msg_stack_list);
        smartRefreshLayout = findViewById(R.id.srl_msg_stack_list);

        // Load-more stays off because the refresh header does the paging: pulling down requests
        // the next older page instead of reloading the newest one.
        ImLoadingHeader imLoadingHeader = new ImLoadingHeader(this);
        smartRefreshLayout.setRefreshHeader(imLoadingHeader);
        smartRefreshLayout.setEnableLoadMore(false);
        mSendDataLoadView = findViewById(R.id.dlv_send_dialog);
        mSendDataLoadView.setLoadingTextTips("发送中...");

        mInputMenuView = findViewById(R.id.mInputMenuView);
        MeasureRelativeLayout measureRelativeLayout = findViewById(R.id.measureRelativeLayout);
        mInputMenuView.setMeasureLinearLayout(measureRelativeLayout);
        InputMenu.InputMenuBuilder inputMenuBuilder = new InputMenu.InputMenuBuilder();
        // Voice clips are limited to 1 to 60 seconds and text to 1000 characters. The input is not
        // cleared at send time; sendMessage clears it only after the server accepts the message,
        // so a failed send keeps the text.
        inputMenuBuilder
                .voiceLenghtMin(1)
                .voiceLenghtMax(60)
                .maxInputLength(1000)
                .sendClearInputNow(false)
                .voiceOssUpload(true)
                .voiceUseKeyboardHeight(true)
                .emojiUseKeyboardHeight(false)
                .picUseKeyboardHeight(false)
                .voiceUseAnim(true)
                .emojiUseAnim(true)
                .picUseAnim(true)
                .voiceRecoginzer(false);
        InputMenu inputMenu = InputMenu.builder(inputMenuBuilder);
        mInputMenuView.setInputMenu(inputMenu);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 188 is the request code of the picture selector. Cancelled or other results, and results
        // that arrive before the first page has built the list, are ignored.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK && rCommonAdapter != null) {
            // 图片选择结果回调
            List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
            // For each picked file the compressed copy is used when there is one. The bitmap is
            // decoded only to read its width and height and is recycled at once; a file that
            // cannot be decoded gets no placeholder and is not uploaded.
            if (selectList != null && selectList.size() > 0) {
                for (LocalMedia media : selectList) {
                    String original = media.getPath();
                    String compress = media.getCompressPath();
                    if (TextUtils.isEmpty(compress)) {
                        compress = original;
                    }
                    Bitmap bitmap = XesImageUtils.getBitmap(compress);
                    if (bitmap != null) {
                        int imageWidth = bitmap.getWidth();
                        int imageHeight = bitmap.getHeight();
                        bitmap.recycle();
                        addImageItem(compress, imageWidth, imageHeight);
                    }
                }
            }
            // One refresh after all placeholders are added, then the upload queue is started, so
            // every picked image appears before any upload begins.
            rCommonAdapter.notifyDataSetChanged();
            // 关闭输入面板
            if (mInputMenuView != null) {
                mInputMenuView.hideInputMenu();
            }
            mMsgUploadBusiness.startTasks();
            scrollToBottom();
        }
    }

    /**
     * Builds a local placeholder for a picture being sent and adds it to both the visible list and
     * the upload queue. The caller must refresh the adapter and start the queue afterwards.
     */
    private void addImageItem(String imagePath, int imageWidth, int imageHeight) {
        MsgItemEntity imageItemEntity = new MsgItemEntity();
        // Type 7 with msgType 7 is the pair that onClickPreEvent checks for pictures. auditStatus
        // 1 differs from the 2 that preview needs, so the placeholder cannot be opened in the
        // gallery until it is replaced.
        imageItemEntity.setTemplateId(5);
        imageItemEntity.setAuditStatus(1);
        imageItemEntity.setType(7);
        // The "@" plus random UUID gives a local id that cannot clash with server ids;
        // onUpdateImageStatusEvent finds the placeholder by comparing the event's local id with
        // these ids.
        imageItemEntity.setMsgId("@" + UUID.randomUUID().toString());
        // Seconds, not milliseconds: 1,700,000,000,123 ms becomes 1,700,000,000.
        long time = System.currentTimeMillis() / 1000;
        imageItemEntity.setTimestamp(time);

        MsgUserInfo fromUserInfo = new MsgUserInfo();
        fromUserInfo.setAvatar(UserBll.getInstance().getMyUserInfoEntity().getHeadImg());
        fromUserInfo.setUserId(UserBll.getInstance().getMyUserInfoEntity().getStuId());
        imageItemEntity.setFromUserInfo(fromUserInfo);
        imageItemEntity.setMsgType(7);
        // 自定义图片
        MsgImageEntity timage = new MsgImageEntity();
        timage.setHeight(imageHeight);
        timage.setWidth(imageWidth);
        timage.setFilePath(imagePath);
        timage.setUploadStatus(1);
        imageItemEntity.setImageEntity(timage);
        // A conversation built from notification JSON may lack other-user details; any exception
        // here is only printed, and the placeholder is sent without a recipient id.
        try {
            String toUserId = mMsgCollectItemEntity.getOtherUserInfo().getUserId();
            imageItemEntity.setToUserId(toUserId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Time labels are formatted only once the adapter exists; filterTimeStamps keeps repeated
        // timestamps from each showing a label.
        if (rCommonAdapter != null) {
            // 增加时间戳
            MsgBusinessUtils.formatSingleMsgTime(sid, filterTimeStamps, imageItemEntity);
        }
        gMsgItemEntityList.add(imageItemEntity);
        mMsgUploadBusiness.addTask(imageItemEntity);
    }

    /**
     * Swaps an uploaded picture's placeholder for the server's entity while keeping the
     * placeholder's displayed time string, so the time label does not jump.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateImageStatusEvent(UpdateImageStatusEvent updateImageStatusEvent) {
        if (updateImageStatusEvent != null && rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
            MsgItemEntity imgData = updateImageStatusEvent.getMsgItemEntity();
            String id = updateImageStatusEvent.getLocalMsgId();
            for (int i = 0; i < rCommonAdapter.getDatas().size(); i++) {
                String msgId = rCommonAdapter.getDatas().get(i).getMsgId();
                String msgTime = rCommonAdapter.getDatas().get(i).getTime();
                // The loop does not stop at the first match, so every item with that id is
                // replaced; the view follows the replaced item only when it is the last in the
                // list.
                if (TextUtils.equals(id, msgId)) {
                    imgData.setTime(msgTime);
                    rCommonAdapter.getDatas().set(i, imgData);
                    //通知adapter进行item的数据更新
                    rCommonAdapter.notifyItemChanged(i);
                    if (i == rCommonAdapter.getDatas().size() - 1) {
                        scrollToBottom();
                    }
                }
            }
        }
    }

    /**
     * Builds a gallery from every approved picture in the conversation and opens it at the tapped
     * one; messages of other types are skipped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onClickPreEvent(ClickPreImageEvent clickPreImageEvent) {
        if (clickPreImageEvent != null && rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
            String id = clickPreImageEvent.getMsgId();
            Rect rect = clickPreImageEvent.getRect();
            List<String> normalImages = new ArrayList<>();
            List<String> originalImages = new ArrayList<>();
            List<Rect> rectList = new ArrayList<>();
            boolean isCurrent = false;
            String currentUrlPath = "";
            // The three lists stay index-aligned. rectList holds the tap bounds only at the tapped
            // picture and null elsewhere, so only that picture gets an opening animation from its
            // on-screen position.
            for (int i = 0; i < rCommonAdapter.getDatas().size(); i++) {
                MsgItemEntity msgItemEntity = rCommonAdapter.getDatas().get(i);
                String msgId = msgItemEntity.getMsgId();
                if (msgItemEntity.getType() == 7) {
                    if (msgItemEntity.getAuditStatus() == 2 && msgItemEntity.getImageEntity() != null && msgItemEntity.getMsgType() == 7) {
                        MsgImageEntity msgImageEntity = msgItemEntity.getImageEntity();
                        int[] arr = PersonalsUtil.calculationSize(msgImageEntity.getWidth(), msgImageEntity.getHeight());
                        String urlPath = msgImageEntity.getUrl();
                        // A local file path, when present, is used instead of the remote url, so a
                        // picture the user just sent shows from disk.
                        if (!TextUtils.isEmpty(msgImageEntity.getFilePath())) {
                            urlPath = msgImageEntity.getFilePath();
                        }
                        // Matching is by message id. If no item matches, currentUrlPath stays
                        // empty and lastIndexOf returns -1 unless an entry is also empty.
                        if (TextUtils.equals(id, msgId)) {
                            rectList.add(rect);
                            currentUrlPath = urlPath;
                        } else {
                            rectList.add(null);
                        }
                        String cUrlPath = ImageBusinessUtils.getCloudUrl(urlPath, arr[0], arr[1]);
                        normalImages.add(cUrlPath);
                        originalImages.add(urlPath);
                    }
                }
            }
            ImageGalleryEntity imageGalleryEntity = new ImageGalleryEntity();
            imageGalleryEntity.setNormalImgUrls(normalImages);
            imageGalleryEntity.setOriginalImgUrls(originalImages);
            imageGalleryEntity.setImgBounds(rectList);
            // lastIndexOf chooses the last entry with the same path. If the same picture appears
            // twice, the gallery opens at the later copy, not necessarily the one tapped.
            imageGalleryEntity.setCurrentPosition(originalImages.lastIndexOf(currentUrlPath));
            ARouter.getInstance()
                    .build("/contentcenter/pre_image")
                    .withParcelable("KEY_ENTITY", imageGalleryEntity)
                    .withString("KEY_BURY_IMAGE_SAVE", clickPreImageEvent.getBuryId())
                    .withSerializable("KEY_BURY_IMAGE_SAVE_PARAMS", clickPreImageEvent.getBuryParams())
                    .withBoolean("KEY_SHOW_COUNT", originalImages.size() > 0 ? true : isCurrent)
                    .withBoolean("KEY_SHOW_DOWN", true)
                    .navigation();
        }


    }

    /**
     * Wires the listeners. EventBus registration here is matched by onDestroy, and the
     * registration with MsgStackChannelProxy is matched by unregister there.
     */
    private void initEvent() {
        closeClearHttpRequest();
        EventBus.getDefault().register(this);
        MsgStackChannelProxy.register(mContext, this);
        // A pull-down calls requestMsgList(true, false): it fetches the next older page and shows
        // no full-screen loading state.
        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                requestMsgList(true, false);
            }
        });
        mInputMenuView.setOnInputMenuListener(new OnInputMenuImplListener() {
            @Override
            public void onTxtSendClick(String txt) {
                super.onTxtSendClick(txt);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Text that is only a url goes as type 5 so the server can return link
                        // details; any other text goes as type 1. The send callbacks are posted to
                        // the main thread through AppMainHandler.
                        if (!PersonalsUtil.isPureUrl(txt)) {
                            sendMessage(1, txt, "", 0);
                        } else {
                            sendMessage(5, txt, "", 0);
                        }
                    }
                });
            }

            @Override
            public void onVoiceSend(String voichPath, int viochLength, String voiceType) {
                super.onVoiceSend(voichPath, viochLength, voiceType);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The input menu reports length in seconds and the request takes
                        // milliseconds: a 12 second clip is sent with 12000.
                        sendMessage(2, voichPath, voiceType, viochLength * 1000);
                    }
                });
            }

            @Override
            public void onBigEmojiSend(EmojiBean emojiBean) {
                super.onBigEmojiSend(emojiBean);
                AppMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A big emoji is sent as the string form of its faceId, with no extras.
                        sendMessage(3, String.valueOf(emojiBean.faceId), "", 0);
                    }
                });
            }

            @Override
            public void onInputExpand(boolean expandFlag) {
                super.onInputExpand(expandFlag);
                // Scrolls only when the panel opens, so the newest message stays visible above it;
                // closing the panel leaves the position alone.
                if (rcyMsgStack != null && expandFlag && gMsgItemEntityList != null && gMsgItemEntityList.size() > 0) {
                    rcyMsgStack.scrollToPosition(gMsgItemEntityList.size() - 1);
                }
            }

            @Override
            public void onInputLayoutChange() {
                super.onInputLayoutChange();
                if (rcyMsgStack != null && gMsgItemEntityList != null && gMsgItemEntityList.size() > 0) {
                    rcyMsgStack.scrollToPosition(gMsgItemEntityList.size() - 1);
                }
            }

            @Override
            public void onVoiceStart() {
                super.onVoiceStart();
                //关闭语音
                sendBroadcast(new Intent(MsgVoicePlayerCardLayout.stopVoice));
            }
        });
    }


    private void sentMsgUpdateUI(final MsgItemEntity msgItemEntity) {
        if (mInputMenuView != null) {
            mInputMenuView.clearInput();
        }
        int type = msgItemEntity.getMsgType();
        if (rCommonAdapter != null) {
            // 增加时间戳
            MsgBusinessUtils.formatSingleMsgTime(sid, filterTimeStamps, msgItemEntity);
        }
        if (5 == type && msgItemEntity.getLinkEntity() != null) {
            int ss = msgItemEntity.getLinkEntity().getStatus();
            if (ss != 3) {
                MsgLinkEntity linkEntity = msgItemEntity.getLinkEntity();
                if (linkEntity != null) {
                    linkEntity.isParsing = true;
                    requestParseUrl(msgItemEntity.getMsgId(), linkEntity.getUrl());
                }
            }
        }
        gMsgItemEntityList.add(msgItemEntity);
        if (rCommonAdapter != null) {
            rCommonAdapter.notifyDataSetChanged();
        }
        scrollToBottom();
    }

    /**
     * Any tap inside a message card closes the input panel. Every delegate registered with the
     * adapter gets this hook.
     */
    private void addTouchListener(MsgCardItem item) {
        item.setOnLayoutTouchListener(new MsgCardItem.OnLayoutTouchListener() {
            @Override
            public void onLayoutTouch() {
                if (mInputMenuView != null) {
                    mInputMenuView.hideInputMenu();
                }
            }
        });
    }

    /**
     * Each call resets the time-label filter, resolves the conversation from the notification JSON
     * or the "group" extra, sets up the title and business objects, and starts a first-page load.
     */
    private void initData() {
        filterTimeStamps = new ArrayList<>();
        // getSchemeData also fills sid, title, type, userType, original and fromUserId, which the
        // branch below copies into a new conversation entity.
        isPushData = getSchemeData();
        if (isPushData) {
            mMsgCollectItemEntity = new MsgConversationEntity();
            mMsgCollectItemEntity.setSid(sid);
            MsgUserInfo msgUserInfo = new MsgUserInfo();
            msgUserInfo.setUsername(title);
            msgUserInfo.setUserType(userType);
            msgUserInfo.setUserId(fromUserId);
            mMsgCollectItemEntity.setOtherUserInfo(msgUserInfo);
            mMsgCollectItemEntity.setType(type);
        } else {
            // Without notification JSON the conversation must arrive as JSON in "group". If it
            // does not parse, the screen finishes before any request; finish saves no draft then,
            // because the entity is null.
            String group = getIntent().getStringExtra("group");
            original = getIntent().getIntExtra("original", 0);
            mMsgCollectItemEntity = JsonUtil.jsonToObject(group, MsgConversationEntity.class);
            if (mMsgCollectItemEntity == null) {
                finish();
                return;
            }
            sid = mMsgCollectItemEntity.getSid();
        }


        // Type 2 marks the like list, which only changes the empty-state text below.
        pageType = mMsgCollectItemEntity.getPageType();
        mIsLikePage = mMsgCollectItemEntity.getType() == 2;
        ((RelativeLayout.LayoutParams) mTitleBar.getTvCenterTitle().getLayoutParams()).width = -2;
        MsgUserInfo userInfo = mMsgCollectItemEntity.getOtherUserInfo();
        if (userInfo != null) {
            mTitleBar.setTitle(userInfo.getUsername());
            // Only type 1 conversations get a role badge. Other user types, and the other
            // conversation types, keep a plain title.
            if (1 == mMsgCollectItemEntity.getType()) {
                // 只有私信 才设置导师角标
                int userType = userInfo.getUserType();
                if (userType == XesIMConstant.USER_TYPE_TEACHER) {
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_teacher_flag));
                } else if (userType == XesIMConstant.USER_TYPE_OFFICIAL) {
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_official_flag));
                } else if (userType == XesIMConstant.USER_TYPE_AUTHOR) {
                    setTitleBarTitle(getDrawable(R.drawable.personal_msg_author_flag));
                }
            }
        }

        // New business objects are made on every call, including from onNewIntent, and the upload
        // queue is bound to the conversation's sid from the start.
        msgStackBll = new MsgStackBll(this);
        mMsgUploadBusiness = new MsgUploadBusiness(this);
        mMsgUploadBusiness.initMsgBll(msgStackBll, mMsgCollectItemEntity.getSid());
        dataLoadEntity = new DataLoadEntity(R.id.rl_msg_loading, 1);
        dataLoadEntity.setUnbindLoading(true).setOverrideBackgroundColor(R.color.COLOR_FDFDFF).setShowLoadingBackground(false);
        dataLoadEntity.setInterceptTouchEvent(true);
        if (mIsLikePage) {
            dataLoadEntity.setDataIsEmptyTip(R.string.personal_interaction_like_no_list);
        } else {
            dataLoadEntity.setDataIsEmptyTip(R.string.personal_msg_no_msgs);
        }
        // The loading state is posted before the request, and the request passes the same entity
        // so the business layer can end it.
        postDataLoadEvent(dataLoadEntity.beginLoading());
        requestMsgList(false, true);
    }

    /**
     * Sends the page-view event on each resume. It is skipped when there is no conversation or no
     * other-user info, and the notification JSON rides along as "extra" when there is any.
     */
    private void pageShowBury() {
        if (mMsgCollectItemEntity == null) {
            return;
        }
        MsgUserInfo userInfo = mMsgCollectItemEntity.getOtherUserInfo();
        if (userInfo != null) {
            Map<String, String> params = new HashMap<>();
            params.put("original", String.valueOf(original));
            params.put("to_userid", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            params.put("from_userid", String.valueOf(userInfo.getUserId()));
            params.put("usertype", String.valueOf(userInfo.getUserType()));
            params.put("type", mMsgCollectItemEntity.getPageType());
            if (!TextUtils.isEmpty(mParamsJson)) {
                params.put("extra", mParamsJson);
            }
            BuryUtil.show4("show_05_146_001", params);
        }
    }

    /**
     * 解析路由参数
     *
     * @return 是否带有路由参数
     */
    private boolean getSchemeData() {
        // Returns true only when the JSON parses. A missing key falls back to "" or 0 through
        // optString and optInt, so an empty object still counts as notification data with an empty
        // sid.
        boolean has = false;
        mParamsJson = getIntent().getStringExtra("extrakey_jsonparam");
        if (!TextUtils.isEmpty(mParamsJson)) {
            try {
                JSONObject object = new JSONObject(mParamsJson);
                String ssid = object.optString("sid");
                String ttitle = object.optString("title");
                int itype = object.optInt("type");
                userType = object.optInt("userType");
                original = object.optInt("original", 0);
                fromUserId = object.optString("fromUserId", "");

                sid = ssid;
                title = ttitle;
                type = itype;
                has = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return has;
    }

    /**
     * Places the badge to the right of the title with 6dp padding; it returns when the screen is
     * finishing or there is no drawable.
     */
    private void setTitleBarTitle(Drawable drawable) {
        if (isFinishing() || mTitleBar == null || drawable == null) {
            return;
        }
        mTitleBar.getTvCenterTitle().setCompoundDrawablePadding(XesDensityUtils.dp2px(6));
        mTitleBar.getTvCenterTitle().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
    }

    /**
     * Page numbers start at 1. A refresh resets curPage to 1 and clears mLastId; an older-page
     * request asks for curPage + 1, and curPage advances only on success. After the first load
     * curPage is 1, so the first pull asks for page 2, and a failed pull asks for page 2 again.
     */
    private void requestMsgList(boolean loadMore, boolean showDataLoading) {
        this.isLoadMore = loadMore;
        int curPageTemp = 1;
        if (isLoadMore) {
            curPageTemp = curPageTemp + this.curPage;
        } else {
            curPage = 1;
            mLastId = "";
        }
        // mLastId holds the oldest loaded message id, so the server can page from it. The loading
        // entity goes only with first loads, which keeps older-page requests silent.
        msgStackBll.getInteraction(!isLoadMore ? dataLoadEntity : null, String.valueOf(original), mMsgCollectItemEntity, curPageTemp, mLastId, dataCallBack);
    }

    private void requestParseUrl(String id, String url) {
        msgStackBll.parseMsgUrl(id, url, parseCallBack);
    }

    /**
     * Parse results come back as [message id, link entity]. With a null entity resetMsgUrl returns
     * at once, and on failure it gets failMsg as the id and a null entity, which also returns
     * without a change.
     */
    private AbstractBusinessDataCallBack parseCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            String id = (String) objData[0];
            MsgLinkEntity linkEntity = (MsgLinkEntity) objData[1];
            if (linkEntity != null) {
                resetMsgUrl(id, linkEntity);
            } else {
                resetMsgUrl(id, null);
            }
        }

        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            resetMsgUrl(failMsg, null);
        }
    };

    /**
     * 更新UI
     *
     * @param id
     * @param linkEntity
     */
    private void resetMsgUrl(String id, MsgLinkEntity linkEntity) {


        // Returns without a change for a missing link or id, or before the list has any data.
        if (linkEntity == null || TextUtils.isEmpty(id)) {
            return;
        }
        if (rCommonAdapter == null || XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
            return;
        }
        // Searches from the newest item, since the link being parsed is usually the one just sent,
        // and stops at the first match.
        for (int i = rCommonAdapter.getItemCount() - 1; i >= 0; i--) {
            MsgItemEntity msgItemEntity = rCommonAdapter.getDatas().get(i);
            if (TextUtils.equals(msgItemEntity.getMsgId(), id)) {
                msgItemEntity.setLinkEntity(linkEntity);
                rCommonAdapter.notifyItemChanged(i);
                scrollToBottom();
                break;
            }
        }
    }

    /**
     * Handles both first loads and older pages. It updates sid, input visibility and refresh
     * ability from the response, merges the page into the list, creates the adapter on the first
     * success, and then either jumps to the bottom or keeps the reading position.
     */
    private AbstractBusinessDataCallBack dataCallBack = new AbstractBusinessDataCallBack() {
        @Override
        public void onDataSucess(Object... objData) {
            // When opened from a notification, the red-point counts are refreshed after 800 ms,
            // giving the server time to record that this conversation was read.
            if (isPushData) {
                rcyMsgStack.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        //收到点赞的消息后  刷新msgStack数据，本地已读数未及时更新  800msdelay
                        DigitRedPointMsgManager.getInstance().updateRequest(true, false);
                    }
                }, 800);
            }
            smartRefreshLayout.closeHeaderOrFooter();
            //请求数据刷新，点赞数字需要置0
            if (gMsgItemEntityList == null) {
                gMsgItemEntityList = new ArrayList<>();
                EventBus.getDefault().post(new OnMsgCollectReadListener.ReadEvent());
            }
            MsgEntityList pListEntity = (MsgEntityList) objData[0];
            if (pListEntity == null) {
                return;
            }
            // A sid returned by the server replaces the local one and is passed to the upload
            // queue, so later uploads and read marks use it.
            if (!TextUtils.isEmpty(pListEntity.sid)) {
                sid = pListEntity.sid;
                mMsgUploadBusiness.setsId(sid);
            }
            // Chat input shows only when the server reports status 1. The placeholder hint is set
            // only when the menu goes from hidden to visible.
            if (pListEntity.getOpenChatStatus() == 1) {
                if (mInputMenuView.getVisibility() != View.VISIBLE) {
                    mInputMenuView.setVisibility(View.VISIBLE);
                    mInputMenuView.setDefaultHintText(pListEntity.getInputPlaceholder());
                }
            } else {
                if (mInputMenuView.getVisibility() != View.GONE) {
                    mInputMenuView.setVisibility(View.GONE);
                }
            }

            // isBottom 1 means there is nothing older, so pull-down paging is turned off.
            smartRefreshLayout.setEnableRefresh(pListEntity.getIsBottom() != 1);

            List<MsgItemEntity> oneMsgList = pListEntity.getList();
            if (isLoadMore) {
                curPage++;
            } else {
                if (!gMsgItemEntityList.isEmpty()) {
                    gMsgItemEntityList.clear();
                }
            }

            // Time labels are rebuilt only for the new page, after filterTimeStamps is cleared.
            // The page is then put in front of the older list, and mLastId becomes the id of the
            // new first item.
            if (!XesEmptyUtils.isEmpty(oneMsgList)) {
                filterTimeStamps.clear();
                // 增加时间戳
                MsgBusinessUtils.formatMsgListTime(sid, original, filterTimeStamps, oneMsgList);
                gMsgItemEntityList.addAll(0, oneMsgList);
                mLastId = gMsgItemEntityList.get(0).getMsgId();
            }

            // The adapter and all item delegates are made only once. Later loads, including those
            // from onNewIntent, just refresh the data.
            if (rCommonAdapter == null) {
                rCommonAdapter = new MsgPrivateAdapter(MsgSingleMessageActivity.this, gMsgItemEntityList);
                // 消息处理队列
                if (mMsgCustomMessageProcessor == null) {
                    mMsgCustomMessageProcessor = new MsgCustomMessageQueue();
                    mMsgCustomMessageProcessor.setOnProcessCustomMessageListener(MsgSingleMessageActivity.this);
                }
                // On the first load the newest message id is posted so the unread count can sync
                // up to it.
                if (!XesEmptyUtils.isEmpty(gMsgItemEntityList)) {
                    EventBus.getDefault().post(new SyncUnReadNumEvent(sid, gMsgItemEntityList.get(gMsgItemEntityList.size() - 1).getMsgId()));
                }

                addPrivateItem();

                MsgInteractionLikeItem interactionLikeItem = new MsgInteractionLikeItem();
                addTouchListener(interactionLikeItem);
                rCommonAdapter.addItemViewDelegate(interactionLikeItem);

                MsgPrivateInteractionMixItem msgInteractionMixItem = new MsgPrivateInteractionMixItem();
                addTouchListener(msgInteractionMixItem);
                rCommonAdapter.addItemViewDelegate(msgInteractionMixItem);

                MsgSystemMixItem msgSystemMixItem = new MsgSystemMixItem();
                addTouchListener(msgSystemMixItem);
                rCommonAdapter.addItemViewDelegate(msgSystemMixItem);

                MsgSystemInteractionMixItem msgSystemInteractionMixItem = new MsgSystemInteractionMixItem();
                addTouchListener(msgSystemInteractionMixItem);
                rCommonAdapter.addItemViewDelegate(msgSystemInteractionMixItem);


                rcyMsgStack.setLayoutManager(new LinearLayoutManager(MsgSingleMessageActivity.this));
                rcyMsgStack.setAdapter(rCommonAdapter);
            } else {
                rCommonAdapter.notifyDataSetChanged();
            }
            // A first load jumps to the newest message and, 30 ms later, restores the saved draft,
            // but only if the input menu was made visible.
            if (!isLoadMore) {
                scrollToBottom();
                AppMainHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mMsgCollectItemEntity != null) {
                            String draftr = DraftUtil.getDraft("teacher_stu_msg", mMsgCollectItemEntity.getSid());
                            if (mInputMenuView != null && mInputMenuView.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(draftr)) {
                                mInputMenuView.setDraft(draftr);
                            }
                        }
                    }
                }, 30);
            } else {
                // After an older page is prepended, the last of the new items goes to the top.
                // With 20 older messages, position 19 is at the top and the message that was first
                // before the load sits just below it.
                if (!XesEmptyUtils.isEmpty(oneMsgList)) {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rcyMsgStack.getLayoutManager();
                    layoutManager.scrollToPositionWithOffset(oneMsgList.size() - 1, 0);
                }
            }
        }

        // On failure both refresh states end. On a first load the input is hidden, while a failed
        // older page leaves the visible conversation as it was.
        @Override
        public void onDataFail(int errStatus, String failMsg) {
            super.onDataFail(errStatus, failMsg);
            smartRefreshLayout.finishLoadMore();
            smartRefreshLayout.finishRefresh();
            if (!isLoadMore) {
                mInputMenuView.setVisibility(View.GONE);
            }
            BuryUtil.show(R.string.me_show_05_29_001);
        }
    };

    /**
     * Registers the delegates for private-message kinds. The picture delegate reads local upload
     * state from mMsgUploadBusiness, so this must run after initData has made the queue.
     */
    private void addPrivateItem() {
        MsgPrivateBusinessItem msgPrivateBusinessItem = new MsgPrivateBusinessItem();
        addTouchListener(msgPrivateBusinessItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateBusinessItem);

        MsgPrivateTextItem msgPrivateTextItem = new MsgPrivateTextItem();
        addTouchListener(msgPrivateTextItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateTextItem);

        MsgPrivateUrlItem msgPrivateUrlItem = new MsgPrivateUrlItem();
        addTouchListener(msgPrivateUrlItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateUrlItem);

        MsgPrivateVoiceItem msgPrivateVoiceItem = new MsgPrivateVoiceItem();
        addTouchListener(msgPrivateVoiceItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateVoiceItem);

        MsgPrivateStickersItem msgPrivateStickersItem = new MsgPrivateStickersItem();
        addTouchListener(msgPrivateStickersItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateStickersItem);

        MsgPrivatePicItem msgPrivatePicItem = new MsgPrivatePicItem();
        addTouchListener(msgPrivatePicItem);
        msgPrivatePicItem.setPicProvider(mMsgUploadBusiness);
        rCommonAdapter.addItemViewDelegate(msgPrivatePicItem);

        MsgPrivateNoSupportItem msgPrivateNoSupportItem = new MsgPrivateNoSupportItem();
        addTouchListener(msgPrivateNoSupportItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateNoSupportItem);

        MsgSystemNoSupportItem msgSystemNoSupportItem = new MsgSystemNoSupportItem();
        addTouchListener(msgSystemNoSupportItem);
        rCommonAdapter.addItemViewDelegate(msgSystemNoSupportItem);

        MsgPrivateInteractionQuoteItem msgPrivateInteractionQuoteItem = new MsgPrivateInteractionQuoteItem();
        addTouchListener(msgPrivateInteractionQuoteItem);
        rCommonAdapter.addItemViewDelegate(msgPrivateInteractionQuoteItem);
    }

    /**
     * Returns without doing anything when there is no conversation, no sid or no content. Text
     * sends (type 1) disable the send button until a failure turns it back on, and on success the
     * server's message entity is appended like a local one.
     */
    private void sendMessage(final int msgType, final String content, final String extras, final int length) {
        if (mMsgCollectItemEntity == null || TextUtils.isEmpty(mMsgCollectItemEntity.getSid()) || TextUtils.isEmpty(content)) {
            return;
        }
        if (msgType == 1) {
            setSendViewEnable(false);
        }
        // Raises the sending overlay above an open non-keyboard panel before the request shows it.
        fixSendLoadingHeight();
        msgStackBll.senInteractionMsg(mSendDataLoadView, UserBll.getInstance().getMyUserInfoEntity().getStuId(), mMsgCollectItemEntity.getSid(), msgType,
                content, extras, length, "", "", new AbstractBusinessDataCallBack() {
                    @Override
                    public void onDataSucess(Object... objData) {
                        if (mInputMenuView != null) {
                            mInputMenuView.clearInput();
                        }
                        MsgItemEntity msgItemEntity = (MsgItemEntity) objData[0];
                        if (rCommonAdapter != null) {
                            // 增加时间戳
                            MsgBusinessUtils.formatSingleMsgTime(sid, filterTimeStamps, msgItemEntity);
                        }
                        // A sent link whose link status is not 3 is marked as parsing and its
                        // details are requested; resetMsgUrl later puts the result into the item.
                        if (5 == msgType && msgItemEntity.getLinkEntity() != null) {
                            int ss = msgItemEntity.getLinkEntity().getStatus();
                            if (ss != 3) {
                                MsgLinkEntity linkEntity = msgItemEntity.getLinkEntity();
                                if (linkEntity != null) {
                                    linkEntity.isParsing = true;
                                    requestParseUrl(msgItemEntity.getMsgId(), linkEntity.getUrl());
                                }
                            }
                        }
                        gMsgItemEntityList.add(msgItemEntity);
                        if (rCommonAdapter != null) {
                            rCommonAdapter.notifyDataSetChanged();
                        }
                        scrollToBottom();
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg) {
                        super.onDataFail(errStatus, failMsg);
                        if (msgType == 1) {
                            setSendViewEnable(true);
                        }
                    }

                    @Override
                    public void onDataFail(int errStatus, String failMsg, int errCode) {
                        super.onDataFail(errStatus, failMsg, errCode);
                        if (msgType == 1) {
                            setSendViewEnable(false);
                        }
                    }
                });
    }

    /**
     * 每次发送消息成功|收到消息都flag吧滚动到底部
     */
    private void scrollToBottom() {
        // Jumps to the last item at once, then after 50 ms aligns it again once its view has been
        // laid out; if the view does not exist by then, only the first jump applies.
        if (rcyMsgStack != null && rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
            rcyMsgStack.scrollToPosition(rCommonAdapter.getItemCount() - 1);
            rcyMsgStack.postDelayed(new Runnable() {
                @Override
                public void run() {
                    LinearLayoutManager layoutManager = (LinearLayoutManager) rcyMsgStack.getLayoutManager();
                    if (layoutManager.findViewByPosition(rCommonAdapter.getItemCount() - 1) != null) {
                        layoutManager.scrollToPositionWithOffset(rCommonAdapter.getItemCount() - 1, 0);
                    }
                }
            }, 50);
        }
    }

    /**
     * An open emoji, voice or picture panel covers the bottom of the screen, so the sending
     * overlay is padded by 250dp to stay above it; the soft keyboard or a closed menu gets no
     * padding.
     */
    private void fixSendLoadingHeight() {
        if (mSendDataLoadView == null || mInputMenuView == null) {
            return;
        }
        if (mInputMenuView.isExpend() && mInputMenuView.getInputMenuType() != InputMenuView.INPUTMENU_TYEP_SOFTKEYBOARD) {
            mSendDataLoadView.setPadding(0, 0, 0, XesDensityUtils.dp2px(250));
        } else {
            mSendDataLoadView.setPadding(0, 0, 0, 0);
        }
    }

    public void setSendViewEnable(boolean flag) {
        if (mInputMenuView != null) {
            mInputMenuView.setSendViewEnable(flag);
        }
    }

    /**
     * The input menu is resumed, and the page-view event is sent on every resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mInputMenuView != null) {
            mInputMenuView.onResume(this);
        }
        pageShowBury();
        // If the 12/24-hour setting changed while the screen was in the background, all time
        // labels are rebuilt from an empty filter and the stored flag is updated.
        if (is24Hour != PersonalsUtil.is24Hour()) {
            if (rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
                filterTimeStamps.clear();
                // 刷新时间戳
                MsgBusinessUtils.formatMsgListTime(sid, original, filterTimeStamps, rCommonAdapter.getDatas());
                rCommonAdapter.notifyDataSetChanged();
            }
            is24Hour = PersonalsUtil.is24Hour();
        }
    }

    /**
     * Saves the current input as this conversation's draft before leaving; initData's delayed task
     * reads it back on the next first load.
     */
    @Override
    public void finish() {
        if (mMsgCollectItemEntity != null && mInputMenuView != null) {
            DraftUtil.deleteDraft("teacher_stu_msg", mMsgCollectItemEntity.getSid());
            DraftUtil.saveDraft("teacher_stu_msg", mMsgCollectItemEntity.getSid(), mInputMenuView.getInputContent());
        }
        super.finish();
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back on key up closes a visible sending overlay and is consumed, so the screen stays
        // open while a send is showing.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            if (mSendDataLoadView != null && mSendDataLoadView.getVisibility() == View.VISIBLE) {
                mSendDataLoadView.hideLoadingView();
                return true;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * The input menu handles back first, for example to close an open panel, and the screen closes
     * only when the menu does not consume it.
     */
    @Override
    public void onBackPressed() {
        if (mInputMenuView != null && mInputMenuView.onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * The upload and message queues are stopped before the last message is marked read, and the
     * listeners are removed before super.onDestroy.
     */
    @Override
    protected void onDestroy() {
        if (mMsgUploadBusiness != null) {
            mMsgUploadBusiness.onDestroy();
        }
        if (mMsgCustomMessageProcessor != null) {
            mMsgCustomMessageProcessor.onDestroy();
        }
        // 公有私有已读处理
        if (original != 2) {
            // Unless original is 2, the newest displayed message is reported as read; with no data
            // nothing is reported.
            if (rCommonAdapter != null && !XesEmptyUtils.isEmpty(rCommonAdapter.getDatas())) {
                int size = rCommonAdapter.getItemCount() - 1;
                MsgItemEntity entity = rCommonAdapter.getDatas().get(size);
                msgStackBll.reSetMsgReadNum(sid, entity.getMsgId(), null);
            }
        }
        MsgStackChannelProxy.unregister(mContext, this);
        EmojiUtils.clearDatas();
        // Deletes the picture selector's cache files for this context, so paths from it should not
        // be used after this screen is destroyed.
        PictureFileUtils.deleteAllCacheDirFile(this);
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        EventBus.getDefault().unregister(this);
        if (mInputMenuView != null) {
            mInputMenuView.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * 启动私信会话页面
     *
     * @param activity
     * @param conversations 私信会话
     */
    public static void start(Activity activity, String conversations, int original) {
        Intent intent = new Intent(activity, MsgSingleMessageActivity.class);
        intent.putExtra("group", conversations);
        intent.putExtra("original", original);
        activity.startActivity(intent);
    }

    /**
     * 通知栏启动页面
     *
     * @param activity
     * @param scheme
     */
    public static void start(Activity activity, String scheme) {
        // Entry from a notification: the JSON goes in the extra that getSchemeData parses, with no
        // "group" extra.
        Intent intent = new Intent(activity, MsgSingleMessageActivity.class);
        intent.putExtra("extrakey_jsonparam", scheme);
        activity.startActivity(intent);
    }

    /**
     * Queues the raw body and asks the queue to process it; before the first load made the queue,
     * bodies are dropped.
     */
    @Override
    public void onReceiveCustomMessage(String msgBody) {
        if (mMsgCustomMessageProcessor != null) {
            mMsgCustomMessageProcessor.addMsg(msgBody);
            mMsgCustomMessageProcessor.checkTask();
        }
    }

    /**
     * Appends a pushed message only when the list exists and the message belongs to this
     * conversation's sid. Duplicates already in the list are ignored, and any exception drops the
     * message.
     */
    @Override
    public void onAddCustomMessage(MsgCustomEntity msgCustomEntity) {
        try {
            if (rCommonAdapter == null || rCommonAdapter.getDatas() == null) {
                return;
            }
            if (!TextUtils.equals(msgCustomEntity.getConversation().getSid(), sid)) {
                // 不在一个会话里边
                return;
            }
            MsgItemEntity msgItemEntity = msgCustomEntity.getMessage();
            msgItemEntity.setSid(sid);
            List<MsgItemEntity> datas = rCommonAdapter.getDatas();
            // For a new message the unread sync is posted first, then a time label is added, then
            // the list refreshes and scrolls, and finally the server is told the message was read.
            if (!MsgBusinessUtils.isExistMsg(msgItemEntity.getMsgId(), datas)) {
                //同步未读数
                EventBus.getDefault().post(new SyncUnReadNumEvent(sid, MsgBusinessUtils.updateNewestId(msgItemEntity.getMsgId(), rCommonAdapter.getDatas())));
                MsgBusinessUtils.formatSingleMsgTime(sid, filterTimeStamps, msgItemEntity);
                rCommonAdapter.getDatas().add(msgItemEntity);
                rCommonAdapter.notifyDataSetChanged();
                scrollToBottom();
                //标记已读
                msgStackBll.reSetMsgReadNum(sid, msgItemEntity.getMsgId(), null);
            }
        } catch (Exception e) {

        }
    }
}
