/*
 * Counts chat messages that repeat a single letter or digit, such as "666" or "aaa", and shows the
 * most used keywords as a tally list in the live-class container. Messages come in through
 * addMsgData, from onEvent for the local user or from other callers. They are handled one at a
 * time on a single-thread executor under the object's lock, and each sender is counted once until
 * the data is cleared. Each accepted message produces a snapshot list that is posted to a Handler,
 * which passes it to the pager on the Handler's thread. attachView and detachView also run through
 * that Handler; they create or shut down the executor and clear all counts.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.ForumInteractionDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.ForumInteractionEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.pager.ForumInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.BusinessBaseBll;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ForumInteractionBll extends BusinessBaseBll {


    private Logger mLogger = LoggerFactory.getLogger(TAG);

    private static final String TAG = "ForumInteraction";


    /**
     * 房间信息
     */
    private LiveGetInfo mGetInfo;
    /**
     * 上下文
     */
    private Context mContext;
    /**
     * View菜单管理
     */
    private LiveViewAction mViewManager;
    /**
     * 根视图
     */
    private RelativeLayout mContainerLayout;
    /**
     * 视图类
     */
    private ForumInteractionPager mPager;


    /**
     * Every keyword seen so far with its running count, including keywords not yet shown. Only
     * clearData removes entries.
     */
    private List<LianChengEntity> lianChengEntityList = new ArrayList<>();
    /**
     * Keywords that have reached four senders, in the order they qualified. LinkedHashMap keeps
     * insertion order, and putting an existing key again keeps its place.
     */
    private Map<String, LianChengEntity> finalKeywordMap = new LinkedHashMap<>(); //最终显示在chat上的数据
    /**
     * Limit on how many keywords are shown. Once the shown map holds this many, new keywords are
     * ignored.
     */
    private int maxNum;

    private ForumInteractionDriver driver;

    private ExecutorService singleThreadExecutor;
    /**
     * Senders whose message was already counted; a second valid message from the same sender is
     * dropped until clearData runs.
     */
    private Set<String> usersSet = new HashSet<>();
    /**
     * Changed only inside Handler-posted runnables; addMsgData drops messages while this is false.
     */
    private boolean isAttachView;
    private boolean isOpenChat = true;

    /**
     * Order matters here: myHandler must exist before attachView posts onto it, and mPager must be
     * built before the attach runnable adds its root view. The Handler is bound to the looper of
     * the thread that runs this constructor.
     */
    public ForumInteractionBll(Context context, LiveViewAction viewManager, LiveGetInfo getInfo, ForumInteractionDriver myDriver) {
        super(context, viewManager, getInfo);
        mContext = context;
        mGetInfo = getInfo;
        mViewManager = viewManager;
        driver = myDriver;
        mLogger.d("ForumInteractionBll init");
        mPager = new ForumInteractionPager(mContext, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState(),is3v3ThreeState(),this);

        myHandler = new MyHandler(this);
        mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
        maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");

        attachView();
    }

    private boolean isHalfBodyState(){
        return mGetInfo!=null && mGetInfo.isHalfBodyLive();
    }

    /**
     * True only when LiveVideoConfig.is1v6 accepts the room pattern and the mode is "in-class".
     */
    private boolean is3v3ThreeState(){
        return mGetInfo!=null && LiveVideoConfig.is1v6(mGetInfo.getPattern()) && "in-class".equals(mGetInfo.getMode());
    }

    /**
     * Key 1 carries a Boolean that shows or hides the container, and key 2 carries the local
     * user's own text, which is counted under the sender id "self". A value of the wrong type
     * makes the cast throw.
     */
    public void onEvent(ForumInteractionEvent<Object> event) {
        if (event != null && event.getKey() == 1) {
            isOpenChat = (boolean) event.getValue();
            if (mContainerLayout != null) {
                mContainerLayout.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
                driver.log("聊天区是否开启: " + isOpenChat);
            }
        }
        if (event != null && event.getKey() == 2) {
            // 本地消息
            String msg = (String) event.getValue();
            addMsgData("self", msg);
        }
    }

    /**
     * Returns at once, without queuing, when the view is not attached or the executor is missing
     * or shut down. Otherwise the counting runs later on the executor thread.
     */
    public synchronized void addMsgData(final String sender, final String msg) {
        mLogger.d("addMsgData msg=" + msg+",thread="+Thread.currentThread().getName());
        if (!isAttachView || singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // Uses the same monitor as clearData and the detach shutdown, so counting cannot
                // interleave with a reset.
                synchronized (ForumInteractionBll.this) {
                    if (msg == null || TextUtils.isEmpty(msg.trim())) {
                        return;
                    }
                    if (usersSet.contains(sender)) {
                        mLogger.d("usersSet里存在: " + sender);
                        return;
                    }
                    if (!isAllSameCharacter(msg)) {
                        //不是全部相同字符
                        return;
                    }
                    usersSet.add(sender);
                    // The keyword is the first character in lower case, so "AAA" and "aaa" count
                    // together; "666" gives "6".
                    String keyword = msg.substring(0, 1).toLowerCase(); //取第一个字符--转小写
                    boolean isTheKeywordExist = false;
                    int theKeywordNum = 0;
                    // While the map has room, every keyword is tallied in the list, and a keyword
                    // enters the map when its fourth sender arrives. For example, senders A, B, C
                    // and D each sending "66" take the count to 1, 2, 3 and 4, and on D the
                    // keyword "6" appears with 4. After that, each new sender replaces the map
                    // entry with the new count.
                    if (finalKeywordMap.size() < maxNum) {
                        for (LianChengEntity oldEntity : lianChengEntityList) {
                            if (keyword.equals(oldEntity.getKeyword())) {
                                isTheKeywordExist = true;
                                theKeywordNum = oldEntity.getNumber() + 1;
                                oldEntity.setNumber(theKeywordNum);
                                break;
                            }
                        }

                        mLogger.d(String.format("keyword=%s, theKeywordNum=%s, isTheKeywordExist=%s, finalKeywordMap size=%s", keyword, theKeywordNum,
                                isTheKeywordExist, finalKeywordMap.size()));
                        if (isTheKeywordExist) {
                            if (theKeywordNum >= 4) {
                                finalKeywordMap.put(keyword, new LianChengEntity(keyword, theKeywordNum));
                            }
                        } else {
                            lianChengEntityList.add(new LianChengEntity(keyword, 1));
                        }
                    } else {
                        // Once the map is full, only keywords already shown keep counting, and all
                        // others are dropped. The map count then grows on its own while the list
                        // count stays where it was.
                        if (!finalKeywordMap.containsKey(keyword)) {
                            driver.log("MSG_UPDATE_LIST return");
                            return;
                        }
                        LianChengEntity lc = finalKeywordMap.get(keyword);
                        lc.setNumber(lc.getNumber() + 1);
                        finalKeywordMap.put(keyword, lc);

                    }

                    // A fresh list is built each time so the pager gets a snapshot that the
                    // executor never touches. Inserting at index 0 reverses the map order, so the
                    // keyword that qualified most recently is listed first.
                    List<LianChengEntity> newList = new ArrayList<>();
                    int i = 0;
                    for (Map.Entry<String, LianChengEntity> entry : finalKeywordMap.entrySet()) {
                        if (i >= maxNum) {
                            break;
                        }
                        i++;
                        newList.add(0, entry.getValue());
                        mLogger.d("newList add: " + entry);
                    }

                    driver.log("MSG_UPDATE_LIST newList=" + newList);
                    // Sent after every counted message, even when the shown map did not change.
                    // The Handler moves the pager update off the executor thread.
                    Message msgToPager = myHandler.obtainMessage();
                    msgToPager.what = MSG_UPDATE_LIST;
                    msgToPager.obj = newList;
                    msgToPager.sendToTarget();
                }

            }
        });
    }

    /**
     * Runs on the Handler's thread. The isAttachView check makes a second call before detach do
     * nothing, and a new executor is created on each attach because detach shuts the old one down.
     */
    public void attachView() {

        mLogger.d(String.format("attachView: mContainerLayout is not null =%s, isAttachView=%s, isOpenChat=%s", mContainerLayout != null, isAttachView, isOpenChat));
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainerLayout != null && !isAttachView) {
                    mContainerLayout.removeAllViews();
                    mContainerLayout.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
                    mContainerLayout.addView(mPager.getRootView());

                    clearData();
                    singleThreadExecutor = Executors.newSingleThreadExecutor();
                    isAttachView = true;
                    driver.log("聊天区连乘打开");
                }
            }
        });
    }

    int start = 0;

    /**
     * Each call sends one message, a random digit from 0 to 3, from a new sender named sender_N,
     * where N rises across calls. Holding the lock keeps start steady while it is read and
     * increased.
     */
    public void sendTestMesg() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (ForumInteractionBll.this) {
                    for (int i = start; i < start + 1; i++) {

                        addMsgData("sender_" + i, "" + new Random().nextInt(4));
                    }
                    start++;
                }
            }
        }).start();
    }

    /**
     * Clearing the Handler also drops any list update still queued. The shutdown and flag reset
     * happen under the lock, so they wait for a counting task that is already running.
     */
    public void detachView() {
        mLogger.d(String.format("detachView: mContainerLayout is not null =%s, isAttachView=%s, isOpenChat=%s", mContainerLayout != null, isAttachView, isOpenChat));
        myHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mContainerLayout != null && isAttachView) {
                    mContainerLayout.removeAllViews();
                    clearData();

                    if (myHandler != null) {
                        myHandler.removeCallbacksAndMessages(null);
                    }
                    synchronized (ForumInteractionBll.this) {
                        try {
                            singleThreadExecutor.shutdownNow();
                            singleThreadExecutor = null;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        isAttachView = false;
                    }
                    driver.log("聊天区连乘关闭");
                }
            }
        });
    }

    /**
     * Resets the pager and all counting state; only the attach and detach runnables call it.
     */
    private synchronized void clearData() {
        if (mPager != null) {
            mPager.clearData();
        }
        lianChengEntityList.clear();
        finalKeywordMap.clear();
        usersSet.clear();
    }

    /**
     * Unlike detachView, this runs at once on the caller's thread and keeps the data and
     * isAttachView. Later addMsgData calls still return early because the executor reports it is
     * shut down.
     */
    public void destory() {
        try {
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (singleThreadExecutor != null) {
                singleThreadExecutor.shutdownNow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public ForumInteractionPager getPager() {
        return mPager;
    }

    private static final int MSG_UPDATE_LIST = 10;

    private MyHandler myHandler;

    /**
     * Holds the Bll weakly so a queued message does not keep it alive; if the Bll has been
     * collected, the message is ignored.
     */
    private static class MyHandler extends Handler {
        private WeakReference<ForumInteractionBll> weakReference;

        public MyHandler(ForumInteractionBll bll) {
            weakReference = new WeakReference<>(bll);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_UPDATE_LIST) {
                List<LianChengEntity> list = (List<LianChengEntity>) msg.obj;
                if (list != null && weakReference != null && weakReference.get() != null) {
                    weakReference.get().mPager.setData(list);
                }
            }
        }
    }

    /**
     * True only when the first character is an ASCII letter or digit and every other character
     * equals it, ignoring case. For example, "AaA" passes, "66 " fails on the trailing space, and
     * "???" fails the first-character check.
     */
    private static boolean isAllSameCharacter(String message) {

        // 字符串为空返回false
        if (message == null || "".equals(message.trim())) {
            return false;
        }

        char first = message.charAt(0);


        // 首字符非数字、字母（大小写）返回false
        if ((first < '0' || first > '9') && (first < 'a' || first > 'z') && (first < 'A' || first > 'Z')) {
            return false;
        }


        message = message.toLowerCase();
        char temp = message.charAt(0);
        int length = message.length();
        if (length > 1) {
            for (int i = 1; i < length; i++) {

                if (message.charAt(i) != temp) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Acts only when the mode really changes in a half-body room. It detaches at once and rereads
     * maxNum, then after 2200 ms builds a new pager, choosing the half-body layout only when the
     * new mode is "in-class", and attaches again.
     */
    public void onModeChange(String oldMode, final String mode, boolean isPresent) {
        if (!oldMode.equals(mode) && isHalfBodyState()) {
            driver.log("切到半身直播状态");
            detachView();

            maxNum = LivePluginUtil.getPropertyByModeId(mGetInfo, 68, "maxnum");

            // 延迟后重建视图并重新挂载
            mContainerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mPager = new ForumInteractionPager(mContext, mGetInfo.isBigLivePrimarySchool(), isHalfBodyState() && mode.equals("in-class"),is3v3ThreeState(),ForumInteractionBll.this);
                    mContainerLayout = (RelativeLayout) mViewManager.findViewById(R.id.rl_livebusiness_foruminteraction_liancheng);
                    attachView();

                }
            }, 2200);
        }
    }

}
