/*
 * Shows one vote-result row per option, each with a percent label, a progress bar and an option
 * label, and animates the bars toward new percentages. updateVote is the entry point: while isNew
 * is set it builds the rows through initVew, and after that it only re-animates rows already
 * present. startDynamicEffect drives a demo loop in which a timer thread posts to the main thread,
 * changeDatas writes random percentages into mMap, and updateVote redraws from mMap.
 * stopDynamicEffect ends that loop, and initState makes the next update rebuild the rows.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.view;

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
import com.evrirex.parentsmeeting.modules.livebusiness.business.livevote.entity.VoteArray;
import com.evrirex.parentsmeeting.widget.FangZhengCuYuanTextView;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class VoteBarView extends LinearLayout{
    /**
     * Option label to percent; insertion order decides which row each option fills, and
     * changeDatas writes into this same map object.
     */
    LinkedHashMap<String,Integer> mMap;
    /**
     * While true, updateVote takes the full build path through initVew instead of animating
     * existing rows.
     */
    boolean isNew = true;
    Timer timer;
    TimerTask timerTask;
    /**
     * Period in milliseconds between random updates in the dynamic effect.
     */
    int interval = 800;
    Random random;
    /**
     * Created lazily on the timer thread, bound to the main looper so view updates run on the UI
     * thread.
     */
    Handler handler;

    public VoteBarView(Context context) {
        super(context);
    }

    public VoteBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Adds inflated rows until there are as many as options and hides surplus rows, so rows are
     * reused across calls; then fills row i from the i-th map entry and highlights the row whose
     * key equals option.
     */
    public void initVew(LinkedHashMap<String,Integer> map,String option){
        this.mMap = map;
        if (mMap != null && mMap.size() > 0){
            if (mMap.size() > getChildCount()){
                for (int i = getChildCount();i < mMap.size();i ++){
                    LinearLayout layout =(LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.live_business_vote_progressbar,null);
                    addView(layout);
                }
            }else if (mMap.size() < getChildCount()){
                for (int i = mMap.size();i < getChildCount();i ++){
                    LinearLayout layout =(LinearLayout)getChildAt(i);
                    layout.setVisibility(View.GONE);
                }
            }
        }
        int i = 0;
        for (Map.Entry<String,Integer> entry : mMap.entrySet()){
            // Each row is expected to hold the percent text at child 0, the progress bar at child
            // 1 and the option label at child 2.
            LinearLayout layout =(LinearLayout)getChildAt(i);
            layout.setVisibility(View.VISIBLE);
            i ++;
            final FangZhengCuYuanTextView textView = (FangZhengCuYuanTextView) layout.getChildAt(0);
            textView.setText(entry.getValue() + "%");
            FangZhengCuYuanTextView tv_option = (FangZhengCuYuanTextView) layout.getChildAt(2);
            tv_option.setText(entry.getKey());
            final ProgressBar progressBar = (ProgressBar) layout.getChildAt(1);
            if (TextUtils.equals(option,entry.getKey())){
                textView.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
                tv_option.setTextColor(getResources().getColor(R.color.COLOR_FF5E50));
            }else {
                textView.setTextColor(getResources().getColor(R.color.white));
                tv_option.setTextColor(getResources().getColor(R.color.white));
            }
            // small percentages are raised so the bar stays visible; others are kept
            int percent = entry.getValue();
            // For example 3 becomes 10, 7 becomes 11 and 15 stays 15; values of 0 or above 15 fall
            // through every case unchanged.
            switch (percent){
                case 1:
                case 2:
                case 3:
                case 4:
                case 5:
                    percent = 10;
                    break;
                case 6:
                case 7:
                    percent = 11;
                    break;
                case 8:
                case 9:
                    percent = 12;
                    break;
                case 10:
                case 11:
                    percent = 13;
                    break;
                case 12:
                case 13:
                    percent = 14;
                    break;
                case 14:
                case 15:
                    percent = 15;
                    break;
            }
            // Bars are animated up from 0 here because the rows are freshly filled.
            ValueAnimator anim = ValueAnimator.ofInt(0, percent);
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    progressBar.setProgress( (Integer) valueAnimator.getAnimatedValue());
                }
            });
            anim.setDuration(500);
            anim.start();
        }
    }

    public void initState(){
        isNew = true;
    }

    public void updateVote(LinkedHashMap<String,Integer> map,String option){
        // Rows are found by their option label text, so options missing from the new map keep
        // their old value, and new options get no row until a rebuild.
        if (getChildCount() != 0 && !isNew){
            for (int i = 0;i < getChildCount();i++){
                final LinearLayout layout = (LinearLayout) getChildAt(i);
                FangZhengCuYuanTextView textView = (FangZhengCuYuanTextView) layout.getChildAt(0);
                final ProgressBar progressBar = (ProgressBar) layout.getChildAt(1);
                FangZhengCuYuanTextView tv_option = (FangZhengCuYuanTextView)layout.getChildAt(2);
                if (map.containsKey(tv_option.getText())){
                    textView.setText(String.valueOf(map.get(tv_option.getText())) + "%");
                    int percent = map.get(tv_option.getText());
                    switch (percent){
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            percent = 10;
                            break;
                        case 6:
                        case 7:
                            percent = 11;
                            break;
                        case 8:
                        case 9:
                            percent = 12;
                            break;
                        case 10:
                        case 11:
                            percent = 13;
                            break;
                        case 12:
                        case 13:
                            percent = 14;
                            break;
                        case 14:
                        case 15:
                            percent = 15;
                            break;
                    }
                    // Starts from the bar's current progress so the bar slides from its old value
                    // to the new one.
                    ValueAnimator anim = ValueAnimator.ofInt(progressBar.getProgress(),percent);
                    anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator valueAnimator) {
                            progressBar.setProgress( (Integer) valueAnimator.getAnimatedValue());
                        }
                    });
                    anim.setDuration(500);
                    anim.start();
                }

            }
        }else {
            initVew(map,option);
            // Cleared only after the build, so later calls take the animate-only branch until
            // initState is called.
            isNew = false;
        }
    }

    public void startDynamicEffect(final VoteArray voteEntity, final String options, final LinkedHashMap<String,Integer> map){
        // The map passed in is the one mutated on every tick.
        mMap = map;
        // Any running timer is stopped first, so each start gets a fresh timer and task.
        stopDynamicEffect();
        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                if (handler == null){
                    handler = new Handler(Looper.getMainLooper());
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        changeDatas(voteEntity);
                        updateVote(mMap,options);
                    }
                });

            }
        };
        // A delay of 0 makes the first random update run at once, then every interval
        // milliseconds.
        timer.schedule(timerTask, 0, interval);
    }

    public void stopDynamicEffect(){
        if (timer != null){
            timer.cancel();
            timer = null;
            timerTask = null;
        }
    }

    // fills mMap with random percentages (at least 5 each) that add up to 100
    private void changeDatas(VoteArray voteEntity){
        if (random == null){
            random = new Random();
        }
        // Each option is first given 5, and allNums is what is left to share; with 3 options that
        // is 100 - 15 = 85.
        int total = 100;
        int num = 5 * voteEntity.getOptions().size();
        int allNums = total - num;
        for (int i = 1;i < voteEntity.getOptions().size() + 1;i ++){
            // Options are looked up by the keys "1" to n, and each entry's "option" value becomes
            // the map key.
            Map map = (Map) voteEntity.getOptions().get(String.valueOf(i));
            // The last option takes all that is left, so the total is exactly 100; for example
            // with draws of 40 and 10 the three options get 45, 15 and 5 + 35 = 40.
            if(i == voteEntity.getOptions().size()){
                ((LinkedHashMap) mMap).put(map.get("option"),5 + allNums);
            }else{
                // The draw is below the remaining pool, so allNums never goes negative and later
                // options still get their minimum 5.
                int a = random.nextInt(allNums);
                ((LinkedHashMap) mMap).put(map.get("option"),5 + a);
                allNums = allNums - a;
            }
        }
    }
}
