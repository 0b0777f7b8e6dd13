/*
 * Shows and positions a question picture through a ShowQuestionPager, fed by three sources. Binary
 * room messages carrying big-test data arrive through the listener registered in the constructor.
 * Whiteboard actions of type 17 carry canvas geometry, and topic JSON is parsed into QuestionBean.
 * The version field switches between sources: it starts at 1, and the first parsed binary question
 * message sets it to 2, after which acceptWBAction ignores whiteboard actions and unpublished
 * topics no longer dismiss. mLastCanvasInfo keeps the latest geometry so a later showQuestion with
 * the same dot id restores the position. Every pager update is posted to the main looper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.showquestions;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.evrirex.lib.graffiti.WXWBAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.RoomBinaryMsgListenerMgr;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveTopic;

import java.util.List;
import java.util.ListIterator;

import org.json.JSONObject;

public class ShowQuestionBll {

    private ShowQuestionPager questionPager;
    /**
     * The last topic bean accepted by questionChanged, used to filter repeats.
     */
    private QuestionBean currentQuestionBean;
    private final Handler handler;
    /**
     * Dot id of the question on screen, set by show and update paths and cleared on dismiss.
     */
    private String mCurDotId;
    /**
     * 1 means whiteboard actions and topics control the question; 2 means binary big-test messages
     * do.
     */
    protected int version = 1;
    /**
     * Latest known geometry, from either a binary message or a type-17 whiteboard action.
     */
    private WXWBAction.CanvasInfo mLastCanvasInfo;

    final RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener messageListener = new RoomBinaryMsgListenerMgr.OnRoomBinaryMessageListener() {

        @Override
        public void onRoomBinaryMessage(List<WXWBAction> list) {
            super.onRoomBinaryMessage(list);
            if (list == null || list.isEmpty()) {
                return;
            }
            WXBigTestDataOuterClass.WXBigTestData data = null;
            // 从后往前找最新的一条大题消息，解析失败则放弃
            for (ListIterator<WXWBAction> iterator = list.listIterator(list.size()); iterator.hasPrevious(); ) {
                final WXWBAction action = iterator.previous();
                if (action.getMessageType() == 1000 && action.getBusinessType() == 5) {
                    try {
                        data = action.getBusiness(WXBigTestDataOuterClass.WXBigTestData.class);
                        break;
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                }
            }
            if (data != null) {
                // Once set to 2, version never returns to 1 within this object.
                version = 2;
                boolean show = data.getShow();
                String imgUrl = data.getUrl();
                String dotId = data.getDotId();
                float width = data.getWidth();
                float height = data.getHeight();
                float x = data.getX();
                float y = data.getY();
                if (!show) {
                    dismissQuestion();
                } else {

                    // Visibility and position come from the same message, so showing also moves
                    // the picture into place.
                    showAndUpdateLocation(imgUrl, width, height, x, y, dotId);
                    boolean canClose = data.getCanClose();
                    if (questionPager != null) {
                        questionPager.canClose(canClose);
                    }
                }
                // Geometry is saved even when the message hides the question. A dotId that is not
                // an integer string throws here and leaves the previous value in place.
                try {
                    mLastCanvasInfo = new WXWBAction.CanvasInfo(Integer.parseInt(dotId), x, y, width, height, 0f, 0, 0);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
            }
        }

        @Override
        public void onBackMessage(List<WXWBAction> list) {
            super.onBackMessage(list);
            // Playback messages go through the same handling as live ones.
            onRoomBinaryMessage(list);
        }

        @Override
        public void onPageStateChange(String pageName, int state) {
            super.onPageStateChange(pageName, state);
            // Any page change hides the question, whatever the new state is.
            dismissQuestion();
        }

        @Override
        public void onBackPageStateChange(String pageName, int state) {
            super.onBackPageStateChange(pageName, state);
            dismissQuestion();
        }
    };


    public ShowQuestionBll() {
        questionPager = new ShowQuestionPager();
        // The handler targets the main looper, so every pager call below runs on the UI thread
        // whichever thread the messages come from.
        handler = new Handler(Looper.getMainLooper());
        RoomBinaryMsgListenerMgr.getInstance().addListener(messageListener);
    }


    public void initView(ViewGroup parentView) {
        if (parentView != null) {
            questionPager.initView(parentView);
        }
    }

    /**
     * The picture is set first, then moved to the saved geometry when the ids match. For example,
     * dotId "12" matches a saved canvas id 12, because the int is turned into "12" for the
     * comparison.
     */
    void showQuestion(final String dotId, final String imgUrl) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (questionPager != null) {
                    mCurDotId = dotId;
                    questionPager.showQuestionPic(imgUrl);
                    if (mLastCanvasInfo != null && TextUtils.equals(dotId, mLastCanvasInfo.getCanvasId() + "")) {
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

    void dismissQuestion() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mCurDotId = null;
                if (questionPager != null) {
                    questionPager.dismissQuestion();
                }
            }
        });
    }

    /**
     * currentQuestionBean is updated even without a pager, so a repeat is still filtered later.
     * The posted task checks version when it runs, not when it is posted. showQuestion posts once
     * more, so the picture appears one extra main-loop turn later.
     */
    private void updateQuestion(final QuestionBean questionBean) {
        if (questionChanged(questionBean)) {
            if (questionPager != null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (questionBean.pub) {
                            showQuestion(questionBean.dotId, questionBean.imgUrl);
                        } else {
                            // Under version 2, binary messages decide hiding, so an unpublished
                            // topic is ignored.
                            if (version == 1) {
                                dismissQuestion();
                            }
                        }
                    }
                });
            }
            this.currentQuestionBean = questionBean;
        } else {
            ShowQuestionLog.getInstance().d("过滤掉重复的请求");
        }

    }

    /**
     * A published bean without imgUrl is rejected, and the first valid bean always counts as a
     * change. After that, a change in pageId, imgUrl or pub counts. Example: the current bean has
     * page "p1" with pub true; a new bean with page "p1", the same url and pub false differs only
     * in pub, so it returns true.
     */
    private boolean questionChanged(QuestionBean questionBean) {
        if (questionBean == null) {
            return false;
        }

        if (questionBean.pub && TextUtils.isEmpty(questionBean.imgUrl)) {
            ShowQuestionLog.getInstance().d("过滤掉无效的topic数据");
            return false;
        }

        if (currentQuestionBean == null) {
            return true;
        }

        return !TextUtils.equals(questionBean.pageId, currentQuestionBean.pageId)
                || !TextUtils.equals(questionBean.imgUrl, currentQuestionBean.imgUrl)
                || questionBean.pub != currentQuestionBean.pub;
    }

    public void acceptWBAction(List<WXWBAction> list) {
        // Once binary messages have arrived, they alone position the question.
        if (version > 1) {
            return;
        }
        if (list != null) {
            // Every matching action is applied from first to last, so the last one in the list
            // stays in effect, both on screen and in mLastCanvasInfo.
            for (int i = 0; i < list.size(); i++) {
                WXWBAction action = list.get(i);
                if (action != null && action.getMessageType() == 17 &&
                        action.getCanvasInfo() != null) {
                    WXWBAction.CanvasInfo canvasInfo = action.getCanvasInfo();
                    float x = canvasInfo.getX();
                    float y = canvasInfo.getY();
                    // A null imgUrl makes showAndUpdateLocation move the layout without changing
                    // the picture.
                    showAndUpdateLocation(null, canvasInfo.getWidth(), canvasInfo.getHeight(), x, y, canvasInfo.getCanvasId() + "");
                    mLastCanvasInfo = canvasInfo;
                }
            }
        }
    }

    /**
     * Does nothing unless width and height are both positive, a pager exists and dotId is
     * non-empty. The picture is replaced only when imgUrl is non-null.
     */
    private void showAndUpdateLocation(final String imgUrl, final float width, final float height, final float x, final float y, final String dotId) {
        if (width > 0 && height > 0 && questionPager != null) {
            if (!TextUtils.isEmpty(dotId)) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (imgUrl != null) {
                            questionPager.showQuestionPic(imgUrl);
                        }
                        questionPager.updateQuestionLayout(width, height, x, y);
                        mCurDotId = dotId;
                    }
                });
            }
        }
    }

    /**
     * Always posts, even on the main thread, so the work runs after the current call returns and
     * tasks keep their posting order.
     */
    private void runOnUiThread(Runnable runnable) {
        if (handler != null) {
            handler.post(runnable);
        }
    }


    public void onDestroy() {
        if (questionPager != null) {
            questionPager.destroy();
        }
    }

    /**
     * Topics without a "slide_bigtest" object are ignored, and the log entry is written only for
     * parsed beans.
     */
    public void onTopic(LiveTopic data, JSONObject jsonObject, boolean isMainTeacher) {
        final QuestionBean bean = QuestionBean.parseFromTopic(jsonObject);
        if (bean != null) {
            updateQuestion(bean);
            ShowQuestionLog.getInstance().d("onTopicAccept:" + jsonObject.toString());
        }
    }
}
