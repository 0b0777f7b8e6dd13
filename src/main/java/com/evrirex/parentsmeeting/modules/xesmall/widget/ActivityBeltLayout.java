/*
 * Shows a course-detail activity banner whose layout and content depend on the belt type in the
 * course data. setActivityData records device uptime, inflates the layout for the type, then one
 * fill method binds images, prices, quota, coupon tags and a label. The types that share the
 * flash-sale layout also start a one-second countdown, drawn as rounded time labels. The countdown
 * reads shared fields set earlier (the countdown TextViews, the two countdown colors, the stored
 * entity and the uptime), so those must be filled before startCountdown runs. The host stops and
 * restarts the timer through onStop and onStart, and detaching also cancels it.
 */
package com.evrirex.parentsmeeting.modules.xesmall.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.entity.ActivityBeltEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponListEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CouponModuleEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.CourseDetailEntity;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.util.List;

/**
 * description：活动腰带
 */
public class ActivityBeltLayout extends ConstraintLayout {

    /**即将开始的活动*/
    public static final int TYPE_COMING_EVENT = 1;
    /**老用户专享*/
    public static final int TYPE_OLD_STUDENT = 2;
    /**限时秒杀*/
    public static final int TYPE_FLASH_SALE = 3;
    /**
     * Context kept from the constructor; used for image loading, color lookup and creating the
     * coupon tag views.
     */
    private Context mContext;
    /**
     * Notified when the coupon entry is tapped; while it is null, taps do nothing.
     */
    private OnShowCouponClickListener mCouponClickListener;
    /**
     * The countdown views are looked up only by the type 2 and type 3 fill methods; updateTime
     * returns early while tvCountdown is null.
     */
    private TextView tvCountdown;
    private TextView tvCountdownDay;

    /**
     * Data from the last setActivityData call, shared by every fill method and read again by
     * startCountdown and onStart.
     */
    private CourseDetailEntity mCourseDetailEntity;
    /**
     * At most one timer is kept; startCountdown, onStop and onDetachedFromWindow cancel it before
     * it is replaced or dropped.
     */
    private XesSafeCountDownTimer mCountDownTimer;
    /**
     * Selects which layout initView inflates; taken from the belt type.
     */
    private int mViewType;
    /**
     * Device uptime in ms when the data arrived; the countdown subtracts the time passed since
     * then from the server-reported remaining time.
     */
    private long elapsedRealtime;

    /**
     * Label colors for each pair of time digits; each fill method sets them before startCountdown,
     * because updateTime reads them on every tick.
     */
    private int countdownBgColor;
    private int countdownTextColor;

    public ActivityBeltLayout(Context context) {
        super(context);
        mContext = context;
    }

    public ActivityBeltLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    public ActivityBeltLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
    }

    /**
     * Stores the type and rebuilds the children right away, so it has to run before any
     * findViewById in the fill methods.
     */
    private void setViewType(int viewType) {
        mViewType = viewType;
        initView(getContext());
    }

    //按类型加载布局
    private void initView(Context context) {
        // Layout params are reset on every call, to full width and content height.
        setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Old children are removed so that calling setActivityData again does not stack a second
        // layout on top of the first.
        removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(context);
        if (inflater == null) {
            Loger.w("inflater==null");
            return;
        }
        View contentView = null;
        // Types 2 and 3 share one layout and differ only in the colors and images their fill
        // methods apply; any other type inflates nothing, so the belt stays visible but empty.
        switch (mViewType) {
            case TYPE_COMING_EVENT:
                contentView = inflater.inflate(R.layout.layout_xesmall_detail_coming_sale, this, true);
                break;
            case TYPE_OLD_STUDENT:
                contentView = inflater.inflate(R.layout.layout_xesmall_detail_flash_sale, this, true);
                break;
            case TYPE_FLASH_SALE:
                contentView = inflater.inflate(R.layout.layout_xesmall_detail_flash_sale, this, true);
                break;
            default:
                break;
        }
        if (contentView == null) {
            Loger.w("contentView==null");
        }
    }

    public void setCouponClickListener(OnShowCouponClickListener couponClickListener) {
        mCouponClickListener = couponClickListener;
    }

    /**
     * 填充活动数据
     */
    public void setActivityData(CourseDetailEntity courseDetailEntity) {
        // A null entity returns without touching visibility or children, so whatever was shown
        // before stays on screen; the stored null does keep onStart from restarting a countdown.
        mCourseDetailEntity = courseDetailEntity;
        if (mCourseDetailEntity == null) {
            return;
        }
        // Uptime is taken here, before any fill method runs, so startCountdown can deduct the time
        // between receiving the server times and each later start.
        elapsedRealtime = SystemClock.elapsedRealtime();
        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        if (activityBeltEntity == null) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        int type = activityBeltEntity.getType();
        // Inflation comes before the switch because every fill method looks up views in the
        // freshly inflated layout.
        setViewType(type);
        switch (type) {
            case TYPE_COMING_EVENT:
                setComingEventData();
                break;
            case TYPE_OLD_STUDENT:
                setOldStudentData();
                break;
            case TYPE_FLASH_SALE:
                setFlashSaleData();
                break;
            default:
                break;
        }
    }

    private void startCountdown() {
        // The old timer is cancelled before the null checks, so a restart with missing belt data
        // still stops it.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        if (mCourseDetailEntity == null || mCourseDetailEntity.getActivityBeltEntity() == null) {
            return;
        }
        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        // ftime stays 0 if either time fails to parse, and the check below then skips the timer.
        long ftime = 0;
        try {
            //结束时间
            long etime = Long.parseLong(activityBeltEntity.geteTime()) * 1000;
            //服务器时间
            long serviceTime = Long.parseLong(activityBeltEntity.getServerTime()) * 1000;
            ftime = etime - serviceTime;
            long curTime = SystemClock.elapsedRealtime();
            // The server-reported time left is reduced by the device time that has passed since
            // elapsedRealtime was recorded in setActivityData. For example, eTime 1000 and
            // serverTime 400 give 600000 ms; if 5000 ms have passed since the data arrived, the
            // timer runs for 595000 ms.
            ftime = ftime - (curTime - elapsedRealtime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A belt whose end time has passed, or whose times could not be parsed, starts no timer
        // and leaves the countdown text as inflated.
        if (ftime <= 0) {
            return;
        }
        // Ticks every second with the remaining ms; onFinish does nothing, so the last shown time
        // stays on screen.
        mCountDownTimer = new XesSafeCountDownTimer(ftime, 1000) {
            @Override public void onTick(long remainMillis) {
                updateTime(remainMillis);
            }

            @Override public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    private void updateTime(long remainMillis) {
        // Ticks arriving while the type 1 layout is shown, or after the view is detached, change
        // nothing.
        if (tvCountdown == null || !isAttachedToWindow()) {
            return;
        }
        // Worked example: 93784000 ms left gives 93784 s, so day is 1; the remainder 7384 s gives
        // hour 2, and (7384 % 3600) / 60 gives minute 3.
        long remainTime = (int) (remainMillis / 1000);
        long day =  (long) Math.floor(remainTime / 86400);
        long hour = (long) Math.floor((remainTime % 86400) / 3600);
        long minute = (long) Math.floor((remainTime % 86400) % 3600 / 60);
        long second = (long) Math.floor((remainTime % 86400) % 3660 % 60);
        // Days go to their own view with a suffix, while hours, minutes and seconds are drawn as
        // labels in tvCountdown.
        tvCountdownDay.setText(day + "天");
        SpannableStringBuilder timeBuilder = new SpannableStringBuilder();
        //小时
        XesDrawableUtils.DrawProperty hourDrawProperty = XesDrawableUtils.createDrawProperty();
        // %02d pads to two digits, so hour 2 is drawn as "02".
        hourDrawProperty.setLabelText(String.format("%02d", hour));
        hourDrawProperty.setLabelBackgroundColor(countdownBgColor);
        hourDrawProperty.setLabelTextColor(countdownTextColor);
        hourDrawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(2));
        hourDrawProperty.setLabelTextWidth(9);
        hourDrawProperty.setLabelTextSize(12);
        Drawable hourDrawable = XesDrawableUtils.createDrawable(hourDrawProperty);
        CenterAlignImageSpan hourImageSpan = new CenterAlignImageSpan(hourDrawable);
        // The two characters only carry the image span; the drawable is drawn in their place.
        SpannableString hourSpan = new SpannableString("11");
        hourSpan.setSpan(hourImageSpan, 0, hourSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        timeBuilder.append(hourSpan);
        // The separators between labels are plain text in the TextView's own color.
        timeBuilder.append(" : ");
        //分钟
        XesDrawableUtils.DrawProperty minuteDrawProperty = XesDrawableUtils.createDrawProperty();
        minuteDrawProperty.setLabelText(String.format("%02d", minute));
        minuteDrawProperty.setLabelBackgroundColor(countdownBgColor);
        minuteDrawProperty.setLabelTextColor(countdownTextColor);
        minuteDrawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(2));
        minuteDrawProperty.setLabelTextWidth(9);
        minuteDrawProperty.setLabelTextSize(12);
        Drawable minuteDrawable = XesDrawableUtils.createDrawable(minuteDrawProperty);
        CenterAlignImageSpan minuteImageSpan = new CenterAlignImageSpan(minuteDrawable);
        SpannableString minuteSpan = new SpannableString("11");
        minuteSpan.setSpan(minuteImageSpan, 0, minuteSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        timeBuilder.append(minuteSpan);
        timeBuilder.append(" : ");
        //秒
        XesDrawableUtils.DrawProperty secondDrawProperty = XesDrawableUtils.createDrawProperty();
        secondDrawProperty.setLabelText(String.format("%02d", second));
        secondDrawProperty.setLabelBackgroundColor(countdownBgColor);
        secondDrawProperty.setLabelTextColor(countdownTextColor);
        secondDrawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(2));
        secondDrawProperty.setLabelTextWidth(9);
        secondDrawProperty.setLabelTextSize(12);
        Drawable secondDrawable = XesDrawableUtils.createDrawable(secondDrawProperty);
        CenterAlignImageSpan secondImageSpan = new CenterAlignImageSpan(secondDrawable);
        SpannableString secondSpan = new SpannableString("11");
        secondSpan.setSpan(secondImageSpan, 0, secondSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        timeBuilder.append(secondSpan);
        // The whole text is rebuilt on each tick, with three new drawables every second.
        tvCountdown.setText(timeBuilder);
    }

    /**
     * Fills the type 1 layout, which starts no countdown; mCourseDetailEntity is non-null here
     * because setActivityData returns early on null.
     */
    private void setComingEventData() {
        ImageView ivBg = findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = findViewById(R.id.iv_xesmall_detail_belt_icon);
        ImageView ivRange = findViewById(R.id.iv_xesmall_detail_belt_range);
        TextView tvDesc = findViewById(R.id.tv_xesmall_detail_belt_desc);
        TextView tvPrice = findViewById(R.id.tv_xesmall_detail_belt_price);
        TextView tvRemainQuota = findViewById(R.id.tv_xesmall_detail_belt_remain_quota);

        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        if (activityBeltEntity != null) {
            ImageLoader.with(mContext).load(activityBeltEntity.getBgUrl()).into(ivBg);
            ImageLoader.with(mContext).load(activityBeltEntity.getIconUrl()).into(ivIcon);
            // getTimeRange is loaded as an image into ivRange, not shown as text.
            ImageLoader.with(mContext).load(activityBeltEntity.getTimeRange()).into(ivRange);

            tvDesc.setText(activityBeltEntity.getDesc());
        }
        CourseDetailEntity.PriceEntity priceEntity = mCourseDetailEntity.getPriceEntity();
        if (priceEntity != null) {
            int resale = priceEntity.getResale();
            // For example, resale 199 gives "¥199", with only the leading ¥ drawn at 60% size.
            SpannableString spannableString = new SpannableString("¥" + resale);
            spannableString.setSpan(new RelativeSizeSpan(0.6F), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvPrice.setText(spannableString);
        }
        String numDesc = mCourseDetailEntity.getNumDesc();
        // An empty quota clears the text instead of leaving the layout's default.
        if (!TextUtils.isEmpty(numDesc)) {
            tvRemainQuota.setText(numDesc);
        } else {
            tvRemainQuota.setText("");
        }
    }

    /**
     * Fills the type 2 layout with fixed colors: red for the title and price, brown for the other
     * text.
     */
    private void setOldStudentData() {
        ImageView ivBg = findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = findViewById(R.id.iv_xesmall_detail_belt_icon);
        TextView tvTitle = findViewById(R.id.tv_xesmall_detail_belt_price_title);
        TextView tvPrice = findViewById(R.id.tv_xesmall_detail_belt_price);
        TextView tvOriginalPrice = findViewById(R.id.tv_xesmall_detail_belt_original_price);
        TextView tvActivityLabel = findViewById(R.id.tv_xesmall_detail_belt_activity_label);
        TextView tvRemainQuota = findViewById(R.id.tv_xesmall_detail_belt_remain_quota);
        tvCountdown = findViewById(R.id.tv_xesmall_detail_belt_countdown);
        tvCountdownDay = findViewById(R.id.tv_xesmall_detail_belt_countdown_day);
        TextView tvRecommendCourse = findViewById(R.id.tv_xesmall_detail_belt_get_coupon);
        LinearLayout courseTagsLayout = findViewById(R.id.ll_xesmall_detail_belt_coupon);
        LinearLayout llCourseLabel = findViewById(R.id.ll_xesmall_detail_coupon_label);

        // The fixed background color is set on the image view itself; no background image is
        // loaded for this type.
        ivBg.setBackgroundColor(Color.parseColor("#FFF1D6"));
        int redColor = mContext.getColor(R.color.COLOR_E02727);
        int browColor = mContext.getColor(R.color.COLOR_B26A22);
        tvTitle.setTextColor(redColor);
        tvPrice.setTextColor(redColor);
        tvOriginalPrice.setTextColor(browColor);
        tvRemainQuota.setTextColor(browColor);
        tvCountdown.setTextColor(browColor);
        tvCountdownDay.setTextColor(browColor);

        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        if (activityBeltEntity != null) {
            ImageLoader.with(mContext).load(activityBeltEntity.getIconUrl()).into(ivIcon);
            tvTitle.setText(activityBeltEntity.getResaleText());
            int resale = activityBeltEntity.getResale();
            int price = activityBeltEntity.getPrice();
            // The title shows the resale text followed by the currency sign, and the number goes
            // into tvPrice, so the two views read as one price.
            tvTitle.setText(activityBeltEntity.getResaleText() + "  ¥");
            tvPrice.setText(resale + "");

            // The strike always starts at index 3, whatever the text length; with a two-character
            // price text, index 3 is the second space, so for price 299 the span covers " ¥299".
            SpannableString spannableString = new SpannableString(activityBeltEntity.getPriceText() + "  ¥" + price);
            spannableString.setSpan(new StrikethroughSpan(), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(spannableString);

            // Quota, coupon tags and label are bound before the countdown; the label falls back to
            // the brown color when the server gives none.
            setRemainQuota(tvRemainQuota, redColor);
            setCouponInfo(courseTagsLayout, llCourseLabel, tvRecommendCourse);
            setActivityLabel(tvActivityLabel, activityBeltEntity, browColor);

            // Set before startCountdown so the first tick already draws white digits on the tan
            // label color.
            countdownTextColor = Color.WHITE;
            countdownBgColor = Color.parseColor("#DCA36B");
            startCountdown();
        }
    }

    /**
     * Fills the type 3 layout. It differs from type 2 by painting all text one light color,
     * loading a background image, and drawing countdown labels in that light color with red
     * digits.
     */
    private void setFlashSaleData() {
        ImageView ivBg = findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = findViewById(R.id.iv_xesmall_detail_belt_icon);
        TextView tvTitle = findViewById(R.id.tv_xesmall_detail_belt_price_title);
        TextView tvPrice = findViewById(R.id.tv_xesmall_detail_belt_price);
        TextView tvOriginalPrice = findViewById(R.id.tv_xesmall_detail_belt_original_price);
        TextView tvActivityLabel = findViewById(R.id.tv_xesmall_detail_belt_activity_label);
        TextView tvRemainQuota = findViewById(R.id.tv_xesmall_detail_belt_remain_quota);
        tvCountdown = findViewById(R.id.tv_xesmall_detail_belt_countdown);
        tvCountdownDay = findViewById(R.id.tv_xesmall_detail_belt_countdown_day);
        TextView tvRecommendCourse = findViewById(R.id.tv_xesmall_detail_belt_get_coupon);
        LinearLayout courseTagsLayout = findViewById(R.id.ll_xesmall_detail_belt_coupon);
        LinearLayout llCourseLabel = findViewById(R.id.ll_xesmall_detail_coupon_label);

        ivBg.setBackgroundColor(Color.parseColor("#FFD6D5"));
        int whiteColor = mContext.getColor(R.color.COLOR_FFF2D7);
        tvTitle.setTextColor(whiteColor);
        tvPrice.setTextColor(whiteColor);
        tvOriginalPrice.setTextColor(whiteColor);
        tvRemainQuota.setTextColor(whiteColor);
        tvCountdown.setTextColor(whiteColor);
        tvCountdownDay.setTextColor(whiteColor);

        ActivityBeltEntity activityBeltEntity = mCourseDetailEntity.getActivityBeltEntity();
        if (activityBeltEntity != null) {
            // The image loads into the same view whose background color was set above, so that
            // color sits under the loaded image.
            ImageLoader.with(mContext).load(activityBeltEntity.getBgUrl()).into(ivBg);
            ImageLoader.with(mContext).load(activityBeltEntity.getIconUrl()).into(ivIcon);
            tvTitle.setText(activityBeltEntity.getResaleText() + "  ¥");
            int resale = activityBeltEntity.getResale();
            int price = activityBeltEntity.getPrice();
            tvPrice.setText(resale + "");

            SpannableString spannableString = new SpannableString(activityBeltEntity.getPriceText() + "  ¥" + price);
            spannableString.setSpan(new StrikethroughSpan(), 3, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvOriginalPrice.setText(spannableString);

            setRemainQuota(tvRemainQuota, whiteColor);
            setCouponInfo(courseTagsLayout, llCourseLabel, tvRecommendCourse);
            // The label's fallback background here is red instead of brown.
            setActivityLabel(tvActivityLabel, activityBeltEntity, mContext.getColor(R.color.COLOR_CF0400));

            countdownTextColor = mContext.getColor(R.color.COLOR_CF0400);
            countdownBgColor = whiteColor;

            startCountdown();
        }
    }

    /**
     * Draws only the first label, as a rounded pill with white text; an empty list or empty text
     * leaves the view as inflated.
     */
    private void setActivityLabel(TextView tvActivityLabel, ActivityBeltEntity activityBeltEntity, int defLabelColor) {
        if (XesEmptyUtils.isEmpty(activityBeltEntity.getLabelList())) {
            return;
        }
        try {
            ActivityBeltEntity.LabelListBean labelListBean = activityBeltEntity.getLabelList().get(0);
            if (TextUtils.isEmpty(labelListBean.getText())) {
                return;
            }
            int labelBgColor = defLabelColor;
            if (!TextUtils.isEmpty(labelListBean.getBgColor())) {
                // Color.parseColor throws IllegalArgumentException on an unknown color string; the
                // catch below then leaves the label unset.
                labelBgColor = Color.parseColor(labelListBean.getBgColor());
            }

            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            drawProperty.setLabelText(labelListBean.getText());
            drawProperty.setLabelBackgroundColor(labelBgColor);
            drawProperty.setLabelTextColor(mContext.getColor(R.color.white));
            drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(15));
            drawProperty.setLabelTextWidth(13);
            Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);

            CenterAlignImageSpan imageSpan = new CenterAlignImageSpan(drawable);
            // The span covers "xk" only, so the trailing space stays as a gap after the pill.
            SpannableString tagsSpan = new SpannableString("xk ");
            tagsSpan.setSpan(imageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvActivityLabel.setText(tagsSpan);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds one bordered red tag per non-empty coupon title and wires taps on the coupon entry to
     * the listener; a null or empty list sets neither tags nor the tap handler.
     */
    private void setCouponInfo(LinearLayout courseTagsLayout, LinearLayout llCourseLabel,
                               TextView tvRecommendCourse) {
        if (mCourseDetailEntity == null) {
            courseTagsLayout.setVisibility(GONE);
            return;
        }
        mCourseDetailEntity.getCourseID();
        CouponModuleEntity couponModule = mCourseDetailEntity.getCouponModule();
        if (couponModule == null) {
            courseTagsLayout.setVisibility(GONE);
            return;
        }
        // This makes the whole belt visible, not the tag container, which keeps the visibility it
        // has from the layout.
        setVisibility(VISIBLE);
        // Cleared first so that rebinding does not append duplicate tags.
        llCourseLabel.removeAllViews();

        List<CouponListEntity> list = couponModule.getList();
        if (list != null && list.size() != 0) {
            int blue = Color.parseColor("#E02727");
            for (CouponListEntity listEntity : list) {
                String title = listEntity.getTitle();
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                TextView textView = new TextView(mContext);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                textView.setPadding(XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(2),
                        XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(2));
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // The margin depends on the views already added, not on the loop index, so skipped
                // empty titles never give the first tag a left margin.
                if (llCourseLabel.getChildCount() > 0) {
                    params.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
                }
                params.gravity = Gravity.CENTER;
                textView.setLayoutParams(params);

                GradientDrawable gd = new GradientDrawable();
                gd.setStroke(XesDensityUtils.dp2px(0.5F), blue);
                gd.setCornerRadius(XesDensityUtils.dp2px(2));
                textView.setBackground(gd);
                textView.setTextColor(blue);
                textView.setIncludeFontPadding(false);
                textView.setElegantTextHeight(true);
                textView.setText(title);
                llCourseLabel.addView(textView);
            }
            //红包点击监听
            tvRecommendCourse.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after binding
                    // still receives the tap.
                    if (mCouponClickListener != null) {
                        mCouponClickListener.onShowCouponClick();
                    }
                }
            });
        }
    }

    /**
     * Builds "仅剩 N 个名额" and enlarges and recolors only N; an empty value clears the text.
     */
    private void setRemainQuota(TextView tvRemainQuota, int defColor) {
        if (mCourseDetailEntity == null) {
            return;
        }
        String remainPeople = mCourseDetailEntity.getRemainPeople();
        if (!TextUtils.isEmpty(remainPeople)) {
            SpannableString spannableString = new SpannableString("仅剩 " + remainPeople + " 个名额");
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(XesDensityUtils.dp2px(15));
            ForegroundColorSpan colorSpan = new ForegroundColorSpan(defColor);
            // "仅剩 " is three characters, so for remainPeople "12" the spans cover indices 3 to 5,
            // exactly "12"; AbsoluteSizeSpan's one-argument form takes pixels, hence dp2px.
            spannableString.setSpan(sizeSpan, 3, remainPeople.length() + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(colorSpan, 3, remainPeople.length() + 3,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvRemainQuota.setText(spannableString);
        } else {
            tvRemainQuota.setText("");
        }
    }

    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override protected void onDetachedFromWindow() {
        // Stops ticks once the view leaves the window; attaching again does not restart the timer,
        // only onStart does.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        super.onDetachedFromWindow();
    }

    //停止倒计时
    public void onStop() {
        // Cancels only and keeps the data, so onStart can compute a fresh remaining time.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    public void onStart() {
        // Restarts only for types above 1, since type 1 has no countdown; startCountdown subtracts
        // the uptime passed since the data arrived, so the resumed time already accounts for the
        // pause.
        if (mCourseDetailEntity != null && mCourseDetailEntity.getActivityBeltEntity() != null
                && mCourseDetailEntity.getActivityBeltEntity().getType() > 1) {
            startCountdown();
        }
    }

    /**
     * Implemented by the host to react when the coupon entry in the belt is tapped.
     */
    public interface OnShowCouponClickListener {
        void onShowCouponClick();
    }
}
