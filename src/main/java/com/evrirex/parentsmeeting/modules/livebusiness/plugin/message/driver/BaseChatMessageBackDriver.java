/*
 * Replays recorded chat in step with a playback video. On each onPlaying tick the player position
 * is turned into absolute time (gotoClassTime × 1000 plus position). When the pending queue is
 * empty, getLiveMsg fetches a batch starting at that time; otherwise showLiveMsg passes due
 * messages to the view, comparing each message id with that absolute time. The player callback and
 * the HTTP callback share the queue liveMsgEntities, the last-batch copy liveMsgEntitiesAll and
 * the flags isHasMessage and isStartGetMessage. Subclasses supply the view and decide whether
 * history is shown at all.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.driver;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.lifecycle.Observer;

import com.evrirex.base.live.framework.callback.PlayerTimeCallBack;
import com.evrirex.base.live.framework.event.PluginEventBus;
import com.evrirex.base.live.framework.event.PluginEventData;
import com.evrirex.base.live.framework.http.bean.PlanInfoProxy;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesConvertUtils;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview.BaseLiveBackMessageView;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiRequestManager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.GetLiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.entity.LiveMsgEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageHttp;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.http.LiveBackMessageParser;
import com.evrirex.parentsmeeting.modules.livebusiness.util.CorrectUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class BaseChatMessageBackDriver extends BaseLivePluginDriver implements PlayerTimeCallBack,
        Observer<PluginEventData> {


    /**
     * Created by the subclass's initView in the constructor; every use checks it for null.
     */
    protected BaseLiveBackMessageView mMsgView;
    private String mUrl;
    protected int skinType;
    protected String mCurrentMode;

    /**
     * Stays 0 until the metadata has a nonzero gotoClassTime; onPlaying does nothing until then.
     * Example: gotoClassTime 1000 gives 1,000,000, so a player position of 5,000 maps to
     * 1,005,000.
     */
    private long videoStartTime;
    protected Logger logger = LoggerFactory.getLogger("ChatMessageBack");

    /**
     * Absolute time sent with the last request; messages at or before it are shown at once when
     * the batch arrives.
     */
    private long startTime;
    /**
     * Position from the previous tick; a smaller current position means the user seeked backward.
     */
    private long lastPos;
    /**
     * 开始请求的位置
     */
    private long lastRequestPos;
    /**
     * 1,800,000 ms, that is 30 minutes.
     */
    private final long REQUEST_MSG_TIME = 1000 * 60 * 30;
    /**
     * Copy of the pending list taken when a batch arrives, used to put messages back in the queue
     * after a backward seek; also used as a lock.
     */
    ArrayList<LiveMsgEntity> liveMsgEntitiesAll = new ArrayList<>();
    /**
     * Pending messages, which must stay in ascending id order, because showLiveMsg stops at the
     * first message that is not yet due.
     */
    ArrayList<LiveMsgEntity> liveMsgEntities = new ArrayList<>();

    boolean isFirstRequest = true;

    /**
     * Set to false when a batch comes back empty, which stops fetching until a seek before
     * lastRequestPos or a move 30 minutes past it.
     */
    boolean isHasMessage = true;

    /**
     * Allows one request in flight; the success callback and the first two failures clear it.
     */
    boolean isStartGetMessage = false;

    /**
     * Consecutive failures, reset on success. getAndAdd returns 0, then 1, then 2, so after the
     * third failure in a row the in-flight flag stays set and getLiveMsg sends nothing more.
     */
    AtomicInteger retry = new AtomicInteger();

    /**
     * initView is called here, so a subclass's initView runs before that subclass's constructor
     * body and field initializers.
     */
    public BaseChatMessageBackDriver(ILiveRoomProvider provider, Bundle intentData) {
        super(provider, intentData);
        skinType = provider.getDataStorage().getEnterConfig().getSkinType();
        mCurrentMode = provider.getDataStorage().getRoomData().getPlaybackVideoMode();
        // Defaults to "1" so the equals call in onChanged has a non-null receiver.
        if (mCurrentMode == null) {
            mCurrentMode = "1";
        }
        mUrl = provider.getDataStorage().getUrls().getGetChatRecordUrl();
        mMsgView = initView();
        provider.getPlaybackProvider().registerPlayerTimeCallback(this);
        // Events on both topics arrive in onChanged.
        PluginEventBus.register(this, "media_player", this);
        PluginEventBus.register(this, "chat_message_provider", this);
    }

    /**
     * Left empty here; subclasses override it to handle live messages.
     */
    @Override
    public void onMessage(String mode, String message) {

    }

    protected abstract BaseLiveBackMessageView initView();

    @Override
    public void onDestroy() {
        mLiveRoomProvider.getPlaybackProvider().unRegisterPlayerTimeCallback(this);
        if (mMsgView != null) {
            mMsgView.onDestroy();
        }
    }

    @Override
    public void onChanged(PluginEventData pluginEventData) {
        String operation = pluginEventData.getOperation();
        // A mode change resets the emoji LRU cache and calls onModeChange only when the mode
        // really differs. "chat_addview" passes its int value to the view as the top height.
        switch (operation) {
            case "player_change_mode":
                String currentMode = pluginEventData.getString("player_mode");
                if (!mCurrentMode.equals(currentMode)) {
                    EmojiRequestManager.getInstance().resetLruCache();
                    mCurrentMode = currentMode;
                    onModeChange(currentMode);
                }
                break;
            default:
                switch (operation) {
                    case "chat_addview":
                        if (mMsgView != null) {
                            mMsgView.setTopHeight(pluginEventData.getInt("chat_addview"));
                            // 更新view的top值
                        }
                        break;
                    default:
                        break;
                }
        }
    }


    @Override
    public void onSeiCurrent(long current) {

    }

    @Override
    public void onPlaying(long current, long duration) {
        // The subclass's showHistoryMsg and a non-null view gate all playback work.
        if (showHistoryMsg() && mMsgView != null) {
            if (videoStartTime == 0) {
                if (mLiveRoomProvider.getDataStorage().getMetadataEntity() == null ||
                        mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() == 0) {
                    return;
                }
                videoStartTime = mLiveRoomProvider.getDataStorage().getMetadataEntity().getGotoClassTime() * 1000L;
            }
            // Backward seek. Messages from the last batch whose id lies strictly between the new
            // and the old absolute time go back in the queue. The loop walks from the end and
            // inserts at index 0, so order is kept. Example: ids 100, 200, 300, with cur 150 and
            // last 350, put 200 and then 300 at the front.
            if (lastPos > current && videoStartTime != 0) {
                mMsgView.removeOverMsg(videoStartTime + current);
                long last = lastPos + videoStartTime;
                long cur = current + videoStartTime;
                synchronized (liveMsgEntitiesAll) {
                    if (liveMsgEntitiesAll.size() > 0) {
                        for (int i = liveMsgEntitiesAll.size() - 1; i >= 0; i--) {
                            long id = liveMsgEntitiesAll.get(i).getId();
                            if (id > cur && id < last) {
                                liveMsgEntities.add(0, liveMsgEntitiesAll.get(i));
                            }
                        }
                    }
                }
            }
            // lastPos still holds the previous tick here, so a jump below lastRequestPos is caught
            // on the following tick. It also clears any messages that were just put back in the
            // queue.
            if (lastPos < lastRequestPos) {
                logger.d("lastpos : " + lastPos + "   last : " + lastRequestPos);
                liveMsgEntities.clear();
                isFirstRequest = true;
                isHasMessage = true;
            }

            // Example: with lastRequestPos 600,000, a position of 2,400,001 turns fetching back
            // on, even after an empty batch.
            if (current > (lastRequestPos + REQUEST_MSG_TIME)) {
                isHasMessage = true;
                logger.d("cur : " + current + "   last : " + lastRequestPos);
            }
            // Must come after both comparisons above, which need the previous position.
            lastPos = current;
            if (!isHasMessage) {
                return;
            }
            if (videoStartTime == 0) {
                return;
            }
            // A new batch is requested only once the queue has drained.
            if (liveMsgEntities.isEmpty()) {
                getLiveMsg(current);
            } else {
                showLiveMsg(current);
            }
        }
    }

    /**
     * The plan id is passed to Integer.parseInt, so it must be numeric text or a
     * NumberFormatException is thrown.
     */
    private void getLiveMsg(final long currentPos) {
        if (TextUtils.isEmpty(mUrl)) {
            return;
        }
        if (!isStartGetMessage) {
            lastRequestPos = currentPos;
            startTime = videoStartTime + currentPos;
            logger.d("msg url : " + mUrl);
            isStartGetMessage = true;
            LiveBackMessageHttp gradeCourseHttp = new LiveBackMessageHttp(mLiveRoomProvider.getHttpManager());
            PlanInfoProxy planInfo = mLiveRoomProvider.getDataStorage().getPlanInfo();
            int bizId = planInfo.getBizId();
            String stuCouId = planInfo.getId();
            int classId = mLiveRoomProvider.getDataStorage().getCourseInfo().getClassId();
            GetLiveBackMessageEntity getLiveBackMessageEntity = new GetLiveBackMessageEntity(bizId, Integer.parseInt
                    (stuCouId), startTime, classId);
            gradeCourseHttp.getLiveBackMessage(mUrl, getLiveBackMessageEntity, new HttpCallBack(false) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    ArrayList<LiveMsgEntity> entities = new LiveBackMessageParser().parserBackMessageInfo
                            (responseEntity, mLiveRoomProvider.getWeakRefContext(), mLiveRoomProvider.getDataStorage()
                                    .getUserInfo().getId());
                    retry.set(0);
                    // New entities are appended to the queue, and the last-batch copy is rebuilt
                    // from the whole queue. An empty batch stops further fetching.
                    if (!entities.isEmpty()) {
                        synchronized (liveMsgEntitiesAll) {
                            liveMsgEntitiesAll.clear();
                            liveMsgEntities.addAll(entities);
                            liveMsgEntitiesAll.addAll(liveMsgEntities);
                        }
                    } else {
                        isHasMessage = false;
                    }
                    // The index is decremented after each removal so the element that shifts into
                    // that slot is still checked. Example: for [a, b, c] with a and b due, a is
                    // removed, i goes back to 0, and b is checked next.
                    synchronized (liveMsgEntities) {
                        for (int i = 0; i < liveMsgEntities.size(); i++) {
                            if (startTime >= liveMsgEntities.get(i).getId()) {
                                mMsgView.addMsg(liveMsgEntities.remove(i--));
                            }
                        }
                    }
                    // Cleared only on success here, so the next tick may request again.
                    isStartGetMessage = false;
                }

                @Override
                public void onPmFailure(Throwable error, String msg) {
                    super.onPmFailure(error, msg);
                    // The first two consecutive failures allow a retry on the next tick; see
                    // retry.
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }

                @Override
                public void onPmError(ResponseEntity responseEntity) {
                    super.onPmError(responseEntity);
                    if (retry.getAndAdd(1) < 2) {
                        isStartGetMessage = false;
                    }
                }
            });
        }
    }

    /**
     * Walks the queue in order and stops at the first message later than the current absolute
     * time. For due messages that carry an even number, and when module "140" exists, it sets the
     * image path and height from CorrectUtils, using 0 if the number does not parse. It then hands
     * the message to the view and removes it.
     */
    private void showLiveMsg(long current) {
        Iterator<LiveMsgEntity> iterator = liveMsgEntities.iterator();
        LiveMsgEntity msgEntity;
        while (iterator.hasNext()) {
            msgEntity = iterator.next();
            if (videoStartTime + current < msgEntity.getId()) {
                break;
            } else {
                if (!XesStringUtils.isEmpty(msgEntity.getEvenNum()) && mLiveRoomProvider.getModule("140") != null) {
                    msgEntity.setEvenImagePath(CorrectUtils.getPsRightLabel(mLiveRoomProvider.getModule
                            ("140"), XesConvertUtils.tryParseInt(msgEntity
                            .getEvenNum(), 0)));
                    msgEntity.setEventHeight(CorrectUtils.getIconHeightInfo(mLiveRoomProvider.getModule("140")));
                }
                mMsgView.addMsg(msgEntity);
                iterator.remove();
            }
        }
    }

    /**
     * When false, onPlaying does nothing.
     */
    protected abstract boolean showHistoryMsg();

    /**
     * 模式变化
     *
     * @param currentMode
     */
    public void onModeChange(String currentMode) {

    }


}
