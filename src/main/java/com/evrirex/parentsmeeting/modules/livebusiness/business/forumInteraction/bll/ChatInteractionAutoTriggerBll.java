/*
 * Watches chat messages for configured keywords, or runs of one repeated letter or digit, and
 * counts them in per-second buckets over a sliding window. Once enough matches build up, it opens
 * an on-screen counter that keeps adding matches until a timer closes it. addMsgData does the
 * matching and counting under the object lock, then posts MSG_OPEN to MyHandler, which attaches
 * ChatInteractionPager, starts a consumer thread and arms the close timer. The consumer takes
 * ranked entries from messageQueue one at a time, waiting for notifyNext between takes, and hands
 * each back to MyHandler for display. closeInteraction resets all shared state; a timer close also
 * records the time so that new matches are ignored for a cooldown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.config.ForumInteractionConfig;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ChatIntractionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager.ChatInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveBll2;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.StableLogHashMap;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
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

import org.json.JSONArray;
import org.json.JSONException;

public class ChatInteractionAutoTriggerBll extends BusinessBaseBll {
    public static final String TAG = "ChatInteraction";
    private Logger mLogger = LoggerFactory.getLogger(TAG);
    private ExecutorService singleThreadExecutor = Executors.newCachedThreadPool();

    private final LiveBll2 mLiveBll;

    /**
     * Cooldown in seconds after a timer-closed display, during which addMsgData drops every
     * message; property 68 "statisticCloseTime" overrides the default of 300.
     */
    private int statisticCloseTime = 5 * 60;
    /**
     * Total matched messages needed inside the window to trigger, summed over all keys; default
     * 10.
     */
    private int statisticMinNum = 10;
    public static final String EVENT_TYPE = "number-acount";
    /**
     * Window length in seconds for counting, and also the delay before the display closes after
     * the last counted match; default 5.
     */
    private int statisticMinTime = 1 * 5;

    /**
     * Keywords parsed from the textLib JSON array; isMatchLib compares against them with
     * String.equals, so matching is case-sensitive.
     */
    private List<String> mTextLib = new ArrayList<>();
    private volatile boolean isAutoTriggerInteraction = false;//是否触发了自动连成
    /**
     * Buckets keyed by uptime second, each mapping a matched key to its count in that second.
     * TreeMap keeps the keys ascending, which the purge loop in addMsgData relies on to stop at
     * the first bucket still inside the window.
     */
    private SortedMap<Long, LinkedHashMap<String, Integer>> seconds = new TreeMap<>();
    /**
     * filterData offers references to the same objects held in mNeedHandleData, so a count raised
     * later is seen when the entry is taken, and one entity can sit in the queue more than once.
     */
    private LinkedBlockingQueue<ChatIntractionEntity> messageQueue = new LinkedBlockingQueue<>();

    /**
     * Ranking of keys with their running totals, re-sorted after each change; filterData and
     * buryCloseSno read it by index.
     */
    private LinkedList<ChatIntractionEntity> mNeedHandleData = new LinkedList<>();

    private LiveAndBackDebug contextLiveAndBackDebug;

    private Thread consumerThread;

    /**
     * Gate for the consumer thread: cleared just before each take and set again by notifyNext or
     * startHandleMessageThread, so one entry is taken per opening.
     */
    private boolean isNextStart = true;

    private static final int MSG_UPDATE_LIST = 16;
    private static final int MSG_OPEN = 17;
    private static final int MSG_CLOSE = 18;
    private static final int MSG_UPDATE = 19;

    private LiveViewAction mViewManager;

    private RelativeLayout mContainerLayout;

    /**
     * Set by attachView and cleared by closeInteraction; the consumer thread takes nothing while
     * it is false.
     */
    private boolean isAttachView;
    private ChatInteractionPager mPager;

    private boolean isOpenChat = true;

    /**
     * Counter used only by sendTestMesg; the local count in addMsgData shadows it.
     */
    private int count = 0;

    private static final int INCREATE_NUM = 1;

    private Context mContext;
    private LogToFile mLogToFile;

    private static final int CHAT_SATE_ALL = 1;
    private static final int CHAT_STATE_GROUP = 2;

    /**
     * Either CHAT_SATE_ALL or CHAT_STATE_GROUP, set by changeChatMode and read by
     * isFilterMessageBy3v3.
     */
    private int chatMode3v3 = CHAT_SATE_ALL;//2.小组消息
    private String mGroupId;
    private LiveGetInfo mGetInfo;
    private MyHandler myHandler;
    private ForumInteractionDriver driver;

    public ChatInteractionAutoTriggerBll(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo, ForumInteractionDriver driver, LiveBll2 liveBll) {
        super(context, liveViewAction, getInfo);
        mContext = context;
        mGetInfo = getInfo;
        mLiveBll = liveBll;
        contextLiveAndBackDebug = ProxUtil.getProxUtil().get(context, LiveAndBackDebug.class);
        // Each override is parsed with Integer.valueOf, so a non-numeric value throws
        // NumberFormatException out of the constructor.
        String statisticCloseTime_ = mGetInfo.getProperties(68, "statisticCloseTime");
        if (!TextUtils.isEmpty(statisticCloseTime_)) {
            statisticCloseTime = Integer.valueOf(statisticCloseTime_);
        }

        String statisticMinNum_ = mGetInfo.getProperties(68, "statisticMinNum");
        if (!TextUtils.isEmpty(statisticMinNum_)) {
            statisticMinNum = Integer.valueOf(statisticMinNum_);
        }

        String statisticMinTime_ = mGetInfo.getProperties(68, "statisticMinTime");
        if (!TextUtils.isEmpty(statisticMinTime_)) {
            statisticMinTime = Integer.valueOf(statisticMinTime_);
        }
        String matchTextStr = mGetInfo.getProperties(68, "textLib");

        // A textLib value that fails to parse as a JSON array is only printed, leaving mTextLib
        // empty so that nothing matches.
        try {
            JSONArray jsonArray2 = new JSONArray(matchTextStr);
            mTextLib.clear();
            for (int i = 0; i < jsonArray2.length(); i++) {
                String key = jsonArray2.getString(i);
                mTextLib.add(key);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        mViewManager = liveViewAction;
        this.driver = driver;

        mLogToFile = new LogToFile(mContext, TAG);
        mLogToFile.d("ChatInteractionAutoTriggerBll init" + " textlib=" + mTextLib + ",statisticCloseTime=" + statisticCloseTime + ",statisticMinNum=" + statisticMinNum + ",statisticMinTime=" + statisticMinTime);

        mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        // MyHandler uses the no-argument Handler constructor, so it runs on the looper of the
        // thread that builds this object; every MSG_* case, including the timer close, runs there.
        myHandler = new MyHandler();

        //清空保存的时间
        ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), 0,
                1);

        maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");
    }

    /**
     * Cap on how many ranked entries filterData queues per call, also passed to the pager; zero or
     * less queues nothing.
     */
    private int maxNum;

    private boolean isHalfBodyState() {
        return mGetInfo != null && mGetInfo.isHalfBodyLive();
    }

    private Handler sendMesHandler;
    private HandlerThread sendMesgHandlerThread;

    /**
     * 消息过滤规则：
     * 1.全部消息：出现相同相连的重复字符也算（如：666，999，ddd，JJJ，hhh）
     * 触发连成设置的消息保持不变
     */
    private String isMatchLib(String textStr) {
        // Checks run in order: the literal "666" as a whole, then a run of one repeated letter or
        // digit reduced to its first character, then the whole text. With a library of "9", "999",
        // "6" and "666", input "999" returns "9" and "666" returns "666". "JJj" returns "J" only
        // if the library holds uppercase "J". Blank or null text returns null.
        if (textStr != null && !TextUtils.isEmpty(textStr.trim())) {
            if (textStr.equals("666")) {
                if (mTextLib.contains(textStr)) {
                    return textStr;
                }
            }
            if (isAllSameCharacter(textStr)) {
                String singleChar = String.valueOf(textStr.charAt(0));
                if (mTextLib.contains(singleChar)) {
                    return singleChar;
                }
            }

            if (mTextLib.contains(textStr)) {
                return textStr;
            }
        }
        return null;
    }


    /**
     * Incremented on each MSG_OPEN and logged as the id of the start, show and end events of one
     * display.
     */
    private int startCount = 0;

    /**
     * 在statisticMinTime秒内匹配到statisticMinNum条可触发语句时触发连成，连成显示的数字是累计的
     * 触发后继续累计，并重新计时关闭
     */
    public synchronized void addMsgData(String Sender, String msg, String groupId) {
        //暂停发送，关闭连成
        if (!isOpenChat) {
            mLogToFile.d("addMsgData" + " isOpenChat=" + isOpenChat + ",msg=" + msg);
            return;
        }

        //上次触发时间
        long lastTriggerTime = ShareDataManager.getInstance().getLong(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), -1L, 1);
        // The constructor stores 0, so until a timer close saves a real time the value is 0 rather
        // than -1; the interval is then the current epoch millis and never blocks. After
        // closeInteraction(true) at time T with statisticCloseTime 300, a message at T+200 s is
        // dropped and one at T+301 s passes.
        if (lastTriggerTime != -1) {
            long interval = (System.currentTimeMillis() - lastTriggerTime);
            if (interval < statisticCloseTime * 1000) {
                mLogToFile.d("msg =" + msg + ",time interval < " + statisticCloseTime);
                return;
            }
        }

        // Filtering and matching run before the triggered branch, so only matched messages from
        // accepted senders count, whether or not the display is open.
        if (isFilterMessageBy3v3(groupId, Sender)) {
            mLogger.d("addMsgData:isFilterMessageBy3v3");
            return;
        }

        String key = null;
        if ((key = isMatchLib(msg)) == null) {
            mLogger.d("addMsgData:isMatchLib");
            return;
        }

        // While the display is open, each match adds 1 to its key's running total, or adds a new
        // entry, instead of going into the buckets. A total that has reached 1000 is not raised
        // further. contains and indexOf depend on ChatIntractionEntity.equals to find the entry.
        if (isAutoTriggerInteraction) {
            ChatIntractionEntity intractionEntity = new ChatIntractionEntity(key, 1);
            if (mNeedHandleData.contains(intractionEntity)) {
                int index = mNeedHandleData.indexOf(intractionEntity);
                ChatIntractionEntity exist = mNeedHandleData.get(index);
                if (exist.getNumber() >= 1000) {
                    return;
                }
                exist.setNumber(exist.getNumber() + INCREATE_NUM);
            } else {
                mNeedHandleData.add(intractionEntity);
            }
            mLogger.d("OpenInteraction key=" + key);
            // Re-rank, queue the top maxNum entries again, and push the close timer back to
            // statisticMinTime seconds after this match, so a steady stream keeps the display
            // open.
            Collections.sort(mNeedHandleData);
            filterData();
            myHandler.removeMessages(MSG_CLOSE);
            triggerCloseInteraction();
            mLogger.d("addMsgData:isAutoTriggerInteraction");
            return;
        }
        // Uptime in whole seconds names the bucket; it is monotonic, so wall-clock changes do not
        // disturb the window.
        long currentTimeMillis = SystemClock.uptimeMillis();
        long second = currentTimeMillis / 1000;
        mLogToFile.d("addMsgData" + " msg=" + msg + ",second=" + second);
        if (seconds.containsKey(second)) {
            LinkedHashMap<String, Integer> msgStatistics = seconds.get(second);
            if (msgStatistics.containsKey(key)) {
                msgStatistics.put(key, msgStatistics.get(key) + 1);
            } else {
                msgStatistics.put(key, 1);
            }
        } else {
            LinkedHashMap<String, Integer> msgStatistics = new LinkedHashMap<>();
            msgStatistics.put(key, 1);
            seconds.put(second, msgStatistics);
        }

        //超出统计时长的直接移除
        for (Iterator<Long> iterator = seconds.keySet().iterator(); iterator.hasNext(); ) {
            long firstKey = iterator.next();
            long currentKey = second;
            long interval = currentKey - firstKey;
            if (interval > statisticMinTime) {
                mLogger.d(">" + statisticMinTime + " miao remove firstKey=" + firstKey);
                iterator.remove();
            } else {
                break;
            }
        }

        // Sums every key's count across the remaining buckets; with statisticMinNum 10, any mix of
        // ten matches inside the window triggers.
        int count = 0;
        Collection<LinkedHashMap<String, Integer>> values = seconds.values();
        for (Iterator<LinkedHashMap<String, Integer>> iterator = values.iterator(); iterator.hasNext(); ) {
            LinkedHashMap<String, Integer> item = iterator.next();
            Collection<Integer> values1 = item.values();
            for (Iterator<Integer> iterator1 = values1.iterator(); iterator1.hasNext(); ) {
                int tempCount = iterator1.next();
                count += tempCount;
            }
        }
        mLogToFile.d("addMsg" + " count=" + count);
        if (count >= statisticMinNum) {
            // Merges all bucket counts into the ranking, summing per key; the buckets are kept
            // until closeInteraction clears them.
            Set<Map.Entry<Long, LinkedHashMap<String, Integer>>> entries = seconds.entrySet();
            for (Iterator<Map.Entry<Long, LinkedHashMap<String, Integer>>> iterator = entries.iterator(); iterator.hasNext(); ) {
                LinkedHashMap<String, Integer> value = iterator.next().getValue();
                Set<Map.Entry<String, Integer>> entries1 = value.entrySet();
                for (Iterator<Map.Entry<String, Integer>> iterator2 = entries1.iterator(); iterator2.hasNext(); ) {
                    Map.Entry<String, Integer> de = iterator2.next();
                    String key1 = de.getKey();
                    Integer number = de.getValue();
                    ChatIntractionEntity intractionEntity = new ChatIntractionEntity(key1, number);
                    if (mNeedHandleData.contains(intractionEntity)) {
                        int index = mNeedHandleData.indexOf(intractionEntity);
                        ChatIntractionEntity exist = mNeedHandleData.get(index);
                        exist.setNumber(exist.getNumber() + number);
                    } else {
                        mNeedHandleData.add(intractionEntity);
                    }
                }
            }
            Collections.sort(mNeedHandleData);
            isAutoTriggerInteraction = true;
        }

        // True here only on the call that set the flag, because later calls return in the branch
        // above. MSG_OPEN makes the handler thread attach the view and start the consumer, while
        // this call queues the first entries.
        if (isAutoTriggerInteraction) {
            Message message = myHandler.obtainMessage();
            message.what = MSG_OPEN;
            message.sendToTarget();
            mLogToFile.d("open" + " mNeedHandleData=" + mNeedHandleData);
            filterData();
        }
    }

    /**
     * Offers the first min(size, maxNum) ranked entries; with 6 entries and maxNum 4, entries 0 to
     * 3 are queued. Earlier offers are not removed, so the queue can grow with repeats until
     * closeInteraction clears it.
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

    /**
     * Reopens the gate so that the consumer thread takes the next queued entry; after a take,
     * nothing more is taken until this is called.
     */
    public void notifyNext() {
        isNextStart = true;
    }

    /**
     * Replaces any running consumer by interrupting it and starting a new one with the gate open.
     */
    private void startHandleMessageThread() {
        isNextStart = true;
        if (consumerThread != null) {
            consumerThread.interrupt();
        }
        consumerThread = new Thread(new Runnable() {
            @Override
            public void run() {
                // Loops until closeInteraction clears isAutoTriggerInteraction; while the gate is
                // shut or no view is attached, it keeps re-checking without taking.
                while (isAutoTriggerInteraction) {
                    if (!isNextStart) {
                        continue;
                    }
                    //视图未添加时不取消息
                    if (!isAttachView) {
                        continue;
                    }
                    try {
                        // The gate is shut before take blocks, so one opening lets through one
                        // entry; the count is read from the entity at take time.
                        isNextStart = false;
                        ChatIntractionEntity entity = messageQueue.take();
                        if (entity != null) {
                            Message message = Message.obtain();
                            message.arg1 = entity.getNumber();
                            message.obj = entity.getKeyword();
                            message.what = MSG_UPDATE_LIST;
                            myHandler.sendMessage(message);
                        }
                    } catch (InterruptedException e) {
                        mLogger.e("startHandleMessageThread", e);
                    } catch (Exception e) {
                        mLogger.e("startHandleMessageThread", e);
                    }
                }
            }
        });
        consumerThread.setName("consumerThread");
        consumerThread.start();
        mLogToFile.d("startHandleMessageThread" + " isNextStart=" + isNextStart + ",isAutoTriggerInteraction=" + isAutoTriggerInteraction + ",isAttachView=" + isAttachView);
    }

    /**
     * MSG_UPDATE_LIST and MSG_UPDATE both pass a keyword and count to the pager together with
     * maxNum.
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_UPDATE_LIST:
                    String key = (String) msg.obj;
                    int number = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(key, number, maxNum);
                    }
                    break;
                case MSG_OPEN:
                    // startCount ties this start and show pair to the end and show pair that
                    // buryCloseSno logs later.
                    startCount++;
                    StableLogHashMap defaultLogMap = defaultLogMap("start");
                    defaultLogMap.addSno("100.1");
                    defaultLogMap.addStable("1");
                    defaultLogMap.put("id", String.valueOf(startCount));

                    StableLogHashMap defaultLogMap4 = defaultLogMap("show");
                    defaultLogMap4.addSno("100.2");
                    defaultLogMap4.addStable("1");
                    defaultLogMap4.put("id", String.valueOf(startCount));

                    if (contextLiveAndBackDebug != null) {
                        contextLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, defaultLogMap.getData());
                        contextLiveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, defaultLogMap4.getData());
                    }
                    // The view must be attached before the consumer will take, and the close timer
                    // ends the display even if no further match arrives.
                    attachView();
                    startHandleMessageThread();
                    triggerCloseInteraction();
                    break;
                case MSG_CLOSE: //定时器关闭
                    // Only this timer close passes true, which records the time and starts the
                    // cooldown.
                    closeInteraction(true);
                    break;
                case MSG_UPDATE:
                    String key2 = (String) msg.obj;
                    int number2 = msg.arg1;
                    if (mPager != null) {
                        mPager.handleNewData(key2, number2, maxNum);
                    }
                    break;
            }
        }
    }

    /**
     * Arms one close after statisticMinTime seconds, 5000 ms with the default of 5; callers that
     * extend the timer remove the pending MSG_CLOSE first.
     */
    private void triggerCloseInteraction() {
        myHandler.sendEmptyMessageDelayed(MSG_CLOSE, statisticMinTime * 1000);
    }

    /**
     * Without the container nothing is shown and isAttachView stays false, so the consumer never
     * takes. The pager is built once and reused; its root is re-added after the container is
     * emptied.
     */
    public void attachView() {
        if (mContainerLayout == null) {
            return;
        }
        mContainerLayout.removeAllViews();
        if (mPager == null) {
            mPager = new ChatInteractionPager(mContext, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState(), this);
        }
        mContainerLayout.setVisibility(View.VISIBLE);
        mContainerLayout.addView(mPager.getRootView());
        isAttachView = true;

    }

    /**
     * Feeds random keywords from mTextLib through addMsgData on a background HandlerThread, as
     * sender "sender_" in the current group. count starts at 1 and each handled message resends
     * while count is below 5, so one call injects five messages; an empty library sends none.
     */
    public void sendTestMesg() {
        count = 1;
        if (sendMesgHandlerThread == null) {
            sendMesgHandlerThread = new HandlerThread("handler-thread");
            sendMesgHandlerThread.start();
            sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    if (!mTextLib.isEmpty()) {
                        int len = mTextLib.size();
                        Random random = new Random();
                        int random_num = random.nextInt(len);
                        addMsgData("sender_", mTextLib.get(random_num), mGroupId);
                        if (count < 5) {
                            sendMesHandler.sendEmptyMessage(12);
                        }
                        count++;
                    }

                }
            };
        }
        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Closes without recording a cooldown and stops the test thread; a later sendTestMesg creates
     * a new one.
     */
    public void destory() {
        closeInteraction(false);
        if (sendMesgHandlerThread != null) {
            sendMesgHandlerThread.quit();
            sendMesgHandlerThread = null;
        }
    }

    public ChatInteractionPager getPager() {
        return mPager;
    }

    /**
     * The first character must be an ASCII digit or letter, and the rest are compared
     * case-insensitively. "hHh" and "7" return true; "66a", "!!!", " 66", a blank string and null
     * return false.
     */
    private static boolean isAllSameCharacter(String stringCharacter) {
        if(null == stringCharacter || "".equals(stringCharacter.trim())) return false;
        char targetCharacter = stringCharacter.charAt(0); // 获取第一个字符做为比较标准
        if (targetCharacter < '0' || (targetCharacter > '9' && (targetCharacter < 'a' || targetCharacter > 'z') && (targetCharacter < 'A' || targetCharacter > 'Z')))
            return false;
        stringCharacter = stringCharacter.toLowerCase();
        char compareCharacter = stringCharacter.charAt(0);
        int length = stringCharacter.length();
        if (length > 1) {
            for (int i = 1; i < length; i++) {
                if (stringCharacter.charAt(i) != compareCharacter) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * state must not be null. A real change closes the display without cooldown on the handler's
     * thread. In half-body live, after 2200 ms the container is looked up again and the old pager
     * is dropped, so attachView builds a new one into it.
     */
    public void onModeChange(String oldState, String state, boolean isInit) {
        mLogToFile.d("chatinterac" + " onModeChange oldMode=" + oldState + ",mode=" + state);
        if (!state.equals(oldState)) {
            myHandler.post(new Runnable() {
                @Override
                public void run() {
                    closeInteraction(false);
                    if (isHalfBodyState()) {
                        LiveMainHandler.getMainHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mLogToFile.d( "half body onModeChange");

                                mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
                                mPager = null;
                                attachView();
                            }
                        }, 2200);
                    }
                }
            });

        }
    }

    /**
     * true: 不添加消息到队列;false: 添加消息到队列
     */
    private boolean isFilterMessageBy3v3(String messgaeType, String sender) {
        //消息发送过来筛选触发人员
        if (LiveVideoConfig.is3v3(mGetInfo.getPattern()) || LiveVideoConfig.is1v6(mGetInfo.getPattern())) {
            // Filtering applies only in 3v3 or 1v6 patterns during "in-class"; in every other case
            // each message is kept. The first parameter carries the message's group id, as
            // addMsgData passes it.
            if ("in-class".equals(mGetInfo.getMode())) {
                // Group mode keeps only messages tagged with the group from notifyGroupSuccess; an
                // untagged message or one for another group is dropped.
                if (chatMode3v3 == CHAT_STATE_GROUP) {//小组消息
                    if (TextUtils.isEmpty(messgaeType) || !messgaeType.equals(mGroupId)) {
                        return true;
                    }
                } else {
                    // 非小组模式下，带组标识且不是自己发的消息不统计
                    if (!TextUtils.isEmpty(messgaeType) && !"self".equals(sender)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /**
     * 聊天模式改变
     *
     * @param chatMode 消息显示模式
     */
    public void changeChatMode(int chatMode) {
        // A change while the display is open closes it without cooldown, so counting restarts
        // under the new filter; passing the current mode again does nothing.
        if (chatMode3v3 != chatMode) {
            chatMode3v3 = chatMode;
            if (isAutoTriggerInteraction) {//重新计算互动
                closeInteraction(false);
            }
        }
    }

    /**
     * Group id used by the group filter and by sendTestMesg; while it is null, group mode drops
     * every message.
     */
    public void notifyGroupSuccess(String groupId) {
        this.mGroupId = groupId;
    }

    /**
     * Closing chat also ends an open display without cooldown; reopening only lets addMsgData
     * count again.
     */
    public void isOpenChat(boolean isOpen) {
        isOpenChat = isOpen;
        mLogToFile.d("isOpenChat isOpen=" + isOpen);
        if (isAutoTriggerInteraction && !isOpen) {
            closeInteraction(false);
        }
    }

    /**
     * True from the trigger in addMsgData until closeInteraction.
     */
    public boolean isOpen() {
        return isAutoTriggerInteraction;
    }

    /**
     * Logs the end event with up to the top four keywords and totals as number01 to number04 and
     * acount01 to acount04, padding missing slots with null; an empty ranking logs no keyword
     * fields. It must run before closeInteraction clears the ranking.
     */
    private void buryCloseSno() {
        StableLogHashMap effectOption = defaultLogMap("end");
        effectOption.addSno("102.1");
        effectOption.addStable("1");
        effectOption.put("id", String.valueOf(startCount));
        int size = mNeedHandleData.size();
        if (size >= 4) {
            effectOption.put("number01", mNeedHandleData.get(0).getKeyword());
            effectOption.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            effectOption.put("number02", mNeedHandleData.get(1).getKeyword());
            effectOption.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            effectOption.put("number03", mNeedHandleData.get(2).getKeyword());
            effectOption.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));
            effectOption.put("number04", mNeedHandleData.get(3).getKeyword());
            effectOption.put("acount04", String.valueOf(mNeedHandleData.get(3).getNumber()));
        } else if (size == 3) {
            effectOption.put("number01", mNeedHandleData.get(0).getKeyword());
            effectOption.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            effectOption.put("number02", mNeedHandleData.get(1).getKeyword());
            effectOption.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            effectOption.put("number03", mNeedHandleData.get(2).getKeyword());
            effectOption.put("acount03", String.valueOf(mNeedHandleData.get(2).getNumber()));
            effectOption.put("number04", null);
            effectOption.put("acount04", null);
        } else if (size == 2) {
            effectOption.put("number01", mNeedHandleData.get(0).getKeyword());
            effectOption.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            effectOption.put("number02", mNeedHandleData.get(1).getKeyword());
            effectOption.put("acount02", String.valueOf(mNeedHandleData.get(1).getNumber()));
            effectOption.put("number03", null);
            effectOption.put("acount03", null);
            effectOption.put("number04", null);
            effectOption.put("acount04", null);
        } else if (size == 1) {
            effectOption.put("number01", mNeedHandleData.get(0).getKeyword());
            effectOption.put("acount01", String.valueOf(mNeedHandleData.get(0).getNumber()));
            effectOption.put("number02", null);
            effectOption.put("acount02", null);
            effectOption.put("number03", null);
            effectOption.put("acount03", null);
            effectOption.put("number04", null);
            effectOption.put("acount04", null);
        }
        if (contextLiveAndBackDebug != null) {
            contextLiveAndBackDebug.umsAgentDebugInter(EVENT_TYPE, effectOption.getData());
        }

        StableLogHashMap defaultLogMap4 = defaultLogMap("show");
        defaultLogMap4.addSno("102.2");
        defaultLogMap4.addStable("1");
        defaultLogMap4.put("id", String.valueOf(startCount));
        if (contextLiveAndBackDebug != null) {
            contextLiveAndBackDebug.umsAgentDebugPv(EVENT_TYPE, defaultLogMap4.getData());
        }
    }

    /**
     * Does nothing unless a display is open, so repeated closes log one end event. Clearing every
     * handler message also drops pending MSG_OPEN, MSG_UPDATE_LIST and MSG_CLOSE, so nothing from
     * the finished display reaches the pager. The consumer is interrupted and exits once it sees
     * the flag false.
     */
    private synchronized void closeInteraction(boolean isSave) {
        if (!isAutoTriggerInteraction) return;
        buryCloseSno();
        // Saved as wall-clock millis, which addMsgData compares against statisticCloseTime.
        if (isSave) {
            //上次触发时间
            ShareDataManager.getInstance().put(ForumInteractionConfig.SP_LIVE_CHAT_INTERACTION_LAST_TRIGGER_TIME + mGetInfo.getId(), System.currentTimeMillis(),
                    1);
        }
        myHandler.removeCallbacksAndMessages(null);
        seconds.clear();
        messageQueue.clear();
        if (mPager != null) {
            mPager.onDestroy();
        }
        if (consumerThread != null) {
            consumerThread.interrupt();
            consumerThread = null;
        }
        mNeedHandleData.clear();
        isAutoTriggerInteraction = false;
        isNextStart = false;
        isAttachView = false;
        if (mContainerLayout != null) {
            mContainerLayout.removeAllViews();
        }
        mLogToFile.d("closeInteraction" + " isAutoTriggerInteraction=" + isAutoTriggerInteraction);
    }

    /**
     * Builds the fields shared by every event. Subject ids are joined with commas, so {"1","2"}
     * gives "1,2" and a null array gives an empty string.
     */
    private StableLogHashMap defaultLogMap(String eventName) {
        StableLogHashMap stableLogHashMap = new StableLogHashMap(eventName);
        stableLogHashMap.addStable("1");
        stableLogHashMap.put("liveid", mGetInfo.getId());
        stableLogHashMap.put("gradeid", "" + mGetInfo.getGrade());
        stableLogHashMap.put("courseid", (mLiveBll.getCourseId()));
        stableLogHashMap.put("userid", (mGetInfo.getStuId()));
        stableLogHashMap.put("classid",  mGetInfo.getStudentLiveInfo().getClassId());
        StringBuilder subjectIdStr = new StringBuilder();
        if (mGetInfo.getSubjectIds() != null) {
            String[] subjectIds = mGetInfo.getSubjectIds();
            for (int i = 0; i < subjectIds.length; i++) {
                subjectIdStr.append(subjectIds[i]);
                if (i != subjectIds.length - 1) {
                    subjectIdStr.append(",");
                }
            }
        }
        stableLogHashMap.put("subjectid",  subjectIdStr.toString());
        return stableLogHashMap;
    }
}
