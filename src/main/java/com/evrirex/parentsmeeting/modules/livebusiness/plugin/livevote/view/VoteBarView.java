/*
 * Shows several vote options at once, with one inflated row per option. Each row holds a percent
 * label (child 0), a ProgressBar (child 1) and an option label (child 2). initVew builds or reuses
 * rows for an ordered option-to-percentage map, colours the row that matches the answer and
 * animates each bar up from 0. updateVote later moves existing bars from their current progress,
 * matching rows by option text. startDynamicEffect runs a Timer that every 800 ms posts a random
 * redistribution of mMap, followed by updateVote, to the main thread.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 多个一起显示的时候
 *
 */
public class VoteBarView extends LinearLayout {

    public VoteBarView(Context context) {
        super(context);
    }

    public VoteBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 初始化VoteView
     *
     * @param optionsMap
     */
    public void initVew(LinkedHashMap<String, Integer> optionsMap, String answer) {
        int index = 0;
        // Also the map that the timer code rewrites and re-renders, so it is shared between
        // initVew and changeDatas.
        mMap = optionsMap;
        if (mMap != null && mMap.size() > 0) {
            // Rows are only ever added, never removed; surplus rows from a longer earlier map are
            // hidden. Inflating with a null root means the row layout's own layout_* attributes
            // are not applied.
            if (mMap.size() > getChildCount()) {
                //动态添加
                for (int i = getChildCount(); i < mMap.size(); i++) {
                    LinearLayout view = (LinearLayout) LayoutInflater.from(getContext()).inflate(
                            R.layout.live_business_vote_progressbar, null);

                    addView(view);
                }
            } else if (mMap.size() < getChildCount()) {
                for (int i = mMap.size(); i < getChildCount(); i++) {
                    ((LinearLayout) getChildAt(i)).setVisibility(View.GONE);
                }
            }
        }
        // optionsMap must not be null: a null map skips the check above and fails here. Rows are
        // filled in the map's iteration order, so the i-th entry goes to the i-th child.
        for (Map.Entry<String, Integer> entry : mMap.entrySet()) {
            LinearLayout childAt = (LinearLayout) getChildAt(index++);
            childAt.setVisibility(View.VISIBLE);
            FangZhengCuYuanTextView textField = (FangZhengCuYuanTextView) childAt.getChildAt(0);
            textField.setText(entry.getValue() + "%");
            FangZhengCuYuanTextView textOption = (FangZhengCuYuanTextView) childAt.getChildAt(2);
            textOption.setText(entry.getKey());
            final ProgressBar progressBar = (ProgressBar) childAt.getChildAt(1);
            //设置选中课答案颜色
            if (TextUtils.equals(answer, entry.getKey())) {
                textField.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                textOption.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            } else {
                textField.setTextColor(getResources().getColor(R.color.white));
                textOption.setTextColor(getResources().getColor(R.color.white));
            }
            int progress = 0;
            // Gives small nonzero shares a minimum fill. For example, 7 shows "7%" but fills to
            // 11. Values 1–5 map to 10 and 14 maps to 15. Values of 0, 15 and above, or negative
            // pass through unchanged. A null value fails on unboxing.
            switch (entry.getValue()) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    progress = 10;
                    break;
                case 6:
                case 7:
                    progress = 11;
                    break;
                case 8:
                case 9:
                    progress = 12;
                    break;
                case 10:
                case 11:
                    progress = 13;
                    break;
                case 12:
                case 13:
                    progress = 14;
                    break;
                case 14:
                    progress = 15;
                    break;
                default:
                    progress = entry.getValue();
                    break;
            }
            // initVew always restarts every bar from 0 over 500 ms.
            ValueAnimator valueAnimator = ValueAnimator.ofInt(0, progress);
            valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    progressBar.setProgress((int) animation.getAnimatedValue());
                }
            });
            valueAnimator.setDuration(500);
            valueAnimator.start();
        }
    }

    /**
     * While true, the next updateVote does a full initVew, including labels and colours; initState
     * sets it back.
     */
    boolean isNew = true;

    public void initState() {
        this.isNew = true;
    }

    /**
     * 更新选项
     */
    public void updateVote(LinkedHashMap<String, Integer> optionsMap, String answer) {
        // Only the first update after initState (or on an empty view) rebuilds. Later calls change
        // the percent text and bar only, leaving colours and option labels as they are.
        if (this.getChildCount() == 0 || isNew == true) {
            initVew(optionsMap, answer);
            isNew = false;
            return;
        }

        for (int i = 0; i < this.getChildCount(); i++) {
            LinearLayout childAt = (LinearLayout) getChildAt(i);
            FangZhengCuYuanTextView textNum = (FangZhengCuYuanTextView) childAt.getChildAt(0);
            final ProgressBar progressBar = (ProgressBar) childAt.getChildAt(1);
            FangZhengCuYuanTextView textOption = (FangZhengCuYuanTextView) childAt.getChildAt(2);
            // Rows whose option text is not in the map, hidden ones included, are left unchanged.
            if (optionsMap.containsKey(textOption.getText())) {

                textNum.setText(optionsMap.get(textOption.getText()) + "%");
                int progress = 0;
                int value = optionsMap.get(textOption.getText());
                switch (value) {
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                        progress = 10;
                        break;
                    case 6:
                    case 7:
                        progress = 11;
                        break;
                    case 8:
                    case 9:
                        progress = 12;
                        break;
                    case 10:
                    case 11:
                        progress = 13;
                        break;
                    case 12:
                    case 13:
                        progress = 14;
                        break;
                    case 14:
                        progress = 15;
                        break;
                    default:
                        progress = value;
                        break;
                }
                // Starts from the bar's current progress, so each tick moves the bar instead of
                // restarting it from 0.
                ValueAnimator valueAnimator = ValueAnimator.ofInt(progressBar.getProgress(), progress);
                valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        progressBar.setProgress((int) animation.getAnimatedValue());
                    }
                });
                valueAnimator.setDuration(500);
                valueAnimator.start();
            }
        }
    }

    /**
     * Milliseconds between timer ticks.
     */
    int interval = 800;
    Handler handler;
    Timer timer;
    TimerTask timerTask;
    LinkedHashMap<String, Integer> mMap;
    Random random;

    public void startDynamicEffect(VoteArray voteEntity, String answer, LinkedHashMap<String, Integer> initialDatas) {
        // The caller's map becomes mMap, and changeDatas then writes into that same map object.
        this.mMap = initialDatas;
        // Cancelling sets timer to null, so each start builds a fresh Timer and TimerTask.
        stopDynamicEffect();
        if (timer == null) {
            timer = new Timer();
            timerTask = new TimerTask() {
                @Override
                public void run() {
                    // Created lazily on the timer thread but bound to the main looper, so the
                    // posted work runs on the UI thread.
                    if (handler == null) {
                        handler = new Handler(Looper.getMainLooper());
                    }
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            changeDatas(voteEntity);
                            // On the first tick after initState, this goes through initVew and
                            // rebuilds the rows.
                            updateVote(mMap, answer);
                        }
                    });
                }
            };
        }
        if (timerTask != null) {
            // First tick runs immediately, then one runs every interval.
            timer.schedule(timerTask, 0, interval);
        }
    }

    public void stopDynamicEffect() {
        if (timer != null) {
            // Stops future ticks; a runnable already posted to the handler can still run once.
            timer.cancel();
            // a cancelled Timer cannot be reused; let the next start create a new one
            timer = null;
        }
    }

    private void changeDatas(VoteArray voteEntity) {
        if (random == null) {
            random = new Random();
        }
        // Each option is given 5 up front, and the remaining 100 - 5n is split randomly. For
        // example, with 3 options, 85 is left to split.
        int rand = 100 - voteEntity.getOptions().size() * 5;
        // Options are looked up by the 1-based string keys "1" to "n"; each value is a map holding
        // the label under "option".
        for (int i = 1; i < voteEntity.getOptions().size() + 1; i++) {
            Map objectMap = (Map) voteEntity.getOptions().get(String.valueOf(i));
            // The last option takes whatever is left, so the shares always sum to 100. For
            // example, with 3 options: a=40 gives 45 (rand 45), a=10 gives 15 (rand 35), and the
            // last gets 40.
            if (i == voteEntity.getOptions().size()) {
                ((Map) mMap).put(objectMap.get("option"), rand + 5);
            } else {
                // nextInt needs a positive bound. With 20 or more options the starting bound is 0
                // or less and this throws. After the first draw the bound stays at least 1,
                // because a is always below rand.
                int a = random.nextInt(rand);
                ((Map) mMap).put(objectMap.get("option"), a + 5);
                rand = rand - a;
            }
        }
    }
}
