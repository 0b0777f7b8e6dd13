/*
 * Shows a paged board of interactive-question answers parsed from a JSON message, one
 * QuestionAnswerResult at a time in a vertical RecyclerView, with previous/next arrows, an
 * "n/total" counter and a bottom shadow. The constructor parses the results and indexes them by
 * pageId. createView must run before showQuestion or any arrow click, because those touch the
 * views it creates. Every page change goes through addQuestionAnswer, which refills the adapter
 * and schedules LineCountRunnable; once layout is done, the counted text lines drive the scroll
 * bar, the shadow and the SwitchQuestionAnswer callbacks. destroy cancels the pending count and
 * detaches listeners.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.paper;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.classpk.entity.ClassPkingCloseEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.business.goldreward.adapter.LiveInteractiveQuestionAnswerAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResult;
import com.evrirex.parentsmeeting.modules.livebusiness.goldreward.entity.QuestionAnswerResultItem;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveMainHandler;

import java.text.MessageFormat;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class InteractiveQuestionAnswerView {
    private static final String TAG = "InteractiveQuestionAnswerView";
    /**
     * 当前查看第几个答案
     */
    private int currentIndex = 0;
    /**
     * Total wrapped text lines of the current answer. It is reset to 0 on each page change and
     * summed by LineCountRunnable after layout; the scroll listener, the shadow logic and
     * changeBoard all read it.
     */
    int line;
    private Context mContext;
    private View questionAnswerView;
    private RelativeLayout rl_live_business_question_answer_board_root;
    private RecyclerView questionAnswerRecyclerView;
    private LiveInteractiveQuestionAnswerAdapter liveInteractiveQuestionAnswerAdapter;
    private ImageButton btQuestionAnswerPre, btQuestionAnswerNext;
    private LinearLayout llAnswerButtonLayout;
    private ImageView ivQuestionAnswerBottomBg;
    private TextView tvQuestionAnswerNum;
    /**
     * Kept as a single reused instance so removeCallbacks can cancel a count that is still pending
     * when pages change quickly.
     */
    private LineCountRunnable getLineCountRunnable;
    /**
     * Never null after construction, because parseData returns an empty list for a null message or
     * a null parse result.
     */
    private List<QuestionAnswerResult> questionAnswerResultList;
    /**
     * Receives ranking-list, board-size and page-switch notifications. Arrow clicks do nothing
     * while it is null, and destroy sets it to null.
     */
    private SwitchQuestionAnswer switchQuestionAnswer;
    /**
     * 存放pageid和index的map
     */
    private Map<Integer, Integer> questionPageIdMap = new HashMap<>();
    /**
     * 排行榜是否显示
     */
    private boolean isShowRankListView;
    private LiveGetInfo mGetInfo;
    private LogToFile mLogtf;
    /**
     * 数组的顺序：error, right, error（一定不要改变顺序）
     */
    private int[] isRightIcon = {R.drawable.live_business_question_answer_primary_error,
            R.drawable.live_business_question_answer_primary_right,
            R.drawable.live_business_question_answer_primary_error};

    /**
     * 创建答案view时使用
     *
     * @param context
     * @param msg
     */
    public InteractiveQuestionAnswerView(Context context, JSONObject msg, boolean isShowRankListView, SwitchQuestionAnswer switchQuestionAnswer, String interactId, LiveGetInfo mGetInfo) {
        this.mContext = context;
        this.questionAnswerResultList = parseData(msg);
        this.switchQuestionAnswer = switchQuestionAnswer;
        this.isShowRankListView = isShowRankListView;
        this.mGetInfo = mGetInfo;
        this.mLogtf = new LogToFile(context, TAG);
        if (!TextUtils.isEmpty(interactId)) {
            mLogtf.addCommon("interactId", interactId);
        }
        this.interactId = interactId;
        // Must follow parseData, since the map is built from the parsed list. If two results share
        // a pageId, the later index overwrites the earlier one.
        putQuestionAnswerPageIdMap();
    }

    private String interactId;

    /**
     * 初始化view
     *
     * @return
     */

    private View initView() {

        // Inflated without a parent, so the root keeps whatever layout params the XML gives it
        // until the caller attaches it; setMarginTopBottom branches on their type.
        questionAnswerView = LayoutInflater.from(mContext).inflate(R.layout.live_business_interactive_question_answer_layout, null);
        rl_live_business_question_answer_board_root = (RelativeLayout) questionAnswerView.findViewById(R.id.rl_live_business_question_answer_board_root);
        questionAnswerRecyclerView = (RecyclerView) questionAnswerView.findViewById(R.id.recy_live_business_question_answer_list);
        ivQuestionAnswerBottomBg = (ImageView) questionAnswerView.findViewById(R.id.iv_live_business_question_answer_bottom_bg);
        tvQuestionAnswerNum = (TextView) questionAnswerView.findViewById(R.id.tv_live_business_question_answer_number);
        btQuestionAnswerPre = (ImageButton) questionAnswerView.findViewById(R.id.bt_live_business_new_answer_pre);
        btQuestionAnswerNext = (ImageButton) questionAnswerView.findViewById(R.id.bt_live_business_new_answer_next);
        llAnswerButtonLayout = (LinearLayout) questionAnswerView.findViewById(R.id.ll_live_business_question_answer_button_layout);
        ivQuestionAnswerBottomBg.setImageResource(R.drawable.live_business_question_answer_list_bottom_bg);
        return this.questionAnswerView;
    }

    /**
     * 生成view对象
     *
     * @return
     */
    public View createView() {
        // initView also assigns this field itself, so the check only prevents inflating the layout
        // a second time.
        if (this.questionAnswerView == null) {
            this.questionAnswerView = initView();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false);
        questionAnswerRecyclerView.setLayoutManager(linearLayoutManager);
        liveInteractiveQuestionAnswerAdapter = new LiveInteractiveQuestionAnswerAdapter();
        questionAnswerRecyclerView.setAdapter(liveInteractiveQuestionAnswerAdapter);
        //RecyclerView滚动监听
        questionAnswerRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // A board of fewer than 4 lines is not expected to scroll, so the shadow is left
                // as showOrHideQuestionAnswerBg set it.
                if (line < 4) {
                    //如果行数小于4不设置阴影的显示和隐藏
                    return;
                }
                // canScrollVertically: -1 判断能否向上滚动，1 判断能否向下滚动
                if (!questionAnswerRecyclerView.canScrollVertically(-1)) {
                    //判断到最上面
                    if (ivQuestionAnswerBottomBg.getVisibility() == View.GONE) {
                        //底部阴影当隐藏需要显示
                        ivQuestionAnswerBottomBg.setVisibility(View.VISIBLE);
                    }
                }
                // At the bottom there is nothing more below, so the shadow is hidden; scrolling
                // back to the top shows it again.
                if (!questionAnswerRecyclerView.canScrollVertically(1)) {
                    //判断到最低部
                    if (ivQuestionAnswerBottomBg.getVisibility() == View.VISIBLE) {
                        //底部阴影当显示需要隐藏
                        ivQuestionAnswerBottomBg.setVisibility(View.GONE);
                    }
                }
            }
        });
        Loger.d(TAG, "是否显示排行榜： " + isShowRankListView);
        // Loads the page at currentIndex, which starts at 0, and schedules the line count that
        // later triggers switchQuestionByIndex.
        addQuestionAnswer(currentIndex);
        //区分是否显示排行榜：一道题是否直接隐藏箭头
        if (isShowRankListView) {
            // With the ranking list enabled, a single question hides only the previous arrow,
            // while next stays usable to open the ranking. With several questions, previous starts
            // disabled because the board opens at index 0.
            if (questionAnswerResultList.size() == 1) {
                btQuestionAnswerPre.setVisibility(View.GONE);
            } else {
                btQuestionAnswerPre.setEnabled(false);
                btQuestionAnswerPre.setVisibility(View.VISIBLE);
            }
            // 显示排行榜时下一页箭头始终可用(最后一题之后点击进入排行榜)
            btQuestionAnswerNext.setEnabled(true);
            btQuestionAnswerNext.setVisibility(View.VISIBLE);
        } else {
            // Without the ranking list there is nowhere to go from a single question, so the whole
            // arrow row is hidden.
            if (questionAnswerResultList.size() == 1) {
                //只有一道题就不显示箭头
                llAnswerButtonLayout.setVisibility(View.GONE);
            } else {
                //多道题的时候加载出来箭头
                btQuestionAnswerPre.setEnabled(false);
                btQuestionAnswerNext.setEnabled(true);
                btQuestionAnswerPre.setVisibility(View.VISIBLE);
                btQuestionAnswerNext.setVisibility(View.VISIBLE);
            }

        }
        // The counter is 1-based; for example, index 0 of 3 results reads "1/3". It is hidden when
        // there is only one result or none.
        if (questionAnswerResultList.size() > 1) {
            tvQuestionAnswerNum.setVisibility(View.VISIBLE);
            updateQuestionAnswerNum(currentIndex);
        } else {
            tvQuestionAnswerNum.setVisibility(View.GONE);
        }
        btQuestionAnswerPre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchQuestionAnswer == null) {
                    return;
                }
                // preQuestion stops at 0, so clicking on the first page just reloads it. Both
                // arrow states are then recomputed from the new index.
                preQuestion();
                updateQuestionAnswerNum(currentIndex);
                btQuestionAnswerPre.setEnabled(checkEnablePreButton());
                btQuestionAnswerNext.setEnabled(checkEnableNextButton());
                mLogtf.d("互动题查看答案，点击上一页按钮 currentIndex: " + currentIndex);
            }
        });
        btQuestionAnswerNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (switchQuestionAnswer == null) {
                    return;
                }
                // On the last question with the ranking enabled, next opens the ranking instead of
                // moving. The index stays on the last question and previous is enabled so the user
                // can step back.
                if (isShowRankListView && isLastQuestion()) {
                    switchQuestionAnswer.showGoneRankingListView(true);
                    btQuestionAnswerPre.setEnabled(true);
                    controlClassPkingPager(false);
                } else {
                    nextQuestion();
                    updateQuestionAnswerNum(currentIndex);
                    btQuestionAnswerPre.setEnabled(checkEnablePreButton());
                    btQuestionAnswerNext.setEnabled(checkEnableNextButton());
                }
                mLogtf.d("互动题查看答案，点击下一页按钮 currentIndex: " + currentIndex);
            }
        });

        mLogtf.d("创建查看答案view成功");

        return this.questionAnswerView;
    }

    /***
     * 控制关闭排行榜
     */
    private void controlClassPkingPager(boolean isClose) {
        // Acts only when the info says team PK is allowed ("1"). It then posts an event carrying
        // interactId and the close flag on the default EventBus; the next-arrow path passes false.
        if (mGetInfo != null && "1".equals(mGetInfo.getIsAllowTeamPk())) {
            ClassPkingCloseEvent classPkingCloseEvent = new ClassPkingCloseEvent();
            classPkingCloseEvent.setClosePkingPager(isClose);
            classPkingCloseEvent.setInteractionId(interactId);
            EventBus.getDefault().post(classPkingCloseEvent);
        }
    }

    /**
     * 将答案添加到列表中
     *
     * @param index 第几个答案（只有一个时传0）
     */
    private void addQuestionAnswer(int index) {
        // The index is assumed to be in range: the arrow paths clamp it, and showQuestion only
        // passes a found index or 0.
        if (questionAnswerResultList == null || questionAnswerResultList.isEmpty()) {
            //如果为空就不继续往下进行了
            return;
        }
        QuestionAnswerResult questionAnswerResult = questionAnswerResultList.get(index);
        if (questionAnswerResult == null) {
            return;
        }
        // The adapter is cleared before adding, so it holds exactly one result;
        // notifyDataSetChanged then rebinds the list.
        liveInteractiveQuestionAnswerAdapter.clear();
        liveInteractiveQuestionAnswerAdapter.addQuestionAnswer(questionAnswerResult);
        liveInteractiveQuestionAnswerAdapter.notifyDataSetChanged();
        getQuestionAnswerLine(questionAnswerResult.getList());
    }

    /**
     * 获取行数
     */
    private void getQuestionAnswerLine(List<QuestionAnswerResultItem> questionAnswerResultItemList) {
        // Reset before posting so the runnable sums only the new page's lines and not those left
        // from the previous page.
        line = 0;
        //notifyDataSetChanged之后列表尚未布局完成，所以延时50毫秒保证全部添加到列表上之后进行计算
        if (getLineCountRunnable == null) {
            getLineCountRunnable = new LineCountRunnable();
        }
        getLineCountRunnable.setQuestionAnswerResultItemList(questionAnswerResultItemList);
        // Removing before posting keeps at most one count pending; rapid page changes only count
        // the last page, 50 ms after the last change.
        LiveMainHandler.getMainHandler().removeCallbacks(getLineCountRunnable);
        LiveMainHandler.getMainHandler().postDelayed(getLineCountRunnable, 50);
    }

    /**
     * 显示上一个答案
     */
    private void preQuestion() {
        if (currentIndex > 0) {
            currentIndex--;
        }
        addQuestionAnswer(currentIndex);
    }

    /**
     * 显示下一个答案
     */
    private void nextQuestion() {
        // Stops at the last index. In ranking mode the next-click handler branches to the ranking
        // before this method is reached.
        if (currentIndex < questionAnswerResultList.size() - 1) {
            currentIndex++;
        }
        addQuestionAnswer(currentIndex);
    }

    /**
     * 显示pageId对应的答案，map中没有时从答案列表中重新查找
     *
     * @param pageId
     */
    public void showQuestion(int pageId) {
        // Finds the index from the map first and falls back to a linear search; when neither finds
        // the pageId, the index is -1.
        mLogtf.d("查看答案 pageId：" + pageId);
        int index = -1;
        if (questionPageIdMap.get(pageId) == null) {
            mLogtf.d("查看答案 获取答案为空 questionPageIdMap：" + JsonUtil.toJson(questionPageIdMap));
            int aswListSize = questionAnswerResultList.size();
            for (index = 0; index < aswListSize; index++) {
                QuestionAnswerResult questionAnswerResult = questionAnswerResultList.get(index);
                if (questionAnswerResult.getPageId() == pageId) {
                    break;
                }
            }

            // The loop runs to the end without breaking when nothing matches, which leaves index
            // equal to the list size.
            if (index == aswListSize) {
                //没有查询到的时候重置为-1
                index = -1;
            }

            mLogtf.d("查看答案 重新获取答案：" + pageId + " ,questionAnswerResultList: " + JsonUtil.toJson(questionAnswerResultList));
        } else {
            index = questionPageIdMap.get(pageId);
        }
        // With module 119 allowed, an unknown pageId shows the first result instead of leaving the
        // board unchanged.
        if (mGetInfo.isMoudleAllowed(119)) {
            //打开兜底逻辑之后  为-1显示0个题解题目
            if (index == -1) {
                index = 0;
            }
        }

        // Without that fallback, a missing page keeps the current page, counter and arrows as they
        // were.
        if (index == -1) {
            // 当前PageId下的题不存在
            mLogtf.d("查看答案 获取答案下标为空：" + pageId);
            return;
        }
        this.currentIndex = index;

        addQuestionAnswer(index);
        updateQuestionAnswerNum(currentIndex);
        // Choosing a page by pageId always hides the ranking list, even if next had opened it.
        if (switchQuestionAnswer != null) {
            switchQuestionAnswer.showGoneRankingListView(false);
        }
        btQuestionAnswerPre.setEnabled(checkEnablePreButton());
        btQuestionAnswerNext.setEnabled(checkEnableNextButton());
    }

    /**
     * 是否是最后一个答案
     *
     * @return
     */
    private boolean isLastQuestion() {
        return currentIndex == (questionAnswerResultList.size() - 1);
    }

    /**
     * 是否是第一个答案
     *
     * @return
     */
    private boolean isFirstQuestion() {
        return currentIndex == 0;
    }

    /**
     * 触发箭头按钮前一个
     */
    private boolean checkEnablePreButton() {
        return !isFirstQuestion();
    }

    /**
     * 触发箭头按钮后一个
     */
    private boolean checkEnableNextButton() {
        // In ranking mode next stays enabled on the last question, because clicking it there opens
        // the ranking.
        return !isLastQuestion() || isShowRankListView;
    }

    /**
     * 更新当前看的第几道题
     *
     * @param selectionIndex
     */
    private void updateQuestionAnswerNum(int selectionIndex) {
        tvQuestionAnswerNum.setText(MessageFormat.format("{0}/{1}", selectionIndex + 1, questionAnswerResultList.size()));
    }

    /**
     * 判断底部阴影是否显示
     */
    private void showOrHideQuestionAnswerBg() {
        // This threshold is "more than 4", while the scroll listener skips boards "below 4". At
        // exactly 4 lines the shadow starts hidden, but scrolling can still toggle it.
        if (line > 4) {
            //底部阴影当超过4行的时候显示，小于等于4的时候消失
            ivQuestionAnswerBottomBg.setVisibility(View.VISIBLE);
        } else {
            ivQuestionAnswerBottomBg.setVisibility(View.GONE);
        }
    }

    /**
     * 解析数据
     *
     * @param data
     * @return
     */
    private List<QuestionAnswerResult> parseData(JSONObject data) {
        if (data == null) {
            return Collections.emptyList();
        }
        // Parses the string field "pageResults" as a fastjson array of QuestionAnswerResult. A
        // null result becomes an empty list, so callers can call size() without a null check.
        List<QuestionAnswerResult> resultList = JSON.parseArray(data.optString("pageResults"), QuestionAnswerResult.class);
        if (resultList == null) {
            return Collections.emptyList();
        }
        return resultList;
    }

    /**
     * 将所有答案的pageId放入map中
     */
    private void putQuestionAnswerPageIdMap() {
        questionPageIdMap.clear();
        for (int i = 0, size = questionAnswerResultList.size(); i < size; i++) {
            QuestionAnswerResult questionAnswerResult = questionAnswerResultList.get(i);
            questionPageIdMap.put(questionAnswerResult.getPageId(), i);
        }
    }

    public interface SwitchQuestionAnswer {

        /***
         * 切换题目
         * @param index
         */
        void switchQuestionByIndex(int index);

        /***
         * 显示
         * @param show true  显示   false  隐藏
         */
        void showGoneRankingListView(boolean show);

        /***
         * 改变布局
         * @param line
         */
        void changeBoard(int line);
    }

    /**
     * 计算总行数
     */
    private class LineCountRunnable implements Runnable {
        /**
         * Set before each post; it holds the item list of the page being counted.
         */
        List<QuestionAnswerResultItem> questionAnswerResultItemList;

        public void setQuestionAnswerResultItemList(List<QuestionAnswerResultItem> questionAnswerResultItemList) {
            this.questionAnswerResultItemList = questionAnswerResultItemList;
        }

        @Override
        public void run() {
            // Guards against a post that runs after destroy has set the list view to null.
            if (questionAnswerRecyclerView == null) {
                return;
            }
            // Only positions that already have a laid-out view holder add lines. Positions that
            // return null add nothing, so long lists can undercount.
            for (int i = 0; i < questionAnswerResultItemList.size(); i++) {
                LiveInteractiveQuestionAnswerAdapter.ViewHolder viewHolder = (LiveInteractiveQuestionAnswerAdapter.ViewHolder) questionAnswerRecyclerView.findViewHolderForAdapterPosition(i);
                if (viewHolder != null) {
                    line += viewHolder.getQuestionAnswerLayout().getLineCount();
                }
            }
            Loger.d(TAG, "实际行数：lineCount: " + line);
            //多个选项时行数至少为选项个数
            if (questionAnswerResultItemList.size() > 1) {
                // For example, 3 options with only 2 counted lines become 3, so each option counts
                // at least one line.
                line = Math.max(questionAnswerResultItemList.size(), line);
            }
            Loger.d(TAG, "实际行数：修改之后 lineCount: " + line);
            // Zero means nothing was laid out yet. In that case the scroll bar, the shadow and the
            // callbacks are all left untouched.
            if (line == 0) {
                //行数为0不处理
                return;
            }
            //行数超过4的时候显示滚动条，反之隐藏
            questionAnswerRecyclerView.setVerticalScrollBarEnabled(line > 4 ? true : false);
            //重新计算行数之后要重新[判断]/[设置]底部阴影是否显示
            showOrHideQuestionAnswerBg();

            if (switchQuestionAnswer != null) {
                switchQuestionAnswer.changeBoard(line);
                // switchQuestionByIndex fires only after a count finishes, so it follows every
                // page change, including the first load from createView.
                switchQuestionAnswer.switchQuestionByIndex(currentIndex);
                mLogtf.d("互动题查看答案 切换h5,currentIndex: " + currentIndex);
            }

        }
    }

    /**
     * 计算答案面板高度
     */
    public int getQuestionAnswerBoardHeight(Context context, int line, LiveGetInfo getInfo, int auditMode) {
        setMarginTopBottom(context, line, getInfo, auditMode);
        int viewHeight = 0;
        if (line == 1) {
            viewHeight = XesDensityUtils.dp2px(60);
        } else if (line == 2) {
            viewHeight = XesDensityUtils.dp2px(72);
        } else if (line == 3) {
            // UNSPECIFIED in both directions makes the view report its natural content height,
            // with no parent limit applied.
            int width = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            int height = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            questionAnswerView.measure(width, height);
            viewHeight = questionAnswerView.getMeasuredHeight();
            Loger.d(TAG, "答题器高度：" + viewHeight);
            int guard = XesDensityUtils.dp2px(105);
            int btn_high = XesDensityUtils.dp2px(54);
            // Adds room for the button row and caps the total at 105 dp. For example, at density
            // 2, a measured height of 120 px plus 108 px gives 228 px, which is capped to 210 px.
            viewHeight = viewHeight + btn_high;
            if (viewHeight > guard) {
                viewHeight = guard;
            }
        } else {
            // Four or more lines, as well as 0, read "answer_board_height" from the plugin config
            // for this mode and treat the value as dp.
            viewHeight = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(getInfo, auditMode, "answer_board_height"));
        }
        return viewHeight;
    }

    public void setMarginTopBottom(Context context, int line, LiveGetInfo getInfo, int auditMode) {
        // The vertical margin comes from the plugin config in dp. It is only applied to boards of
        // 3 or more lines.
        int hight_margin = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(getInfo, auditMode, "answer_board_height_margin"));

        // instanceof is false for null params, so a root with no params falls into the
        // RelativeLayout branch, which then creates new ones.
        if (rl_live_business_question_answer_board_root.getLayoutParams() instanceof FrameLayout.LayoutParams) {
            Loger.d(TAG, "父布局是：FrameLayout ");
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) rl_live_business_question_answer_board_root.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
            }

            // One- and two-line boards get zero top and bottom margins. Taller boards get the
            // configured margin on both sides.
            if (line < 3) {//1.2行状态不用调整边距
                layoutParams.setMargins(0, XesDensityUtils.dp2px(0), 0, XesDensityUtils.dp2px(0));
            } else {
                layoutParams.setMargins(0, hight_margin, 0, hight_margin);
            }
            rl_live_business_question_answer_board_root.setLayoutParams(layoutParams);
        } else {
            Loger.d(TAG, "父布局是：RelativeLayout ");
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rl_live_business_question_answer_board_root.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);
            }

            if (line < 3) {
                layoutParams.setMargins(0, XesDensityUtils.dp2px(0), 0, XesDensityUtils.dp2px(0));
            } else {
                layoutParams.setMargins(0, hight_margin, 0, hight_margin);
            }
            rl_live_business_question_answer_board_root.setLayoutParams(layoutParams);
        }
    }

    /**
     * Cancels the pending line count first so it cannot post callbacks after teardown. The views
     * and the adapter are then released, and the callback is set to null so clicks stop
     * forwarding.
     */
    public void destroy() {
        if (getLineCountRunnable != null) {
            LiveMainHandler.getMainHandler().removeCallbacks(getLineCountRunnable);
        }
        if (questionAnswerRecyclerView != null) {
            questionAnswerRecyclerView.clearAnimation();
            questionAnswerRecyclerView.clearOnScrollListeners();
            // Also drops the child views still attached to the list, after its animation and
            // scroll listeners have been cleared.
            questionAnswerRecyclerView.removeAllViews();
            questionAnswerRecyclerView = null;
        }
        if (liveInteractiveQuestionAnswerAdapter != null) {
            liveInteractiveQuestionAnswerAdapter.clear();
            liveInteractiveQuestionAnswerAdapter = null;
        }
        if (btQuestionAnswerNext != null) {
            btQuestionAnswerNext.setOnClickListener(null);
        }
        if (btQuestionAnswerPre != null) {
            btQuestionAnswerPre.setOnClickListener(null);
        }
        switchQuestionAnswer = null;
    }
}
