/*
 * Renders a study card from the StudyInfoBean of a MomentDetailBean: a title, a text, an action
 * button styled by study state, an optional "next" button and a corner image chosen by type. If
 * the info or its title is missing, the content layout is hidden instead.
 * setMorningReadCardContent is the entry point. It fills the views, calls setTvMRBotton to style
 * and maybe pulse the button, and sends an exposure event through sendBuryMap. It then installs
 * click handlers that send a click event and either show a toast or open a scheme. Every
 * constructor runs initView first, which creates all view fields and the shared scale animation
 * that onDetachedFromWindow clears.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.follow.widget;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.MomentDetailBean;
import com.evrirex.parentsmeeting.modules.contentcenter.follow.bean.NextButton;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MommentsDetailMorningReadCard extends ConstraintLayout {

    private ConstraintLayout clMR;
    private ImageView rightBottomImg;
    private TextView tvMRTitle;
    private TextView tvMRContent;
    private LinearLayout llMRBt;
    private LinearLayout llNextBt;
    private TextView tvMRBt;
    private ScaleAnimation scaleAnim;
    private Context context;
    private ImageView tvMRBtRow;

    public MommentsDetailMorningReadCard(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public MommentsDetailMorningReadCard(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public MommentsDetailMorningReadCard(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        // Inflates the layout with this view as the parent, so the found children below live
        // inside this card.
        inflate(getContext(), R.layout.content_moments_detail_mr_card, this);
        this.setBackground(context.getResources().getDrawable(R.drawable.bg_content_card_mr));
        clMR = findViewById(R.id.layout_common_momments_morning_read);
        rightBottomImg = findViewById(R.id.mon_detail_img_right_bottom);
        tvMRTitle = findViewById(R.id.mon_detail_title_tv);
        tvMRContent = findViewById(R.id.mon_detail_content_tv);
        llMRBt = findViewById(R.id.mon_detail_bt);
        llNextBt = findViewById(R.id.mon_detail_bt_next);
        tvMRBt = findViewById(R.id.mon_detail_bt_tv);
        tvMRBtRow = findViewById(R.id.mon_detail_bt_row_iv);
        // Scales from 1.0 to 1.06 around the centre. With 500 ms per pass, 5 repeats and REVERSE
        // mode, it makes 6 passes (grow, shrink, grow, shrink, grow, shrink), about 3000 ms in
        // all. The last pass is a shrink, so the button ends at its normal size, which fillAfter
        // keeps.
        scaleAnim = new ScaleAnimation(1, 1.06f, 1, 1.06f, Animation.RELATIVE_TO_SELF
                , 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnim.setDuration(500);
        scaleAnim.setFillAfter(true);
        scaleAnim.setRepeatCount(5);
        scaleAnim.setRepeatMode(Animation.REVERSE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the button's pulse when the card leaves the window.
        if (null != llMRBt) {
            llMRBt.clearAnimation();
        }
        super.onDetachedFromWindow();
    }

    public void setMorningReadCardContent(final MomentDetailBean bean) {
        // bean must be non-null because it is dereferenced here without a check.
        MomentDetailBean.StudyInfoBean infoBean = bean.getStudyInfoBean();
        if (null != infoBean && !TextUtils.isEmpty(infoBean.getTitle())) {
            final NextButton nextButton = infoBean.getNextButton();
            // The next button is shown only when one is present. Its click listener below is
            // attached even when nextButton is null, but the view is GONE in that case.
            setNextButtonStatu(null != nextButton);
            clMR.setVisibility(View.VISIBLE);
            tvMRTitle.setText(infoBean.getTitle());
            tvMRContent.setText(infoBean.getText());
            final boolean notStudied;
            // Only an isStudy of 0 counts as not studied; any other value is treated as studied.
            notStudied = (0 == infoBean.getIsStudy());
            final MomentDetailBean.StudyInfoBean studyInfoBean = infoBean;
            setTvMRBotton(tvMRBt, notStudied, infoBean.getButtonTxt());
            // Maps type to the analytics value and the corner image: 101→"2", 102→"1", 105→"3",
            // 106→"4", 122→"5". Any other type keeps "0" and leaves the corner image as it already
            // was.
            String futureAutoType = "0";
            if (infoBean.getType() == 101) {
                rightBottomImg.setBackground(context.getResources().getDrawable(R.drawable.moment_detail_right_bottom_xxysj));
                futureAutoType = "2";
            } else if (infoBean.getType() == 102) {
                //晨读
                rightBottomImg.setBackground(context.getResources().getDrawable(R.drawable.moment_detail_right_bottom_mr));
                futureAutoType="1";
            }else if (infoBean.getType() == 105) {
                rightBottomImg.setBackground(context.getResources().getDrawable(R.drawable.moment_detail_right_bottom_punch_in));
                futureAutoType="3";
            }else if (infoBean.getType() == 106) {
                rightBottomImg.setBackground(context.getResources().getDrawable(R.drawable.moment_detail_right_bottom_practice));
                futureAutoType="4";
            }else if (infoBean.getType() == 122){
                rightBottomImg.setBackground(context.getResources().getDrawable(R.drawable.moment_detail_right_bottom_practice));
                futureAutoType="5";
            }
            // Sends an exposure event each time content is set, using one key for not studied and
            // another for studied.
            if(notStudied){
                sendBuryMap("show_12_05_024",bean.getRequestItemId(),infoBean.getUrl(),futureAutoType);
            }else {
                sendBuryMap("show_12_05_025",bean.getRequestItemId(),infoBean.getUrl(),futureAutoType);
            }
           // These final copies let the listener capture the values; isStudy holds notStudied, so
           // true means not yet studied.
           final boolean  isStudy = notStudied;
            final String finalFutureAutoType = futureAutoType;
            // The whole card is the click target, and each call replaces the previous listener.
            this.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if(isStudy){
                        sendBuryMap("click_12_05_024",bean.getRequestItemId(),studyInfoBean.getUrl(),finalFutureAutoType);
                    }else {
                        sendBuryMap("click_12_05_025",bean.getRequestItemId(),studyInfoBean.getUrl(),finalFutureAutoType);

                    }
                    // A relationType of 0 shows the bean's toast text instead of navigating; any
                    // other value opens its url.
                    if (studyInfoBean.getRelationType() == 0) {
                        XesToastUtils.showToast(studyInfoBean.getToast());
                    } else {
                        // The cast requires the view's context to be an Activity.
                        TemplateUtil.jumpScheme((Activity) context, studyInfoBean.getUrl());
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

            llNextBt.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    TemplateUtil.jumpScheme((Activity) context, nextButton.getScheme());
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });

        } else {
            clMR.setVisibility(View.GONE);
        }
    }

    /**
     * For a not-studied item, this sets white text, a visible arrow and a red background, and
     * schedules the pulse animation. For a studied item, it sets red text, hides the arrow, uses a
     * pale background and starts no animation.
     */
    public void setTvMRBotton(TextView tvMRBt, boolean notStudied, String text) {
        tvMRBt.setText(text);
        if (notStudied) {
            tvMRBt.setTextColor(context.getResources().getColor(R.color.white));
            tvMRBtRow.setVisibility(View.VISIBLE);
            tvMRBtRow.setImageResource(R.drawable.icon_arrow_right_white);
            llMRBt.setBackground(context.getResources().getDrawable(R.drawable.shape_rc_e02727_14dp));
            // Waits for the next layout pass so the pulse starts once the button has been laid
            // out, then starts it 500 ms later. The listener removes itself, so each call of this
            // method triggers the animation once.
            llMRBt.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    llMRBt.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            llMRBt.startAnimation(scaleAnim);
                        }
                    }, 500);
                    llMRBt.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                }
            });
        } else {
            tvMRBt.setTextColor(context.getResources().getColor(R.color.COLOR_E02727));
            tvMRBtRow.setVisibility(View.GONE);
            tvMRBtRow.setImageResource(R.color.transparent);
            llMRBt.setBackground(context.getResources().getDrawable(R.drawable.shape_rc_ffdcdc_14dp));
        }
    }

    private void sendBuryMap(String burtkeyId,String itemId,String url,String futureAutoType){
        try {

            Map<String, String> buryMap = new HashMap<>();
            buryMap.put("item_id",itemId);
            buryMap.put("con_type","5");
            String registerCourseData = Uri.decode(Uri.parse(url).getQueryParameter("d"));
            JSONObject json = new JSONObject(registerCourseData);
            JSONObject jsonObject = json.optJSONObject("p");
            String courseId = jsonObject.optString("courseId");
            String originPlanId = jsonObject.optString("originPlanId");
            // The nested url is used as a fallback source for courseId only when p has no courseId
            // value of its own.
            if(TextUtils.isEmpty(courseId)&& jsonObject.has("url")){
                courseId = Uri.parse(jsonObject.optString("url")).getQueryParameter("courseId");
            }
            buryMap.put("course_id",courseId);
            buryMap.put("origin_plan_id",originPlanId);
            buryMap.put("future_auto_type",futureAutoType);

            XrsBury.clickBury4id(burtkeyId,buryMap);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows the next button when isVisibility is true and removes it from layout otherwise.
     */
    private void setNextButtonStatu(boolean isVisibility) {
        if (isVisibility) {
            llNextBt.setVisibility(View.VISIBLE);
        } else {
            llNextBt.setVisibility(View.GONE);
        }

    }
}
