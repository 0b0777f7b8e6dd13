/*
 * Receives teacher-assigned question signals from two sources, JSON topic messages through
 * onIrcMessage and whiteboard action batches through acceptWBAction, and drives one
 * ShowQuestionPager to show a picture, place it by canvas coordinates, and remove it. Big-test
 * binary data switches version to 2; after that the type-17 canvas path and the pub=false
 * dismissal are skipped. Every pager change is routed through runOnUiThread onto the main looper.
 * mCurDotId ties the question on screen to the canvas layout that may move it.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.ywspecial.showquestions;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.canvastriplescreen.bean.CourseWareBean;

import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;

import org.json.JSONException;

/**
 * 老师布置题的接收与显示
 */
public class ShowQuestionBll {

    private final BaseLivePluginDriver baseLivePluginDriver;
    private final Handler handler;

    /**
     * The last accepted topic question, kept so repeated topic messages can be filtered by
     * questionChanged.
     */
    private volatile QuestionBean currentQuestionBean;
    private ShowQuestionPager questionPager;
    /**
     * Starts at 1 and is set to 2 by the first big-test binary data; nothing shown here sets it
     * back.
     */
    protected int version = 1;

    /**
     * Cleared before every add in acceptWBAction, so it holds at most one canvas entry.
     */
    private List<WXWBAction.CanvasInfo> mListCanvasInfo = null;
    /**
     * dotId of the question on screen; null after a dismissal, which lets any incoming canvas
     * layout apply.
     */
    private String mCurDotId = null;
    /**
     * Most recent canvas layout, reapplied when a question with the same id is shown later.
     */
    private WXWBAction.CanvasInfo mLastCanvasInfo = null;

    public ShowQuestionBll(BaseLivePluginDriver baseLivePluginDriver, ILiveRoomProvider iLiveRoomProvider) {
        this.baseLivePluginDriver = baseLivePluginDriver;
        questionPager = new ShowQuestionPager(baseLivePluginDriver.getLiveRoomProvider().getWeakRefContext().get(), iLiveRoomProvider);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Scans the batch newest first and uses only the first action with message type 1000 and
     * business type 5. If that action fails to parse, the scan stops and nothing changes.
     */
    public void onRoomBinaryMessage(List<WXWBAction> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        WXBigTestDataOuterClass.WXBigTestData data = null;
        ListIterator<WXWBAction> iterator = list.listIterator(list.size());
        //倒序查找WXBigTestData
        while (iterator.hasPrevious()) {
            WXWBAction action = iterator.previous();
            if (action.getMessageType() != 1000 || action.getBusinessType() != 5) {
                continue;
            }
            try {
                data = action.getBusiness(WXBigTestDataOuterClass.WXBigTestData.class);
                break;
            } catch (Exception e) {
                e.printStackTrace();
                break;
            }
        }
        if (data == null) {
            return;
        }
        // Set before the show/hide branch, so any big-test data, even a hide, moves this instance
        // to version 2.
        version = 2;
        boolean isShow = data.getShow();
        String url = data.getUrl();
        String dotId = data.getDotId();
        float width = data.getWidth();
        float height = data.getHeight();
        float x = data.getX();
        float y = data.getY();
        if (!isShow) {
            dismissQuestion();
        } else {
            showAndUpdateLocation(url, width, height, x, y, dotId);
            boolean canClose = data.getCanClose();
            if (questionPager != null) {
                questionPager.canClose(canClose);
            }
        }
        // A dotId that is not a decimal number keeps no layout, in the hide branch too.
        try {
            mLastCanvasInfo = new WXWBAction.CanvasInfo(Integer.parseInt(dotId), x, y, width, height, 0, 0, 0);
            if (questionPager != null) {
                questionPager.acceptWBAction(mLastCanvasInfo);
            }
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs on the main thread: it records dotId, shows the picture, then looks in mListCanvasInfo
     * for an entry whose id text equals dotId (dotId "3" matches canvas id 3). It applies that
     * layout only when mLastCanvasInfo ends up with the same id, so a question without a known
     * layout keeps the pager's current placement.
     */
    void showQuestion(final String dotId, final String imgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (questionPager != null && baseLivePluginDriver != null) {
                    mCurDotId = dotId;
                    questionPager.showQuestionPic(baseLivePluginDriver, imgUrl);
                    /**寻找对应dotid的数据*/
                    if (XesEmptyUtils.isNotEmpty(mListCanvasInfo)) {
                        for (int i = 0; i < mListCanvasInfo.size(); i++) {
                            WXWBAction.CanvasInfo canvasInfo = mListCanvasInfo.get(i);
                            if (canvasInfo != null && TextUtils.equals(dotId, String.valueOf(canvasInfo.getCanvasId()))) {
                                mLastCanvasInfo = canvasInfo;
                                break;
                            }
                        }
                    }
                    if (mLastCanvasInfo != null && TextUtils.equals(dotId, String.valueOf(mLastCanvasInfo.getCanvasId()))) {
                        if (questionPager != null) {
                            questionPager.acceptWBAction(mLastCanvasInfo);
                        }
                        float x = mLastCanvasInfo.getX();
                        float y = mLastCanvasInfo.getY();
                        float width = mLastCanvasInfo.getWidth();
                        float height = mLastCanvasInfo.getHeight();
                        questionPager.updateQuestionLayout(width, height, x, y);
                    }
                }
            }
        });

    }

    /**
     * The parent check is repeated inside the runnable because a posted task can run after the
     * view has already been removed.
     */
    void dismissQuestion() {
        if (questionPager != null && questionPager.getParent() != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mCurDotId = null;
                    if (questionPager != null && questionPager.getParent() != null) {
                        questionPager.dismissQuestion();
                        if (baseLivePluginDriver != null) {
                            baseLivePluginDriver.getLiveRoomProvider().removeView(questionPager);
                        }
                    }
                }
            });
        }
    }

    /**
     * Repeats are dropped by questionChanged. The bean is stored as current even when there is no
     * pager, so a later identical message is still filtered.
     */
    private void updateQuestion(QuestionBean messageBean) {
        if (questionChanged(messageBean)) {
            if (questionPager != null) {
                if (messageBean.pub) {
                    showQuestion(messageBean.dotId, messageBean.imgUrl);
                } else {
                    //当不是第二个版本时
                    if (version == 1) {
                        dismissQuestion();
                    }
                }
            }
            currentQuestionBean = messageBean;
        } else {
            ShowQuestionLog.getInstance().d("过滤掉重复的请求");
        }
    }

    /**
     * Only pageId, imgUrl and pub are compared; a message that differs only in dotId or time
     * counts as a repeat. A published message with an empty imgUrl is never a change.
     */
    private boolean questionChanged(QuestionBean bean) {
        if (bean == null) {
            return false;
        }
        if (bean.pub && TextUtils.isEmpty(bean.imgUrl)) {
            //推送的题目数据为空，过滤掉
            ShowQuestionLog.getInstance().d("过滤掉无效的topic数据");
            return false;
        }
        if (currentQuestionBean == null) {
            return true;
        }
        return !TextUtils.equals(bean.pageId, currentQuestionBean.pageId)
                ||
                !TextUtils.equals(bean.imgUrl, currentQuestionBean.imgUrl)
                ||
                bean.pub != currentQuestionBean.pub;
    }

    public void acceptCourseWareBean(CourseWareBean courseWareBean) {
        if (questionPager != null) {
            questionPager.acceptCourseWareBean(courseWareBean);
        }

    }

    /**
     * The binary big-test path always runs first, so a batch carrying big-test data sets version 2
     * and returns before its type-17 actions are read.
     */
    public void acceptWBAction(List<WXWBAction> list) {
        onRoomBinaryMessage(list);
        /**只对老题目显示*/
        if (version > 1) {
            return;
        }
        if (list != null) {
            // Walks oldest first, and each type-17 action overwrites the stored entry. The
            // latest matching action in the batch ends up in mListCanvasInfo and
            // mLastCanvasInfo.
            for (int i = 0; i < list.size(); i++) {
                WXWBAction wbAction = list.get(i);
                if (wbAction == null) {
                    continue;
                }
                if (wbAction.getMessageType() != 17) {
                    continue;
                }
                if (wbAction.getCanvasInfo() == null) {
                    continue;
                }
                WXWBAction.CanvasInfo canvasInfo = wbAction.getCanvasInfo();
                float x = canvasInfo.getX();
                float y = canvasInfo.getY();
                float width = canvasInfo.getWidth();
                float height = canvasInfo.getHeight();
                /**记录坐标*/
                if (mListCanvasInfo == null) {
                    mListCanvasInfo = new ArrayList<>();
                }
                mListCanvasInfo.clear();
                mListCanvasInfo.add(canvasInfo);

                // With no question on screen any canvas id is accepted; otherwise only the canvas
                // whose id matches the shown dotId moves the pager.
                if (mCurDotId == null || TextUtils.equals(mCurDotId, String.valueOf(canvasInfo.getCanvasId()))) {
                    if (questionPager != null) {
                        questionPager.acceptWBAction(canvasInfo);
                    }
                    mLastCanvasInfo = canvasInfo;
                    // A null url leaves the current picture and only moves and resizes the pager.
                    showAndUpdateLocation(null, width, height, x, y, "" + canvasInfo.getCanvasId());
                }
            }

        }
    }


    /**
     * Does nothing unless width and height are positive and dotId is non-empty. The shown dotId is
     * updated on the main thread together with the layout.
     */
    private void showAndUpdateLocation(final String imgUrl, final float width, final float height, final float x, final float y, final String dotId) {
        if (!(width > 0 && height > 0 && questionPager != null && !TextUtils.isEmpty(dotId) && baseLivePluginDriver != null)) {
            return;
        }
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (imgUrl != null) {
                    questionPager.showQuestionPic(baseLivePluginDriver, imgUrl);
                }
                questionPager.updateQuestionLayout(width, height, x, y);
                mCurDotId = dotId;
            }
        });
    }

    /**
     * Runs the task inline when already on the main thread, and otherwise posts it to the
     * main-looper handler.
     */
    private void runOnUiThread(Runnable runnable) {
        if (Looper.myLooper() != Looper.getMainLooper() || runnable == null) {
            if (handler != null) {
                handler.post(runnable);
            }
        } else {
            runnable.run();
        }
    }

    public void onDestroy() {
        if (questionPager != null) {
            questionPager.destroy();
        }
    }

    /**
     * A JSON error is printed and dropped, and a null msg or a message without "slide_bigtest"
     * yields no bean, so only a parsed bean reaches updateQuestion.
     */
    public void onIrcMessage(String msg) {
        QuestionBean messageBean = null;
        try {
            messageBean = QuestionBean.parseFromTopic(msg);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (messageBean != null) {
            updateQuestion(messageBean);
            ShowQuestionLog.getInstance().d("onTopicAccept:" + msg.toString());
        }
    }
}
