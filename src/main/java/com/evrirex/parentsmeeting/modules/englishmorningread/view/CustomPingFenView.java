/*
 * Shows a homework score of up to three digits as digit images, and can play a pop-in scale
 * animation on itself. setHomeWorkScore takes each digit's drawable from
 * EnglishMorningReadConfig.SCORE_IMG, indexed by the digit value, and makes the matching image
 * views visible. reset hides the three digit views again before another score is shown.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.view;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EngMorReadConstant;
import com.evrirex.parentsmeeting.modules.englishmorningread.config.EnglishMorningReadConfig;

public class CustomPingFenView extends LinearLayout {
    int defWidth = 80;
    int defHeight = 80;
    private ImageView mImgScorePart1;
    private ImageView mImgScorePart2;
    private ImageView mImgScorePart3;
    private ImageView mImgScoreLine;
    Context mContext;
    public CustomPingFenView(Context context) {
        this(context,null);
    }

    public CustomPingFenView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }
    public CustomPingFenView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.view_pingfen, this, true);
        mContext = context;
        mImgScorePart1 = (ImageView)findViewById(R.id.iv_activity_english_morning_read_page_score_part1);
        mImgScorePart2 = (ImageView)findViewById(R.id.iv_activity_english_morning_read_page_score_part2);
        mImgScorePart3 = (ImageView)findViewById(R.id.iv_activity_english_morning_read_page_score_part3);
        mImgScoreLine = (ImageView)findViewById(R.id.iv_activity_english_morning_read_page_score_bottom_line);
    }

    /**
     * The digit count comes from the score as passed in, before the clamp to 100. So 150 counts
     * three digits and then shows as 100, while 1000 has four digits and gets a toast instead.
     * Negative scores leave the views untouched. Worked example for 85: length 2, gewei 85 % 10 =
     * 5, shiwei (85 - 5) % 100 = 80, and its image index is 80 / 10 = 8.
     */
    public void setHomeWorkScore(int score) {
        int length = (String.valueOf(score)).length();

        if(score < 0){
            return;
        }
        if(length > 3){
            XesToastUtils.showToast("分数超过三位，显示错误");
            return;
        }
        if(score > 100){//100满分
            score = 100;
        }

        int gewei = 0;
        int shiwei = 0;
        if(length >= 1){
            gewei = score % 10;
            mImgScorePart3.setVisibility(View.VISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(EnglishMorningReadConfig.SCORE_IMG[gewei]);
            mImgScorePart3.setBackgroundDrawable(drawable);
            mImgScoreLine.setVisibility(View.VISIBLE);
        }
        if(length >= 2){
            shiwei = (score - gewei) % 100;
            mImgScorePart2.setVisibility(View.VISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(EnglishMorningReadConfig.SCORE_IMG[shiwei / 10]);
            mImgScorePart2.setBackgroundDrawable(drawable);
        }
        if(length >= 3){
            // For 100: gewei is 0 and shiwei is 100 % 100 = 0, so baiwei is (100 - 0 - 0) / 100 =
            // 1.
            int baiwei = (score - gewei - shiwei) / 100;
            mImgScorePart1.setVisibility(View.VISIBLE);
            Drawable drawable = mContext.getResources().getDrawable(EnglishMorningReadConfig.SCORE_IMG[baiwei]);
            mImgScorePart1.setBackgroundDrawable(drawable);
        }


    }

    public void startAnim() {
        AnimatorSet animatorSet = new AnimatorSet();//组合动画
        ObjectAnimator animator1 = ObjectAnimator.ofFloat(this, "scaleX",0f,1f,0.5f,1f);
        ObjectAnimator animator2 = ObjectAnimator.ofFloat(this, "scaleY", 0f, 1f,0.5f,1f);

        EngMorReadConstant.logger.i("this.getY() = " + getBottom());
        ObjectAnimator animator3 = ObjectAnimator.ofFloat(this,"translationY", 100 ,0);
        ObjectAnimator animator4 = ObjectAnimator.ofFloat(this, "rotation",0f,20f,10f,5f,0,-20f,-10f,-5f,0);

        // The set plays the X and Y scale animators together over 1000 ms. The view grows from 0
        // to full size, dips to half and returns to full.
        animatorSet.play(animator1).with(animator2) ;//两个动画同时开始

        animatorSet.setDuration(1000);//设置持续时间
        animatorSet.start();//开始动画
    }

    /**
     * Hides the digit images only; the bottom line view keeps its visibility.
     */
    public void reset() {
        mImgScorePart1.setVisibility(View.GONE);
        mImgScorePart2.setVisibility(View.GONE);
        mImgScorePart3.setVisibility(View.GONE);
    }
}
