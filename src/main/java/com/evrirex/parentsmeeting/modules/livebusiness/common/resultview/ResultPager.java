/*
 * Shows a question result panel over the live view and later removes it, either straight away,
 * after a three-second countdown, or when the close button is clicked. createResultAndShow parses
 * the result JSON, reuses or inflates the panel, fills in the title, gold, energy, score and
 * answer list, then adds the panel to the LiveViewAction. Removal runs through
 * removeCurrentResultShowNow, which plays the gold and energy fly animations, detaches the view,
 * stops the sound and posts a close event. The callers' setters (showTatalScore, isPkTeam,
 * isForce, setShowAnimation) must run before the show or remove calls that read those flags.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.common.resultview;

import android.content.Context;
import android.graphics.Rect;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.AchievementStateManager;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.AchievementEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.lecoperationh5.event.GoldCoinEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.common.animationfactory.AnimationBusiness;
import com.evrirex.parentsmeeting.modules.livebusiness.config.entity.QuestionResultEvent;
import com.evrirex.parentsmeeting.modules.livebusiness.utils.BusinessLiveUtil;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoConfig;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.util.LiveSoundPool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 切题结果页
 */
public class ResultPager implements View.OnClickListener {

    private Context mContext;
    private View currentResultView;
    private TextView tv_title;
    private TextView tv_live_business_shape_result_view_gold;
    private TextView tv_live_business_shape_result_view_energy;
    private TextView tv_live_business_result_view_timeout;
    private ImageView iv_close;
    private ImageView iv_title_bg;
    //是否正在显示切题结果
    private boolean hasResultView;
    private RecyclerView recyclerView;
    private ArrayList<ResultDetailItem> arrayList;
    private ResultRecycleAdapter mAdapter;
    private LiveViewAction mLiveViewAction;
    private CountDownTimer countDownTimer;
    /**
     * Both title arrays are indexed by the isRight value. For example, isRight 2 gives "Great Try"
     * or "很遗憾，就差一点啦".
     */
    private final String[] titleEnglish = {"Try Next Time", "Great Job", "Great Try"};
    private final String[] titleChinese = {"下次要更细心哦", "恭喜全部正确", "很遗憾，就差一点啦"};
    private RelativeLayout rv_live_business_answer_bg;
    /**
     * Title backgrounds for the standard layout, indexed by isRight in the same order as the title
     * arrays: wrong, all correct, partly correct.
     */
    private final int[] titile_bg = {R.drawable.live_business_result_view_trynexttime_bg
            , R.drawable.live_business_result_view_greatjob_bg
            , R.drawable.live_business_result_view_greattry_bg
    };
    RelativeLayout rl_live_business_answer_bg;
    /**
     * Title backgrounds for the primary layout, which has no title text view. The _cn array is
     * used for Chinese titles and the _en array for English.
     */
    private final int[] titile_bg_primary_cn = {R.drawable.live_business_result_view_trynexttime_bg_primary_cn
            , R.drawable.live_business_result_view_greatjob_bg_primary_cn
            , R.drawable.live_business_result_view_greattry_bg_primary_cn
    };
    private final int[] titile_bg_primary_en = {R.drawable.live_business_result_view_trynexttime_bg_primary_en
            , R.drawable.live_business_result_view_greatjob_bg_primary_en
            , R.drawable.live_business_result_view_greattry_bg_primary_en
    };
    private static final int DELAY_TIME_ANIMATION = 2000;//动画播放中时延迟移除的时间
    Handler mainHandler;
    private boolean isShowAnimation = false;

    TextView tv_total_score;
    boolean showTatalScore;
    TextView tv_correct_answer;
    TextView tv_student_answer;
    /**
     * Gap in pixels that each list item puts above and below itself. It is set in initView to 12dp
     * on the primary layout and 19dp otherwise.
     */
    private int itemSpan = 0;
    private LiveGetInfo mGetInfo;
    private LiveSoundPool liveSoundPool;
    private LiveSoundPool.SoundPlayTask soundPlayTask;

    private CircleProgress mCircleProgress;
    /**
     * finishRate and panelType are copied from the latest result JSON before initView runs,
     * because initView reads both. Panel type 3 shows a circular progress bar with finishRate
     * instead of the answer list.
     */
    private int finishRate;
    private int panelType;

    /**
     * 系统类型
     */
    private int pluginId = 0;

    /**
     * Gold and energy from the result currently shown. removeCurrentResultShowNow reads them to
     * decide whether to play the fly animations.
     */
    private int goldNum;
    private int energyNum;

    /**
     * Stored by createResultAndShow. When false, removal skips the gold fly animation and updates
     * the achievement state directly.
     */
    boolean mFlyGold = true;
    /**
     * Created once and then reused for every result. Its fields are overwritten by each
     * createResultAndShow call.
     */
    AchievementEntity entity;

    boolean isPkQuestion = true;//是否是pk题
    AnimationBusiness animationBusiness;
    public OnCloseListener mOnCloseListener;
    /**
     * Only matters for group classes, where the close listener is called only for forced
     * questions.
     */
    private boolean isForce;

    public interface OnCloseListener {
        void onCloseListener();
    }

    /**
     * The sound pool is created here. playVoice creates it again if the field is null.
     */
    public ResultPager(Context context, LiveViewAction liveViewAction, LiveGetInfo getInfo,
                       OnCloseListener onCloseListener) {
        this.mContext = context;
        this.mLiveViewAction = liveViewAction;
        this.mGetInfo = getInfo;
        this.mOnCloseListener = onCloseListener;
        liveSoundPool = LiveSoundPool.createSoundPool();
    }

    /**
     * Set by removeCurrentResultShowDelay so that repeated calls start only one countdown. Only
     * createResultAndShow clears it.
     */
    boolean countDowning = false;

    /**
     * 初始化结果页 View
     *
     * @return
     */
    private View initView() {
        // The standard layout is used only for non-primary classes when the panel type is not 3.
        // Every other case uses the primary layout. tv_title is looked up only for the standard
        // layout, and later code reads it only under the same condition.
        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            currentResultView = LayoutInflater.from(mContext).inflate(R.layout.live_business_big_question_result_view, null);
        } else {
            currentResultView = LayoutInflater.from(mContext).inflate(R.layout.live_business_big_question_result_view_primary, null);
        }
        tv_total_score = currentResultView.findViewById(R.id.tv_live_business_shape_result_view_total_score);
        rv_live_business_answer_bg = currentResultView.findViewById(R.id.rv_live_business_answer_bg);
        recyclerView = currentResultView.findViewById(R.id.live_business_big_question_rv);
        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            tv_title = currentResultView.findViewById(R.id.tv_live_business_result_view_title);
        }
        iv_title_bg = currentResultView.findViewById(R.id.iv_live_business_result_view_title);
        tv_live_business_shape_result_view_gold = currentResultView.findViewById(R.id.tv_live_business_shape_result_view_gold);
        tv_live_business_shape_result_view_energy = currentResultView.findViewById(R.id.tv_live_business_shape_result_view_energy);
        tv_live_business_result_view_timeout = currentResultView.findViewById(R.id.tv_live_business_result_view_timeout);
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);
        iv_close = currentResultView.findViewById(R.id.live_business_big_question_result_close);
        iv_close.setOnClickListener(this);

        // On the primary layout, panel type 3 shows the progress ring and hides the answer
        // background. Any other panel type does the opposite.
        if (mGetInfo.isBigLivePrimarySchool() || panelType == 3) {
            rl_live_business_answer_bg = currentResultView.findViewById(R.id.rl_live_business_answer_bg);
            mCircleProgress = currentResultView.findViewById(R.id.circle_progress_bar);
            if (panelType != 3) {
                rl_live_business_answer_bg.setVisibility(View.VISIBLE);
                mCircleProgress.setVisibility(View.GONE);
            } else {
                mCircleProgress.setVisibility(View.VISIBLE);
                rl_live_business_answer_bg.setVisibility(View.GONE);
                mCircleProgress.setValue(finishRate);
            }
        }
        tv_correct_answer = currentResultView.findViewById(R.id.tv_correct_answer);
        tv_student_answer = currentResultView.findViewById(R.id.tv_student_answer);

        //初始化
        arrayList = new ArrayList<ResultDetailItem>();
        // The adapter is always created but is attached to the list only when the panel type is
        // not 3. createResultAndShow checks for a missing adapter to decide whether to inflate the
        // view again.
        mAdapter = new ResultRecycleAdapter(mContext, arrayList, mGetInfo.isBigLivePrimarySchool());

        if (panelType != 3) {
            recyclerView.setAdapter(mAdapter);
            if (mGetInfo.isBigLivePrimarySchool()) {
                itemSpan = XesDensityUtils.dp2px(12);
            } else {
                itemSpan = XesDensityUtils.dp2px(19);
            }
            // Sets the spacing between items. The first item gets 5px on top and the last gets 5px
            // at the bottom. Any other edge gets itemSpan, so two neighbouring items are 2 ×
            // itemSpan apart (24dp on the primary layout). A single item gets 5px on both sides.
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    //设置左右偏移大小
                    outRect.left = 0;
                    outRect.right = 0;
                    //设置上下偏移大小，首项顶部和末项底部为5，其余为itemSpan
                    if (parent.getChildLayoutPosition(view) == 0) {
                        outRect.top = 5;
                    } else {
                        outRect.top = itemSpan;
                    }

                    if (parent.getChildLayoutPosition(view) == state.getItemCount() - 1) {
                        outRect.bottom = 5;
                    } else {
                        outRect.bottom = itemSpan;
                    }

                }
            });

            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        }
        return currentResultView;
    }

    /**
     * Compares the current thread's looper with the main looper. Callers use it to decide whether
     * to touch views directly or post to the main handler.
     */
    public boolean isMainThread() {
        return Looper.getMainLooper() == Looper.myLooper();
    }

    /**
     * Created lazily on the main looper and then reused for every post from background threads.
     */
    private Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    /**
     * 是否显示总分
     *
     * @param showTatalScore
     */
    public void showTatalScore(boolean showTatalScore) {
        this.showTatalScore = showTatalScore;
    }

    /**
     * 是否显示是pk题目
     *
     * @param isPkQuestion
     */
    public void isPkTeam(boolean isPkQuestion) {
        this.isPkQuestion = isPkQuestion;
    }

    /**
     * 是否为强制题
     *
     * @param isForce
     */
    public void isForce(boolean isForce) {
        this.isForce = isForce;
    }


    /**
     * 创建结果页，并显示
     *
     * @param data
     * @param flyGold        是否播放飞金币动画
     * @param titleByEnglish 是否需要显示英文提示语，默认是中文
     * @return
     */
    public boolean createResultAndShow(JSONObject data, boolean flyGold, boolean titleByEnglish) {
        // The order of steps matters. The running countdown is cancelled and any visible result is
        // removed before goldNum, energyNum and entity are overwritten, because the removal's fly
        // animations read the previous result's values.
        mFlyGold = flyGold;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        removeCurrentResultShowNow();

        // If testResult is missing or empty, the result is rejected unless the panel type is 3,
        // which shows only finishRate and needs no list.
        panelType = data.optInt("panelType");
        finishRate = data.optInt("finishRate");
        List<ResultDetailItem> tempResults = parseData(data);
        if (tempResults == null && panelType != 3) {
            XesToastUtils.showToast("结果页数据异常");
            return false;
        }
        // The view is inflated once and reused. It is inflated again when a panel type other than
        // 3 meets a view built for panel type 3, whose list has no adapter.
        if (currentResultView == null || (panelType != 3 && recyclerView.getAdapter() == null)) {
            initView();
        } else if (panelType == 3 && mCircleProgress != null) {
            mCircleProgress.setValue(finishRate);
        }
        goldNum = data.optInt("gold");
        energyNum = data.optInt("energy");
        // The gold event is posted before isRight is checked, so it is sent even when the method
        // later returns false for an out-of-range isRight.
        EventBus.getDefault().post(new GoldCoinEvent(mGetInfo.getId(), goldNum));

        if (entity == null) {
            entity = new AchievementEntity();
        }
        // If contiRight is missing, getJSONObject throws on the first read. None of the three
        // fields is then set, and entity keeps its earlier values.
        try {
            int effectLevel = data.getJSONObject("contiRight").optInt("effectLevel");
            entity.setEffectLevel(effectLevel);
            int total = data.getJSONObject("contiRight").optInt("num");
            entity.setContiRights(total);
            int rightLabel = data.getJSONObject("contiRight").optInt("rightLabel");
            entity.setRightLabel(rightLabel);
        } catch (Exception e) {

        }
        entity.setGold(goldNum);
        // The range check on isRight guards the array lookups below. Any value outside 0 to 2
        // would index past the title and background arrays.
        final int isRight = data.optInt("isRight");
        //0 错误，1 全部正确，2 部分正确
        if (isRight > 2 || isRight < 0) {
            //异常不显示
            return false;
        }
        // Example: on a non-primary class with isRight 1 and titleByEnglish true, the title
        // becomes "Great Job" with the matching greatjob background.
        if (!mGetInfo.isBigLivePrimarySchool() && panelType != 3) {
            if (titleByEnglish) {
                tv_title.setText(titleEnglish[isRight]);
            } else {
                tv_title.setText(titleChinese[isRight]);
            }
            iv_title_bg.setImageResource(titile_bg[data.optInt("isRight")]);
        } else {
            if (titleByEnglish) {
                iv_title_bg.setImageResource(titile_bg_primary_en[data.optInt("isRight")]);
            } else {
                iv_title_bg.setImageResource(titile_bg_primary_cn[data.optInt("isRight")]);
            }
        }
        // The alpha is reset to 1 because the gold text view is passed to the fly animation when
        // the panel is removed, and the same view is reused on the next show.
        String goldFormateNum = "+" + goldNum;
        tv_live_business_shape_result_view_gold.setText(goldFormateNum);
        tv_live_business_shape_result_view_gold.setAlpha(1f);
        // The energy row is made visible only for team PK or 3v3 classes. Otherwise it is hidden.
        if (isTeamPkType() || is3v3GroupClass()) {
            String energyFormateNum = "+" + energyNum;
            tv_live_business_shape_result_view_energy.setVisibility(View.VISIBLE);
            tv_live_business_shape_result_view_energy.setText(energyFormateNum);
        } else if (tv_live_business_shape_result_view_energy != null) {
            tv_live_business_shape_result_view_energy.setVisibility(View.GONE);
        }
        if (showTatalScore) {
            tv_total_score.setVisibility(View.VISIBLE);
            tv_total_score.setText(data.optInt("totalScore") + "分");
        } else if (tv_total_score != null) {
            tv_total_score.setVisibility(View.GONE);
        }

        // The list is refilled in place because the adapter holds this same ArrayList, so
        // notifyDataSetChanged below shows the new items.
        if (panelType != 3) {
            arrayList.clear();
            arrayList.addAll(tempResults);
            mAdapter.changeAnswerLocation(tv_correct_answer, tv_student_answer);
        }
        if (rv_live_business_answer_bg != null) {
            if (mGetInfo.isBigLivePrimarySchool() || panelType == 3) {
                if (panelType != 3) {
                    // The larger answer board is used when there is more than one item or the
                    // adapter reports a line feed. Otherwise the small board is used. This branch
                    // only runs when the panel type is not 3, so tempResults is non-null here.
                    if (tempResults.size() > 1 || mAdapter.hasLineFeed()) {
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg_primary);
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rl_live_business_answer_bg, R.drawable.live_business_result_view_answer_bg_primary);
                    } else {
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_small_bg_primary);
                        BusinessLiveUtil.setBackground4444(mContext.getResources(), rl_live_business_answer_bg, R.drawable.live_business_result_view_answer_bg_small_primary);
                    }
                } else {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg_primary);
                }

            } else {
                if (tempResults.size() > 1 || mAdapter.hasLineFeed()) {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_bg);
                } else {
                    BusinessLiveUtil.setBackground4444(mContext.getResources(), rv_live_business_answer_bg, R.drawable.live_business_result_view_answerboard_small_bg);
                }
            }
        }

        // hasResultView is set only after the view is added. The timeout label is hidden and
        // countDowning is cleared, so a later delayed removal can start a fresh countdown.
        mAdapter.notifyDataSetChanged();
        //显示到窗体
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);

        mLiveViewAction.addView(currentResultView, layoutParams);

        hasResultView = true;
        tv_live_business_result_view_timeout.setVisibility(View.INVISIBLE);
        countDowning = false;
        // The sound plays only for primary-school classes.
        if (mGetInfo.isBigLivePrimarySchool()) {
            playVoice(isRight);
        }
        return true;
    }

    /**
     * Plays the fail sound for isRight 0 and the success sound for 1 or 2. The task is kept in
     * soundPlayTask so that stopVoice can stop it on removal.
     */
    private void playVoice(int isRight) {
        if (liveSoundPool == null) {
            liveSoundPool = LiveSoundPool.createSoundPool();
        }
        int rawId;
        if (isRight == 0) {
            rawId = R.raw.livebusiness_resultpager_fail;
        } else {
            rawId = R.raw.livebusiness_resultpager_success;
        }
        soundPlayTask = new LiveSoundPool.SoundPlayTask(rawId, 1, false);
        LiveSoundPool.play(ContextManager.getContext(), liveSoundPool, soundPlayTask);
    }

    private void pauseVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.pause(soundPlayTask);
        }
    }

    private void stopVoice() {
        if (soundPlayTask != null && liveSoundPool != null) {
            liveSoundPool.stop(soundPlayTask);
        }
    }


    /**
     * 根据json对象解析出数据
     *
     * @param data
     * @return
     */
    private List<ResultDetailItem> parseData(JSONObject data) {
        // Flattens every ResultItem's detail list into one list, in order. Only the first detail
        // of each item gets the item's id. The result is null when data is null, when testResult
        // is absent (getString throws JSONException), or when the parsed array is empty.
        List<ResultItem> arrays = null;
        List<ResultDetailItem> resultDetailItems = null;
        if (data != null) {
            try {
                arrays = JSON.parseArray(data.getString("testResult"), ResultItem.class);
            } catch (JSONException e) {
                return resultDetailItems;
            }
            if (arrays != null && arrays.size() > 0) {
                resultDetailItems = new ArrayList<ResultDetailItem>();
                for (int i = 0; i < arrays.size(); i++) {
                    List<ResultDetailItem> detail = arrays.get(i).getDetail();
                    if (detail != null && detail.size() > 0) {
                        for (int j = 0; j < detail.size(); j++) {
                            if (j == 0) {
                                detail.get(j).setId(arrays.get(i).getId());
                            }
                            resultDetailItems.add(detail.get(j));
                        }
                    }
                }

            } else {
                return resultDetailItems;
            }
        }
        return resultDetailItems;
    }


    /**
     * 如果已经显示切题结果，那么就要移除切题结果集，可以继续显示
     *
     * @return
     */
    public boolean removeCurrentResultShowNow() {

        // Does nothing when no result is shown, apart from clearing the flag, and always returns
        // true. The close listener is not called here; removeCurrentResultShowNowInternal does
        // that.
        if (hasResultView) {
            //增加飞金币的动画
            if (animationBusiness == null) {
                animationBusiness = new AnimationBusiness(mContext);
            }
            // With gold to award and fly enabled, the animation starts from the gold text view.
            // Otherwise the achievement state is updated directly, so both paths update it with
            // entity.
            if (goldNum > 0 && mFlyGold) {
                animationBusiness.goldFlyAndUpdate(mContext, entity, mLiveViewAction, tv_live_business_shape_result_view_gold);
            } else {
                AchievementStateManager.updateAchieveState(mContext, entity);
            }
            // Energy flies only when positive, for the same team PK or 3v3 classes that showed the
            // energy row.
            if (isTeamPkType() || is3v3GroupClass()) {
                if (energyNum > 0) {
                    if (animationBusiness == null) {
                        animationBusiness = new AnimationBusiness(mContext);
                    }
                    animationBusiness.energyFlyAndUpdate(mContext, energyNum, mLiveViewAction,
                            tv_live_business_shape_result_view_energy, pluginId);
                }
            }
            // The voice is stopped and the close event is posted only after the view has been
            // detached.
            if (mLiveViewAction != null && currentResultView != null) {
                mLiveViewAction.removeView(currentResultView);
            }
            stopVoice();
            notifyResultPagerClose();
        }
        hasResultView = false;
        return true;
    }

    /**
     * 结果页关闭通知
     */
    private void notifyResultPagerClose() {
        // Posts a QuestionResultEvent flagged as a close to the default EventBus each time a shown
        // result is removed.
        QuestionResultEvent questionResultEvent = new QuestionResultEvent();
        questionResultEvent.setCloseResultPager(true);
        EventBus.getDefault().post(questionResultEvent);
    }

    public AnimationBusiness getAnimationBusiness() {
        if (animationBusiness == null) {
            animationBusiness = new AnimationBusiness(mContext);
        }
        return animationBusiness;
    }

    public boolean hasResultView() {
        return hasResultView;
    }

    /**
     * Removes the result, then calls the close listener. In a group class the listener is called
     * only for forced questions. In other classes it is called whenever a listener is set.
     */
    private void removeCurrentResultShowNowInternal() {
        removeCurrentResultShowNow();
        if (mOnCloseListener != null) {
            if (is1v2GroupClass()) {
                if (isForce) {
                    mOnCloseListener.onCloseListener();
                }
            } else {
                mOnCloseListener.onCloseListener();
            }
        }
    }

    /**
     * 倒计时结束后移除切题结果
     *
     * @return
     */
    public boolean removeCurrentResultShowDelay() {
        // The guard makes a second call harmless while a countdown is pending. The flag is set
        // even when no result is shown, so later calls do nothing until the next
        // createResultAndShow.
        if (countDowning) {
            return true;
        }
        // Views and the CountDownTimer are touched only on the main thread. Calls from other
        // threads are posted to the main handler.
        countDowning = true;
        if (hasResultView) {
            if (isMainThread()) {
                tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                registThreeCountDown();
            } else {
                getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        tv_live_business_result_view_timeout.setVisibility(View.VISIBLE);
                        registThreeCountDown();
                    }
                });
            }
        }
        return true;
    }

    public void registThreeCountDown() {
        if (countDownTimer == null) {
            // Runs 3300ms with a tick every 1000ms. The ticks arrive at about 3300, 2300, 1300 and
            // 300ms remaining, so the label shows 3s, 2s and 1s, and the last tick (0) is skipped.
            // The timer is created once and reused, and start() restarts it from the full
            // duration.
            countDownTimer = new CountDownTimer(3300, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    int time = (int) (millisUntilFinished / 1000);
                    if (time > 0) {
                        tv_live_business_result_view_timeout.setText(time + "s后关闭");
                    }
                }

                @Override
                public void onFinish() {
                    removeCurrentResultShowNowInternal();
                }

            };
        }
        countDownTimer.start();
    }

    /**
     * view被销毁
     */
    public void onDestroy() {
        // The timer is cancelled before removal so that its onFinish cannot remove the panel or
        // call the close listener afterwards. The work is posted to the main thread when needed,
        // because it touches views.
        if (isMainThread()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNow();
        } else {
            getMainHandler().post(new Runnable() {
                @Override
                public void run() {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                    }
                    removeCurrentResultShowNow();
                }
            });
        }

    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // The close button cancels the countdown and takes the same removal path as a finished
        // countdown, including the close listener.
        if (v.getId() == iv_close.getId()) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            removeCurrentResultShowNowInternal();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public boolean isShowAnimation() {
        return isShowAnimation;
    }

    public void setShowAnimation(boolean isShowAnimation) {
        this.isShowAnimation = isShowAnimation;
    }

    /**
     * 是否为战队PK类型
     *
     * @return
     */
    private boolean isTeamPkType() {
        // Team PK needs the energy view to exist, a primary-school class, team PK allowed as "1",
        // and the question marked as PK.
        return tv_live_business_shape_result_view_energy != null
                && mGetInfo.isBigLivePrimarySchool() && "1".equals(mGetInfo.getIsAllowTeamPk())
                && isPkQuestion;
    }

    private boolean is3v3GroupClass() {
        return LiveVideoConfig.is3v3(mGetInfo.getPattern());
    }

    private boolean is1v2GroupClass() {
        return mGetInfo != null && mGetInfo.isGroupClass();
    }

    /**
     * If a result is shown, the countdown starts right away. If an animation is flagged as playing
     * (set only through setShowAnimation), the countdown request is posted after
     * DELAY_TIME_ANIMATION. For a group-class forced question with nothing shown, the close
     * listener is called directly.
     */
    public void removeCurrentResultShowDelayForSafe() {

        if (hasResultView()) {//处于显示状态立马执行 没显示等一会延迟
            removeCurrentResultShowDelay();
        } else if (isShowAnimation()) {
            // After the 2000ms delay, removeCurrentResultShowDelay starts a countdown only if a
            // result is shown by then.
            getMainHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    removeCurrentResultShowDelay();
                }
            }, DELAY_TIME_ANIMATION);
        } else if (!hasResultView() && isForce && is1v2GroupClass()) {
            //小组课且为强制题时直接通知关闭
            if (mOnCloseListener != null) {
                mOnCloseListener.onCloseListener();
            }
        }
    }
}
