/*
 * Builds and drives a group-buy invitation panel from an OrderDetailGrouponEntity. initView
 * inflates the layout and hides the optional rows. initData then reads the entity's state flags to
 * pick the status text, action label, counts and countdown, and it lays out the member avatar row.
 * A one-second Timer rewrites the remaining time and, at zero, switches the panel to success or to
 * failure, posting a GrouponFailEvent for failure. The action button routes by state to reopening,
 * the home course tab or the poster page; the static requestSharePoster and share fetch a poster
 * and open a share sheet. freePager stops the timer.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.ReplacementSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.StringRes;
import androidx.core.view.ViewCompat;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.time.XesSafeCountDownTimer;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.config.AppSDkInfo;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.share.XesShare;
import com.evrirex.lib.share.XesShareActivity;
import com.evrirex.lib.share.business.XesShareBll;
import com.evrirex.lib.share.entity.ShareEntity;
import com.evrirex.lib.share.entity.XesShareEntity;
import com.evrirex.lib.share.listener.XesShareInterceptorListener;
import com.evrirex.lib.share.listener.XesShareListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.activity.adapter.OrderDetailGrouponStuInfoAdapter;
import com.evrirex.parentsmeeting.modules.xesmall.business.OrderDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.GrouponSharePosterEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderDetailGrouponEntity;
import com.evrirex.parentsmeeting.modules.xesmall.event.OrderDetailEvent;

import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 拼团邀请页面
 */
public class CourseDetailGrouponInviteNewPager extends BasePager<OrderDetailGrouponEntity> {

    /**
     * 订单支付成功页开启拼团
     */
    public static final int FROM_TYPE_ORDER_PAY_SUCC = 1;
    /**
     * 订单详情开启拼团
     */
    public static final int FROM_TYPE_ORDER_DETAIL = 2;

    /**
     * 1秒
     */
    private static final int COUNT_DOWN_INTERVAL = 1 * 1000;

    /**
     * 来自哪里
     */
    private int fromType;
    /**
     * Container for the avatar row. makeStuInfoView removes all of its children before adding new
     * ones, so rebuilding never stacks duplicate rows.
     */
    private LinearLayout llStuMain;
    private GridView gvGrouponStu;
    private TextView tvGrouponStatus;
    /**
     * Holds the countdown badges, which are rewritten on every tick. The success, failure and end
     * status setters hide it.
     */
    private TextView tvGrouponTime;
    private TextView tvGrouponAction;
    /**
     * Shared by the invite count, the paying count, the joined text and the failure expiry text.
     * Whichever setter runs last decides what it shows.
     */
    private TextView tvGrouponPayCount;
    private TextView tvGrouponRefund;
    /**
     * 空位
     */
    int TYPE_STU_EMPTY = 1;
    /**
     * 已加入的学生
     */
    int TYPE_STU_ADD = 2;
    /**
     * The expand toggle pushes its state here only when this is non-null.
     */
    private OrderDetailGrouponStuInfoAdapter stuInfoAdapter;
    /**
     * Replaced each time a positive countdown is started. freePager cancels it and sets it to null
     * so no further ticks touch the views.
     */
    private Timer timer;
    /**
     * 分享时有用
     */
    private String vCourseId;
    private OrderDetailBll orderDetailBll;
    private Activity activity;
    private String groupId;
    private OrderDetailGrouponEntity grouponEntity;
    private View vGap;
    private View vEmpty;
    /**
     * Copied from the entity in the constructor.
     */
    private String grouponId;
    private String classId;
    /**
     * 团已经失败
     */
    private boolean isGrouponFail;
    /**
     * Hours added for each full day left when the countdown's hour field is rebuilt in
     * getTimeCountDownStr.
     */
    private static final int DAY_OF_24_HOURS = 24;

    /**
     * grouponEntity must be non-null, because its id is read and its course id is written before
     * any other work.
     */
    public CourseDetailGrouponInviteNewPager(Activity activity, OrderDetailGrouponEntity grouponEntity, String vCourseId, String groupId, String classId, int fromType) {
        super(activity);
        this.activity = activity;
        this.grouponEntity = grouponEntity;
        this.vCourseId = vCourseId;
        this.groupId = groupId;
        this.classId = classId;
        this.fromType = fromType;
        grouponId = grouponEntity.getGrouponId();
        // Stores the course id on the entity, so later code that reads the entity also carries
        // this id.
        grouponEntity.setCourseId(vCourseId);
        orderDetailBll = new OrderDetailBll(mContext);
        // initData and initListener write to and listen on the view fields, so initView must
        // already have bound them by this point.
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Inflated with no parent, so the root takes its size from whatever container later
        // receives mView.
        mView = View.inflate(mContext, R.layout.page_order_groupon_stu_invite_new, null);
        gvGrouponStu = (GridView) mView.findViewById(R.id.gv_order_groupon_stu_container);
        tvGrouponStatus = (TextView) mView.findViewById(R.id.v_order_groupon_status);
        tvGrouponTime = (TextView) mView.findViewById(R.id.v_order_groupon_time);
        tvGrouponAction = (TextView) mView.findViewById(R.id.tv_order_groupon_action);
        tvGrouponPayCount = (TextView) mView.findViewById(R.id.v_order_groupon_stu_pay_count);
        tvGrouponRefund = (TextView) mView.findViewById(R.id.v_order_groupon_stu_pay_refund);

        vEmpty = mView.findViewById(R.id.v_order_groupon_paysucc_empty);
        vGap = mView.findViewById(R.id.v_order_groupon_paysucc_gap);
        tvExpandArrow = (TextView) mView.findViewById(R.id.tv_order_groupon_stu_expend_arrow);
        llStuMain = (LinearLayout) mView.findViewById(R.id.ll_order_groupon_stu_group);
        // Sets a baseline with every optional row hidden; setGrouponStatus then shows only the
        // rows the current state needs.
        setViewGone();
        return mView;
    }

    @Override
    public void initData() {
        // Status and the avatar row are independent: the status path reads flags and counts, and
        // the row path reads the member list and the seat total.
        setGrouponStatus();
        setGrouponStuInfo();
    }

    @Override
    public void initListener() {
        // The checks run in a fixed order: the local failure flag, then the entity failed, then
        // group opened, then group in progress. An entity that matches none of them does nothing
        // on tap.
        tvGrouponAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 如果拼团已经失败
                 */
                if (isGrouponFail) {
                    // isGrouponFail is set here when the countdown ran out without success. It is
                    // checked before the entity flags, which still hold the state the pager was
                    // built with.
                    XesToastUtils.showToast(mContext, getString(R.string.xesmall_groupon_fail_tip));
                } else if (grouponEntity.isGrouponFail()) {
                    /**
                     * 重新拼团
                     */
                    if (isFromOrderDetail()) {
                        // These two events are logged only when the pager was opened from the
                        // order detail page.
                        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_009), grouponEntity.getOrderNum(), vCourseId);
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1310008));
                    }
                    // Reopening goes back to the course detail page and passes the origin page
                    // name from getFromWhichActivityName.
                    CourseDetailMallActivity.intentTo(mContext, vCourseId, groupId, classId, getFromWhichActivityName());
                } else if (grouponEntity.isOpenGroupon()) {
                    /**
                     * 分享
                     */
                    if (isFromOrderPaySucc() && (grouponEntity.isGrouponJoined() || grouponEntity.isGrouponSucc())) {
                        //去首页课程tab查看
                        Intent intent = MainEnter.gotoNewTaskHomeCourseTab(activity);
                        // Right after payment, a group that is already joined or complete sends
                        // the user to the home course tab instead of the share flow.
                        activity.startActivity(intent);
                    } else if (grouponEntity.isGrouponJoined() && !grouponEntity.isMaster()) {
                        /**
                         * 参团去查看
                         */
                        Intent intent = MainEnter.gotoNewTaskHomeCourseTab(activity);
                        // A member who joined an open group but is not its master also goes to the
                        // course tab. The master and every other case fall through to sharing.
                        activity.startActivity(intent);
                    } else {
                        // The instance requestSharePoster opens the poster URL route; it does not
                        // call the static fetch below.
                        requestSharePoster();
                    }
                } else if (grouponEntity.isGrouponing()) {
                    /**
                     *  邀请朋友
                     */
                    if (isFromOrderPaySucc()) {
                        // Logs one of two events depending on the origin, then shares in either
                        // case.
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1005007));
                    } else {
                        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.xesmall_1310007));
                    }
                    requestSharePoster();
                }
            }
        });
        // A selected arrow means the list is expanded. The branch reads the state before it is
        // flipped.
        tvExpandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                /**
                 * 选中是隐藏更多
                 */
                if (tvExpandArrow.isSelected()) {
                    /**
                     * 隐藏
                     */
                    tvExpandArrow.setText(getString(R.string.xesmall_groupon_arrow_show_more));
                    // The arrow is currently expanded, so the label and icon switch to the
                    // collapsed look.
                    setExpandArrowDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_down);
                    UmsAgentManager.umsAgentCustomerBusiness(activity, getString(R.string.xesmall_1310010), grouponEntity.getOrderNum());
                } else {
                    tvExpandArrow.setText(getString(R.string.xesmall_groupon_arrow_hide_more));
                    setExpandArrowDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_up_grey);
                    UmsAgentManager.umsAgentCustomerBusiness(activity, getString(R.string.xesmall_1310009), grouponEntity.getOrderNum());
                }
                // The flip happens after the label change, so the adapter receives the new state:
                // true means show more.
                tvExpandArrow.setSelected(!tvExpandArrow.isSelected());
                if (stuInfoAdapter != null) {
                    stuInfoAdapter.setShowMore(tvExpandArrow.isSelected());
                    stuInfoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    private TextView tvExpandArrow;


    /**
     * The arrow is 10dp wide and 5dp tall. setCompoundDrawables uses the drawable's bounds as
     * given, so the bounds must be set first; the fourth slot puts it below the text.
     */
    private void setExpandArrowDrawable(int ic_xesmall_grade_filter_expand_tab_down) {
        Drawable topDrawable = getDrawable(ic_xesmall_grade_filter_expand_tab_down);
        int expandArrowSize = XesDensityUtils.dp2px(5);
        topDrawable.setBounds(0, 0, expandArrowSize + expandArrowSize, expandArrowSize);
        tvExpandArrow.setCompoundDrawables(null, null, null, topDrawable);
    }

    private String getString(@StringRes int resId) {
        return mContext.getString(resId);
    }

    private int getColor(@ColorRes int resId) {
        return mContext.getResources().getColor(resId);
    }

    private Drawable getDrawable(int drawable) {
        return mContext.getResources().getDrawable(drawable);
    }

    /**
     * 空和有数据分开
     */
    private View getStuView(OrderDetailGrouponEntity.StuInfo stuInfo, int type) {
        // This variant shows the master's name and loads the avatar path for filled seats. It has
        // no paying badge and no drawn initials.
        View view = View.inflate(mContext, R.layout.item_order_groupon_stu_new, null);
        //头像
        ImageView iv_order_list_groupon_stu_avatar = (ImageView) view.findViewById(R.id.iv_order_list_groupon_stu_avatar);
        //是否是组长
        View ivMasterAvator = view.findViewById(R.id.iv_order_list_groupon_stu_is_master);
        TextView tv_order_list_groupon_stu_name = (TextView) view.findViewById(R.id.tv_order_list_groupon_stu_name);
        // INVISIBLE rather than GONE keeps the badge and name space, so filled and empty cells
        // line up.
        if (stuInfo != null && stuInfo.isGroupMaster()) {
            tv_order_list_groupon_stu_name.setText(stuInfo.getName());
            ivMasterAvator.setVisibility(View.VISIBLE);
            tv_order_list_groupon_stu_name.setVisibility(View.VISIBLE);
        } else {
            ivMasterAvator.setVisibility(View.INVISIBLE);
            tv_order_list_groupon_stu_name.setVisibility(View.INVISIBLE);
        }
        if (stuInfo != null && type != TYPE_STU_EMPTY) {
            ImageLoader.with(mContext).placeHolder(R.drawable.xesmall_groupon_def_header_new).load(stuInfo.getAvatarPath()).asCircle().into(iv_order_list_groupon_stu_avatar);
        }
        return view;
    }

    /**
     * 三个一组
     */
    private void makeStuInfoView() {
        // Worked example: 8 seats and 2 students give max 8 and emptyCount 6. The row shows 2
        // avatars, 3 empty seats and a "..." after the empties.
        LinearLayout group = llStuMain;
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        List<OrderDetailGrouponEntity.StuInfo> stuInfoList = grouponEntity.getStuInfos();
        // With no member list, the row stays empty after being cleared.
        if (stuInfoList == null) {
            return;
        }
        int stuCount = stuInfoList.size();
        int grouponTotal = grouponEntity.getGrouponNum();
        //一行多头像
        int stuMoreThanCount = 5;
        //一行多显示
        int rowStu = 3;
        // max keeps at least grouponNum seats. If more students than seats are reported,
        // emptyCount is 0 and only students are drawn.
        int max = Math.max(grouponTotal, stuCount);
        int emptyCount = max - stuCount;
        if (max > stuMoreThanCount) {

            // With free seats, at most 3 students are shown; with none, up to 5. Example: 6 of 6
            // seats filled gives min(6, 5) = 5 avatars and no empty seats.
            int showStuCount = stuCount > 0 ? Math.min(stuCount, emptyCount > 0 ? rowStu : stuMoreThanCount) : 0;
            int showEmptyCount = emptyCount > 0 ? Math.min(rowStu, emptyCount) : 0;
            //放三个学生出来
            for (int i = 0; i < showStuCount; i++) {
                View view = makeStu(stuInfoList.get(i), TYPE_STU_ADD);
                // The first avatar has no margin and the later ones overlap it by 16dp. Z depth
                // makes each earlier avatar sit above the next one.
                group.addView(makeStuWithMargin(view, showStuCount, i, i > 0 ? -16 : 0, true));
            }
            // A "..." marks that more than three students have joined, even when the full five are
            // shown.
            if (stuCount > rowStu) {
                makeSoOn(group);
            }
            for (int i = 0; i < showEmptyCount; i++) {
                View view = makeStu(null, TYPE_STU_EMPTY);
                // The first empty seat keeps a 14dp gap from the students, and the later empty
                // seats overlap it like the avatars.
                group.addView(makeStuWithMargin(view, showEmptyCount, i, i > 0 ? -16 : 14, true));
            }
            if (emptyCount > rowStu) {
                makeSoOn(group);
            }
            // Rows with more than five seats stop here and never use the flat layout below.
            return;
        }
        // For five seats or fewer, every seat is drawn with 14dp gaps and no overlap or depth.
        // Example: 3 seats and 1 student give 1 avatar and 2 empty seats.
        for (int i = 0; i < stuCount; i++) {
            View view = makeStu(stuInfoList.get(i), TYPE_STU_ADD);
            group.addView(makeStuWithMargin(view, stuCount, i, i > 0 ? 14 : 0, false));
        }
        for (int i = 0; i < emptyCount; i++) {
            View view = makeStu(null, TYPE_STU_EMPTY);
            group.addView(makeStuWithMargin(view, stuCount, i, 14, false));
        }
    }

    /**
     * 设置偏移高度
     *
     * @param view  要设置高度的view
     * @param count 总共有多少个
     * @param index 要设置高度的view在一列中的位置
     * @param right 还要右移
     */
    private View makeStuWithMargin(View view, int count, int index, int right, boolean isTranslationZ) {
        // Each step down the row lowers the Z depth by 10dp.
        int newImagePadding = XesDensityUtils.dp2px(10);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
        // Views inflated with a null root have no LayoutParams, so WRAP_CONTENT ones are created.
        if (layoutParams == null) {
            layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
        layoutParams.leftMargin = XesDensityUtils.dp2px(right);
        view.setLayoutParams(layoutParams);
        if (isTranslationZ) {
            // Example: count 3 gives depths of 30, 20 and 10dp in px for indexes 0, 1 and 2, so
            // the leftmost view is on top.
            ViewCompat.setTranslationZ(view, (count - index) * newImagePadding);
        }
        return view;
    }

    /**
     * 等这列表头像太多了，显示不下所做的处理
     *
     * @param group
     */
    private void makeSoOn(LinearLayout group) {
        // Adds a 40dp circular "..." cell with a 4dp left margin, to show there are more seats
        // than the row displays.
        TextView tv = new TextView(mContext);
        //边距
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tv.getLayoutParams();
        if (layoutParams == null) {
            // A new TextView has no LayoutParams yet, so this always creates the 40dp by 40dp
            // size.
            layoutParams = new LinearLayout.LayoutParams(XesDensityUtils.dp2px(40), XesDensityUtils.dp2px(40));
        }
        layoutParams.leftMargin = XesDensityUtils.dp2px(4);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(layoutParams);
        tv.setIncludeFontPadding(false);
        tv.setText("...");
        tv.setTextSize(16);
        // The 4dp bottom padding lifts the dots within the circle; the later CENTER gravity is the
        // one that takes effect.
        tv.setPadding(0, 0, 0, XesDensityUtils.dp2px(4));
        tv.setGravity(Gravity.CENTER);
        tv.setTextColor(getColor(R.color.COLOR_858C96));
        tv.setBackgroundResource(R.drawable.shape_circle_f9f9fc);
        group.addView(tv);
    }


    private View makeStu(OrderDetailGrouponEntity.StuInfo stuInfo, int type) {
        //参数一加载的布局
        View view = View.inflate(mContext, R.layout.item_order_groupon_stu_new, null);
        FrameLayout leftHeader = (FrameLayout) view.findViewById(R.id.fl_order_list_groupon_stu_is_master);
        //头像
        ImageView iv_order_list_groupon_stu_avatar = (ImageView) view.findViewById(R.id.iv_order_list_groupon_stu_avatar);
        //是否是组长
        View ivMasterAvator = view.findViewById(R.id.iv_order_list_groupon_stu_is_master);
        View ivStuIsPaying = view.findViewById(R.id.iv_order_list_groupon_stu_is_paying);
        TextView tv_order_list_groupon_stu_name = (TextView) view.findViewById(R.id.tv_order_list_groupon_stu_name);
        if (stuInfo != null && stuInfo.isGroupMaster()) {
            tv_order_list_groupon_stu_name.setText(stuInfo.getName());
            ivMasterAvator.setVisibility(View.VISIBLE);
            // The name stays hidden in both branches. Only the master badge and the paying badge
            // change with the student.
            tv_order_list_groupon_stu_name.setVisibility(View.GONE);
        } else {
            ivMasterAvator.setVisibility(View.INVISIBLE);
            tv_order_list_groupon_stu_name.setVisibility(View.GONE);
        }
        // The paying badge appears for a student whose isPaying is true; an empty seat never shows
        // it.
        if (stuInfo != null && stuInfo.isPaying()) {
            ivStuIsPaying.setVisibility(View.VISIBLE);
        } else {
            ivStuIsPaying.setVisibility(View.INVISIBLE);
        }
        if (stuInfo != null && type != TYPE_STU_EMPTY) {
            /**
             * 自己绘制头像
             */
            if (TextUtils.isEmpty(stuInfo.getAvatarName())) {
                ImageLoader.with(mContext).placeHolder(R.drawable.xesmall_groupon_def_header_new).load(stuInfo.getAvatarPath()).asCircle().into(iv_order_list_groupon_stu_avatar);
            } else {
                Bitmap avatarBitmap = createAvatarBitmap(40, stuInfo.getAvatarName());
                // createAvatarBitmap returns null when drawing throws, and the default header
                // image is used then.
                if (avatarBitmap != null) {
                    iv_order_list_groupon_stu_avatar.setImageBitmap(avatarBitmap);
                } else {
                    iv_order_list_groupon_stu_avatar.setImageResource(R.drawable.xesmall_groupon_def_header_new);
                }
            }
        } else {
            // Empty seats clear the image so only the layout's own seat look remains.
            iv_order_list_groupon_stu_avatar.setImageDrawable(null);
        }
        return view;
    }

    /**
     * @param avatarRadio 头像宽高（dp）
     * @param avatarName  头像显示的名字
     */
    public Bitmap createAvatarBitmap(int avatarRadio, String avatarName) {
        // The side is converted once to px and used for both the width and the height of the
        // square bitmap.
        int avatarRadioPx = XesDensityUtils.dp2px(avatarRadio);
        try {
            Bitmap bitmap = Bitmap.createBitmap(avatarRadioPx, avatarRadioPx, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            Paint paint = new Paint();
            //头像背景色
            paint.setColor(Color.parseColor("#94B2F1"));
            // The circle fills the square: center and radius are both half the side. Example:
            // 120px gives center (60, 60) and radius 60.
            canvas.drawCircle(avatarRadioPx / 2, avatarRadioPx / 2, avatarRadioPx / 2, paint);
            //头像字体
            paint.setColor(0xFFFFFFFF);
            paint.setTextSize(XesDensityUtils.dp2px(12));
            if (avatarName != null) {
                // x subtracts half the measured text width to center it. The baseline is placed
                // below the middle by 1.5 times the font's bottom metric, which sits the glyphs
                // near the vertical center.
                canvas.drawText(avatarName, (avatarRadioPx / 2) - paint.measureText(avatarName) / 2, (avatarRadioPx / 2) + paint.getFontMetrics().bottom * 1.5f, paint);
            }
            return bitmap;

        } catch (Exception e) {
            // Any Exception while creating or drawing is printed and ends in a null return; a zero
            // or negative size makes createBitmap throw.
            e.printStackTrace();
        }
        return null;
    }

    private void setGrouponStuInfo() {
        makeStuInfoView();
    }

    private void setViewGone() {
        vEmpty.setVisibility(View.GONE);
        vGap.setVisibility(View.GONE);
        tvGrouponAction.setVisibility(View.GONE);
        tvGrouponRefund.setVisibility(View.GONE);
        tvGrouponPayCount.setVisibility(View.GONE);
        tvGrouponTime.setVisibility(View.GONE);
    }

    /**
     * Reads mView and the bound views, so it needs initView to have run. The branches are checked
     * in order: opened after payment, in progress, succeeded, failed.
     */
    private void setGrouponStatus() {
        if (isFromOrderPaySucc()) {
            // The status row is hidden for the payment-success origin in every state.
            mView.findViewById(R.id.ll_order_groupon_status).setVisibility(View.GONE);
        }
        if (grouponEntity != null) {
            // Opened right after payment: an already joined or complete group shows success and
            // the browse action. Otherwise it shows the invite count and starts the countdown.
            if (isOpenGrouponFromSucc()) {
                //开团 成功了进来
                //刚从支付成功进来开团，要先判断一下状态
                if (grouponEntity.isGrouponJoined() || grouponEntity.isGrouponSucc()) {
                    setGrouponSuccPayStatus();
                    tvGrouponAction.setText(getString(R.string.xesmall_groupon_scan_more_subjects));
                } else {
                    tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_invite));
                    setGrouponingInviteCount();
                    tvGrouponTime.setVisibility(View.VISIBLE);
                    // In this path the countdown starts only while the group is still open for
                    // joining.
                    startGrouponingPayStatusTimerDown(grouponEntity.getDownCountTime());
                }
                tvGrouponAction.setVisibility(View.VISIBLE);
                vEmpty.setVisibility(View.GONE);
                vGap.setVisibility(View.GONE);
            } else if (grouponEntity.isGrouponing()) {
                //拼团中,普通流程
                tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_invite));
                tvGrouponAction.setVisibility(View.VISIBLE);
                setGrouponingInviteCount();
                // This runs after the invite count, so when anyone is paying, the paying line
                // replaces the invite line in tvGrouponPayCount.
                setGrouponingPayingCount();
                tvGrouponTime.setVisibility(View.VISIBLE);
                if (grouponEntity.isGrouponJoined() && grouponEntity.isOpenGroupon()) {
                    //参团进来是组员
                    if (grouponEntity.isMaster()) {
                        // A master who joined shows the joined text and hides the time row. The
                        // timer below still runs and writes into the hidden row.
                        setGrouponingJoinedGroupon();
                    } else {
                        tvGrouponPayCount.setVisibility(View.GONE);
                        tvGrouponAction.setText(getString(R.string.xesmall_groupon_scan_more_subjects));
                    }
                }
                if (isFromOrderPaySucc()) {
                    vEmpty.setVisibility(View.GONE);
                    vGap.setVisibility(View.GONE);
                }
                // A non-positive remaining time resolves at once to the success or failure display
                // through refreshGrouponingTimeCountDown(0).
                startGrouponingPayStatusTimerDown(grouponEntity.getDownCountTime());
            } else if (grouponEntity.isGrouponSucc()) {
                //拼团成功
                setGrouponSuccPayStatus();
                vEmpty.setVisibility(View.VISIBLE);
            } else if (grouponEntity.isGrouponFail()) {
                //拼团失败
                setGrouponFailPayStatus();
                // For a failure already reported by the entity, the expiry text is formatted even
                // when getGrouponExpires is empty. setGrouponFailCommon skips it in that case.
                tvGrouponPayCount.setText(String.format(getString(R.string.xesmall_groupon_fail_in_x_h), grouponEntity.getGrouponExpires()));
                tvGrouponPayCount.setVisibility(View.VISIBLE);
                tvGrouponRefund.setVisibility(View.VISIBLE);
                tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_reopen));
                tvGrouponAction.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * 开通拼团有没有成功
     */
    private boolean isOpenGrouponFromSucc() {
        // True only when the pager came from the payment-success page and the entity reports an
        // opened group.
        return isFromOrderPaySucc() && grouponEntity.isOpenGroupon();
    }

    private boolean isOpenGrouponEnd(long downCountTime) {
        // True only when the group succeeded, no time is left and the group is opened.
        return grouponEntity.isGrouponSucc() && downCountTime <= 0 && grouponEntity.isOpenGroupon();
    }

    private void setGrouponEndDisplay() {
        // Shows the end status, which also hides the time row, and removes the action, refund and
        // count rows.
        setGrouponEndPayStatus();
        tvGrouponAction.setVisibility(View.GONE);
        tvGrouponRefund.setVisibility(View.GONE);
        tvGrouponPayCount.setVisibility(View.GONE);
    }

    /**
     * 刷新正在拼团倒计时
     */
    private void refreshGrouponingTimeCountDown(long millisUntilFinished) {
        // A positive remainder only redraws the time. At zero, the outcome depends on whether the
        // opened group was joined.
        if (millisUntilFinished > 0) {
            setGrouponingTextDrawableRed("距结束", getTimeCountDownStr(millisUntilFinished), tvGrouponTime);
        } else {
            // An opened group that was joined counts as success: the rows are reset, then the
            // success status and the empty block are shown.
            if (grouponEntity.isOpenGroupon() && grouponEntity.isGrouponJoined()) {
                setViewGone();
                setGrouponSuccPayStatus();
                vEmpty.setVisibility(View.VISIBLE);
            } else {
                /**
                 * 刷新组团状态
                 */
                EventBus.getDefault().post(new OrderDetailEvent.GrouponFailEvent());
                // Sets isGrouponFail, so any later tap on the action only shows the failure toast.
                setGrouponFailCommon();
            }
        }
    }

    /**
     * 设置拼团倒计时
     */
    private String getTimeCountDownStr(long millisUntilFinished) {
        //代表今天的0点
        Calendar calendar = Calendar.getInstance();
        // Formatting local midnight plus the remaining time turns the milliseconds into an
        // HH:mm:ss clock reading for durations under a day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Example: 90,061,000ms gives "01:01:01"; the full day is dropped by the clock format and
        // added back below.
        String countDownTime = XesTimerUtils.long2String(calendar.getTimeInMillis() + millisUntilFinished, XesTimerUtils.dateFormatHHmmss);
        // 86,400,000ms is one day, so this counts whole days left; in the example it is 1.
        long leave24h = millisUntilFinished / 86400000L;
        if (leave24h > 0) {
            String[] split = countDownTime.split(":");
            // The hours become 1 + 1 × 24 = 25, so the result is "25:01:01".
            long toTal = Long.parseLong(split[0]) + leave24h * DAY_OF_24_HOURS;
            countDownTime = toTal + ":" + split[1] + ":" + split[2];
        }
        return countDownTime;
    }

    private void startGrouponingPayStatusTimerDown(long downCountTime) {
        if (downCountTime > 0) {
            // Ticks once a second; onTick and onFinish both go through
            // refreshGrouponingTimeCountDown.
            timer = new Timer(downCountTime, COUNT_DOWN_INTERVAL);
            timer.start();
        } else {
            // No time left: skip the timer and apply the end-of-countdown outcome at once.
            refreshGrouponingTimeCountDown(0);
        }
    }

    /**
     * 判断失败
     */
    private void setGrouponFailCommon() {
        isGrouponFail = true;
        // The expiry line is shown only when the entity has a non-empty expiry value; otherwise
        // the row is hidden.
        if (!TextUtils.isEmpty(grouponEntity.getGrouponExpires())) {
            tvGrouponPayCount.setText(String.format(getString(R.string.xesmall_groupon_fail_in_x_h), grouponEntity.getGrouponExpires()));
            tvGrouponPayCount.setVisibility(View.VISIBLE);
        } else {
            tvGrouponPayCount.setVisibility(View.GONE);
        }
        tvGrouponRefund.setVisibility(View.VISIBLE);
        setGrouponFailPayStatus();
    }

    private void setGrouponStatusDrawable(@StringRes int strId, @DrawableRes int drawable) {
        String status = getString(strId);
        tvGrouponStatus.setText(status);
    }

    /**
     * Each status setter hides the time row, because a finished state has no countdown.
     */
    private void setGrouponSuccPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_succ_no_x, R.drawable.xesmall_groupon_succ);
        tvGrouponTime.setVisibility(View.GONE);
    }

    private void setGrouponFailPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_fail_no_x, R.drawable.xesmall_groupon_fail);
        tvGrouponTime.setVisibility(View.GONE);
    }

    private void setGrouponEndPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_status_end, R.drawable.xesmall_groupon_succ);
        tvGrouponTime.setVisibility(View.GONE);
    }

    private void setGrouponingPayingCount() {
        // Counts the students who are paying; zero leaves the row exactly as the invite count set
        // it.
        int stuPayingCount = calcStuPayingCount(grouponEntity.getStuInfos());
        if (stuPayingCount > 0) {
            String showPayingCount = String.format(getString(R.string.xesmall_groupon_stu_paying_count), stuPayingCount);
            SpannableString spannableString = new SpannableString(showPayingCount);
            ForegroundColorSpan redCount = new ForegroundColorSpan(getColor(R.color.COLOR_F13232));
            // Colours only the character at index 1. Example: a formatted string whose count digit
            // sits at index 1 shows that one digit in red.
            spannableString.setSpan(redCount, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGrouponPayCount.setText(spannableString);
            tvGrouponPayCount.setVisibility(View.VISIBLE);
        }
    }

    private void setGrouponingJoinedGroupon() {
        tvGrouponPayCount.setText(getString(R.string.xesmall_groupon_staus_joned));
        tvGrouponPayCount.setVisibility(View.VISIBLE);
        tvGrouponTime.setVisibility(View.GONE);
    }

    private void setGrouponingInviteCount() {
        // Starts from zero students when the list is null, so every seat counts as open.
        int inviteCount = 0;
        int stuCount = 0;
        if (grouponEntity.getStuInfos() != null) {
            stuCount = grouponEntity.getStuInfos().size();
        }
        // The count is the number of open seats. A full or overfull group hides the
        // line.
        inviteCount = grouponEntity.getGrouponNum() - stuCount;
        if (inviteCount > 0) {
            String strInviteCount = String.valueOf(inviteCount);
            String showInviteCount = String.format(getString(R.string.xesmall_groupon_stu_invite_count), strInviteCount);
            SpannableString spannableString = new SpannableString(showInviteCount);
            ForegroundColorSpan redCount = new ForegroundColorSpan(getColor(R.color.COLOR_F13232));
            // The red span starts at index 2 and covers every digit. Example: 5 seats and 2
            // students give "3", spanning 2 to 3; a count of 12 spans 2 to 4.
            spannableString.setSpan(redCount, 2, 2 + strInviteCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGrouponPayCount.setTextSize(14);
            tvGrouponPayCount.setText(spannableString);
            tvGrouponPayCount.setVisibility(View.VISIBLE);
        } else {
            tvGrouponPayCount.setVisibility(View.GONE);
        }
    }

    /**
     * Colours the span start to end in red, either with a plain colour span or with a span of its
     * own size that is vertically centered.
     */
    private void setGrouponingTextRed(String before, int spanStart, int spanEnd, TextView tv, boolean isDrawable, int textSize) {
        SpannableString spannableString = new SpannableString(before);
        int red = getColor(R.color.COLOR_F13232);
        // The custom span also resizes the text to textSize sp and centers it on the line; the
        // plain span only changes the colour.
        Object redCount = isDrawable ? new TextSizeVerticalCenterSpan(mContext, red, textSize) : new ForegroundColorSpan(red);
        spannableString.setSpan(redCount, spanStart, spanEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableString);
    }

    private Drawable createDrawable(String text, int color, int textColor, int textSizeDp, int textSizeMultiplyDp) {
        // Builds a rounded badge whose width grows with the text length, for use inside an
        // ImageSpan.
        int length = text.length();
        TextGradientDrawable drawable = new TextGradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setCornerRadius(XesDensityUtils.dp2px(4));
        // Example: "05" with 10dp per character is 20dp wide; ":" with 11dp is 11dp wide. The
        // height is always 20dp.
        drawable.setSize(XesDensityUtils.dp2px(textSizeMultiplyDp) * length, XesDensityUtils.dp2px(20));
        drawable.setDrawText(text);
        drawable.setDrawTextColor(textColor);
        drawable.setDrawTextSize(XesDensityUtils.dp2px(textSizeDp));
        // An ImageSpan sizes itself from the drawable's bounds, so they are set to the intrinsic
        // size here.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        return drawable;
    }

    private void setGrouponingTextDrawableRed(String before, String after, TextView tv) {
        // The time string is split on ':' so each field becomes its own badge, including an hour
        // field over 24.
        String[] times = after.split(":");
        int red = getColor(R.color.COLOR_FF5E50);
        int white = getColor(R.color.white);
        int colorHHMMSSDrawable = getColor(R.color.transparent);
        tv.setTextColor(getColor(R.color.COLOR_333333));
        tv.setTextSize(16);
        // The prefix replaces the text with a red label plus a trailing space; the badges are
        // appended after it.
        if (!TextUtils.isEmpty(before)) {
            before += " ";
            SpannableString spannableString = new SpannableString(before);
            ForegroundColorSpan redCount = new ForegroundColorSpan(red);
            // The red span stops before the added space.
            spannableString.setSpan(redCount, 0, before.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.setText(spannableString);
        }
        int index = 0;
        int length = times.length;
        for (String time : times) {
            SpannableString spannableString = new SpannableString(time);
            // Each field becomes a red badge with white 14dp text, 10dp wide per character.
            Drawable colorHHMMSSDrawableR = createDrawable(time, red, white, 14, 10);
            ImageSpan span = new ImageSpan(colorHHMMSSDrawableR);
            spannableString.setSpan(span, 0, time.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tv.append(spannableString);
            // A separator follows every field except the last, so "25:01:01" gives three badges
            // and two separators.
            if (index != length - 1) {
                SpannableString spannableString3 = new SpannableString(":");
                // The separator badge has a transparent fill and a red ':' and is 11dp wide.
                Drawable colorHHMMSSDrawableM = createDrawable(":", colorHHMMSSDrawable, red, 14, 11);
                ImageSpan span3 = new ImageSpan(colorHHMMSSDrawableM);
                spannableString3.setSpan(span3, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                tv.append(spannableString3);
            }
            index++;
        }
    }

    /**
     * A null list counts as zero payers.
     */
    private int calcStuPayingCount(List<OrderDetailGrouponEntity.StuInfo> stuInfos) {
        int stuPayingCount = 0;
        if (stuInfos != null) {
            for (OrderDetailGrouponEntity.StuInfo stuInfo : stuInfos) {
                if (stuInfo.isPaying()) {
                    stuPayingCount++;
                }
            }
        }
        return stuPayingCount;
    }

    private boolean isFromOrderDetail() {
        return fromType == FROM_TYPE_ORDER_DETAIL;
    }

    public boolean isFromOrderPaySucc() {
        return fromType == FROM_TYPE_ORDER_PAY_SUCC;
    }

    private static final String FROM_TYPE_STR_ORDER_LIST_DETAIL = "OrderListDetailActivity";
    private static final String FROM_TYPE_STR_ORDER_PAY_SUCCESS = "OrderPaySuccessActivity";

    private String getFromWhichActivityName() {
        // The origin page name is passed on when reopening; any fromType other than 1 or 2 gives
        // an empty string.
        return isFromOrderDetail() ? FROM_TYPE_STR_ORDER_LIST_DETAIL : isFromOrderPaySucc() ? FROM_TYPE_STR_ORDER_PAY_SUCCESS : "";
    }

    /**
     * A ReplacementSpan that draws its text in a fixed colour and sp size, centered vertically on
     * the line instead of sitting on the baseline.
     */
    private static class TextSizeVerticalCenterSpan extends ReplacementSpan {

        private Context context;
        private int color;
        private int fontSizeSp;


        public TextSizeVerticalCenterSpan(Context context, int color, int fontSizeSp) {
            this.context = context;
            this.color = color;
            this.fontSizeSp = fontSizeSp;
        }

        /**
         * The width comes from the custom paint, so it matches the resized text. fm is left
         * untouched, so the line height comes from the other text.
         */
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            CharSequence word = text.subSequence(start, end);
            Paint textPaint = getCustomTextPaint(paint);
            return (int) textPaint.measureText(word.toString());
        }

        public void draw(Canvas canvas, CharSequence text, int start, int end, float x,
                         int top, int y, int bottom, Paint paint) {
            CharSequence word = text.subSequence(start, end);
            Paint p = getCustomTextPaint(paint);
            Paint.FontMetricsInt fontMetricsInt = p.getFontMetricsInt();
            // transY is the text's middle minus the line's middle. Example: y 40, ascent -30,
            // descent 8, top 0, bottom 50 give 29 - 25 = 4, so the text is drawn at baseline 36.
            int transY = (y + fontMetricsInt.descent + y + fontMetricsInt.ascent) / 2 - (bottom + top) / 2;
            canvas.drawText(word.toString(), x, y - transY, p);
        }

        private TextPaint getCustomTextPaint(Paint srcPaint) {
            // A new paint is built from the source paint, so the host's paint keeps its own colour
            // and size.
            TextPaint paint = new TextPaint(srcPaint);
            paint.setColor(color);
            paint.setTextSize(XesDensityUtils.sp2px(fontSizeSp));
            return paint;
        }
    }

    /**
     * Call this when the pager is dropped, so countdown ticks stop writing to its views and the
     * shared share callback is released.
     */
    public void freePager() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        XesShareActivity.setCallBack(null);
    }

    /**
     * The countdown that feeds refreshGrouponingTimeCountDown; onFinish passes 0 so the end logic
     * runs once.
     */
    private class Timer extends XesSafeCountDownTimer {

        public Timer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            refreshGrouponingTimeCountDown(millisUntilFinished);
        }

        @Override
        public void onFinish() {
            refreshGrouponingTimeCountDown(0);
        }
    }

    private void requestSharePoster() {
        // Opens the poster page route from the entity and logs a click with the order, course and
        // group ids.
        StartPath.start(activity, grouponEntity.getGroupPosterUrl());
        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_008), grouponEntity.getOrderNum(), vCourseId, groupId);
    }

    /**
     * Same as the full overload with no share listener.
     */
    public static void requestSharePoster(OrderDetailBll bll, boolean isOpenGroupOn, String orderNum, Activity activity, boolean isMaster) {
        requestSharePoster(bll, isOpenGroupOn, orderNum, activity, isMaster, null);
    }

    /**
     * 获取分享图片链接
     *
     * @param activity
     * @param isMaster 是否是团主
     */
    public static void requestSharePoster(OrderDetailBll bll, boolean isOpenGroupOn, String orderNum, Activity activity, boolean isMaster, XesShareListener xesShareListener) {
        // Creates an OrderDetailBll for the activity when none is given.
        if (bll == null) {
            bll = new OrderDetailBll(activity);
        }
        bll.getGrouponSharePoster(isOpenGroupOn, orderNum, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // Expects the poster entity as the first callback value; a null entity or an empty
                // image URL ends in the failure toast.
                GrouponSharePosterEntity grouponSharePosterEntity = (GrouponSharePosterEntity) objects[0];
                if (grouponSharePosterEntity == null || TextUtils.isEmpty(grouponSharePosterEntity.getPosterImageUrl())) {
                    XesToastUtils.showToast(activity, activity.getString(R.string.xesmall_groupon_download_shareimg_fail));
                    return;
                }
                share(activity, grouponSharePosterEntity, isOpenGroupOn, isMaster, orderNum, xesShareListener);

            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                // A request failure and an unusable poster show the same toast.
                XesToastUtils.showToast(activity, activity.getString(R.string.xesmall_groupon_download_shareimg_fail));
            }
        });
    }

    public static void share(Activity activity, GrouponSharePosterEntity grouponSharePosterEntity, boolean isOpenGroupOn, boolean isMaster, String orderNum, XesShareListener xesShareListener) {
        // The poster image URL is used both as the share link and as the share image.
        String url = grouponSharePosterEntity.getPosterImageUrl();
        String description = activity.getResources().getString(R.string.xesmall_groupon_stu_invite);
        String title = grouponSharePosterEntity.getWxShareTitle();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setUrl(url);
        shareEntity.setDescription(description);
        // An empty share title falls back to the invite description.
        shareEntity.setTitle(!TextUtils.isEmpty(title) ? title : description);
        shareEntity.setImgUrl(url);
        shareEntity.setWxMiniPageThumbImageUrl(grouponSharePosterEntity.getMiniPageImageUrl());
        shareEntity.setDefaultThumbDrawableId(R.drawable.xes_share_mini_default);
        shareEntity.setShareScene(47);
        shareEntity.setShareType(2);
        // Only an opened group adds the mini-program fields; otherwise the share stays a plain
        // poster share.
        if (isOpenGroupOn) {
            //是团主还是团员-组团拼接不同的分享链接,点击不同分享落地页
            //区分团主与团员
            if (isMaster) {
                // The master shares the join page with the order number filled in, for example
                // order "A1" gives "/pages/joinGroup/index?order=A1". Members share the index
                // page.
                shareEntity.setWxMiniPath(String.format(WXMINI_PAGES_GROUPON_JOIN_FORMAT, orderNum));
            } else {
                shareEntity.setWxMiniPath(WXMINI_PAGES_GROUPON_INDEX);
            }
            shareEntity.setWxMiniId(WXMINI_GROUPON_ID);
            // The mini-program type is 2 in debug builds and 0 otherwise.
            shareEntity.setWxMiniProgramType(AppConfig.DEBUG ? 2 : 0);
        }
        XesShare.openXesShare(activity, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareInterceptorListener() {
            @Override
            public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
                // For an opened group, channel type 1 is sent directly as a mini-program share and
                // the event is consumed. Every other case returns false and goes through the
                // normal share.
                if (isOpenGroupOn && 1 == xesShareEntity.getType()) {
                    XesShareBll xesShareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                    xesShareBll.wxMiniShare(shareEntity);
                    return true;
                }
                return false;
            }

            @Override
            public void onSuccess(int town_circle) {
                // Each share outcome is forwarded to the caller's listener only when one was
                // given.
                if (xesShareListener != null) {
                    xesShareListener.onSuccess(town_circle);
                }
            }

            @Override
            public void onFailed(int town_circle) {
                if (xesShareListener != null) {
                    xesShareListener.onFailed(town_circle);
                }
            }

            @Override
            public void onCancel(int town_circle) {
                if (xesShareListener != null) {
                    xesShareListener.onCancel(town_circle);
                }
            }
        });
    }

    /**
     * 拼团微信小程序的原始id
     */
    private static final String WXMINI_GROUPON_ID = "gh_50e4e1c92eda";
    /**
     * 微信小程序，主体之上不同内容进行拼团分享时不同的落地分享页
     */
    private static final String WXMINI_PAGES_GROUPON_INDEX = "/pages/index/index";
    /**
     * The %s takes the order number in share.
     */
    private static final String WXMINI_PAGES_GROUPON_JOIN_FORMAT = "/pages/joinGroup/index?order=%s";
    private static final String WXMINI_PAGES_GROUPON_JOIN = "/pages/joinGroup/index";

    /**
     * Logs a share-channel click with the order, package id and channel type.
     */
    private void buryClickShareType(int shareType, String orderNum, String packageId) {
        BuryUtil.click(R.string.xesmall_click_02_24_001, orderNum, packageId, shareType);
    }

    /**
     * Logs a share cancel with the order and package id.
     */
    private void buryClickShareCancel(String orderNum, String packageId) {
        BuryUtil.click(R.string.xesmall_click_02_24_002, orderNum, packageId);
    }
}
