/*
 * A section header with a title that, depending on a type code, also shows a secondary title, a
 * clickable text on the right, or a countdown. The string form of setData sets the three texts
 * directly. The entity form picks one of those layouts and attaches a click that follows the jump
 * target and reports a click event. A countdown is driven by a CountDownTimer that ticks every
 * second and passes a fixed end time to the CountDownView. The host is expected to forward onPause
 * and onResume so the ticking stops and restarts with it.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.template.subject;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.GSONUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.framework.AppConfig;
import com.evrirex.parentsmeeting.modules.contentcenter.R;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.template.subject.entity.SubjectHeaderMsg;
import com.evrirex.parentsmeeting.modules.contentcenter.widget.CountDownView;

public class SubjectTitleView extends LinearLayout {
    private SubjectHeaderMsg titleEntity;
    private View mView;
    private TextView tvTitle;
    private TextView tvSubTitle;
    private TextView tvSecondTitle;

    private CountDownView countDownView;
    private CountDownTimer countDownTimer;
    private Context mContext;

    private ConstraintLayout clContent;


    public SubjectTitleView(Context context) {
        this(context, null);
    }

    public SubjectTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SubjectTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    //初始化view
    private void initView() {
        // Inflating with this as the root attaches the layout and returns this view itself, so
        // hiding mView hides the whole header.
        mView = LayoutInflater.from(mContext).inflate(R.layout.content_template_subject_title_view, this);
        tvTitle = mView.findViewById(R.id.tv_title);
        tvSubTitle = mView.findViewById(R.id.tv_sub_title);
        tvSecondTitle = mView.findViewById(R.id.tv_second_title);

        countDownView = mView.findViewById(R.id.cv_countdown);
        clContent = mView.findViewById(R.id.cl_title_content);

    }

    public void setData(String title, String secTitle, String subTitle) {
        if (TextUtils.isEmpty(title)) {
            mView.setVisibility(View.GONE);
            return;
        } else {
            mView.setVisibility(View.VISIBLE);
        }
        // Any timer from an earlier bind is cancelled and dropped, so it stops sending updates to
        // the countdown view.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);

        if (!TextUtils.isEmpty(secTitle)) {
            tvSecondTitle.setVisibility(View.VISIBLE);
            tvSecondTitle.setText(secTitle);
        } else {
            // INVISIBLE rather than GONE keeps the empty view's space, so the layout does not
            // shift when a text is missing.
            tvSecondTitle.setVisibility(View.INVISIBLE);
        }

        if (!TextUtils.isEmpty(subTitle)) {
            tvSubTitle.setText(subTitle);
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.INVISIBLE);
        }
        // The listener is set only when one was registered; otherwise the subtitle keeps whatever
        // click listener it already had.
        if (onSubTitleClickListener != null) {
            tvSubTitle.setOnClickListener(onSubTitleClickListener);
        }
    }

    public void setData(SubjectHeaderMsg titleEntity) {
        // The entity is stored before the null checks, and the click handler reads this field at
        // click time, so a later bind with null makes a click skip the report.
        this.titleEntity = titleEntity;
        if (titleEntity == null) {
            return;
        }
        SubjectHeaderMsg.ItemMsg itemMsg = titleEntity.getItemMsg();
        if (itemMsg == null) {
            return;
        }
        // The old timer is dropped as well as stopped, because startCountDownTimer builds a timer
        // only when none exists; a reused timer would keep the old end time.
        if (countDownTimer != null) {
            pauseCountDownTimer();
            countDownTimer = null;
        }

        // An empty or missing type is treated as "0", which reaches the default case and shows the
        // title only.
        setTitleViewUI(TextUtils.isEmpty(titleEntity.getType()) ? "0" : titleEntity.getType(), itemMsg);

        JumpMsgBean jumpMsg = this.titleEntity.getJumpMsg();
        tvSubTitle.setOnClickListener(new OnUnDoubleClickListener(AppConfig.getClickDelay()) {
            @Override
            public void onUnDoubleClick(View v) {
                if (jumpMsg != null) {
                    TemplateUtil.jumpScheme((Activity) mContext, jumpMsg);
                }
                SubjectHeaderMsg entity = SubjectTitleView.this.titleEntity;
                if (entity != null && entity.getClickId() != null) {
                    if (entity.getPublicParameter() != null && entity.getClickParameter() != null) {
                        // The public parameters are merged into the entity's own click map, and on
                        // matching keys their values win.
                        entity.getClickParameter().putAll(entity.getPublicParameter());
                    }
                    XrsBury.clickBury4id(entity.getClickId(), GSONUtil.GsonString(entity.getClickParameter()));
                }
            }
        });
    }

    private void setTitleViewUI(String type, SubjectHeaderMsg.ItemMsg itemMsg) {
        //默认先隐藏二级文字和右侧文字
        tvSecondTitle.setVisibility(INVISIBLE);
        tvSubTitle.setVisibility(INVISIBLE);
        countDownView.setVisibility(GONE);
        switch (type) {
            case "1":
                //标题+二级标题
                TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
                if (itemMsg.getSubTitle() != null && !TextUtils.isEmpty(itemMsg.getSubTitle().getText())) {
                    tvSecondTitle.setVisibility(View.VISIBLE);
                    //显示副标题
                    TemplateUtil.setTextInfo(tvSecondTitle, itemMsg.getSubTitle());
                } else {
                    tvSecondTitle.setVisibility(INVISIBLE);
                }
                break;
            case "2":
                //标题+倒计时
                TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
                if (itemMsg.getSubTitle() != null) {
                    SubjectHeaderMsg.SubTitleBean subTitle = itemMsg.getSubTitle();
                    // A day count together with its suffix takes priority and is shown as static
                    // text; the live countdown runs only when those are absent and a remaining
                    // time is given.
                    if (!TextUtils.isEmpty(subTitle.getDay()) && !TextUtils.isEmpty(subTitle.getSuffix())) {
                        countDownView.setVisibility(View.VISIBLE);
                        countDownView.setSubjectCountDay(subTitle.getDay(), subTitle.getSuffix(), subTitle.getText());
                    } else if (!TextUtils.isEmpty(subTitle.getSurplusTime())) {
                        countDownView.setVisibility(View.VISIBLE);
                        //剩余时间单位为秒
                        long surplusTime = Long.parseLong(subTitle.getSurplusTime());
                        startCountDownTimer(System.currentTimeMillis() + (surplusTime * 1000));
                    }
                }
                break;
            case "3":
                //标题+右侧按钮
                TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
                if (itemMsg.getSubTitle() != null && !TextUtils.isEmpty(itemMsg.getSubTitle().getText())) {
                    tvSubTitle.setVisibility(View.VISIBLE);
                    TemplateUtil.setTextInfo(tvSubTitle, itemMsg.getSubTitle());

                }
                break;
            default:
                //标题
                TemplateUtil.setTextInfo(tvTitle, itemMsg.getTitle());
                break;
        }
    }

    private void startCountDownTimer(long endTime) {
        if (countDownTimer == null) {
            // Long.MAX_VALUE keeps the timer from ever finishing by itself; it is stopped by
            // onTick once the end time has passed, so onFinish has nothing to do.
            countDownTimer = new CountDownTimer(Long.MAX_VALUE, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    long currentTimeMillis = System.currentTimeMillis();
                    if (currentTimeMillis > endTime) {
                        pauseCountDownTimer();
                    } else {
                        countDownView.setCountDownEndTime(endTime);
                    }
                }

                @Override
                public void onFinish() {
                }
            };
        }
        // start() on a CountDownTimer restarts it from its full duration; that has no effect here,
        // because each tick checks the wall clock against endTime.
        resumeCountDownTimer();
    }

    private void resumeCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    private void pauseCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    public void onPause() {
        pauseCountDownTimer();
    }

    /**
     * This restarts the timer only if one exists; if the end time has already passed, the first
     * tick stops it again.
     */
    public void onResume() {
        resumeCountDownTimer();
    }

    //副标题的点击事件
    private OnUnDoubleClickListener onSubTitleClickListener;

    public void setOnSubTitleClickListener(OnUnDoubleClickListener onSubTitleClickListener) {
        this.onSubTitleClickListener = onSubTitleClickListener;
    }

    /**
     * The margin is given in dp and converted to pixels. clContent's parent must use LinearLayout
     * params, or the cast throws ClassCastException.
     */
    public void setBottomMargin(int mDestMargin) {
        if (clContent == null) {
            return;
        }
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) clContent.getLayoutParams();
        layoutParams.bottomMargin = XesDensityUtils.dp2px(mDestMargin);
        clContent.setLayoutParams(layoutParams);
    }
}
