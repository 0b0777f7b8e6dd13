/*
 * Detects bursts of chat messages matching a keyword or emoji library, then shows a live tally of
 * the top keywords until the chat goes quiet. Before activation, addMsgData counts hits in
 * per-second buckets; when the sliding-window total reaches the threshold it seeds a sorted tally
 * and posts MSG_OPEN. MyHandler then attaches the pager, starts a consumer thread that hands
 * queued tally entries to it one per notifyNext, and schedules MSG_CLOSE. Each later hit bumps the
 * tally and delays the close; a timer close clears all state and stores a timestamp that blocks
 * reactivation for statisticCloseTime seconds.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ChatIntractionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IChatInteraction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.ChatInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.SortedMap;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 按秒统计命中词库的聊天消息，过去statisticMinTime秒内的总数达到statisticMinNum时触发聊天互动，
 * 触发后statisticMinTime秒内没有新的命中消息则关闭。
 */
public class ChatInteractionAutoTriggerBll implements IChatInteraction {

    public static final String TAG = "ChatInteraction";
    /**
     * Event type shared by the start, show and end statistics logs.
     */
    public static final String EVENT_TYPE = "number-acount";
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * creates this object; pager updates and the close timer go through it.
     */
    private MyHandler myHandler;
    private Logger mLogger = LoggerFactory.getLogger(TAG);
    private ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();
    //=======统计事件开始======

    private int statisticCloseTime = 5 * 60;//聊天互动关闭时长间隔
    private int statisticMinNum = 10;//显示条件，个数

    /**
     * Used twice: as the width in seconds of the counting window before activation, and as the
     * idle delay after which an active interaction closes.
     */
    private int statisticMinTime = 5;//显示条件，时间

    /**
     * Plain keywords matched by isMatchLib; also the pool sendTestMesg draws from.
     */
    private List<String> mTextLib = new ArrayList<>();
    /**
     * Bracketed emoji strings that isMatchEmoji accepts, further narrowed there to six fixed ones.
     */
    private List<String> mTextLibEmojis = new ArrayList<>();


    /**
     * Set once attachView adds the pager; the consumer thread forwards nothing until it is true.
     */
    private boolean isAttachView;
    private static final int MSG_UPDATE_LIST = 0x10;
    private static final int MSG_OPEN = 0x11;
    private static final int MSG_CLOSE = 0x12;
    private static final int MSG_UPDATE = 0x13;
    private static final int INCREATE_NUM = 1;
    /**
     * Maps an uptime second to per-keyword hit counts for that second; being sorted, iteration
     * runs oldest first, which the eviction loop in addMsgData relies on. Only filled while
     * inactive.
     */
    private SortedMap<Long, LinkedHashMap<String, Integer>> seconds = new TreeMap<>();

    /**
     * Hand-off from addMsgData to the consumer thread; it holds the same entity objects kept in
     * mNeedHandleData, so a count bumped after offering is the count the consumer reads.
     */
    private LinkedBlockingQueue<ChatIntractionEntity> messageQueue = new LinkedBlockingQueue<>();

    /**
     * Running per-keyword tally while active, re-sorted in the entity's natural order after each
     * change; its head supplies what is queued for display and logged on close.
     */
    private LinkedList<ChatIntractionEntity> mNeedHandleData = new LinkedList<>();

    private Thread consumerThread;

    /**
     * One-item gate for the consumer thread: it clears this before each take and notifyNext sets
     * it again, so the pager receives one entry per notifyNext call.
     */
    private boolean isNextStart = true;
    /**
     * Switch set by isOpenChat(boolean); while false, addMsgData ignores every message.
     */
    private boolean isOpenChat = true;

    private String liveId;

    protected ChatInteractionPager mPager;

    protected Context mContext;
    protected IViewProvider mViewProvider;
    protected static final int CHAT_SATE_ALL = 0;
    protected String mCurrentMode;

    protected ILiveLogger mDlLog;
    protected ArrayList<String> emojiTexts;

    private Handler sendMesHandler;
    private HandlerThread sendMesgHandlerThread;

    /*交互触发成功后，前maxNum个才是显示的，后面的只是用于完善数据*/
    private int maxNum;

    /**
     * Copies thresholds and libraries from param, then stores 0 as this liveId's last trigger time
     * so that, read back as 0, the cooldown check in addMsgData passes at once.
     */
    public ChatInteractionAutoTriggerBll(Context context, InteractionParam param, ILiveLogger logger, IViewProvider viewProvider, String liveId) {
        mContext = context;
        mDlLog = logger;
        this.liveId = liveId;
        this.mViewProvider = viewProvider;

        maxNum = param.getMaxNum();
        statisticCloseTime = param.getStatisticCloseTime();
        statisticMinNum = param.getStatisticMinNum();
        statisticMinTime = param.getStatisticMinTime();
        mTextLib = param.getTextLibs();
        mTextLibEmojis = param.getTextLibEmojis();

        mDlLog.log2Huatuo(TAG, buildLogToFile("ChatInteractionAutoTriggerBll init textlib=" + mTextLib + ",statisticCloseTime=" + statisticCloseTime
                + ",statisticMinNum=" + statisticMinNum + ",statisticMinTime=" + statisticMinTime));

        myHandler = new MyHandler();
        ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, 0, 1);
        initEmojiText();
    }


    /**
     * Collects the text of every emoji from EmojiHelper so isMatchLib can tell emoji tokens from
     * plain words.
     */
    protected void initEmojiText() {
        emojiTexts = new ArrayList<>();
        ArrayList<EmojiBean> emojis = EmojiHelper.getEmojiList();
        for (int i = 0; i < emojis.size(); i++) {
            EmojiBean emojiBean = emojis.get(i);
            emojiTexts.add(emojiBean.text);
        }
    }

    /**
     * Returns the message unchanged only when it is listed in mTextLibEmojis and is one of six
     * fixed emoji strings; blank, null or any other input yields null, and addMsgData then falls
     * back to isMatchLib.
     */
    private String isMatchEmoji(String message) {

        if (message == null || TextUtils.isEmpty(message.trim())) {
            return null;
        }

        if (!mTextLibEmojis.contains(message)) {
            return null;
        }
        if (message.equals("[大笑]")) {
            return message;
        } else if (message.equals("[1]")) {
            return message;
        } else if (message.equals("[2]")) {
            return message;
        } else if (message.equals("[666]")) {
            return message;
        } else if (message.equals("[ok]")) {
            return message;
        } else if (message.equals("[火箭]")) {
            return message;
        }

        return null;
    }


    /**
     * Maps a message to the library key it counts under, or null. A known emoji token has its
     * brackets stripped; a run of one repeated ASCII letter or digit collapses to that character
     * in lower case, so "AAAA" counts as "a" when the library has "a". If that collapsed key is
     * absent, the whole, possibly stripped, message is tried.
     */
    private String isMatchLib(String message) {

        if (message == null || TextUtils.isEmpty(message.trim())) {
            return null;
        }

        // Checked first because "666" is a run of one digit and would otherwise collapse to "6"
        // below.
        if (message.equals("666") && mTextLib.contains(message)) {
            return message;
        }
        String key = message;

        if (emojiTexts != null && emojiTexts.contains(key)) {
            //说明是表情，去掉表情符号[]
            message = message.replace("[", "").replace("]", "");
            // A token made only of brackets leaves nothing to match.
            if (XesStringUtils.isEmpty(message)) {
                return null;
            }
        }

        if (isAllSameCharacter(message)) {
            key = String.valueOf(Character.toLowerCase(message.charAt(0)));
            if (mTextLib.contains(key)) {
                return key;
            }
        }
        if (mTextLib.contains(message)) {
            return message;
        }
        return null;
    }


    /**
     * Synchronized with closeInteraction, since the close timer runs that from the handler's
     * thread while messages may arrive on another. Checks run in order: chat switch, cooldown,
     * group filter, keyword match, then either the active path or the counting path.
     */
    public synchronized void addMsgData(String nickName, String msg, String groupId) {
        XesLog.i("测试连乘：addMsgData isOpenChat=" + isOpenChat + ",msg=" + msg);
        if (!isOpenChat) {
            mDlLog.log2Huatuo(TAG, buildLogToFile("addMsgData isOpenChat=" + isOpenChat + ",msg=" + msg));
            return;
        }

        long last = ShareDataManager.getInstance().getLong(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, -1, 1);
        // Cooldown: with statisticCloseTime 300, a timer close 120 s ago rejects the message; -1
        // means no time was ever stored.
        if (last != -1 && System.currentTimeMillis() - last < statisticCloseTime * 1000) {
            XesLog.i("测试连乘：msg =" + msg + ",time interval < " + statisticCloseTime);
            mDlLog.log2Huatuo(TAG, buildLogToFile("msg =" + msg + ",time interval < " + statisticCloseTime));
            return;
        }
        if (isFilterMessageBy3v3(groupId, nickName)) {
            mLogger.d("addMsgData:isFilterMessageBy3v3");
            return;
        }
        // An emoji match wins; isMatchLib only runs when it found nothing.
        String key = isMatchEmoji(msg);
        if (TextUtils.isEmpty(key)) {
            key = isMatchLib(msg);
        }

        if (key == null) {
            mLogger.d("addMsgData:isMatchLib");
            return;
        }

        int dayTotalCount = 0;

        // Active path: update the live tally instead of the second buckets.
        if (isAutoTriggerInteraction) {
            //已经开启的时候做数据处理
            ChatIntractionEntity temp = new ChatIntractionEntity(key, 1);
            if (mNeedHandleData.contains(temp)) {
                ChatIntractionEntity tt = mNeedHandleData.get(mNeedHandleData.indexOf(temp));
                // A keyword at 1000 or more is frozen; returning here drops the message and also
                // leaves the close timer where it was.
                if (tt.getNumber() >= 1000) {
                    return;
                }
                tt.setNumber(tt.getNumber() + INCREATE_NUM);
            } else {
                mNeedHandleData.add(temp);
            }
            mLogger.d("OpenInteraction key=" + key);
            // Re-sort so the first maxNum entries are the ones queued by filterData.
            Collections.sort(mNeedHandleData);
            //同步到队列的数据
            filterData();

            // Dropping the pending close and posting a fresh one makes every matching message push
            // the close back by statisticMinTime seconds.
            myHandler.removeMessages(MSG_CLOSE);
            triggerCloseInteraction();


            mLogger.d("addMsgData:isAutoTriggerInteraction");
            return;
        }
        SystemClock.uptimeMillis();
        // 秒为单位
        long second = SystemClock.uptimeMillis() / 1000;
        mDlLog.log2Huatuo(TAG, buildLogToFile("addMsgData msg=" + msg + ",second=" + second));
        if (seconds.containsKey(second)) {
            LinkedHashMap<String, Integer> stringIntegerLinkedHashMap = seconds.get(second);
            if (stringIntegerLinkedHashMap.containsKey(key)) {
                stringIntegerLinkedHashMap.put(key, stringIntegerLinkedHashMap.get(key) + 1);
            } else {
                stringIntegerLinkedHashMap.put(key, 1);
            }
        } else {
            LinkedHashMap<String, Integer> stringIntegerLinkedHashMap = new LinkedHashMap<>();
            stringIntegerLinkedHashMap.put(key, 1);
            seconds.put(second, stringIntegerLinkedHashMap);
        }


        // Evicts buckets more than statisticMinTime seconds old, oldest first, stopping at the
        // first one in range. With statisticMinTime 5 and second 100, bucket 94 goes (6 > 5) and
        // 95 stays, so the window spans six seconds, 95 to 100.
        Iterator<Long> iterator = seconds.keySet().iterator();
        while (iterator.hasNext()) {
            Long firstKey = iterator.next();
            if (second - firstKey <= statisticMinTime) {
                break;
            }
            mLogger.d(">" + statisticMinTime + " miao remove firstKey=" + firstKey);
            XesLog.i("测试连乘：>" + statisticMinTime + " miao remove firstKey=" + firstKey);
            iterator.remove();
        }

        // Sum every hit left in the window, across all keywords.
        Iterator<LinkedHashMap<String, Integer>> iterator2 = seconds.values().iterator();
        while (iterator2.hasNext()) {
            LinkedHashMap<String, Integer> next = iterator2.next();
            Collection<Integer> values = next.values();
            for (Integer value : values) {
                dayTotalCount += value;
            }
        }

        // With statisticMinNum 10, four hits in second 97 plus six in second 100 are enough to
        // trigger.
        boolean open = (dayTotalCount >= statisticMinNum);

        if (open) {
            // Merge every bucket's counts into the tally so it starts from the hits that caused
            // the trigger.
            Iterator<Map.Entry<Long, LinkedHashMap<String, Integer>>> iterator3 = seconds.entrySet().iterator();
            while (iterator3.hasNext()) {
                LinkedHashMap<String, Integer> next = iterator3.next().getValue();
                Set<Map.Entry<String, Integer>> entries = next.entrySet();
                for (Map.Entry<String, Integer> entry : entries) {
                    key = entry.getKey();
                    int value = entry.getValue();
                    ChatIntractionEntity temp = new ChatIntractionEntity(key, value);
                    if (mNeedHandleData.contains(temp)) {
                        ChatIntractionEntity tt = mNeedHandleData.get(mNeedHandleData.indexOf(temp));
                        tt.setNumber(tt.getNumber() + value);
                    } else {
                        mNeedHandleData.add(temp);
                    }
                }
            }

            Collections.sort(mNeedHandleData);
            isAutoTriggerInteraction = true;
        }


        // True here only on the call that just set the flag, because the active path returned
        // earlier; so MSG_OPEN is posted once per activation.
        if (isAutoTriggerInteraction) {
            //发送数据进行显示
            Message hMsg = myHandler.obtainMessage();
            hMsg.what = MSG_OPEN;
            hMsg.sendToTarget();


            mDlLog.log2Huatuo(TAG, buildLogToFile("open mNeedHandleData=" + mNeedHandleData));


            //同步到队列的数据
            filterData();
        }

    }

    /**
     * Offers the first maxNum tally entries to the consumer queue, fewer when the tally is
     * shorter: with 7 entries and maxNum 3, entries 0 to 2 are queued. Each call queues them
     * again, so one entry can wait in the queue several times.
     */
    private void filterData() {
        int size = mNeedHandleData.size();
        if (size > maxNum) {
            size = maxNum;
        }
        for (int i = 0; i < size; i++) {
            messageQueue.offer(mNeedHandleData.get(i));
        }
    }

    @Override
    public void notifyNext() {
        isNextStart = true;
    }

    /**
     * Volatile because the consumer thread polls it as its loop condition; closeInteraction
     * clearing it ends that loop.
     */
    protected volatile boolean isAutoTriggerInteraction = false;

    public void notifyGroupSuccess(String groupId) {
    }

    /**
     * Interrupts any earlier consumer, then starts one that, while active, waits until the view is
     * attached and the gate is open, blocks on the queue, and forwards the keyword and its count
     * as MSG_UPDATE_LIST to the handler.
     */
    private void startHandleMessageThread() {
        isNextStart = true;
        if (consumerThread != null) {
            consumerThread.interrupt();
        }
        consumerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (isAutoTriggerInteraction) {
                    if (!isNextStart || !isAttachView) {
                        continue;
                    }
                    try {
                        // Closing the gate before take means the next entry is forwarded only
                        // after another notifyNext; an interrupt during take from closeInteraction
                        // lands in the catch, and the loop exits once the active flag is cleared.
                        isNextStart = false;
                        ChatIntractionEntity msg = messageQueue.take();
                        if (msg != null) {
                            Message tempMsg = Message.obtain();
                            tempMsg.arg1 = msg.getNumber();
                            tempMsg.obj = msg.getKeyword();
                            tempMsg.what = MSG_UPDATE_LIST;
                            myHandler.sendMessage(tempMsg);
                        }
                    } catch (InterruptedException e) {
                        mLogger.e("startHandleMessageThread", e);
                    }
                }

            }
        });

        consumerThread.setName("consumerThread");
        consumerThread.start();


        mDlLog.log2Huatuo(TAG, buildLogToFile("startHandleMessageThread isNextStart=" + isNextStart + ",isAutoTriggerInteraction=" + isAutoTriggerInteraction + ",isAttachView=" + isAttachView));
    }

    /**
     * Posts MSG_CLOSE after statisticMinTime seconds; with 5 that is 5000 ms of silence before the
     * interaction ends.
     */
    private void triggerCloseInteraction() {

        //设置定时关闭
        int time = statisticMinTime * 1000;
        myHandler.sendEmptyMessageDelayed(MSG_CLOSE, time);

    }

    /**
     * Removes the current pager first, then adds it back; initChatInteractionPager keeps an
     * existing instance, so the same pager is re-added rather than a second one.
     */
    public void attachView() {
        if (mViewProvider == null) {
            return;
        }
        if (mPager != null) {
            mViewProvider.removeView(mPager);
        }

        initChatInteractionPager();
        mViewProvider.addView(mPager);
        // Opens the consumer thread's view gate.
        isAttachView = true;

    }

    protected void initChatInteractionPager() {
        if (mPager == null) {
            mPager = new ChatInteractionPager(mContext, this);
        }
    }

    /**
     * Runs on the looper of the thread that constructed this object; pager calls from the consumer
     * thread are routed through here.
     */
    private class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            String content;
            int count;
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    content = (String) msg.obj;
                    count = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(content, count, maxNum);
                    }
                    break;

                case MSG_OPEN:
                    // startCount numbers activations; the same id tags the start, show and later
                    // end logs.
                    startCount++;

                    StableLogHashMap showMap = defaultLogMap("show");
                    showMap.addSno("100.2");
                    showMap.addStable("1");
                    showMap.put("id", String.valueOf(startCount));

                    StableLogHashMap logHashMap = defaultLogMap("start");
                    logHashMap.addSno("100.1");
                    logHashMap.addStable("1");
                    logHashMap.put("id", String.valueOf(startCount));

                    if (mDlLog!=null){
                        mDlLog.log2SnoPv(EVENT_TYPE, showMap.getData());
                        mDlLog.log2SnoClick(EVENT_TYPE, logHashMap.getData());
                    }

                    // The view is attached before the consumer starts forwarding, and the close
                    // timer begins the first idle countdown.
                    attachView();
                    startHandleMessageThread();
                    triggerCloseInteraction();
                    break;
                case MSG_CLOSE:
                    // A timer close passes true so the cooldown timestamp is stored.
                    closeInteraction(true);
                    break;
                case MSG_UPDATE:
                    content = (String) msg.obj;
                    count = msg.arg1;

                    if (mPager != null) {
                        mPager.handleNewData(content, count, maxNum);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    private int count = 0;

    /**
     * Feeds random library words through addMsgData from a private HandlerThread: count starts at
     * 1 and each message reposts itself while count is below 10, giving ten calls. Nothing is sent
     * when mTextLib is empty.
     */
    public void sendTestMesg() {
        count = 1;

        if (sendMesgHandlerThread == null) {
            sendMesgHandlerThread = new HandlerThread("handler-thread");
            sendMesgHandlerThread.start();

            // 创建一个子线程的Handler
            sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!mTextLib.isEmpty()) {
                        int size = mTextLib.size();
                        Random ramdom = new Random();
                        int nextInt = ramdom.nextInt(size);

                        addMsgData("sender_", mTextLib.get(nextInt), "");
                        if (count < 10) {
                            sendEmptyMessage(12);
                        }
                        count++;
                    }

                }
            };
        }


        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Closes without storing a cooldown and stops the test-message thread.
     */
    public void destory() {
        closeInteraction(false);
        if (sendMesHandler != null) {
            sendMesHandler = null;
        }
        if (sendMesgHandlerThread != null) {
            sendMesgHandlerThread.quitSafely();
            sendMesgHandlerThread = null;
        }
    }

    public ChatInteractionPager getPager() {
        return mPager;
    }

    /**
     * Hook for subclasses to drop messages by group and sender; here nothing is filtered.
     */
    protected boolean isFilterMessageBy3v3(String group_id, String sender) {
        return false;

    }

    /**
     * 判断是否是相同的字符
     *
     * @param message
     * @return
     */
    private static boolean isAllSameCharacter(String message) {
        // True when the message is one ASCII letter or digit repeated, ignoring case: "Aa" and "7"
        // pass, "a1" and empty do not. The first character decides the class, and lowercasing lets
        // mixed case match.
        if (XesStringUtils.isEmpty(message))
            return false;

        char ch = message.charAt(0);

        if (!((ch >= '0' && ch <= '9') || (ch >= 'a' && ch <= 'z') || (ch >= 'A' && ch <= 'Z'))) {
            return false;
        }

        message = message.toLowerCase();
        ch = message.charAt(0);
        int count = message.length();
        if (count > 1) {
            for (int i = 1; i < count; i++) {
                if (message.charAt(i) != ch) {
                    return false;
                }
            }
        }

        return true;
    }

    public void onModeChange(String mode) {
        // A mode change closes without storing a cooldown, so a new burst can trigger again right
        // away.
        mCurrentMode = mode;

        //互动关闭
        closeInteraction(false);
    }
    public void changeChatMode(int enableChat){

    }

    public void isOpenChat(boolean isOpen) {
        // Turning chat off closes an active interaction without a cooldown; addMsgData then
        // ignores input until it is turned back on.
        isOpenChat = isOpen;
        if (isAutoTriggerInteraction && !isOpen) {
            //关闭
            closeInteraction(false);
        }
    }

    public boolean isOpen() {
        return isAutoTriggerInteraction;
    }


    private int startCount = 0;

    /**
     * dismiss
     */
    private void buryCloseSno() {

        // Logs the end event with the first four tally entries as number/acount pairs, padding
        // missing slots with null; an empty tally logs no pairs. It must run before the tally is
        // cleared.
        StableLogHashMap logHashMap = defaultLogMap("end");
        logHashMap.addSno("102.1");
        logHashMap.addStable("1");
        logHashMap.put("id", String.valueOf(startCount));


        int size = mNeedHandleData.size();
        if (size >= 4) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));

            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));

            logHashMap.put("number03", mNeedHandleData.get(2).getKeyword());
            logHashMap.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));


            logHashMap.put("number04", mNeedHandleData.get(3).getKeyword());
            logHashMap.put("acount04", String.valueOf(mNeedHandleData.get(3).getNumber()));
        } else if (size == 3) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));

            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));

            logHashMap.put("number03", mNeedHandleData.get(2).getKeyword());
            logHashMap.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));


            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        } else if (size == 2) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));

            logHashMap.put("number02", mNeedHandleData.get(1).getKeyword());
            logHashMap.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));

            logHashMap.put("number03", null);
            logHashMap.put("acount03", null);

            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        } else if (size == 1) {
            logHashMap.put("number01", mNeedHandleData.get(0).getKeyword());
            logHashMap.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));

            logHashMap.put("number02", null);
            logHashMap.put("acount02", null);

            logHashMap.put("number03", null);
            logHashMap.put("acount03", null);


            logHashMap.put("number04", null);
            logHashMap.put("acount04", null);
        }

        mDlLog.log2SnoClick(EVENT_TYPE, logHashMap.getData());

        StableLogHashMap showMap = defaultLogMap("show");
        showMap.addSno("102.2");
        showMap.addStable("1");
        showMap.put("id", String.valueOf(startCount));
        mDlLog.log2SnoPv(EVENT_TYPE, showMap.getData());

    }

    /**
     * Returns early when inactive, so a second close does nothing. isTrigger true, from the timer,
     * stores the current time as the last trigger and starts the statisticCloseTime cooldown; the
     * other callers skip that.
     */
    protected synchronized void closeInteraction(boolean isTrigger) {
        if (!isAutoTriggerInteraction) {
            return;
        }

        // Logged first because the tally is cleared below.
        buryCloseSno();

        if (isTrigger) {
            ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + liveId, System.currentTimeMillis(), 1);
        }
        // Removing every pending message drops any queued MSG_OPEN, MSG_CLOSE or update so none
        // runs after the close.
        myHandler.removeCallbacksAndMessages(null);
        seconds.clear();
        messageQueue.clear();

        if (mPager != null) {
            mPager.onDestroy();
        }

        if (consumerThread != null) {
            // Interrupting unblocks a consumer waiting in take.
            consumerThread.interrupt();
            consumerThread = null;
        }

        mNeedHandleData.clear();

        isAutoTriggerInteraction = false;
        isNextStart = false;
        isAttachView = false;
        if (mViewProvider != null) {
            if (mPager != null) {
                mViewProvider.removeView(mPager);
                mPager = null;
            }
        }

        mDlLog.log2Huatuo(TAG, buildLogToFile("closeInteraction isAutoTriggerInteraction=" + isAutoTriggerInteraction));

    }

    /**
     * Every log map starts with its action name and the stable marker.
     */
    private StableLogHashMap defaultLogMap(String action) {
        StableLogHashMap logHashMap = new StableLogHashMap(action);
        logHashMap.addStable("1");
        return logHashMap;
    }

    /**
     * Wraps a line with the tag as the payload for log2Huatuo.
     */
    protected Map buildLogToFile(String content) {
        Map map = new HashMap();
        map.put("tag", TAG);
        map.put("attachment", content);
        return map;
    }
}
