/*
 * Builds and drives a paged answer-review board for a live interactive question. The constructor
 * parses the "pageResults" JSON array into one QuestionAnswerResult per page and indexes the pages
 * by page id. createView inflates the layout, shows the first page and wires the previous and next
 * buttons. Each page change refills the adapter, then 50 ms later on the main handler counts the
 * rendered text lines. That count sets the scroll bar and bottom shade and is reported through
 * SwitchQuestionAnswer along with currentIndex, the cursor shared by the buttons, the counter and
 * the page label.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.goldreward.paper;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.pluginaction.PluginActionData;
import com.evrirex.base.live.framework.utils.LiveMainHandler;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.adapter.LiveInteractiveQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 互动题目
 */
public class InteractiveQuestionAnswerView {
    private final static String TAG = "InteractiveQuestionAnswerView";

    private RelativeLayout rl_live_business_question_answer_board_root;
    private RecyclerView questionAnswerRecyclerView;
    private ImageView ivQuestionAnswerBottomBg;
    private TextView tvQuestionAnswerNum;
    private ImageButton btQuestionAnswerPre;
    private ImageButton btQuestionAnswerNext;
    private LinearLayout llAnswerButtonLayout;
    /**
     * Line count of the current page, reset to 0 before each count and filled in by
     * LineCountRunnable; the scroll listener ignores scrolls while it is below 4, and the scroll
     * bar and bottom shade appear only when it is above 4.
     */
    int line;
    /**
     * Zero-based position in questionAnswerResultList; preQuestion and nextQuestion keep it within
     * 0..size-1, and only showQuestion assigns it directly.
     */
    private int currentIndex = 0;
    private View questionAnswerView;
    private ILiveRoomProvider liveRoomProvider;
    private Context mContext;
    private List<QuestionAnswerResult> questionAnswerResultList;
    /**
     * Page id to list position, built once in the constructor; for a duplicate page id the later
     * position overwrites the earlier one.
     */
    private Map<Integer, Integer> questionPageIdMap = new HashMap<>();
    /**
     * When true a ranking view follows the last page, so "next" stays enabled on the last page and
     * opens that view instead of moving.
     */
    private boolean isShowRankListView;
    /**
     * Created lazily and reused, so removeCallbacks can cancel a count that is still pending
     * before a new one is posted.
     */
    private LineCountRunnable getLineCountRunnable;
    private Handler mainHandler = LiveMainHandler.createMainHandler();
    private LiveInteractiveQuestionAnswerAdapter liveInteractiveQuestionAnswerAdapter;
    private SwitchQuestionAnswer switchQuestionAnswer;

    private int[] isRightIcon = {
            R.drawable.live_business_question_answer_primary_error,
            R.drawable.live_business_question_answer_primary_right,
            R.drawable.live_business_question_answer_primary_error
    };

    private DLLoggerToDebug mLogtf;

    private String interactId;

    public InteractiveQuestionAnswerView(ILiveRoomProvider liveRoomProvider,
                                         JSONObject jsonObject,
                                         boolean isShowRankListView,
                                         SwitchQuestionAnswer switchQuestionAnswer,
                                         String interactId,
                                         DLLoggerToDebug tf) {
        // The context is read once from the weak reference and then kept in a plain field for the
        // lifetime of this object.
        this.mContext = liveRoomProvider.getWeakRefContext().get();
        this.liveRoomProvider = liveRoomProvider;
        // parseData never returns null, so later size() calls need no null check.
        this.questionAnswerResultList = parseData(jsonObject);
        this.switchQuestionAnswer = switchQuestionAnswer;
        this.isShowRankListView = isShowRankListView;
        mLogtf = tf;
        // The logger gets interactId as a common field only when it is non-empty.
        if (!TextUtils.isEmpty(interactId)) {
            tf.addCommon("interactId", interactId);
        }
        this.interactId = interactId;
        // Must run after questionAnswerResultList is assigned, because it iterates that list.
        putQuestionAnswerPageIdMap();
    }


    private View initView() {
        questionAnswerView = LayoutInflater.from(mContext).inflate(R.layout.live_business_interactive_question_answer_layout, null);
        rl_live_business_question_answer_board_root = questionAnswerView.findViewById(R.id.rl_live_business_question_answer_board_root);
        questionAnswerRecyclerView = questionAnswerView.findViewById(R.id.recy_live_business_question_answer_list);
        ivQuestionAnswerBottomBg = questionAnswerView.findViewById(R.id.iv_live_business_question_answer_bottom_bg);
        tvQuestionAnswerNum = questionAnswerView.findViewById(R.id.tv_live_business_question_answer_number);
        btQuestionAnswerPre = questionAnswerView.findViewById(R.id.bt_live_business_new_answer_pre);
        btQuestionAnswerNext = questionAnswerView.findViewById(R.id.bt_live_business_new_answer_next);
        llAnswerButtonLayout = questionAnswerView.findViewById(R.id.ll_live_business_question_answer_button_layout);
        ivQuestionAnswerBottomBg.setImageResource(R.drawable.live_business_question_answer_list_bottom_bg);
        return questionAnswerView;
    }

    public View createView() {
        // Inflation happens only on the first call; the layout manager, adapter and scroll
        // listener below are set again on every call.
        if (questionAnswerView == null) questionAnswerView = initView();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false);
        questionAnswerRecyclerView.setLayoutManager(linearLayoutManager);
        liveInteractiveQuestionAnswerAdapter = new LiveInteractiveQuestionAnswerAdapter();
        questionAnswerRecyclerView.setAdapter(liveInteractiveQuestionAnswerAdapter);
        questionAnswerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Short pages keep the shade set by the line count; on longer pages the shade
                // shows at the top and hides at the bottom, hinting that more content lies below.
                if (line < 4) return;
                if (!questionAnswerRecyclerView.canScrollVertically(-1)) {
                    //到达顶部
                    if (ivQuestionAnswerBottomBg.getVisibility() == View.GONE) {
                        ivQuestionAnswerBottomBg.setVisibility(View.VISIBLE);
                    }
                }
                if (!questionAnswerRecyclerView.canScrollVertically(1)) {
                    //到达底部
                    if (ivQuestionAnswerBottomBg.getVisibility() == View.VISIBLE) {
                        ivQuestionAnswerBottomBg.setVisibility(View.GONE);
                    }
                }
            }
        });

        Loger.d(TAG, "是否显示排行榜： " + isShowRankListView);
        // Shows page 0 and schedules its line count before the buttons are configured.
        addQuestionAnswer(currentIndex);
        // With a ranking view, "next" is always enabled because it leads from the last page to the
        // ranking; with a single page only "previous" is hidden.
        if (isShowRankListView) {
            if (questionAnswerResultList.size() == 1) {
                //如果只有1题（排行榜前面）
                btQuestionAnswerPre.setVisibility(View.GONE);
            } else {
                //多题的情况：显示上一页按钮为不可点击态，下一页按钮显示
                btQuestionAnswerPre.setEnabled(false);
                btQuestionAnswerPre.setVisibility(View.VISIBLE);
            }
            //“下一页”按钮为可点击态
            btQuestionAnswerNext.setEnabled(true);
            btQuestionAnswerNext.setVisibility(View.VISIBLE);
        } else {
            // Without a ranking view a single page needs no navigation, so the whole button row is
            // hidden.
            if (questionAnswerResultList.size() == 1) {
                //只有一题（排行榜结束）
                llAnswerButtonLayout.setVisibility(View.GONE);
            } else {
                //多题的情况
                btQuestionAnswerPre.setEnabled(false);
                btQuestionAnswerNext.setEnabled(true);
                btQuestionAnswerPre.setVisibility(View.VISIBLE);
                btQuestionAnswerNext.setVisibility(View.VISIBLE);
            }
        }

        // The page label appears only with more than one page, e.g. "1/3" for three pages.
        if (questionAnswerResultList.size() > 1) {
            tvQuestionAnswerNum.setVisibility(View.VISIBLE);
            updateQuestionAnswerNum(currentIndex);
        } else {
            tvQuestionAnswerNum.setVisibility(View.GONE);
        }
        btQuestionAnswerPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After destroy switchQuestionAnswer is null, so clicks do nothing.
                if (switchQuestionAnswer == null) return;
                preQuestion();
                updateQuestionAnswerNum(currentIndex);
                // Example with three pages at index 1: "previous" moves to index 0, the label
                // reads "1/3", "previous" is disabled and "next" enabled.
                btQuestionAnswerPre.setEnabled(checkEnablePreButton());
                btQuestionAnswerNext.setEnabled(checkEnableNextButton());
                mLogtf.d("互动题查看答案，点击上一页按钮 currentIndex: " + currentIndex);
            }
        });

        btQuestionAnswerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchQuestionAnswer == null) return;

                // On the last page with a ranking view, currentIndex is left unchanged and the
                // ranking view is shown, so "previous" is enabled to allow going back to the
                // answers.
                if (isShowRankListView && isLastQuestion()) {
                    //排行榜显示，显示答案滑动到下一题情况：直接显示排行榜，也就是显示排行榜view
                    switchQuestionAnswer.showGoneRankingListView(true);
                    //答案上一题按钮为可用态
                    btQuestionAnswerPre.setEnabled(true);

                    controlClassPkingPager(true);
                } else {
                    // Example with three pages, no ranking view, index 1: index becomes 2, the
                    // label reads "3/3", and "next" is disabled because checkEnableNextButton
                    // returns isShowRankListView, which is false.
                    nextQuestion();
                    updateQuestionAnswerNum(currentIndex);
                    btQuestionAnswerPre.setEnabled(checkEnablePreButton());
                    btQuestionAnswerNext.setEnabled(checkEnableNextButton());
                }
                mLogtf.d("互动题查看答案，点击下一页按钮 currentIndex: " + currentIndex);
            }
        });
        mLogtf.d("创建查看答案view成功");
        return questionAnswerView;
    }

    private void controlClassPkingPager(boolean b){
        // Forwards the flag and interactId through QuestionActionBridge, tagged with this class.
        QuestionActionBridge.questionClassPKingPager(InteractiveQuestionAnswerView.class, b, interactId);
    }

    private void addQuestionAnswer(int questionIndex) {
        // An empty list returns before the adapter is touched, so a board with no parsed pages
        // shows no answers and no line count is scheduled.
        if (questionAnswerResultList == null || questionAnswerResultList.isEmpty()) return;
        QuestionAnswerResult questionAnswerResult = questionAnswerResultList.get(questionIndex);
        if (questionAnswerResult == null) return;
        // The adapter holds one page at a time: it is cleared, given the selected page and
        // refreshed, and then the line count for that page is scheduled.
        liveInteractiveQuestionAnswerAdapter.clear();
        liveInteractiveQuestionAnswerAdapter.addQuestionAnswer(questionAnswerResult);
        liveInteractiveQuestionAnswerAdapter.notifyDataSetChanged();
        getQuestionAnswerLine(questionAnswerResult.getList());
    }

    private void getQuestionAnswerLine(List<QuestionAnswerResultItem> questionAnswerResultItemList) {
        // run() adds into line, so it must start at 0 for each page.
        line = 0;
        if (getLineCountRunnable == null) getLineCountRunnable = new LineCountRunnable();
        getLineCountRunnable.setQuestionAnswerResultItemList(questionAnswerResultItemList);
        // Removing the pending post means that when pages change within 50 ms only the latest page
        // is counted; the delay gives the RecyclerView time to lay out the new items so their view
        // holders exist.
        mainHandler.removeCallbacks(getLineCountRunnable);
        mainHandler.postDelayed(getLineCountRunnable, 50);
    }

    /**
     * Sums the text line counts of the laid-out items of the current page and then pushes the
     * result to the scroll bar, the shade and the host.
     */
    private class LineCountRunnable implements Runnable {
        List<QuestionAnswerResultItem> questionAnswerResultItemList;

        public void setQuestionAnswerResultItemList(List<QuestionAnswerResultItem> questionAnswerResultItemList) {
            this.questionAnswerResultItemList = questionAnswerResultItemList;
        }

        @Override
        public void run() {
            if (questionAnswerRecyclerView == null) return;
            LiveInteractiveQuestionAnswerAdapter.ViewHolder viewHolder;
            for (int i = 0; i < questionAnswerResultItemList.size(); i++) {
                // Items without a laid-out holder (the lookup returns null) add nothing to the
                // sum.
                viewHolder = (LiveInteractiveQuestionAnswerAdapter.ViewHolder) questionAnswerRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) line += viewHolder.getQuestionAnswerLayout().getLineCount();
            }
            Loger.d(TAG, "实际行数：lineCount: " + line);
            // With several items each counts as at least one line: three items whose holders
            // report 2 lines in total give max(3, 2) = 3, while a single item keeps its measured
            // count.
            if (questionAnswerResultItemList.size() > 1) {
                line = Math.max(questionAnswerResultItemList.size(), line);
            }
            Loger.d(TAG, "实际行数：修改之后 lineCount: " + line);
            // Zero means nothing was measured; the scroll bar, the shade and the host are then
            // left as they were.
            if (line == 0) return;
            // Example: 5 lines enable the scroll bar and show the shade, while 4 lines do neither.
            questionAnswerRecyclerView.setVerticalScrollBarEnabled(line > 4);
            showOrHideQuestionAnswerBg();
            // The host learns about each page change here, after the count, including the first
            // page shown by createView and pages chosen through showQuestion.
            if (switchQuestionAnswer != null) {
                switchQuestionAnswer.changeBoard(line);
                switchQuestionAnswer.switchQuestionByIndex(currentIndex);
                mLogtf.d("互动题查看答案 切换h5,currentIndex: " + currentIndex);
            }
        }
    }

    private void preQuestion() {
        // Clamped at 0; the adapter is still refilled when the index does not change.
        if (currentIndex > 0) {
            currentIndex -= 1;
        }
        addQuestionAnswer(currentIndex);
    }

    private void nextQuestion() {
        // Clamped at the last page; the adapter is still refilled when the index does not change.
        if (currentIndex < questionAnswerResultList.size() - 1) {
            currentIndex += 1;
        }
        addQuestionAnswer(currentIndex);
    }

    /**
     * Looks up the page position by id, with a linear scan of the list when the map has no entry
     * (-1 if none matches), then shows that page and hides the ranking view. It uses the adapter
     * and buttons, so createView must have run first.
     */
    public void showQuestion(int pageId) {
        mLogtf.d("查看答案 pageId：" + pageId);
        int index;
        if (questionPageIdMap.get(pageId) == null) {
            mLogtf.d("查看答案 获取答案为空 questionPageIdMap：" + JsonUtil.toJson(questionPageIdMap));
            index = -1;
            int size = questionAnswerResultList.size();
            for (int i = 0; i < size; i++) {
                QuestionAnswerResult it = questionAnswerResultList.get(i);
                if (it.getPageId() == pageId) {
                    index = i;
                    break;
                }
            }
            mLogtf.d("查看答案 重新获取答案：" + pageId + " ,questionAnswerResultList: " + JsonUtil.toJson(questionAnswerResultList));
        } else {
            index = questionPageIdMap.get(pageId);
        }
        Object object = liveRoomProvider.doPluginAction(PluginActionData.obtainData("EntityClassPkBll"));
        // A non-null plugin result forces the first page, even when no page matched the id.
        if (object != null) {
            index = 0;
        }
        if (index == -1) {
            mLogtf.d("查看答案 获取答案下标为空：" + pageId);
            return;
        }
        currentIndex = index;
        addQuestionAnswer(currentIndex);
        updateQuestionAnswerNum(currentIndex);
        if (switchQuestionAnswer != null) switchQuestionAnswer.showGoneRankingListView(false);
        btQuestionAnswerPre.setEnabled(checkEnablePreButton());
        btQuestionAnswerNext.setEnabled(checkEnableNextButton());
    }

    private boolean isLastQuestion() {
        // With an empty list this compares against -1, so index 0 is not the last page.
        return currentIndex == questionAnswerResultList.size() - 1;
    }

    private boolean isFirstQuestion() {
        return currentIndex == 0;
    }

    private boolean checkEnablePreButton() {
        return !isFirstQuestion();
    }


    private boolean checkEnableNextButton() {
        // On the last page "next" stays enabled only when a ranking view follows.
        if (isLastQuestion()) {
            return isShowRankListView;
        } else {
            return true;
        }
    }

    private void updateQuestionAnswerNum(int currentIndex) {
        // Converts the zero-based index to a one-based label: index 0 of 4 pages gives "1/4".
        tvQuestionAnswerNum.setText(MessageFormat.format("{0}/{1}", currentIndex + 1, questionAnswerResultList.size()));
    }

    private void showOrHideQuestionAnswerBg() {
        ivQuestionAnswerBottomBg.setVisibility(line > 4 ? View.VISIBLE : View.GONE);
    }


    /**
     * Applies the vertical margins, then returns the board height in pixels: type 1 gives 60dp,
     * type 2 gives 72dp, type 3 gives the measured content plus 54dp capped at 105dp, and any
     * other type gives the height from viewSizeEntity. It measures questionAnswerView, so the view
     * must already be inflated.
     */
    public int getQuestionAnswerBoardHeight(Context activity, int borderType, ViewSizeEntity viewSizeEntity, int height) {
        setMarginTopBottom(activity, borderType, viewSizeEntity, height);
        if (borderType == 1) {//小尺寸
            return XesDensityUtils.dp2px(60f);
        } else if (borderType == 2) {//标准尺寸
            return XesDensityUtils.dp2px(72f);
        } else if (borderType == 3) {//自适应尺寸
            // Unspecified specs let the view report its natural size without a parent constraint.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            questionAnswerView.measure(widthSpec, heightSpec);
            int measureHeight = questionAnswerView.getMeasuredHeight();
            Loger.d(TAG, "答题器高度：" + measureHeight);
            // Example: content measuring the equivalent of 40dp gives 94dp, while 60dp would give
            // 114dp and is capped at 105dp.
            int maxAnswerBoardHeight = XesDensityUtils.dp2px(105f);
            int addAnswerBoardHeight = measureHeight + XesDensityUtils.dp2px(54f);
            if (addAnswerBoardHeight > maxAnswerBoardHeight) {
                return maxAnswerBoardHeight;
            } else {
                return addAnswerBoardHeight;
            }
        } else {
            return XesDensityUtils.dp2px(viewSizeEntity.getAnswerBoardHeight());
        }
    }

    /**
     * 设置上下间距
     */
    public void setMarginTopBottom(Context activity, int borderType, ViewSizeEntity viewSizeEntity, int height) {
        // The margin from viewSizeEntity is applied only for types 3 and above; smaller types get
        // zero top and bottom margins, and horizontal margins are always 0.
        int margin = XesDensityUtils.dp2px(viewSizeEntity.getAnswerBoardHeightMargin());
        if (rl_live_business_question_answer_board_root.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            Loger.d(TAG, "父布局是：FrameLayout ");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl_live_business_question_answer_board_root.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (borderType < 3) {
                layoutParams.setMargins(0, XesDensityUtils.dp2px(0), 0, XesDensityUtils.dp2px(0));
            } else {
                layoutParams.setMargins(0, margin, 0, margin);
            }
            rl_live_business_question_answer_board_root.setLayoutParams(layoutParams);
        } else {
            // Null layout params fail the instanceof test and land here, where they are replaced
            // with RelativeLayout params that match the parent width and wrap the content height.
            Loger.d(TAG, "父布局是：RelativeLayout ");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_live_business_question_answer_board_root.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            if (borderType < 3) {
                layoutParams.setMargins(0, XesDensityUtils.dp2px(0), 0, XesDensityUtils.dp2px(0));
            } else {
                layoutParams.setMargins(0, margin, 0, margin);
            }
            rl_live_business_question_answer_board_root.setLayoutParams(layoutParams);
        }
    }

    public void destroy() {
        // Cancelling the pending count first keeps run() from measuring the views torn down below;
        // run() also returns early once the RecyclerView field is null.
        if (getLineCountRunnable != null) mainHandler.removeCallbacks(getLineCountRunnable);
        if (questionAnswerRecyclerView != null) {
            questionAnswerRecyclerView.clearAnimation();
            questionAnswerRecyclerView.clearOnScrollListeners();
            questionAnswerRecyclerView.removeAllViews();
            questionAnswerRecyclerView = null;
        }
        if (liveInteractiveQuestionAnswerAdapter != null) {
            liveInteractiveQuestionAnswerAdapter.clear();
            liveInteractiveQuestionAnswerAdapter = null;
        }
        if (btQuestionAnswerNext != null) btQuestionAnswerNext.setOnClickListener(null);
        if (btQuestionAnswerPre != null) btQuestionAnswerPre.setOnClickListener(null);
        // Clearing the callback makes the button handlers and the line counter skip any further
        // calls to the host.
        switchQuestionAnswer = null;
    }

    /**
     * 切换试卷页面的接口
     */
    public interface SwitchQuestionAnswer {
        /**
         * Receives the line count of the current page once it has been measured.
         */
        void changeBoard(int lineNumber);

        /**
         * true shows the ranking view (from "next" on the last page); false hides it (from
         * showQuestion).
         */
        void showGoneRankingListView(boolean show);

        /**
         * Receives the zero-based index of the page just shown, after its line count.
         */
        void switchQuestionByIndex(int index);
    }

    /**
     * 解析答案
     */
    private List<QuestionAnswerResult> parseData(JSONObject jsonObject) {
        // A null object yields an empty list.
        if (jsonObject == null) return Collections.emptyList();
        String pageResults = jsonObject.optString("pageResults");
        List<QuestionAnswerResult> list = JSON.parseArray(pageResults, QuestionAnswerResult.class);
        // A null parse result is replaced by an empty list, so every later size() call has a list
        // to work on.
        return list == null ? Collections.emptyList() : list;
    }

    private void putQuestionAnswerPageIdMap() {
        // Positions come from the parsed list order, so the map must be rebuilt whenever the list
        // is replaced.
        questionPageIdMap.clear();
        for (int i = 0, size = questionAnswerResultList.size(); i < size; i++) {
            QuestionAnswerResult it = questionAnswerResultList.get(i);
            questionPageIdMap.put(it.getPageId(), i);
        }
    }
}
