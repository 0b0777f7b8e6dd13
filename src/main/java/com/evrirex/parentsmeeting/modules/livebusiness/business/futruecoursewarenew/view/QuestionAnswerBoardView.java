/*
 * Builds the answer board from a layout, gives it a content area where a submit view is placed,
 * and folds the board away by sliding its main panel left by its own width when the side strip is
 * tapped. All view fields are assigned by either initView overload, so one of them must run before
 * any other method except setBackgroundCorners, which checks for null. The selected state of
 * ivQuestionClip is the only record of whether the board is folded, and onClick flips it before
 * running the matching animation. changeBoard gives the main panel and the strip the same height
 * so that they stay aligned.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.dreamtobe.kpswitch.widget.KPSwitchFSPanelLinearLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerBoardListener;

public class QuestionAnswerBoardView implements View.OnClickListener{
    private Context mContext;
    private View view;
    private RelativeLayout rlQuestionMain;
    private LinearLayout ll_QuestionClip;
    private RelativeLayout rlQuestionContent;
    private ImageView ivQuestionClip;
    private View vQuestionClipLine;
    private ImageView ivQuestionClipShadow;
    private QuestionAnswerBoardListener questionAnswerBoardListener;


    public QuestionAnswerBoardView(Context mContext, QuestionAnswerBoardListener questionAnswerBoardListener) {
        this.mContext = mContext;
        this.questionAnswerBoardListener = questionAnswerBoardListener;
    }

    /**
     * Inflating with a null root means the layout_* attributes on the XML root are not applied
     * until a caller attaches the view to a parent.
     */
    protected View initView() {
        view = View.inflate(mContext, R.layout.live_business_question_answer_board, null);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContent = view.findViewById(R.id.rl_live_business_question_content_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        ll_QuestionClip.setOnClickListener(this);
        return view;
    }

    /**
     * Inflating against the parent with attachToRoot false builds root layout params that suit
     * that parent, but the caller still has to add the returned view itself.
     */
    protected View initView(ViewGroup parent) {
        view = LayoutInflater.from(mContext).inflate(R.layout.live_business_question_answer_board, parent,
                false);
        rlQuestionMain = view.findViewById(R.id.rlQuestionMain);
        rlQuestionContent = view.findViewById(R.id.rl_live_business_question_content_layout);
        ll_QuestionClip = view.findViewById(R.id.ll_QuestionClip);
        ivQuestionClip = view.findViewById(R.id.ivQuestionClip);
        vQuestionClipLine = view.findViewById(R.id.vQuestionClip_line);
        ivQuestionClipShadow = view.findViewById(R.id.iv_questionClip_shadow);
        ll_QuestionClip.setOnClickListener(this);
        return view;
    }

    /**
     * The lookup runs on every call against the view from initView, so it returns null if initView
     * has not run or the id is missing from the layout.
     */
    public KPSwitchFSPanelLinearLayout getKPSwitchFSPanelLinearLayout(){
        return view.findViewById(R.id.v_livevideo_question_content_bord);
    }

    public void addQuestionSubmitView(View submitView){
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, so the added submit view is centred vertically and spans the
        // full width of the content area.
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL,-1);
        rlQuestionContent.addView(submitView,layoutParams);
    }


    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if (v.getId()==R.id.ll_QuestionClip){
            // The listener is told about every tap on the strip, whether the board is folding or
            // unfolding.
            if (questionAnswerBoardListener!=null) {
                questionAnswerBoardListener.questionClip();
            }
            // Unselected means the board is open, so the tap folds it (true); selected means it is
            // folded, so the tap opens it (false).
            if (!ivQuestionClip.isSelected()){
                ivQuestionClip.setSelected(true);
                QuestionClipAnim(true);
            }else {
                ivQuestionClip.setSelected(false);
                QuestionClipAnim(false);
            }

        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * When isEnd is true the icon rotates from 0 to 180 degrees while rlQuestionMain slides from 0
     * to minus its own width, both over 500 ms in parallel; a 600 px wide panel ends at
     * translationX -600. False plays both animations in reverse. The width is read when the method
     * is called, so a panel that has not been laid out yet (width 0) does not move. The shadow and
     * the divider line swap visibility on each change.
     */
    private void QuestionClipAnim(Boolean isEnd) {
        if (isEnd){
            ObjectAnimator ivClipRotation = ObjectAnimator.ofFloat(ivQuestionClip , "rotation", 0f, 180f);
            ivClipRotation.setDuration(500);
            ivClipRotation.start();

            ObjectAnimator clipTranslate = ObjectAnimator.ofFloat(rlQuestionMain , "translationX", 0f, -rlQuestionMain.getWidth());
            clipTranslate.setDuration(500);
            clipTranslate.start();

            ivQuestionClipShadow.setVisibility(View.VISIBLE);
            vQuestionClipLine.setVisibility(View.GONE);
        }else {
            vQuestionClipLine.setVisibility(View.VISIBLE);
            ivQuestionClipShadow.setVisibility(View.GONE);

            ObjectAnimator ivClipRotation = ObjectAnimator.ofFloat(ivQuestionClip , "rotation", 180f, 0f);
            ivClipRotation.setDuration(500);
            ivClipRotation.start();

            ObjectAnimator clipTranslate = ObjectAnimator.ofFloat(rlQuestionMain , "translationX", -rlQuestionMain.getWidth(), 0f);
            clipTranslate.setDuration(500);
            clipTranslate.start();

        }
    }

    public void changeBoard(int height){
        // The casts assume that both views sit inside a RelativeLayout and throw
        // ClassCastException otherwise; setLayoutParams is what triggers the relayout at the new
        // height.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) rlQuestionMain.getLayoutParams();
        layoutParams.height = height;
        rlQuestionMain.setLayoutParams(layoutParams);

        RelativeLayout.LayoutParams leftLayoutParams = (RelativeLayout.LayoutParams)ll_QuestionClip.getLayoutParams();
        leftLayoutParams.height = height;
        ll_QuestionClip.setLayoutParams(leftLayoutParams);
    }

    public void setBackgroundCorners() {
        if (ll_QuestionClip != null) {
            ll_QuestionClip.setBackgroundResource(R.drawable.bg_question_bottom_8dp_corner_left);
        }

        if (rlQuestionMain != null) {
            rlQuestionMain.setBackgroundResource(R.drawable.bg_question_bottom_8dp_corner_right);
        }
    }
}
