/*
 * Shows the graded result of a fill-in-the-blank question. onCreate reads the user's answers, the
 * QuestionEntity and a stopQuestion flag from the ArgumentSet. It then builds a list of
 * right-versus-yours rows and picks a title image and gold text from how many blanks match after
 * filtering. About 300 ms later, showGoldAnimation flies a coin icon toward the first achievement
 * anchor and, 600 ms after that, reports the gold. The page closes itself through PageManager on
 * the close button, on question actions, or 3 seconds after opening when stopQuestion is set.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.question.pager;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.bll.IAchievementAction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.achievement.entity.UpdateRequest;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.CommenFunction;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.QuestionActions;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.adapter.BlankResultAdapter;
import com.evrirex.parentsmeeting.modules.livebusiness.business.question.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.AbsPageView;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.ArgumentSet;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.PageManager;
import com.evrirex.parentsmeeting.modules.livebusiness.framework.entity.AnchorViewInfo;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.CrossAnimateView;
import com.evrirex.parentsmeeting.modules.livevideo.config.LiveVideoLevel;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

/**
 * 填空题答案展示
 **/
public class BlankResultPager extends AbsPageView implements View.OnClickListener {
    private ImageView ivAnswerTitle;
    private TextView tvAnswerGold;
    private ImageView ivAnswerClose;
    private RecyclerView rvAnswerView;
    private CrossAnimateView animateView;
    private BlankResultAdapter resultAdapter;
    /**
     * Both arrays come from onCreate and are paired by index: entry i of the user's answers is
     * checked against entry i of the right answers, so their lengths must match.
     */
    private String[] rightAnswer;
    private String[] userAnswer;
    private QuestionEntity entity;
    /**
     * Set from the ArgumentSet; when true, the page schedules its own close 3 seconds after
     * creation.
     */
    private boolean stopQuestion;
    @Override
    public void onCreate(ArgumentSet bundle) {
        super.onCreate(bundle);
        Loger.i("big_four_ui", "BlankResultPager init");
        stopQuestion = bundle.getBoolean("stopQuestion");
        userAnswer = (String[]) bundle.getObject("userAnswer");
        entity = (QuestionEntity) bundle.getObject("entity");
        rightAnswer = entity.getRightAnswer();
        // A null rightAnswer is rejected outright, while a null userAnswer counts as length 0 and
        // passes only if rightAnswer is empty. Returning here skips addContentView, so no view
        // field is set and the gold animation is never posted.
        if(rightAnswer == null || arrayLength(rightAnswer) != arrayLength(userAnswer)){
            XesToastUtils.showToast("正确答案和用户答案不一致");
            finishSelf();
            return;
        }
        addContentView(R.layout.live_business_question_blankanswer, LiveVideoLevel.LEVEL_QUES);
        ivAnswerTitle = (ImageView) findViewById(R.id.ivAnswerTitle);
        tvAnswerGold = (TextView) findViewById(R.id.tvAnswerGold);
        ivAnswerClose = (ImageView) findViewById(R.id.ivAnswerClose);
        rvAnswerView = (RecyclerView) findViewById(R.id.rvAnswerView);
        animateView = (CrossAnimateView) findViewById(R.id.animateView);
        TextView tvRightLable = (TextView) findViewById(R.id.tvRightLable);
        TextView tvYoursLable = (TextView) findViewById(R.id.tvYoursLable);
        TextView tvAnswerLable = (TextView) findViewById(R.id.tvAnswerLable);
        // The three label widths are measured before layout and handed to the adapter together
        // with both answer arrays.
        int rightWidth = testViewWidth(tvRightLable);
        int yoursWidth = testViewWidth(tvYoursLable);
        int answerWidth = testViewWidth(tvAnswerLable);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        rvAnswerView.setLayoutManager(layoutManager);
        rvAnswerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first row gets a top offset of 0 and every later row gets 10 dp, so rows are
                // spaced apart with no gap above the list.
                int position = parent.getChildAdapterPosition(view);
                if(position > 0) {
                    outRect.top = XesDensityUtils.dp2px(10);
                }else{
                    outRect.top = 0;
                }
            }
        });
        resultAdapter = new BlankResultAdapter(rightWidth, yoursWidth, answerWidth, rightAnswer, userAnswer);
        rvAnswerView.setAdapter(resultAdapter);
        boolean isFalse = false;
        boolean isTrue = false;
        // Each pair passes through CommenFunction.getFilterAnswer before equals, so the comparison
        // is on the filtered text. For example, with two blanks where only the first filtered pair
        // matches, isTrue and isFalse both end true and the partly-right title is shown. If
        // rightAnswer is empty, neither flag is set and the all-wrong branch runs.
        for(int i = 0; i < rightAnswer.length; i++){
            String answer = CommenFunction.getFilterAnswer(userAnswer[i]);
            String rightAnswer2 = CommenFunction.getFilterAnswer(rightAnswer[i]);
            if(answer.equals(rightAnswer2)){
                isTrue = true;
            }else{
                isFalse = true;
            }
        }
        // The gold amount appears in the text only when at least one blank matches; the all-wrong
        // text shows no number.
        if (isTrue) {//有答对
            if (isFalse) {//有答错
                ivAnswerTitle.setImageResource(R.drawable.live_business_partright_title);
                tvAnswerGold.setText("部分正确 金币+" + entity.getAnswerGold());
            } else {//全部答对
                ivAnswerTitle.setImageResource(R.drawable.live_business_resultright_title);
                tvAnswerGold.setText("恭喜你答对 金币+" + entity.getAnswerGold());
            }
        } else {//全部答错
            ivAnswerTitle.setImageResource(R.drawable.live_business_resultwrong_title);
            tvAnswerGold.setText("很遗憾答错了");
        }
        ivAnswerClose.setOnClickListener(this);
        // The coin's start point is read from ivAnswerTitle's position and measured size, so the
        // animation depends on the title having been laid out by the time this runs.
        postRunnable(new Runnable() {
            @Override
            public void run() {
                showGoldAnimation();
            }
        }, 300);
        if(stopQuestion){
            finishSelf(3000);
        }
    }

    private int testViewWidth(View view) {
        // UNSPECIFIED mode asks the view for its own preferred size, so the returned width is the
        // label's natural width rather than one imposed by a parent.
        int w = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                View.MeasureSpec.UNSPECIFIED);
        int h = View.MeasureSpec.makeMeasureSpec((1 << 29) - 1,
                View.MeasureSpec.UNSPECIFIED);
        view.measure(w, h);
        int width = view.getMeasuredWidth();
        return width;
    }

    public void finishSelf() {
        PageManager.get().finishPage(BlankResultPager.this);
    }

    /**
     * Posts finishSelf after the given number of milliseconds. Each call posts its own runnable,
     * so repeated calls each schedule a finish.
     */
    public void finishSelf(long time){
        Runnable runnable1 = new Runnable() {
            @Override
            public void run() {
                finishSelf();
            }
        };
        postRunnable(runnable1, time);
    }

    @Override
    public void onAction(String action, ArgumentSet contentBundle) {
        super.onAction(action, contentBundle);
        // question_stop closes the page after a 3-second delay, while question_start closes it at
        // once.
        if (QuestionActions.question_stop.equals(action)) {//答案收取
            finishSelf(3000);
        }else if(QuestionActions.question_start.equals(action)){
            finishSelf();
        }
    }

    /**
     * Treats null as length 0, so the length check in onCreate can compare arrays that may be
     * null.
     */
    public int arrayLength(Object[] array){
        return array != null ? array.length : 0;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the close button finishes the page, but every click is passed to the analytics
        // tracker.
        if (v.getId() == R.id.ivAnswerClose) {
            finishSelf();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * 金币图片飞向金币栏
     **/
    private void showGoldAnimation() {
        final IAchievementAction iAchievementAction = ProxUtil.getProvide(mContext, IAchievementAction.class);
        if (iAchievementAction == null) {
            return;
        }
        List<AnchorViewInfo> anchorViewInfos = iAchievementAction.getAnchorViews();
        // Nothing animates or is reported when there is no provider, no anchor, or zero gold, and
        // only the first anchor is used as the target.
        if (anchorViewInfos != null && anchorViewInfos.size() > 0 && entity.getAnswerGold() > 0) {
            // Centers are the position plus half the size. For example, getX 100 with measured
            // width 80 gives startX 100 + 40 = 140; the end point is found the same way from the
            // anchor's x, y, width and height.
            int startX = (int) (ivAnswerTitle.getX() + ivAnswerTitle.getMeasuredWidth() / 2);
            int startY = (int) (ivAnswerTitle.getY() + ivAnswerTitle.getMeasuredHeight() / 2);
            AnchorViewInfo anchorViewInfo = anchorViewInfos.get(0);
            int endX = anchorViewInfo.getX() + anchorViewInfo.getWidth() / 2;
            int endY = anchorViewInfo.getY() + anchorViewInfo.getHeight() / 2;
            Resources resources = getResources();
            Drawable drawable = resources.getDrawable(R.drawable.live_business_gold_small_icon);
            animateView.becilAnimate(drawable, startX, startY, endX, endY);
            // The gold update is sent 600 ms after the animation starts. It re-checks the gold and
            // sends a request carrying the gold count and update type 2.
            postRunnable(new Runnable() {
                @Override
                public void run() {
                    if (entity.getAnswerGold() > 0) {
                        UpdateRequest updateRequest = new UpdateRequest();
                        updateRequest.setGoldNum(entity.getAnswerGold());
                        updateRequest.setUpdateType(2);
                        iAchievementAction.update(updateRequest);
                    }
                }
            }, 600);
        }
    }

    @Override
    public String getModuleTag() {
        return "question_tag";
    }
}
