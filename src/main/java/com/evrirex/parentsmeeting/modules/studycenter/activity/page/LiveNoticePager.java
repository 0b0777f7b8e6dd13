/*
 * Builds one course-reminder card from a LiveNoticeEntity, with subject, indented title, time
 * range, status text and one or two buttons, and reports the show and each click to analytics.
 * initData fills the views that initView looked up and wires three click handlers. The right
 * button opens PlanLiveVideoTransferActivity with the entity as JSON and, a second later, asks the
 * home screen to select the study tab. The optional left button runs the entity's Action, and the
 * close icon plays a zoom-out on the root container. The left button and the close icon also post
 * numbered messages to the STUDYCENTER channel, and each of these actions ends with the listener's
 * clickOver.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrirex.common.base.BasePager;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.msg.MsgCenterManager;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.LiveNoticeActivity;
import com.evrirex.parentsmeeting.modules.studycenter.common.StudyCenterMemConfig;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity.PlanLiveVideoTransferActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.ActivityUtils;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * @descrption 首页课程提醒底部页面
 */
public class LiveNoticePager extends BasePager<LiveNoticeEntity> {

    LiveNoticeEntity liveNoticeEntity;

    /**
     * Position of this card, sent with the close analytics event.
     */
    int mCurrentItem;

    TextView tv_live_stuats;
    TextView tv_subject;//课程
    TextView tv_title;//标题
    TextView tv_data;
    TextView tv_go_study;
    TextView tvGoRole;
    ImageView rl_close;
    RelativeLayout liveNoticeRoot;
    private NoticePagerListener noticePagerListener;

    public LiveNoticePager(Context mContext, RelativeLayout liveNoticeRoot, LiveNoticeEntity entity, int currentItem, NoticePagerListener noticePagerListener) {
        super(mContext);
        this.mContext = mContext;
        this.liveNoticeRoot = liveNoticeRoot;
        this.liveNoticeEntity = entity;
        this.mCurrentItem = currentItem;
        // initData reads the views found in initView, so those must be set before this call.
        initData();
        LiveNoticeActivity.logger.i("LiveNoticePager init2");
        // Assigned after initData, which still works because the handlers read this field only
        // when clicked and each one checks it for null.
        this.noticePagerListener = noticePagerListener;
    }

    @Override
    public View initView() {
        LiveNoticeActivity.logger.i("LiveNoticePager initView");
        mView = View.inflate(mContext, R.layout.item_start_center_bottom, null);

        tv_live_stuats = mView.findViewById(R.id.tv_live_stuats);
        tv_subject = mView.findViewById(R.id.tv_subject);
        tv_title = mView.findViewById(R.id.tv_title);
        tv_data = mView.findViewById(R.id.tv_data);
        tv_go_study = mView.findViewById(R.id.tv_go_study);

        tvGoRole = mView.findViewById(R.id.tv_go_role);
        rl_close = mView.findViewById(R.id.iv_close);
        return mView;

    }

    @Override
    public void initData() {
        LiveNoticeActivity.logger.i("LiveNoticePager initData");
        tv_subject.setText(liveNoticeEntity.getSubjectName());
        // The hint text from the entity labels the time line, with "上课时间" as the fallback when it
        // is empty.
        String preText;
        if (!TextUtils.isEmpty(liveNoticeEntity.getHintText())) {
            preText = liveNoticeEntity.getHintText();
        } else {
            preText = "上课时间";
        }
        // Without an end time, only the start is shown, e.g. "上课时间：19:00"; with one, the range is
        // shown, e.g. "上课时间：19:00-20:00".
        if (TextUtils.isEmpty(liveNoticeEntity.getEndTime())) {
            tv_data.setText(preText + String.format("：%s", liveNoticeEntity.getStartTime()));
        } else {
            tv_data.setText(preText + String.format("：%s-%s", liveNoticeEntity.getStartTime(), liveNoticeEntity.getEndTime()));
        }
        // The plan name gets a first-line indent sized to the subject name; see
        // getSpannableString.
        tv_title.setText(getSpannableString(liveNoticeEntity.getSubjectName(), liveNoticeEntity.getPlanName()));
        tv_live_stuats.setText(liveNoticeEntity.getDesc());
        final String leftButtonText = liveNoticeEntity.getLeftButtonText();
        final Action leftAction = liveNoticeEntity.getLeftAction();
        // The left button appears only when it has both text and an Action to run; the same flag
        // decides the right button's width below.
        boolean showRole = !TextUtils.isEmpty(leftButtonText) && leftAction != null;
        final String rightButtonText = liveNoticeEntity.getButtonText();
        // Without server text, the right button keeps the text from its layout.
        if (!TextUtils.isEmpty(liveNoticeEntity.getButtonText())) {
            tv_go_study.setText(liveNoticeEntity.getButtonText());
        }
        if (showRole) {
            tvGoRole.setVisibility(View.VISIBLE);
            tvGoRole.setText(leftButtonText);
            tvGoRole.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    // Nothing happens unless the context is an Activity, because the action is
                    // started with an Activity.
                    if (mContext instanceof Activity) {
                        MoudleActionMgr.start(leftAction, (Activity) mContext, null);
                        if (noticePagerListener != null) {
                            noticePagerListener.clickOver();
                        }
                        // Message 1006 goes to the STUDYCENTER channel after the action starts and
                        // the listener is told.
                        Message message = Message.obtain();
                        message.what = 1006;
                        MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
                        try {
                            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
                            // Role defaults to 1 when no user info is cached. Failures while
                            // building the analytics event are caught, so the navigation already
                            // done is unaffected.
                            int stuMode = 1;
                            if (myUserInfoEntity != null) {
                                stuMode = myUserInfoEntity.getRole();
                            }
                            Map<String, String> mapClickRole = new HashMap<>();
                            mapClickRole.put("course_id", liveNoticeEntity.getCourseId());
                            mapClickRole.put("plan_id", liveNoticeEntity.getPlanId());
                            mapClickRole.put("subject_id", liveNoticeEntity.getSubjectId());
                            mapClickRole.put("stu_mode", stuMode + "");
                            mapClickRole.put("btn_name", leftButtonText);
                            BuryUtil.click4("click_08_49_001", mapClickRole);
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                }
            });
        } else {
            tvGoRole.setVisibility(View.GONE);
        }
        // The right button is 32dp tall, and 120dp wide next to the left button or 220dp when
        // alone. New params are made only if the view has none yet.
        ViewGroup.LayoutParams layoutParams = tv_go_study.getLayoutParams();
        int height = XesDensityUtils.dp2px(32);
        int width = 0;
        if(showRole) {
            width = XesDensityUtils.dp2px(120);
        }else {
            width = XesDensityUtils.dp2px(220);
        }
        if(layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width,height);
        }else {
            layoutParams.width = width;
            layoutParams.height = height;
        }
        tv_go_study.setLayoutParams(layoutParams);
        rl_close.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                // Sets the closed flag, then posts message 1005 with eTime minus sTime as its
                // payload, e.g. 5400 - 1800 = 3600, before the zoom-out dismissal.
                StudyCenterMemConfig.setCloseClassNotice(true);
                Message message = Message.obtain();
                message.what = 1005;
                message.obj = liveNoticeEntity.geteTime() - liveNoticeEntity.getsTime();
                MsgCenterManager.getInstance().postMsg("STUDYCENTER", message);
                finishLiveNoticePage(true);
                BuryUtil.click(R.string.click_03_86_002, mCurrentItem, liveNoticeEntity.getTrackType(), liveNoticeEntity.getCourseId());
            }
        });
        tv_go_study.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                if (noticePagerListener != null) {
                    noticePagerListener.clickOver();
                }
                // Navigation runs only while the context is active. The tab-switch event is posted
                // on the main looper one second after the transfer activity is started.
                if (ActivityUtils.isActiveted(mContext)) {
                    jumpLiveVideo(liveNoticeEntity);
                    //延迟切换
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            EventBus.getDefault().post(new AppEvent.OnHomeActivitySelectTabEvent("study"));
                        }
                    },1000);
                }
                // Reports the right-button click with course, plan, subject, role and the button
                // text read when the card was built.
                BuryUtil.click(R.string.click_08_49_001, liveNoticeEntity.getCourseId(), liveNoticeEntity.getPlanId(), liveNoticeEntity.getSubjectId(), UserBll.getInstance().getMyUserInfoEntity().getRole(),rightButtonText);
            }
        });
        // A breathing animation from resources is started on the right button as soon as the card
        // is filled.
        Animation animation = AnimationUtils.loadAnimation(mContext, R.animator.studycenter_view_breath_quick);
        tv_go_study.startAnimation(animation);
        // Each initData call reports one show event for this course and plan.
        BuryUtil.show(R.string.show_08_49_001, liveNoticeEntity.getCourseId(), liveNoticeEntity.getPlanId(), liveNoticeEntity.getSubjectId(), UserBll.getInstance().getMyUserInfoEntity().getRole());
    }

    /**
     * The entity travels as a JSON string under the "liveNoticeEntity" extra; with a null context,
     * nothing is started.
     */
    private void jumpLiveVideo(LiveNoticeEntity entity) {
        if (mContext != null) {
            String json = JsonUtil.objectToJson(entity);
            Intent intent = new Intent();
            intent.setClass(mContext, PlanLiveVideoTransferActivity.class);
            intent.putExtra("liveNoticeEntity",json);
            mContext.startActivity(intent);
        }

    }

    /**
     * Indents only the first line of cotent2, by the subject's character count times the small
     * text size plus 10dp, leaving room for the subject text; later lines use no margin. Example:
     * a 2-character subject at 14px with 10dp at 30px gives 58px.
     */
    private SpannableString getSpannableString(String content, String cotent2) {
        SpannableString ss = new SpannableString(cotent2);
        int padding = (int) (content.length() * mContext.getResources().getDimension(R.dimen.size_small) + XesDensityUtils.dp2px(10));
        LeadingMarginSpan span = new LeadingMarginSpan.Standard(padding, 0);
        int rubPlanText = cotent2.length();
        ss.setSpan(span, 0, rubPlanText, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return ss;
    }

    /**
     * Plays the zoom-out on the root container passed to the constructor.
     */
    public void finishLiveNoticePage(boolean isAnima) {
        Animation animation = AnimationUtils.loadAnimation(mContext, R.animator.studycenter_zoom_out);
        liveNoticeRoot.startAnimation(animation);
        LiveNoticeActivity.logger.i("LiveNoticePager finishLiveNoticePage");
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (AppConfig.DEBUG) {
                    LiveNoticeActivity.logger.i("context name is " + mContext.getClass().getSimpleName());
                }
                // The listener hears clickOver only once the zoom-out has finished, so the card is
                // not removed mid-animation.
                if (noticePagerListener != null) {
                    noticePagerListener.clickOver();
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {


            }
        });
    }


    /**
     * Told when the card's work is done: after the left or right button acts and at the end of the
     * close animation.
     */
    public interface NoticePagerListener {
        void clickOver();
    }
}
