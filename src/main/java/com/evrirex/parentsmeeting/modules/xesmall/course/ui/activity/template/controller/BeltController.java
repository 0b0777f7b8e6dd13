/*
 * Renders a course-detail promotion strip from a BeltEntity item list, adding one child view per
 * item to a single container: promotion bodies (pre-sale, old-student, flash-sale), price rows and
 * coupon rows. onCreateView must run before onBindData, because binding clears and refills the
 * container that onCreateView caches. Binding an old-student or flash-sale body records the
 * boot-clock time and starts one countdown timer. Each tick redraws hour, minute and second chips
 * into the countdown views of the most recently bound such body. onStart restarts that timer from
 * the last bound body and onStop cancels it, so the remaining time is recomputed from server
 * values minus the real time elapsed since binding.
 */
package com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.controller;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.SystemClock;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.evrirex.common.util.LoginClickListener;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.page.CouponListPager;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateController;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.base.TemplateEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.BeltEntity;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.template.entity.CourseDetailMallEntity;
import com.evrirex.parentsmeeting.modules.xesmall.utils.CourseTypeConvert;
import com.evrirex.parentsmeeting.widget.DINCondBoldTextView;
import com.evrirex.ui.widget.CenterAlignImageSpan;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 促销带状条款
 */
public class BeltController extends TemplateController<BeltEntity> {
    public static final int TYPE_COMING_EVENT = 1; //预售
    public static final int TYPE_OLD_STUDENT = 2;  //老生资历
    public static final int TYPE_FLASH_SALE = 3;  //市场限时促销
    /**
     * Context used for every view inflation, image load and color lookup here; set once by the
     * constructor.
     */
    private Context mContext;

    /**
     * Last promotion body seen by onBindData. onStart uses it to restart the countdown, so when
     * there are several bodies only the final one is resumed.
     */
    private BeltEntity.BeltBodyEntity mBeltBodyEntity;
    /**
     * Each old-student or flash-sale body overwrites these views, so ticks always land in the last
     * such body bound. They stay null when no such body was bound, and updateTime checks for that.
     */
    private TextView tvCountdown;
    private TextView tvCountdownDay;
    private int mViewType;
    /**
     * Only one timer is live at a time, because startCountdown cancels the previous one before it
     * creates a new one.
     */
    private XesSafeCountDownTimer mCountDownTimer;

    private LinearLayout llContainer;
    /**
     * Page-level course data, read for exposure params, the coupon pager and the business type.
     * Each reader tolerates this or its course message being null.
     */
    private CourseDetailMallEntity mCourseDetailMallEntity;
    //绑定数据时记录的开机时间，用于修正倒计时
    private long elapsedRealtime;

    /**
     * Chip colors for the countdown. The old-student and flash-sale setters assign them just
     * before calling startCountdown, so the first tick already draws with them.
     */
    private int countdownBgColor;
    private int countdownTextColor;

    public BeltController(Context context, CourseDetailMallEntity courseDetailMallEntity) {
        super(context);
        mContext = context;
        mCourseDetailMallEntity = courseDetailMallEntity;
    }

    /**
     * Builds this controller from the context and page data only; the fragment and lifecycle owner
     * are ignored.
     */
    public static Factory FACTORY = new Factory<BeltController>() {
        @Override
        public BeltController get(Context context, CourseDetailMallEntity courseDetailMallEntity, Fragment fragment, LifecycleOwner lifecycleOwner) {
            return new BeltController(context, courseDetailMallEntity);
        }
    };

    @Override
    public View onCreateView(Context context, ViewGroup root) {
        // Inflated with attachToRoot false, so the parent only supplies layout params and the
        // caller decides where the view is attached.
        View rootView = LayoutInflater.from(context).inflate(R.layout.controller_belt_xesmall_course_detail_container, root, false);
        // Cached so onBindData can clear and refill it, and so updateTime can check whether it is
        // attached.
        llContainer = rootView.findViewById(R.id.ll_course_detail_belt_container);
        setControllerRootView(rootView);
        return rootView;
    }

    /**
     * Fills a pre-sale child: the background, the icon and the time-range value each go through
     * the image loader, and the description is set as text. With a null body the views keep their
     * layout defaults, and no countdown starts for this type.
     */
    private void setComingEventData(View rootView, BeltEntity.BeltBodyEntity beltBodyEntity) {
        ImageView ivBg = rootView.findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = rootView.findViewById(R.id.iv_xesmall_detail_belt_icon);
        ImageView ivRange = rootView.findViewById(R.id.iv_xesmall_detail_belt_range);
        TextView tvDesc = rootView.findViewById(R.id.tv_xesmall_detail_belt_desc);
        if (beltBodyEntity != null) {
            ImageLoader.with(mContext).load(beltBodyEntity.getBgUrl()).into(ivBg);
            ImageLoader.with(mContext).load(beltBodyEntity.getIconUrl()).into(ivIcon);
            ImageLoader.with(mContext).load(beltBodyEntity.getTimeRange()).into(ivRange);
            tvDesc.setText(beltBodyEntity.getDesc());
        }
    }

    /**
     * Fills an old-student child, which uses the flash-sale layout. Fixed colors are applied
     * first, even when the body is null; the prices, quota, label and countdown then come from the
     * body.
     */
    private void setOldStudentData(View rootView, BeltEntity.BeltBodyEntity beltBodyEntity) {
        ImageView ivBg = rootView.findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = rootView.findViewById(R.id.iv_xesmall_detail_belt_icon);
        TextView tvRePrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_price_title);
        TextView tvCurPrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_price);
        TextView tvAttachPrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_original_price);
        TextView tvRemindQuota = rootView.findViewById(R.id.tv_xesmall_detail_belt_activity_label);
        TextView tvQuota = rootView.findViewById(R.id.tv_xesmall_detail_belt_remain_quota);
        tvCountdown = rootView.findViewById(R.id.tv_xesmall_detail_belt_countdown);
        tvCountdownDay = rootView.findViewById(R.id.tv_xesmall_detail_belt_countdown_day);
        // The solid background color is set before the image load, so it sits behind whatever the
        // loader later draws into the view.
        ivBg.setBackgroundColor(Color.parseColor("#FFF1D6"));
        int colorE02727 = mContext.getColor(R.color.COLOR_E02727);
        int colorB26A22 = mContext.getColor(R.color.COLOR_B26A22);
        tvRePrice.setTextColor(colorE02727);
        tvCurPrice.setTextColor(colorE02727);
        tvAttachPrice.setTextColor(colorB26A22);
        tvQuota.setTextColor(colorB26A22);
        tvCountdown.setTextColor(colorB26A22);
        tvCountdownDay.setTextColor(colorB26A22);
        if (beltBodyEntity != null) {
            ImageLoader.with(mContext).load(beltBodyEntity.getBgUrl()).into(ivBg);
            ImageLoader.with(mContext).load(beltBodyEntity.getIconUrl()).into(ivIcon);
            tvRePrice.setText(beltBodyEntity.getResaleText());
            int curPrice = beltBodyEntity.getResale();
            String attachPrice = beltBodyEntity.getPrice();
            // Replaces the plain text set two lines above, adding spacing and the currency sign in
            // front of the separate price view.
            tvRePrice.setText(beltBodyEntity.getResaleText() + "  ¥");
            // Concatenating with an empty string turns the int resale value into text, with no
            // decimal formatting.
            tvCurPrice.setText("" + curPrice);
            if (!TextUtils.isEmpty(attachPrice)) {
                String priceTitle = beltBodyEntity.getPriceText() + "  ¥";
                SpannableString spannableString = new SpannableString(priceTitle + attachPrice);
                // The strike starts at priceTitle.length() - 1, which is the currency sign, and
                // runs to the end. With a price text of "Was", the title "Was  ¥" is 6 characters,
                // so indices 5 onward (the sign and the price) are struck while the label stays
                // plain. An empty price leaves the original-price view untouched.
                spannableString.setSpan(new StrikethroughSpan(), priceTitle.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAttachPrice.setText(spannableString);
            }
            // The remaining count is colored like the prices, and the label falls back to the
            // color used for the original price.
            setRemainQuota(tvQuota, colorE02727, beltBodyEntity.getLeftNum());
            setActivityLabel(tvRemindQuota, beltBodyEntity, colorB26A22);
            // These colors must be assigned before startCountdown, because its first tick reads
            // them.
            countdownTextColor = Color.WHITE;
            countdownBgColor = Color.parseColor("#DCA36B");
            startCountdown(beltBodyEntity);
        }
    }

    /**
     * Same layout and flow as the old-student variant, but one shared color is used for every text
     * and for the chip background, while the digits and the default label background use a second
     * color.
     */
    private void setFlashSaleData(View rootView, BeltEntity.BeltBodyEntity beltBodyEntity) {
        ImageView ivBg = rootView.findViewById(R.id.iv_xesmall_detail_belt_bg);
        ImageView ivIcon = rootView.findViewById(R.id.iv_xesmall_detail_belt_icon);
        TextView tvRePrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_price_title);
        TextView tvCurPrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_price);
        TextView tvAttachPrice = rootView.findViewById(R.id.tv_xesmall_detail_belt_original_price);
        TextView tvRemindQuota = rootView.findViewById(R.id.tv_xesmall_detail_belt_activity_label);
        TextView tvQuota = rootView.findViewById(R.id.tv_xesmall_detail_belt_remain_quota);
        tvCountdown = rootView.findViewById(R.id.tv_xesmall_detail_belt_countdown);
        tvCountdownDay = rootView.findViewById(R.id.tv_xesmall_detail_belt_countdown_day);
        ivBg.setBackgroundColor(Color.parseColor("#FFD6D5"));
        int color = mContext.getColor(R.color.COLOR_FFF2D7);
        tvRePrice.setTextColor(color);
        tvCurPrice.setTextColor(color);
        tvAttachPrice.setTextColor(color);
        tvQuota.setTextColor(color);
        tvCountdown.setTextColor(color);
        tvCountdownDay.setTextColor(color);
        if (beltBodyEntity != null) {
            ImageLoader.with(mContext).load(beltBodyEntity.getBgUrl()).into(ivBg);
            ImageLoader.with(mContext).load(beltBodyEntity.getIconUrl()).into(ivIcon);
            tvRePrice.setText(beltBodyEntity.getResaleText() + "  ¥");
            int curPrice = beltBodyEntity.getResale();
            String attachPrice = beltBodyEntity.getPrice();
            tvCurPrice.setText("" + curPrice);
            if (!TextUtils.isEmpty(attachPrice)) {
                String priceTitle = beltBodyEntity.getPriceText() + "  ¥";
                SpannableString spannableString = new SpannableString(priceTitle + attachPrice);
                spannableString.setSpan(new StrikethroughSpan(), priceTitle.length() - 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tvAttachPrice.setText(spannableString);
            }
            setRemainQuota(tvQuota, color, beltBodyEntity.getLeftNum());
            setActivityLabel(tvRemindQuota, beltBodyEntity, mContext.getColor(R.color.COLOR_CF0400));
            countdownTextColor = mContext.getColor(R.color.COLOR_CF0400);
            countdownBgColor = color;
            startCountdown(beltBodyEntity);
        }
    }

    /**
     * Draws only the first label, as a rounded image span. When the list is empty or that label's
     * text is empty, it returns and leaves the view's existing text as it was.
     */
    private void setActivityLabel(TextView tvLabel, BeltEntity.BeltBodyEntity beltBodyEntity, int defaultBgColor) {
        if (XesEmptyUtils.isEmpty(beltBodyEntity.getLabelList())) {
            return;
        }
        try {
            BeltEntity.LabelEntity labelEntity = beltBodyEntity.getLabelList().get(0);
            if (TextUtils.isEmpty(labelEntity.getText())) {
                return;
            }
            int labelBgColor = defaultBgColor;
            if (!TextUtils.isEmpty(labelEntity.getBgColor())) {
                // Color.parseColor throws IllegalArgumentException on a malformed string. The
                // catch below then leaves the label view unchanged.
                labelBgColor = Color.parseColor(labelEntity.getBgColor());
            }
            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            drawProperty.setLabelText(labelEntity.getText());
            drawProperty.setLabelBackgroundColor(labelBgColor);
            drawProperty.setLabelTextColor(mContext.getColor(R.color.white));
            drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(15));
            drawProperty.setLabelTextWidth(13);
            Drawable labelDrawable = XesDrawableUtils.createDrawable(drawProperty);
            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(labelDrawable);
            // The first two characters are placeholders; the span on [0, 2) draws the label image
            // over them, and the trailing space leaves a gap after it.
            SpannableString spannableString = new SpannableString("xk ");
            spannableString.setSpan(centerAlignImageSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvLabel.setText(spannableString);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Remaining milliseconds are the end time minus the server time (both in seconds, scaled by
     * 1000), minus the boot-clock time elapsed since onBindData recorded elapsedRealtime. For
     * example, an end of 1000 and a server time of 400 give 600000 ms; if onStart runs 5000 ms
     * after binding, the timer starts at 595000.
     */
    private void startCountdown(BeltEntity.BeltBodyEntity beltBodyEntity) {
        // Cancelling first means that rebinding or onStart never leaves two timers updating the
        // same views.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
        long eTime = 0;
        try {
            long endTime = Long.parseLong(beltBodyEntity.geteTime()) * 1000;
            long currentTime = Long.parseLong(beltBodyEntity.getServerTime()) * 1000;
            eTime = endTime - currentTime - (SystemClock.elapsedRealtime() - elapsedRealtime);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // If parsing fails, eTime stays 0; if the end has already passed, the value is negative.
        // In both cases no timer is created, and the countdown text stays as it was last drawn.
        if(eTime <= 0 ){
            return;
        }
        // Ticks every 1000 ms. onFinish does nothing, so the display keeps whatever the last tick
        // drew.
        mCountDownTimer = new XesSafeCountDownTimer(eTime, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                updateTime(millisUntilFinished);
            }

            @Override
            public void onFinish() {
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Builds the quota sentence so that only the count is enlarged and recolored. The fixed prefix
     * is 3 characters long, so a count of "12" gets both spans on [3, 5). A null or empty count
     * clears the text.
     */
    private void setRemainQuota(TextView tvQuota, int remainTxtColor, String remainCount) {
        if (!TextUtils.isEmpty(remainCount)) {
            String quota = "仅剩 " + remainCount + " 个名额";
            SpannableString spannableString = new SpannableString(quota);
            AbsoluteSizeSpan textSizeSpan = new AbsoluteSizeSpan(XesDensityUtils.dp2px(15));
            ForegroundColorSpan textColorSpan = new ForegroundColorSpan(remainTxtColor);
            spannableString.setSpan(textSizeSpan, 3, remainCount.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(textColorSpan, 3, remainCount.length() + 3, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvQuota.setText(spannableString);
        } else {
            tvQuota.setText("");
        }
    }

    /**
     * Clears the container and rebuilds it in list order, adding one child per non-null item of a
     * known kind. getItemList must not return null here, because size() is called on it directly.
     */
    @Override
    public void onBindData(View rootView, BeltEntity entity, int position) {

        List<BeltEntity.ItemBeanEntity> list = entity.getItemList();
        final int size = list.size();
        // Removing the previous children keeps a rebind from appending duplicates.
        llContainer.removeAllViews();
        for (int i = 0; i < size; i++) {
            BeltEntity.ItemBeanEntity item = list.get(i);
            if (item == null) {
                continue;
            }
            if (item instanceof BeltEntity.BeltBodyEntity) {
                BeltEntity.BeltBodyEntity beltBodyEntity = (BeltEntity.BeltBodyEntity) item;
                mBeltBodyEntity = beltBodyEntity;
                // The boot clock is recorded for each body; startCountdown subtracts the time
                // elapsed since this moment from the server-based remaining time.
                elapsedRealtime = SystemClock.elapsedRealtime();
                View childContainer = null;
                // A body of any other type leaves childContainer null, so nothing is added for it,
                // though it still becomes mBeltBodyEntity.
                switch (beltBodyEntity.getType()) {
                    case TYPE_COMING_EVENT: //预售
                        childContainer = View.inflate(mContext, R.layout.controller_belt_xesmall_detail_coming_sale, null);
                        setComingEventData(childContainer, beltBodyEntity);
                        break;
                    case TYPE_OLD_STUDENT: //老生资历
                        // Old-student and flash-sale bodies share one layout; only the setter
                        // differs.
                        childContainer = View.inflate(mContext, R.layout.controller_belt_xesmall_detail_flash_sale, null);
                        setOldStudentData(childContainer, beltBodyEntity);
                        break;
                    case TYPE_FLASH_SALE: //市场促销
                        childContainer = View.inflate(mContext, R.layout.controller_belt_xesmall_detail_flash_sale, null);
                        setFlashSaleData(childContainer, beltBodyEntity);
                        break;
                }
                if (childContainer != null) {
                    llContainer.addView(childContainer);
                }
            } else if (item instanceof BeltEntity.PriceEntity) {
                // Inflated against llContainer with attachToRoot false so it gets the container's
                // layout params, then added explicitly.
                View childContainer = LayoutInflater.from(mContext).inflate(R.layout.item_course_detail_belt_price, llContainer, false);
                DINCondBoldTextView tvPrice = childContainer.findViewById(R.id.tv_xesmall_detail_belt_price_part_price);
                TextView tvRemainQuota = childContainer.findViewById(R.id.tv_xesmall_detail_belt_price_part_remain_quota);
                BeltEntity.PriceEntity priceEntity = (BeltEntity.PriceEntity) item;
                tvPrice.setText(priceEntity.getResalePrice());
                tvRemainQuota.setText(priceEntity.getNumDesc());
                llContainer.addView(childContainer);
            } else if (item instanceof BeltEntity.CouponEntity) {
                View childContainer = LayoutInflater.from(mContext).inflate(R.layout.item_course_detail_belt_coupon, llContainer, false);
                LinearLayout llCouponContainer = childContainer.findViewById(R.id.ll_course_detail_belt_coupon_label);
                TextView tvGetCoupon = childContainer.findViewById(R.id.tv_course_detail_belt_coupon_get_logo);
                BeltEntity.CouponEntity couponEntity = (BeltEntity.CouponEntity) item;
                setCouponInfo(llCouponContainer, couponEntity, tvGetCoupon);
                llContainer.addView(childContainer);
                // Clicking anywhere on the coupon row runs the listener's base onLoginClick and
                // then opens the coupon list.
                childContainer.setOnClickListener(new LoginClickListener() {
                    @Override
                    public void onLoginClick(View view) {
                        super.onLoginClick(view);
                        showCouponListPager();
                    }
                });
            }
        }
        // Exposure reporting runs once per bind, after the container has been rebuilt.
        buryShow(entity);
    }

    /**
     * Reports promotion_id when the course message exists, and the first item's body type under
     * "dacuyaodai" when that item is a body. A failed cast or an empty or null item list is
     * swallowed, so the map is still returned with whatever was already added.
     */
    @Override
    public Map<String, Object> getExtraShowParams(TemplateEntity templateEntity) {
        Map<String, Object> map = new HashMap<>();
        if(mCourseDetailMallEntity != null && mCourseDetailMallEntity.getCourseMsg() != null) {
            map.put("promotion_id", mCourseDetailMallEntity.getCourseMsg().getPromotionId());
        }
        try {
            BeltEntity beltEntity = (BeltEntity) templateEntity;
            BeltEntity.ItemBeanEntity itemBeanEntity = beltEntity.getItemList().get(0);
            if (itemBeanEntity instanceof BeltEntity.BeltBodyEntity) {
                map.put("dacuyaodai", ((BeltEntity.BeltBodyEntity) itemBeanEntity).getType());
            }
        } catch (Exception ex) {
        }
        return map;
    }

    /**
     * The button text is set even when the coupon list is empty. Each coupon with a non-empty
     * title becomes a bordered chip.
     */
    private void setCouponInfo(LinearLayout llCouponContainer, BeltEntity.CouponEntity couponItem, TextView tvGetCoupon) {
        tvGetCoupon.setText(couponItem.getButtonText());
        List<BeltEntity.CouponItem> itemList = couponItem.getCouponList();
        if (itemList == null || itemList.size() == 0) {
            return;
        }
        int color = Color.parseColor("#E02727");
        for (BeltEntity.CouponItem item : itemList) {
            String couponTxt = item.getTitle();
            if (TextUtils.isEmpty(couponTxt)) {
                continue;
            }
            TextView tvCoupon = new TextView(mContext);
            tvCoupon.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
            tvCoupon.setPadding(XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(2), XesDensityUtils.dp2px(4), XesDensityUtils.dp2px(2));
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The left margin is added only when a chip is already present, so chips are 8dp apart
            // with no leading gap. This relies on the container being freshly inflated by
            // onBindData.
            if (llCouponContainer.getChildCount() > 0) {
                layoutParams.setMargins(XesDensityUtils.dp2px(8), 0, 0, 0);
            }
            layoutParams.gravity = Gravity.CENTER;
            tvCoupon.setLayoutParams(layoutParams);
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setStroke(XesDensityUtils.dp2px(0.5f), color);
            gradientDrawable.setCornerRadius(XesDensityUtils.dp2px(2));
            tvCoupon.setBackground(gradientDrawable);
            tvCoupon.setTextColor(color);
            tvCoupon.setIncludeFontPadding(false);
            tvCoupon.setElegantTextHeight(true);
            tvCoupon.setText(couponTxt);
            llCouponContainer.addView(tvCoupon);
        }
    }

    /**
     * Does nothing without a course message. Note that the grade id is passed before the subject
     * id.
     */
    public void showCouponListPager() {
        if (mCourseDetailMallEntity != null && mCourseDetailMallEntity.getCourseMsg() != null) {
            String courseId = mCourseDetailMallEntity.getCourseMsg().getCourseId();
            String subjectId = mCourseDetailMallEntity.getCourseMsg().getSubjectId();
            String gradeId = mCourseDetailMallEntity.getCourseMsg().getGradeId();
            new CouponListPager(mContext, courseId, gradeId, subjectId, getBizType());
        }
    }

    @Override
    public void onStart() {
        // A type greater than TYPE_COMING_EVENT covers old-student and flash-sale, the two types
        // that start a countdown; a pre-sale body never restarts one.
        if (mBeltBodyEntity != null && mBeltBodyEntity.getType() > TYPE_COMING_EVENT) {
            startCountdown(mBeltBodyEntity);
        }
    }

    /**
     * Splits the milliseconds into whole days, hours, minutes and seconds. For example, 90061000
     * ms is 90061 s, which is 1 day (86400 s) with 3661 s left; that is 1 hour with 61 s left,
     * which is 1 minute and 1 second.
     */
    private void updateTime(long millisUntilFinished) {
        // Skips drawing while the container is off-screen; the timer keeps running and the next
        // attached tick catches up.
        if (tvCountdown != null && llContainer.isAttachedToWindow()) {
            long intervalTimeSec = (int) (millisUntilFinished / 1000);
            long days = intervalTimeSec / (60 * 60 * 24);
            long mod = intervalTimeSec % (60 * 60 * 24);
            long hours = mod / 3600;
            mod = mod % 3600;
            long minutes = mod / 60;
            long seconds = mod % 60;
            // The day count is plain, unpadded text; hours, minutes and seconds are zero-padded
            // chips, so 5 hours shows "05".
            tvCountdownDay.setText("" + days + "天");
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();
            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            drawProperty.setLabelText(String.format("%02d", hours));
            drawProperty.setLabelBackgroundColor(countdownBgColor);
            drawProperty.setLabelTextColor(countdownTextColor);
            drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(2));
            drawProperty.setLabelTextWidth(9);
            drawProperty.setLabelTextSize(12);
            Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
            CenterAlignImageSpan centerAlignImageSpan = new CenterAlignImageSpan(drawable);
            // The two placeholder characters are covered by the chip drawable; the visible digits
            // come from the label text, not from this string.
            SpannableString hourSpan = new SpannableString("11");
            hourSpan.setSpan(centerAlignImageSpan, 0, hourSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(hourSpan);
            // Separators between chips are plain text, so they take the view's own text color.
            spannableStringBuilder.append(" : ");

            XesDrawableUtils.DrawProperty drawProperty2 = XesDrawableUtils.createDrawProperty();
            drawProperty2.setLabelText(String.format("%02d", minutes));
            drawProperty2.setLabelBackgroundColor(countdownBgColor);
            drawProperty2.setLabelTextColor(countdownTextColor);
            drawProperty2.setLabelCornerRadius(XesDensityUtils.dp2px(2));
            drawProperty2.setLabelTextWidth(9);
            drawProperty2.setLabelTextSize(12);
            Drawable drawable2 = XesDrawableUtils.createDrawable(drawProperty2);
            CenterAlignImageSpan centerAlignImageSpan2 = new CenterAlignImageSpan(drawable2);
            SpannableString minuteSpan = new SpannableString("11");
            minuteSpan.setSpan(centerAlignImageSpan2, 0, minuteSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(minuteSpan);
            spannableStringBuilder.append(" : ");

            XesDrawableUtils.DrawProperty drawProperty3 = XesDrawableUtils.createDrawProperty();
            drawProperty3.setLabelText(String.format("%02d", seconds));
            drawProperty3.setLabelBackgroundColor(countdownBgColor);
            drawProperty3.setLabelTextColor(countdownTextColor);
            drawProperty3.setLabelCornerRadius(XesDensityUtils.dp2px(2));
            drawProperty3.setLabelTextWidth(9);
            drawProperty3.setLabelTextSize(12);
            Drawable drawable3 = XesDrawableUtils.createDrawable(drawProperty3);
            CenterAlignImageSpan centerAlignImageSpan3 = new CenterAlignImageSpan(drawable3);
            SpannableString secondSpan = new SpannableString("11");
            secondSpan.setSpan(centerAlignImageSpan3, 0, secondSpan.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            spannableStringBuilder.append(secondSpan);
            tvCountdown.setText(spannableStringBuilder);
        }
    }

    @Override
    public void onViewAttachedToWindow(BeltEntity entity, int position, int childAdapterPosition) {
        super.onViewAttachedToWindow(entity, position, childAdapterPosition);
    }

    @Override
    public void onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow();
    }

    /**
     * Cancels ticking while stopped. onStart later builds a fresh timer with the remaining time
     * recomputed.
     */
    @Override
    public void onStop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    private String getBizType() {
        // Appending an empty string turns the course type into a string. Without a course message,
        // an empty string is passed to the converter.
        String courseType = mCourseDetailMallEntity != null && mCourseDetailMallEntity.getCourseMsg() != null ? mCourseDetailMallEntity.getCourseMsg().getCourseType() + "" : "";
        return CourseTypeConvert.getCourseTypeNameByCourseType(courseType);
    }


    @Override
    public int getControllerId() {
        return 802;
    }
}
