/*
 * Shows one fill-in-the-blank homework question: the title with tappable blanks, an optional
 * material panel, the analysis, past answers and explanation videos. initView inflates the layout
 * and caches its views. initData fills them the first time it runs and registers a keyboard
 * watcher. Tapping a blank moves the single shared EditText over that blank. Every edit is copied
 * into the spans in mSpans and into a map keyed by 1-based blank number, which is stored on the
 * QuestionEntity and reported through onQuestionAnswer and a homework log call. mSpans,
 * currentSpanId and et_input are the state shared by the click handler, the text watcher and the
 * keyboard listener.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.widget;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.module.videoplayer.media.AppAloneVideoActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.HomeWorkPaperTestAnswerActivity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.item.ExplainVideoItem;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.HistoryAnswerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.adapter.IRecyclerAdapter;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.NewMyScrollview;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.customwidget.fillblank.ReplaceSpan;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.ExplainVideoEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HistoryAnswerEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.PreGradeUtil;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.utils.SnoUtils;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.MutuallyTextEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;
import com.evrirex.ui.adapter.RCommonAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Pager for a fill-in-the-blank question. It handles the material toggle click, taps on blank
 * spans and text edits in the shared input field.
 */
public class NewFillQuestionPager extends QuestionPager implements View.OnClickListener, ReplaceSpan.OnClickListener,
        TextWatcher {
    private static final String TAG = "NewFillQuestionPager";
    /**
     * Maps blank number ("1", "2", …) to the typed text. When the entity already holds a map, this
     * field refers to that same map, so puts here also change the entity's answers.
     */
    private Map<String, String> userAnswer;
    /**
     * Index into mSpans of the blank being edited. It starts at 0, so the first tap saves the
     * input text into span 0 before switching.
     */
    private int currentSpanId;
    public List<ReplaceSpan> mSpans;
    /**
     * One EditText shared by all blanks. It is repositioned over whichever blank was tapped and
     * hidden again when the keyboard closes.
     */
    private EditText et_input;
    private FrameLayout fl_material;
    private FrameLayout fl_toggle;
    private NewMyScrollview sv_material;
    private TextView bt_toggle;
    /**
     * Tracks whether the material panel is at expandHeight (true) or collapseHeight (false). It is
     * flipped after each toggle animation starts.
     */
    private boolean isExpanded = false;
    private int expandHeight;
    private int collapseHeight;
    private List<MutuallyTextEntity> rightAnswerList;
    private RecyclerView rv_historyAnswer;
    private ImageView iv_shadow;
    RecyclerView rvVideo;
    List<ExplainVideoEntity> listExplanVideo;
    private TextView tvVideoHint;
    private View mFullView;
    /**
     * Set at the end of initData so later calls return at once and listeners are not registered
     * twice.
     */
    private boolean hasVisible2User;
    RCommonAdapter contentAdapter;
    private HomeworkPublicParams publicParams;
    /**
     * Minimum drop or rise in the visible window height, in pixels, that counts as the soft
     * keyboard opening or closing rather than a small layout change.
     */
    private final int MIN_KEYBOARD_HEIGHT_PX = 150;
    public int index = 0;

    public NewFillQuestionPager(Context context, QuestionEntity entity, NewMyScrollview parentSv) {
        super(context, entity);
        this.parentSv = parentSv;
    }

    private NewMyScrollview parentSv;

    @Override
    protected View initView(int layoutResId) {
        super.initView(layoutResId);
        // The decor view is used by addSoftInputWatcher to read the visible window frame. This
        // assumes mContext is an Activity.
        mFullView = ((Activity) mContext).getWindow().getDecorView();
        mSpans = new ArrayList<ReplaceSpan>();

        mView = mInflater.inflate(R.layout.new_page_question_fill, null);

        mTitle = (MTextView) mView.findViewById(R.id.mtv_new_pager_fill_question_title);
        mTvAnalysis = (MTextView) mView.findViewById(R.id.mtv_new_pager_fill_question_analysis_content);
        mTvMaterial = (MTextView) mView.findViewById(R.id.mtv_new_pager_fill_question_material);
        mTvAnalysisHint = (TextView) mView.findViewById(R.id.tv_new_pager_fill_question_analysis_title);

        ll_analysis = (LinearLayout) mView.findViewById(R.id.ll_new_question_analysis_homeworkpapertest);

        et_input = (EditText) mView.findViewById(R.id.et_new_input_homeworkpapertest);
        bt_toggle = (TextView) mView.findViewById(R.id.bt_new_toggle_material_homeworkpapertest);
        fl_material = (FrameLayout) mView.findViewById(R.id.fl_new_material_homeworkpapertest);
        sv_material = (NewMyScrollview) mView.findViewById(R.id.rl_new_material_homeworkpapertest);
        // The inner material scroll stays disabled while collapsed. onClick enables it only when
        // the panel is expanded.
        sv_material.setScrollAble(false);
        ll_historyAnswer = (LinearLayout) mView.findViewById(R.id.ll_new_history_answer_homeworkpapertest);
        rv_historyAnswer = (RecyclerView) mView.findViewById(R.id.rv_new_history_answer_homeworkpapertest);
        iv_shadow = (ImageView) mView.findViewById(R.id.iv_shadow_homeworkpapertest);
        fl_toggle = (FrameLayout) mView.findViewById(R.id.fl_new_toggle_material_homeworkpapertest);
        rv_historyAnswer.setLayoutManager(new LinearLayoutManager(mContext));
        // Both panel heights are converted from dp once here. The toggle animation runs between
        // these two pixel values.
        expandHeight = XesDensityUtils.dp2px(400); //固定尺寸
        collapseHeight = XesDensityUtils.dp2px(85); //固定尺寸

        tvVideoHint = (TextView) mView.findViewById(R.id.tv_homework_test_explain_content_hint);
        rvVideo = (RecyclerView) mView.findViewById(R.id.rv_homework_test_explain_content);
        rvVideo.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));

        //重做，清空答案
        if (!mEntity.isLocalAnswer() && mEntity.getEnableEdit()) {
            // In redo mode the stored blank answers are emptied in place, so
            // showUserFillBlankAnswer later finds nothing to restore.
            if (mEntity.getUserFillBlankAnswer() != null) {
                mEntity.getUserFillBlankAnswer().clear();
            }
        }

        return mView;
    }

    /**
     * Runs its body once per pager. It resets the input, binds title, material, analysis and
     * labels, then restores history, analysis visibility and the user's blanks, and finally starts
     * the keyboard watcher.
     */
    @Override
    public void initData() {
        if (hasVisible2User) {
            return;
        }
        setExplanVideoData();

        Loger.d("___test  excute  initdata");
        // Clears focus and moves the input back to the top-left corner so it is not left over a
        // blank from a previous binding.
        et_input.clearFocus();
        resetEt();

        //答案解析不可编辑
        boolean editable = getFillBlankEditable();
        // Blanks are editable only when editing is on and the analysis is hidden. The flag is set
        // before setMutuallyText so the title is built with it.
        mTitle.getXesTextSpan().setFillBlankEditable(editable);
        mStatus = mEntity.getQuestionStatus();
        //重做，清空答案
        if (!mEntity.isLocalAnswer() && mEntity.getEnableEdit()) {
            // Runs the same redo clearing again, so the answers are empty before userAnswer is
            // taken from the entity below.
            if (mEntity.getUserFillBlankAnswer() != null) {
                mEntity.getUserFillBlankAnswer().clear();
            }
        }
        answerNewStatus();
        // In both branches fl_material stays GONE. When material exists, it is shown read-only
        // inside sv_material.
        if (mEntity.getMaterial() != null && mEntity.getMaterial().size() > 0) {
            fl_material.setVisibility(View.GONE);
            sv_material.setVisibility(View.VISIBLE);
            mTvMaterial.setVisibility(View.VISIBLE);
            mTvMaterial.getXesTextSpan().setFillBlankEditable(false);
            mTvMaterial.setMutuallyText(mEntity.getMaterial());
        } else {
            mTvMaterial.setVisibility(View.GONE);
            fl_material.setVisibility(View.GONE);
        }
        mTitle.getXesTextSpan().setFillBlankEditable(editable);
        // Passing this registers the pager as the span click listener, so taps on blanks reach
        // OnClick.
        mTitle.setMutuallyText(mEntity.getTitle(), this);
        mTvAnalysis.setMutuallyText(mEntity.getAnalysis());
        userAnswer = new HashMap<String, String>();
        if (mEntity.getUserFillBlankAnswer() != null) {
            // Reuses the entity's map when there is one. Otherwise the empty HashMap created above
            // is used, and afterTextChanged later attaches it to the entity.
            userAnswer = mEntity.getUserFillBlankAnswer();
        }
        rightAnswerList = mEntity.getRightAnswer();
        String gradeId = mEntity.getGradeId();
        if (mTvAnalysisHint != null) {
            // Pre-grade questions use different wording for the analysis title and for the answer
            // history label.
            mTvAnalysisHint.setText(PreGradeUtil.isPreGrade(gradeId) ? "挑战攻略" : "题目解析");
        }
        if (mUserAnswer != null) {
            mUserAnswer.setText(PreGradeUtil.isPreGrade(gradeId) ? "历史挑战" : "历史作答");
        }
        showUserAnswerHistory();
        showAnalysisRightAnswer();
        // Must run after rightAnswerList is assigned and the title is set, because the right/wrong
        // colouring reads rightAnswerList.
        showUserFillBlankAnswer();
        addSoftInputWatcher();
        hasVisible2User = true;
    }

    /**
     * 显示答案、解析
     */
    private void showAnalysisRightAnswer() {

        if (mEntity.isAnalysisVisible()) {
            ll_analysis.setVisibility(View.VISIBLE);
            if (mEntity.getAnalysis() == null || mEntity.getAnalysis().size() <= 0) {
                List<MutuallyTextEntity> list = new ArrayList<>();
                MutuallyTextEntity entity = new MutuallyTextEntity();
                entity.setText("无解析");
                entity.setType(1);
                list.add(entity);
                mTvAnalysis.setMutuallyText(list);
            }
        } else {
            ll_analysis.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
        fl_toggle.setOnClickListener(this);
        et_input.addTextChangedListener(this);
    }

    /**
     * Toggles the material panel height with a 100 ms ValueAnimator that writes each animated
     * value into the layout params and requests a layout. Expanding lets the inner scroll view
     * scroll and stops the parent from intercepting touches. Collapsing scrolls back to the top,
     * disables inner scrolling and lets the parent intercept again.
     */
    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_new_toggle_material_homeworkpapertest) {
            if (isExpanded) {
                //点击"收起"，先恢复scrollview位置为初始状态，再收起
                ViewGroup.LayoutParams lp = fl_material.getLayoutParams();
                parentSv.setScrollAble(true);
                // The inner scroll is reset to the top before the height shrinks, so the collapsed
                // panel shows the beginning of the material.
                sv_material.scrollTo(0, 0);
                //重新测量材料textview
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                // Measures the material text with UNSPECIFIED specs, which gives its full
                // unconstrained size.
                mTvMaterial.measure(w, h);
                ValueAnimator va = ValueAnimator.ofInt(expandHeight, collapseHeight);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        // The update listener keeps the same LayoutParams object and changes only
                        // its height. For example, it goes from 1200 px to 255 px when 400 dp and
                        // 85 dp map at a density of 3.
                        lp.height = (Integer) va.getAnimatedValue();
                        fl_material.requestLayout();
                    }
                });
                va.setDuration(100);
                va.start();
                sv_material.setScrollAble(false);
                if (parentSv != null) {
                    parentSv.setInterceptEvent(true);
                }
            } else {
                UmsAgentManager.umsAgentCustomerBusiness(mContext,
                        mContext.getResources().getString(R.string
                                .homeworkpapertest_1107007));
                ViewGroup.LayoutParams lp = fl_material.getLayoutParams();
                parentSv.setScrollAble(true);
                //重新测量材料textview
                int w = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                int h = View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED);
                mTvMaterial.measure(w, h);
                ValueAnimator va = ValueAnimator.ofInt(collapseHeight, expandHeight);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        lp.height = (Integer) va.getAnimatedValue();
                        fl_material.requestLayout();
                    }
                });
                va.setDuration(100);
                va.start();
                sv_material.setScrollAble(true);
                if (parentSv != null) {
                    parentSv.setInterceptEvent(false);
                }
            }
            // The flag is flipped after the animation starts. The icon and label below reflect the
            // new state: expanded shows the close icon and "收起", collapsed shows the open icon and
            // "展开".
            isExpanded = !isExpanded;
            Drawable drawable1 = mContext.getResources()
                    .getDrawable(R.drawable.icon_open_homeworkpapertest);
            Drawable drawable2 = mContext.getResources()
                    .getDrawable(R.drawable.icon_close_homeworkpapertest);
            // 这一步必须要做,否则不会显示.
            drawable1.setBounds(0, 0, drawable1.getIntrinsicWidth(), drawable1.getMinimumHeight());
            drawable2.setBounds(0, 0, drawable2.getIntrinsicWidth(), drawable2.getMinimumHeight());
            bt_toggle.setCompoundDrawables(null, null, isExpanded ? drawable2 : drawable1, null);
            bt_toggle.setText(isExpanded ? "收起" : "展开");
        }

        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * Moves the shared input to the tapped blank. It saves the input text into the previous span
     * first, then makes the tapped span current, loads its text into the input and positions the
     * input over the span's drawn rectangle.
     */
    @Override
    public void OnClick(TextView textView, int mOldSpan, ReplaceSpan span) {
        //记录旧span内容
        mSpans.get(currentSpanId).mText = et_input.getText().toString();
        //弹出输入框，先移除监听
        et_input.removeTextChangedListener(this);
        //再重新添加
        et_input.addTextChangedListener(this);
        // Because the watcher is already attached when setText runs, afterTextChanged fires with
        // currentSpanId already set to the new span. userAnswer therefore receives this span's
        // text even though span.mText is cleared right after.
        et_input.setVisibility(View.VISIBLE);
        mTitle.getXesTextSpan().mOldSpan = mOldSpan;
        currentSpanId = span.id;
        et_input.setText(TextUtils.isEmpty(span.mText) ? "" : span.mText);
        et_input.setSelection(span.mText.length());
        // While the input is shown, the span's own text is empty. The text is written back by
        // afterTextChanged or by the keyboard-closed branch.
        span.mText = "";
        //计算span区域
        RectF rectF = mTitle.getXesTextSpan().drawSpanRect(span, textView);
        //定位输入框
        mTitle.getXesTextSpan().setEtXY(rectF, et_input, mTitle);
        //将旧的span置为unchecked
        mTitle.getXesTextSpan().setSpanChecked(mOldSpan, this, textView);
    }

    /**
     * Detects the keyboard by comparing the visible window height between global layouts. For
     * example, a height going from 1800 to 1000 exceeds the 150 px threshold and counts as
     * opening. Going from 1000 to 1800 counts as closing. The very first callback only records the
     * height.
     */
    private void addSoftInputWatcher() {
        //监听键盘的弹出和收起
        mFullView.getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    private final Rect windowVisibleDisplayFrame = new Rect();
                    private int lastVisibleDecorViewHeight;

                    @Override
                    public void onGlobalLayout() {
                        mFullView.getWindowVisibleDisplayFrame(windowVisibleDisplayFrame);
                        final int visibleDecorViewHeight = windowVisibleDisplayFrame.height();

                        // On both opening and closing, every span is marked with
                        // canInvalidate(true). Only closing also commits the input and hides it.
                        if (0 != lastVisibleDecorViewHeight
                                && (lastVisibleDecorViewHeight > (visibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX))) {
                            // 可见高度变小，键盘弹出
                            for (int i = 0; i < mSpans.size(); i++) {
                                mSpans.get(i).canInvalidate(true);
                            }
                        } else if (0 != lastVisibleDecorViewHeight && (lastVisibleDecorViewHeight + MIN_KEYBOARD_HEIGHT_PX)
                                < visibleDecorViewHeight) {
                            // 可见高度变大，键盘收起
                            for (int i = 0; i < mSpans.size(); i++) {
                                mSpans.get(i).canInvalidate(true);
                            }
                            // When the keyboard closes, the input text is copied back into the
                            // current span and its bitmap is made visible. The bounds check covers
                            // an empty mSpans list.
                            if (currentSpanId >= 0 && currentSpanId < mSpans.size()) {
                                mSpans.get(currentSpanId).mText = et_input.getText().toString();
                                mSpans.get(currentSpanId).setBitmapVisible(true);
                            }
                            et_input.setVisibility(View.INVISIBLE);
                        }
                        // Updated on every layout, so each comparison is against the immediately
                        // previous height and not against a fixed baseline.
                        lastVisibleDecorViewHeight = visibleDecorViewHeight;
                    }
                });
    }

    /**
     * 显示用户历史答案
     */
    private void showUserAnswerHistory() {
        List<List<String>> history = mEntity.getUserAnswerHistory();
        List<String> historyTime = mEntity.getUserAnswerHistoryTime();
        if (history == null || history.size() == 0) {
            ll_historyAnswer.setVisibility(View.GONE);
        } else {
            HistoryAnswerAdapter adapter = new HistoryAnswerAdapter(new IRecyclerAdapter.OnItemCLickListener() {
                @Override
                public void onItemClick(int position, View v) {

                }
            });
            rv_historyAnswer.setAdapter(adapter);
            ArrayList<HistoryAnswerEntity> histories = new ArrayList<>();
            for (int i = 0; i < history.size(); i++) {
                HistoryAnswerEntity historyAnswerEntity = new HistoryAnswerEntity();
                historyAnswerEntity.answerTime = historyTime.get(i);
                ArrayList<String> answerList = new ArrayList<>();
                answerList.addAll(history.get(i));
                historyAnswerEntity.answerList = answerList;
                histories.add(historyAnswerEntity);
            }
            adapter.add(histories);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 回显用户填空答案
     */
    private void showUserFillBlankAnswer() {
        if (mEntity.getUserFillBlankAnswer() == null || mEntity.getUserFillBlankAnswer()
                .keySet()
                .size() == 0) {
            return;
        }
        List<String> answers = new ArrayList<>();
        // The entity now holds a new TreeMap, while userAnswer still refers to the earlier map.
        // afterTextChanged later stores userAnswer back on the entity.
        mEntity.setUserFillBlankAnswer(sortMapByKey(mEntity.getUserFillBlankAnswer()));
        for (String key : mEntity.getUserFillBlankAnswer().keySet()) {
            answers.add(mEntity.getUserFillBlankAnswer().get(key));
        }
        if (answers.size() == 0) {
            return;
        }
        if (mSpans != null && mSpans.size() > 0) {
            //MyAnswerActivity、未提交或可编辑时直接回显用户答案
            if ("MyAnswerActivity".equals(((HomeWorkPaperTestAnswerActivity) mContext).source)
                    || "uncommit".equals(((HomeWorkPaperTestAnswerActivity) mContext).source) ||
                    getFillBlankEditable()) {
                // Fills spans up to the smaller of the span count and the answer count. For
                // example, with 3 spans and 2 answers, spans 0 and 1 are filled.
                for (int i = 0; i < mSpans.size(); i++) {
                    if (answers.size() <= i) {
                        break;
                    }
                    mSpans.get(i).mText = answers.get(i);
                    mSpans.get(i).setDrawLineColor(Color.parseColor("#EB002A"));
                    mSpans.get(i).setDrawTxtColor(Color.parseColor("#333333"));
                }
            } else {
                //不可编辑时回显用户答案，多个空按对错显示不同颜色
                for (int i = 0; i < mSpans.size(); i++) {
                    if (answers.size() <= i) {
                        // Here return ends the whole method. For example, with 3 answers but only
                        // 2 right answers, spans 0 and 1 are coloured, and span 2 is neither
                        // filled nor coloured.
                        return;
                    }
                    mSpans.get(i).mText = answers.get(i);

                    //有的不校验右答案
                    if (rightAnswerList == null || i >= rightAnswerList.size()) {
                        return;
                    }
                    if (rightAnswerList.get(i).checkAnswer(answers.get(i))) {
                        mSpans.get(i).setDrawLineColor(Color.parseColor("#6CBF4C"));
                        mSpans.get(i).setDrawTxtColor(Color.parseColor("#6CBF4C"));

                    } else {
                        mSpans.get(i).setDrawLineColor(Color.parseColor("#F13232"));
                        mSpans.get(i).setDrawTxtColor(Color.parseColor("#F13232"));
                    }
                }
            }

        }
    }

    /**
     * Returns true only when the entity allows editing and the analysis is not shown.
     */
    private boolean getFillBlankEditable() {
        boolean editable;
        if (mEntity.getEnableEdit() && !mEntity.isAnalysisVisible()) {
            editable = true;
        } else {
            editable = false;
        }
        return editable;
    }

    /**
     * Returns a TreeMap ordered by MapKeyComparator so that values come out in blank order. It
     * returns null for a null or empty map.
     */
    private Map<String, String> sortMapByKey(Map<String, String> map) {
        if (map == null || map.isEmpty()) {
            return null;
        }
        Map<String, String> sortMap = new TreeMap<String, String>(new MapKeyComparator());
        sortMap.putAll(map);
        return sortMap;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * On every change of the input, the text is stored in the current span. Then every span's text
     * is rewritten into userAnswer under keys "1" to "n". For example, 3 blanks give "1", "2",
     * "3". Finally the map is saved on the entity, onQuestionAnswer is called and an answer log is
     * sent.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (mSpans == null || mSpans.size() == 0) {
            return;
        }
        // Guards against currentSpanId pointing past the span list, including when mSpans is still
        // empty while setText runs.
        if (currentSpanId < 0 || currentSpanId >= mSpans.size()) {
            return;
        }
        mSpans.get(currentSpanId).mText = s.toString();
        //map key为填空下标 从1开始
        for (int i = 0; i < mSpans.size(); i++) {
            userAnswer.put(String.valueOf(i + 1), mSpans.get(i).mText);
        }
        mEntity.setUserFillBlankAnswer(userAnswer);
        onQuestionAnswer();
        snoTraceAnswerQuestion();
    }

    /**
     * 学生答题
     */
    private void snoTraceAnswerQuestion() {
        //学生答题表现
        String useranswer = JsonUtil.toJson(mEntity.getUserFillBlankAnswer());
        String rightAnswer = JsonUtil.toJson(mEntity.getRightAnswerList());
        Map<String, String> properties = new HashMap<>();
        properties.put("logtype", "selectAnswer");
        properties.put("useranswer", useranswer);
        properties.put("rightanswer", rightAnswer);
        SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(),
                publicParams.getPlanId(), "2",
                "QuizChoiceAndCompletion", mEntity.getId(),
                mEntity.getQuestionId(), "1", "", properties);
    }

    /**
     * Orders map keys as integers, so "2" sorts before "10", whereas plain string order would put
     * "10" first. If either key is not an integer, it falls back to String.compareTo. It is
     * Serializable so the TreeMap using it stays serializable.
     */
    static class MapKeyComparator implements Comparator<String>, Serializable {

        @Override
        public int compare(String key1, String key2) {
            try {
                return Integer.valueOf(key1)
                        .compareTo(Integer.valueOf(key2));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return key1.compareTo(key2);
            }
        }
    }

    /**
     * 复位输入框位置
     */
    private void resetEt() {
        ViewGroup.LayoutParams layoutParams = et_input.getLayoutParams();
        ((RelativeLayout.LayoutParams) layoutParams).leftMargin = 0;
        ((RelativeLayout.LayoutParams) layoutParams).topMargin = 0;
        et_input.requestLayout();
    }

    /**
     * 绑定讲解视频资源
     */
    private void setExplanVideoData() {
        if (listExplanVideo == null || listExplanVideo.size() == 0) {
            //讲解视频隐藏
            tvVideoHint.setVisibility(View.GONE);
            rvVideo.setVisibility(View.GONE);
        } else {
            tvVideoHint.setVisibility(View.VISIBLE);
            rvVideo.setVisibility(View.VISIBLE);
        }
        if (contentAdapter == null) {
            contentAdapter = new RCommonAdapter<>(mContext, listExplanVideo);
            contentAdapter.addItemViewDelegate(1,
                    new ExplainVideoItem(mContext));

            rvVideo.setAdapter(contentAdapter);
            contentAdapter.setOnItemClickListener(
                    new RCommonAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, RecyclerView
                                .ViewHolder holder, final int position) {
                            // The position indexes listExplanVideo directly, so the adapter and
                            // the list must stay in step.
                            videoSelect(listExplanVideo.get(position));
                        }

                        @Override
                        public boolean onItemLongClick(View view, RecyclerView
                                .ViewHolder holder, int position) {
                            return false;
                        }
                    });
        } else {
            contentAdapter.updateData(listExplanVideo);
        }
    }

    /**
     * Opens the video player for the selected explanation, then sends a click event and a "start"
     * video log. Any exception from these steps is printed and swallowed.
     */
    private void videoSelect(ExplainVideoEntity explainVideo) {

        try {

            AppAloneVideoActivity.openAppAloneVideoActivity(mContext, explainVideo
                    .getPath(), explainVideo.getName(), true);
            // If no public params were set, empty strings are used so the tracking calls below can
            // still run.
            if (publicParams == null) {
                publicParams = new HomeworkPublicParams("", "",
                        "", "", "", "");
            }
            XrsBury.clickBury(mContext.getResources().getString(R.string.click_03_64_001),
                    publicParams.getClassId(),
                    publicParams.getSubjectId(), publicParams.getCourseId(), publicParams.getPlanId());

            //学生启动视频
            Map<String, String> properties = new HashMap<>();
            properties.put("logtype", "start");
            properties.put("url", explainVideo
                    .getPath());
            SnoUtils.homeworkLog(publicParams.getTraceId(), publicParams.getWorkId(),
                    publicParams.getPlanId(), "1",
                    "QuizPlayVideo", mEntity.getId(),
                    mEntity.getQuestionId(), "1", "", properties);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public HomeworkPublicParams getPublicParams() {
        return publicParams;
    }

    /**
     * Must be called before typing into blanks, because snoTraceAnswerQuestion reads these params
     * without a null check.
     */
    public void setPublicParams(HomeworkPublicParams publicParams) {
        this.publicParams = publicParams;
    }
}
