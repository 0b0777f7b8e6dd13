/*
 * Tallies chat messages made of one repeated letter or digit, such as "aaa" or "777", and pushes
 * the most popular of them to a pager for display. addMsgData filters each message and updates the
 * counts on a single-thread executor while holding this object's lock, then posts a snapshot list
 * to MyHandler, which passes it to mPager on the handler's thread. attachView must run before any
 * message is counted, because it creates the executor and empties every tally; detachView and
 * destory shut the executor down so later messages are dropped. Subclasses implement initView,
 * which the constructor calls before attachView.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.bll;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.string.XesStringUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.entity.InteractionParam;
import com.evrirex.parentsmeeting.modules.livebusiness.business.forumInteraction.entity.LianChengEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.interfaces.IViewProvider;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.forumInteraction.pager.BaseForumInteractionPager;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiBean;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.emoji.EmojiHelper;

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

/**
 * @Description: 聊天区展示连牙连缀bll
 */

public abstract class ForumInteractionBll {

    private static final String TAG = "ForumInteraction";
    private static final int MSG_UPDATE_LIST = 0x0a;

    protected Context mContext;
    protected IViewProvider mViewProvider;
    protected BaseForumInteractionPager mPager;
    protected int mSkinType;
    protected String mCurrentMode;
    private Logger mLogger = LoggerFactory.getLogger(TAG);
    /**
     * Gates addMsgData; only attachView sets it and only detachView clears it.
     */
    private boolean isAttachView;
    private boolean isOpenChat = true;
    /**
     * Every keyword seen so far with its vote count, uncapped; a keyword is promoted to
     * finalKeywordMap once its count here reaches 4.
     */
    private List<LianChengEntity> lianChengEntityList = new ArrayList<>();
    /**
     * Keywords being shown, at most maxNum entries; insertion order decides display order.
     */
    private Map<String, LianChengEntity> finalKeywordMap = new LinkedHashMap<>();
    private int maxNum; //连牙连缀个数
    protected ArrayList<String> emojiTexts;
    /**
     * 防止同一个人发送多条相同及相似
     */
    private Set<String> usersSet = new HashSet<>();

    /**
     * Created in attachView and set to null in detachView; one worker means messages are counted
     * in the order they arrive.
     */
    private ExecutorService singleThreadExecutor;
    private MyHandler myHandler;
    private DLLoggerToDebug dllLogger;

    /**
     * initView runs before myHandler and maxNum are assigned, so an override sees a null handler
     * and maxNum 0; attachView runs last so a pager built by initView is added to the view
     * provider.
     */
    public ForumInteractionBll(Context context, DLLoggerToDebug dllLogger, IViewProvider viewProvider
            , InteractionParam interactionParam, String mode, int skinType) {
        mContext = context;
        this.dllLogger = dllLogger;
        mViewProvider = viewProvider;
        mCurrentMode = mode;
        mSkinType = skinType;
        mLogger.d("ForumInteractionBll init");
        initEmojiText();
        initView();
        myHandler = new MyHandler(this);
        maxNum = interactionParam.getMaxNum();
        attachView();
    }

    /**
     * Collects the text of every emoji so addMsgData can recognise a message that is exactly one
     * emoji code.
     */
    protected void initEmojiText() {
        emojiTexts = new ArrayList<>();
        ArrayList<EmojiBean> emojiList = EmojiHelper.getEmojiList();
        for (int i = 0; i < emojiList.size(); i++) {
            emojiTexts.add(emojiList.get(i).text);
        }
    }

    public abstract void initView();

    public void showView(boolean isShow) {
        if (mPager != null) {
            mPager.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }
    }

    public void onModeChange(String mode) {

    }

    /**
     * The lock here only guards the executor check; the counting runs later on the worker and
     * takes the same lock, so it cannot interleave with clearData or detachView.
     */
    public synchronized void addMsgData(final String senderId, final String msg) {
        mLogger.d("addMsgData msg=" + msg + ",thread=" + Thread.currentThread().getName());
        if (!isAttachView || singleThreadExecutor == null || singleThreadExecutor.isShutdown()) {
            return;
        }
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (ForumInteractionBll.this) {
                    if (msg == null || TextUtils.isEmpty(msg.trim())) {
                        return;
                    }
                    // 屏蔽同一个人
                    if (usersSet.contains(senderId)) {
                        mLogger.d("usersSet里存在: " + senderId);
                        return;
                    }
                    String replaceMsg = msg;
                    // Only a message equal to a whole emoji text has its square brackets removed;
                    // what remains must still pass isAllSameCharacter, so emoji whose inner text
                    // is not one repeated letter or digit are dropped.
                    if (emojiTexts != null && emojiTexts.contains(replaceMsg)) {
                        replaceMsg = replaceMsg.replace("[", "").replace("]", "");
                        if (XesStringUtils.isEmpty(replaceMsg)) {
                            return; // 替换括号后为空，需要做过滤。
                        }
                    }
                    // 有字母（不区分大小写，相同视为同一个字母）数字 全部为相同字符
                    if (!isAllSameCharacter(replaceMsg)) {
                        return;
                    }
                    // The sender is recorded only after the filters pass, so a rejected message
                    // does not use up their single vote; their first accepted message counts until
                    // clearData.
                    usersSet.add(senderId); // 放在这儿的目的：为了过滤啊啊啊啊这种消息
                    // The keyword is the lowercased first character, so "AAA" and "aa" both vote
                    // for "a".
                    String theKeyword = replaceMsg.substring(0, 1).toLowerCase();
                    // While fewer than maxNum keywords are shown, any keyword can gain votes; with
                    // maxNum 0 or less this branch is never taken and every message returns in the
                    // else branch.
                    if (finalKeywordMap.size() < maxNum) {
                        int theKeywordNum = 0;
                        boolean isTheKeywordExist = false;
                        for (LianChengEntity lianChengEntity : lianChengEntityList) {
                            if (theKeyword.equals(lianChengEntity.getKeyword())) {
                                theKeywordNum = lianChengEntity.getNumber() + 1;
                                // 改变数字
                                lianChengEntity.setNumber(theKeywordNum);
                                isTheKeywordExist = true;
                                break;
                            }
                        }
                        mLogger.d(String.format("keyword=%s, theKeywordNum=%s, isTheKeywordExist=%s, finalKeywordMap size=%s", theKeyword, theKeywordNum, isTheKeywordExist, finalKeywordMap.size()));
                        if (!isTheKeywordExist) { // 不存在
                            LianChengEntity entity = new LianChengEntity(theKeyword, 1);
                            lianChengEntityList.add(entity); // 新增对象
                        } else {
                            // Example: four senders send "b", "BB", "bbb" and "b", so the list
                            // count goes 1, 2, 3, 4; at 4, "b" enters finalKeywordMap, and while
                            // the map still has room each later vote replaces that entry with a
                            // fresh entity carrying the list count.
                            if (theKeywordNum >= 4) {
                                LianChengEntity entity = new LianChengEntity(theKeyword, theKeywordNum);
                                finalKeywordMap.put(theKeyword, entity); // 达到四个存放到finalKeywordMap
                            }
                        }
                    } else {
                        // Once maxNum keywords are shown, only those keep counting, now on the
                        // map's own entity; new keywords are ignored and the list tally stops.
                        boolean isCurrentKeyExist = finalKeywordMap.containsKey(theKeyword);
                        if (!isCurrentKeyExist) { // 当前正在解析的key在finalKeywordMap中不存在，直接返回
                            dllLogger.d("MSG_UPDATE_LIST return");
                            return;
                        } else { // finalKeywordMap中存在，改变相应key的数目
                            LianChengEntity lianChengEntity = finalKeywordMap.get(theKeyword);
                            lianChengEntity.setNumber(lianChengEntity.getNumber() + 1);
                            finalKeywordMap.put(theKeyword, lianChengEntity);
                        }
                    }
                    // Adding each entry at index 0 reverses insertion order, so the most recently
                    // promoted keyword comes first; putting an existing key again keeps its
                    // LinkedHashMap position, so count changes never reorder. The list is sent
                    // even when only lianChengEntityList changed.
                    List<LianChengEntity> newList = new ArrayList<>();
                    int i = 0;
                    for (Map.Entry<String, LianChengEntity> theEntry : finalKeywordMap.entrySet()) {//已经存在的
                        if (i < maxNum) {
                            newList.add(0, theEntry.getValue());
                            mLogger.d("newList add: " + theEntry);
                            i++;
                        } else {
                            break;
                        }
                    }
                    dllLogger.d("MSG_UPDATE_LIST newList=" + newList);
                    // 发送至主线程更新UI
                    Message msg = myHandler.obtainMessage();
                    msg.what = MSG_UPDATE_LIST;
                    msg.obj = newList;
                    msg.sendToTarget();
                }
            }
        });
    }

    /**
     * The early return makes repeated calls harmless; removing before adding keeps the pager from
     * being added twice. Tallies are cleared before the new executor exists, so a new session
     * starts empty.
     */
    public void attachView() {
        mLogger.d(String.format("attachView:  isAttachView=%s, isOpenChat=%s", isAttachView, isOpenChat));
        if (isAttachView) {
            return;
        }
        if (mPager != null) {
            mViewProvider.removeView(mPager);
            mPager.setVisibility(isOpenChat ? View.VISIBLE : View.GONE);
            mViewProvider.addView(mPager);
        }
        clearData();
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        isAttachView = true;
        dllLogger.d("聊天区连乘打开");
    }

    HandlerThread sendMesgHandlerThread;
    Handler sendMesHandler;

    int count = 1;
    /**
     * Debug feed: count starts at 1 and another message is queued while count < 30, so senders
     * sender_1 to sender_30 each send one random digit from 0 to 3 through the normal filters.
     */
    public void sendTestMesg() {
        count = 1;
        sendMesgHandlerThread = new HandlerThread("handler-thread");
        sendMesgHandlerThread.start();
        sendMesHandler = new Handler(sendMesgHandlerThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                int randomNum = new Random().nextInt(4);
                addMsgData("sender_" + count, randomNum + "");
                if (count < 30) {
                    sendMesHandler.sendEmptyMessage(12);
                }
                count++;
            }
        };
        sendMesHandler.sendEmptyMessage(12);
    }

    /**
     * Removing pending handler messages stops a snapshot that is already queued from reaching the
     * pager after it is removed; the null executor then makes addMsgData return early.
     */
    public synchronized void detachView() {
        mLogger.d(String.format("detachView: isAttachView=%s, isOpenChat=%s", isAttachView, isOpenChat));
        if (!isAttachView) {
            return;
        }
        if (mPager != null) {
            mViewProvider.removeView(mPager);
        }
        clearData();
        if (myHandler != null) {
            myHandler.removeCallbacksAndMessages(null);
        }
        try {
            singleThreadExecutor.shutdownNow();
            singleThreadExecutor = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        isAttachView = false;
        dllLogger.d("聊天区连乘关闭");
    }

    /**
     * Synchronized so it waits for a running worker task rather than clearing the collections
     * mid-count.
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
     * Shuts the executor down without nulling it or clearing isAttachView; addMsgData's isShutdown
     * check still stops new work. The pager is not removed here.
     */
    public void destory() {
        try {
            if (myHandler != null) {
                myHandler.removeCallbacksAndMessages(null);
            }
            if (singleThreadExecutor != null) {
                singleThreadExecutor.shutdownNow();
            }
            if (sendMesHandler != null) {
                sendMesHandler = null;
            }
            if (sendMesgHandlerThread != null) {
                sendMesgHandlerThread.quitSafely();
                sendMesgHandlerThread = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The no-argument Handler constructor binds to the Looper of the thread that constructs this
     * object; the weak reference keeps queued messages from holding the bll alive.
     */
    private static class MyHandler extends Handler {

        private WeakReference<ForumInteractionBll> weakReference;

        public MyHandler(ForumInteractionBll bll) {
            weakReference = new WeakReference<>(bll);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            if (msg.what == MSG_UPDATE_LIST) {
                List<LianChengEntity> newList = (List<LianChengEntity>) msg.obj;
                if (newList != null) {
                    if (weakReference != null
                            && weakReference.get() != null
                            && weakReference.get().mPager != null) {
                        weakReference.get().mPager.setData(newList);
                    }
                }
            }
        }

    }

    /**
     * 判断是不是有字母（不区分大小写，相同视为同一个字母）数字 且 全部为相同字符
     */
    private boolean isAllSameCharacter(String text) {
        // Only the first character's class is checked; because every other character must equal it
        // after lowercasing, "aAa" and "55" pass, "ab" and "a1" fail, and a single "x" passes
        // since the loop is skipped.
        if (text == null || "".equals(text.trim())) {
            return false;
        }
        if (XesStringUtils.isEmpty(text)) {
            return false;
        }
        char c = text.charAt(0);
        if ((c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')) {
            text = text.toLowerCase();
            char firstChar = text.charAt(0);
            int count = text.length();
            if (count > 1) {
                for (int i = 1; i < count; i++) {
                    if (text.charAt(i) != firstChar) {
                        return false;
                    }
                }
            }
            return true;
        } else {
            return false;
        }
    }
}
