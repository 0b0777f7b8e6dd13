/*
 * Shows a group-buy order inside an order page: a status line with a live countdown, a row of
 * member avatars and empty seats, count and refund hints, and one action button. The constructor
 * stores the entity and the source type, then initData picks a status layout from the entity flags
 * and builds the avatar row, and initListener wires the action button and the expand arrow. While
 * the group is forming, a Timer ticking every 1000 ms redraws the countdown. When it reaches zero,
 * it switches the view to success or failure, and on failure sets isGrouponFail, which the action
 * button checks first. The button opens the course detail, jumps to the home course tab, or
 * fetches a share poster through OrderDetailBll and passes it to the share sheet via the static
 * requestSharePoster and share methods. freePager cancels the timer and clears the share callback.
 */
package com.evrirex.parentsmeeting.modules.xesmall.activity.page;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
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
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.MainEnter;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BasePager;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.image.configfile.TextGradientDrawable;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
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
 * Pager bound to one OrderDetailGrouponEntity; fromType decides which bury events fire and which
 * layout variant applies, while the entity's flags decide the status shown and what the action
 * button does.
 */
public class CourseDetailGrouponInvitePager extends BasePager<OrderDetailGrouponEntity> {
    /**
     * Source names passed to CourseDetailMallActivity.intentTo, picked by getFromWhichActivityName
     * from fromType.
     */
    private static final String FROM_TYPE_STR_ORDER_PAY_SUCCESS = "OrderPaySuccessActivity";
    private static final String FROM_TYPE_STR_ORDER_LIST_DETAIL = "OrderListDetailActivity";
    /**
     * Values accepted for fromType; any other value makes both isFromOrderPaySucc and
     * isFromOrderDetail false, so neither source-specific branch runs.
     */
    public static final int FROM_TYPE_ORDER_PAY_SUCC = 1;
    public static final int FROM_TYPE_ORDER_DETAIL = 2;
    /**
     * Mini program id set on shares of an opened groupon; share picks the page path from the
     * constants below.
     */
    private static final String WXMINI_GROUPON_ID = "gh_placeholder";
    private static final String WXMINI_PAGES_GROUPON_INDEX = "/pages/index/index";
    private static final String WXMINI_PAGES_GROUPON_JOIN = "/pages/joinGroup/index";
    /**
     * Join page path format; share fills %s with the order number, so order "A1" gives
     * /pages/joinGroup/index?order=A1.
     */
    private static final String WXMINI_PAGES_GROUPON_JOIN_FORMAT = "/pages/joinGroup/index?order=%s";
    private LinearLayout llStuMain;
    /**
     * Slot kinds passed to makeStu: TYPE_STU_EMPTY draws a vacant seat without loading an avatar,
     * TYPE_STU_ADD a joined member.
     */
    int TYPE_STU_EMPTY = 1;
    int TYPE_STU_ADD = 2;
    private Activity activity;
    private TextView tvGrouponStatus;
    private TextView tvGrouponAction;
    private TextView tvGrouponPayCount;
    private TextView tvGrouponRefund;
    /**
     * Set only by setGrouponFailCommon once the countdown ends without success; from then on the
     * action button shows a toast instead of acting on the entity's flags, which still describe
     * the state loaded at start.
     */
    private boolean isGrouponFail;
    private OrderDetailGrouponEntity grouponEntity;
    private GridView gvGrouponStu;
    private OrderDetailGrouponStuInfoAdapter stuInfoAdapter;
    private View vEmpty;
    private View vGap;
    /**
     * Countdown currently running, if any; freePager cancels and clears it.
     */
    private Timer timer;
    private static final int DAY_OF_24_HOURS = 24;
    /**
     * Tick period in milliseconds for the Timer, so the countdown text updates once a second.
     */
    private static final int COUNT_DOWN_INTERVAL = 1000;
    private String vCourseId;
    private String grouponId;
    private TextView tvExpandArrow;
    private String groupId;
    private String classId;
    private OrderDetailBll orderDetailBll;
    /**
     * FROM_TYPE_ORDER_PAY_SUCC or FROM_TYPE_ORDER_DETAIL; read by isFromOrderPaySucc and
     * isFromOrderDetail.
     */
    private int fromType;

    /**
     * grouponEntity must be non-null, since its groupon id is read and its course id set here; the
     * entity itself is updated, so the caller's object also carries vCourseId afterwards.
     */
    public CourseDetailGrouponInvitePager(Activity activity, OrderDetailGrouponEntity grouponEntity, String vCourseId,
                                          String groupId, String classId, int fromType) {
        super(activity);
        this.activity = activity;
        this.grouponEntity = grouponEntity;
        this.vCourseId = vCourseId;
        this.groupId = groupId;
        this.classId = classId;
        this.fromType = fromType;
        this.grouponId = grouponEntity.getGrouponId();
        this.grouponEntity.setCourseId(vCourseId);
        this.orderDetailBll = new OrderDetailBll(mContext);
        // initData and initListener read the views found in initView, so those fields must already
        // be assigned when the constructor reaches this point; the field assignments above come
        // first because the status and share logic read them.
        initData();
        initListener();
    }

    @Override
    public View initView() {
        // Only finds the views here; their content is filled later by initData.
        mView = View.inflate(mContext, R.layout.page_order_groupon_stu_invite, null);
        gvGrouponStu = mView.findViewById(R.id.gv_order_groupon_stu_container);
        tvGrouponStatus = mView.findViewById(R.id.v_order_groupon_status);
        tvGrouponAction = mView.findViewById(R.id.tv_order_groupon_action);
        tvGrouponPayCount = mView.findViewById(R.id.v_order_groupon_stu_pay_count);
        tvGrouponRefund = mView.findViewById(R.id.v_order_groupon_stu_pay_refund);
        vEmpty = mView.findViewById(R.id.v_order_groupon_paysucc_empty);
        vGap = mView.findViewById(R.id.v_order_groupon_paysucc_gap);
        tvExpandArrow = mView.findViewById(R.id.tv_order_groupon_stu_expend_arrow);
        llStuMain = mView.findViewById(R.id.ll_order_groupon_stu_group);
        // Starts with the optional rows and the action button hidden, so setGrouponStatus only has
        // to show what each state needs.
        setViewGone();
        return mView;
    }

    @Override
    public void initData() {
        // Status first, then the avatar row; each reads grouponEntity and writes its own views, so
        // neither depends on the other's output.
        setGrouponStatus();
        setGrouponStuInfo();
    }

    @Override
    public void initListener() {
        tvGrouponAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A countdown that ended without success overrides the loaded flags: the button
                // then only shows the failure toast.
                if (isGrouponFail) {
                    XesToastUtils.showToast(mContext, getString(R.string.xesmall_groupon_fail_tip));
                } else {
                    // Failed groupon: the button opens the course detail page to start again; bury
                    // and business events fire only when the pager sits in the order detail page.
                    if (grouponEntity.isGrouponFail()) {
                        if (isFromOrderDetail()) {
                            XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_009),
                                    grouponEntity.getOrderNum(), vCourseId);

                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    mContext.getResources().getString(R.string.xesmall_1310008));
                        }

                        // Passes the source name from getFromWhichActivityName, which is an empty
                        // string when fromType is neither known value.
                        CourseDetailMallActivity.intentTo(mContext, vCourseId, groupId, classId, getFromWhichActivityName());

                    } else if (grouponEntity.isOpenGroupon()) {
                        // From the payment success page, a joined or completed group sends the
                        // user to the home course tab, matching the scan more subjects label that
                        // setGrouponStatus sets for that case.
                        if (isFromOrderPaySucc()) {
                            if (grouponEntity.isGrouponJoined() || grouponEntity.isGrouponSucc()) {
                                // The intent is built by MainEnter and started from the host
                                // activity; return skips the share request.
                                Intent intent = MainEnter.gotoNewTaskHomeCourseTab(activity);
                                activity.startActivity(intent);
                                return;
                            }
                        }

                        // In any source, a joined member who is not the master also goes to the
                        // home tab, matching the label set for that case in setGrouponStatus.
                        if (grouponEntity.isGrouponJoined() && !grouponEntity.isMaster()) {
                            Intent intent = MainEnter.gotoNewTaskHomeCourseTab(activity);
                            activity.startActivity(intent);
                            return;
                        }
                        // Remaining open-groupon cases, such as a master whose group is still
                        // filling, share the invite poster.
                        requestSharePoster();
                    } else if (grouponEntity.isGrouponing()) {
                        if (isFromOrderPaySucc()) {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    mContext.getResources().getString(R.string.xesmall_1005007));
                        } else {
                            UmsAgentManager.umsAgentCustomerBusiness(mContext,
                                    mContext.getResources().getString(R.string.xesmall_1310007));
                        }
                        requestSharePoster();
                    }
                }
            }
        });

        tvExpandArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Selected means expanded, so a click while selected collapses; the label and
                // arrow set here are those of the state being entered, and each direction sends
                // its own event key with the order number.
                if (tvExpandArrow.isSelected()) {
                    tvExpandArrow.setText(getString(R.string.xesmall_groupon_arrow_show_more));
                    setExpandArrowDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_down);
                    UmsAgentManager.umsAgentCustomerBusiness(activity, getString(R.string.xesmall_1310010), grouponEntity.getOrderNum());
                } else {
                    tvExpandArrow.setText(getString(R.string.xesmall_groupon_arrow_hide_more));
                    setExpandArrowDrawable(R.drawable.ic_xesmall_grade_filter_expand_tab_up_grey);
                    UmsAgentManager.umsAgentCustomerBusiness(activity, getString(R.string.xesmall_1310009), grouponEntity.getOrderNum());
                }
                // The selection flips only after the label is set, so the check above always sees
                // the state before the click.
                tvExpandArrow.setSelected(!tvExpandArrow.isSelected());
                // The adapter is only told about the new state when one is present.
                if (stuInfoAdapter != null) {
                    stuInfoAdapter.setShowMore(tvExpandArrow.isSelected());
                    stuInfoAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * Puts a small arrow under the expand label; bounds of 10dp by 5dp in pixels are set by hand
     * because setCompoundDrawables draws with the bounds already on the drawable.
     */
    private void setExpandArrowDrawable(int id) {
        Drawable drawable = getDrawable(id);
        int l = XesDensityUtils.dp2px(5);
        drawable.setBounds(0, 0, l + l, l);
        tvExpandArrow.setCompoundDrawables(null, null, null, drawable);
    }

    private String getString(int id) {
        return mContext.getString(id);
    }

    private int getColor(int id) {
        return mContext.getResources().getColor(id);
    }

    private Drawable getDrawable(int id) {
        return mContext.getResources().getDrawable(id);
    }

    private void makeStuInfo() {
        LinearLayout pStu = new LinearLayout(mContext);
        List<OrderDetailGrouponEntity.StuInfo> stuInfos = grouponEntity.getStuInfos();
        int grouponNum = grouponEntity.getGrouponNum();
        int stusCount = stuInfos.size();
        int emptyCount = grouponNum - stuInfos.size();
        if (grouponNum > 5) {
            int stuAddMainCount = Math.min(stusCount, emptyCount > 0 ? 3 : 5);
            int stuEmptyMainCount = Math.min(3, emptyCount);

            int pad = XesDensityUtils.dp2px(10);
            for (int position = 0; position < stuAddMainCount; position++) {
                View viewStu = getStuView(stuInfos.get(position), TYPE_STU_ADD);
                if (position > 0) {
                    ViewGroup.LayoutParams layoutParams = viewStu.getLayoutParams();
                    LinearLayout.LayoutParams reLayoutParams = null;
                    if (layoutParams == null) {
                        reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                    }
                    reLayoutParams.leftMargin = XesDensityUtils.dp2px(-16);
                    viewStu.setLayoutParams(reLayoutParams);
                }
                ViewCompat.setTranslationZ(viewStu, pad);
                pStu.addView(viewStu);
            }
            if (stuAddMainCount > 3) {
                TextView tv = new TextView(mContext);
                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                LinearLayout.LayoutParams reLayoutParams = null;
                if (layoutParams == null) {
                    reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                }
                reLayoutParams.leftMargin = XesDensityUtils.dp2px(4);
                tv.setLayoutParams(reLayoutParams);
                tv.setText(("..."));
                tv.setTextSize(16);
                tv.setTextColor(getColor(R.color.COLOR_666666));
                pStu.addView(tv);
            }
            for (int position = 0; position < stuEmptyMainCount; position++) {
                View viewStu = getStuView(null, TYPE_STU_EMPTY);
                ViewGroup.LayoutParams layoutParams = viewStu.getLayoutParams();
                LinearLayout.LayoutParams reLayoutParams = null;
                if (layoutParams == null) {
                    reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                }
                if (position > 0) {
                    reLayoutParams.leftMargin = XesDensityUtils.dp2px(-16);
                } else {
                    reLayoutParams.leftMargin = XesDensityUtils.dp2px(14);
                }
                viewStu.setLayoutParams(reLayoutParams);
                ViewCompat.setTranslationZ(viewStu, pad);
                pStu.addView(viewStu);
            }
            if (stuAddMainCount > 3) {
                TextView tv = new TextView(mContext);
                ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
                LinearLayout.LayoutParams reLayoutParams = null;
                if (layoutParams == null) {
                    reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                }
                reLayoutParams.leftMargin = XesDensityUtils.dp2px(4);
                tv.setLayoutParams(reLayoutParams);
                tv.setText(("..."));
                tv.setTextSize(16);
                tv.setTextColor(getColor(R.color.COLOR_666666));
                pStu.addView(tv);
            }
        } else {
            for (int position = 0; position < stusCount; position++) {
                View viewStu = getStuView(stuInfos.get(position), TYPE_STU_ADD);
                if (position > 0) {
                    ViewGroup.LayoutParams layoutParams = viewStu.getLayoutParams();
                    LinearLayout.LayoutParams reLayoutParams = null;
                    if (layoutParams == null) {
                        reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                    }
                    reLayoutParams.leftMargin = XesDensityUtils.dp2px(14);
                    viewStu.setLayoutParams(reLayoutParams);
                }
                pStu.addView(viewStu);
            }
            for (int position = stusCount; position < stusCount + emptyCount; position++) {
                View viewStu = getStuView(null, TYPE_STU_EMPTY);
                ViewGroup.LayoutParams layoutParams = viewStu.getLayoutParams();
                LinearLayout.LayoutParams reLayoutParams = null;
                if (layoutParams == null) {
                    reLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                } else {
                    reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
                }
                reLayoutParams.leftMargin = XesDensityUtils.dp2px(14);
                viewStu.setLayoutParams(reLayoutParams);
                pStu.addView(viewStu);
            }
        }
    }

    private View getStuView(OrderDetailGrouponEntity.StuInfo stuInfo, int type) {
        View vGrouponStu = View.inflate(mContext, R.layout.item_order_groupon_stu, null);
        ImageView ivStuHeader = vGrouponStu.findViewById(R.id.iv_order_list_groupon_stu_avatar);
        View tvStuMark = vGrouponStu.findViewById(R.id.tv_order_list_groupon_stu_is_master);
        TextView tvStuName = vGrouponStu.findViewById(R.id.tv_order_list_groupon_stu_name);
        if (stuInfo != null && stuInfo.isGroupMaster()) {
            tvStuName.setText(stuInfo.getName());
            tvStuMark.setVisibility(View.VISIBLE);
            tvStuName.setVisibility(View.VISIBLE);
        } else {
            tvStuMark.setVisibility(View.INVISIBLE);
            tvStuName.setVisibility(View.INVISIBLE);
        }

        if (stuInfo != null && type != TYPE_STU_EMPTY) {
            ImageLoader.with(mContext).placeHolder(R.drawable.xesmall_groupon_def_header).load(stuInfo.getAvatarPath())
                    .into(ivStuHeader);
        }
        return vGrouponStu;
    }

    /**
     * Rebuilds the avatar row in llStuMain from the entity. allCount is the larger of the seat
     * count and the member count, so emptyCount never goes negative when more members than seats
     * are listed. Rows of more than five slots use a compact form with overlapping avatars and
     * ellipses; smaller rows show every slot spaced 14dp apart.
     */
    private void makeStuInfoView() {
        LinearLayout pStu = llStuMain;
        // Clears any earlier row so calling this again does not append a second set of slots.
        if (pStu.getChildCount() > 0) {
            pStu.removeAllViews();
        }
        List<OrderDetailGrouponEntity.StuInfo> stuInfos = grouponEntity.getStuInfos();
        int stusCount = stuInfos.size();
        int grouponNum = grouponEntity.getGrouponNum();
        int allCount = Math.max(grouponNum, stusCount);
        int emptyCount = allCount - stuInfos.size();
        // Compact form: with seats left it shows at most 3 members, otherwise up to 5, then at
        // most 3 empty seats. For grouponNum 8 and 2 members, emptyCount is 6: 2 avatars, no
        // member ellipsis, 3 empty seats, then an ellipsis since 6 exceeds 3. For grouponNum 6 and
        // 6 members, emptyCount is 0: 5 avatars, then an ellipsis.
        if (allCount > 5) {
            int stuAddMainCount = Math.min(stusCount, emptyCount > 0 ? 3 : 5);
            int stuEmptyMainCount = Math.min(3, emptyCount);
            for (int position = 0; position < stuAddMainCount; position++) {
                View viewStu = makeStu(stuInfos.get(position), TYPE_STU_ADD);
                // Each avatar after the first overlaps the previous one by 16dp, and z rises
                // toward the left so earlier avatars sit on top.
                pStu.addView(makeStuWithMargin(viewStu, stuAddMainCount, position, position > 0 ? -16 : 0, true));
            }
            // More than 3 members here always means some are hidden, since at most 3 show while
            // seats remain and at most 5 when a group of six or more is full, so an ellipsis
            // follows them.
            if (stusCount > 3) {
                makeSoOn(pStu);
            }
            for (int position = 0; position < stuEmptyMainCount; position++) {
                // The first empty seat sits 14dp away from the members; later ones overlap by 16dp
                // like the avatars.
                pStu.addView(makeStuWithMargin(makeStu(null, TYPE_STU_EMPTY), stuEmptyMainCount, position,
                        position > 0 ? -16 : 14, true));
            }
            // At most 3 empty seats are drawn, so more than 3 get their own ellipsis.
            if (emptyCount > 3) {
                makeSoOn(pStu);
            }
        } else {
            // Plain form: every member, then every empty seat, with no z ordering. For grouponNum
            // 4 with 1 member, this adds one avatar and three empty seats, each empty seat 14dp
            // from its left neighbour.
            for (int position = 0; position < stusCount; position++) {
                View viewStu = makeStu(stuInfos.get(position), TYPE_STU_ADD);
                pStu.addView(makeStuWithMargin(viewStu, stusCount, position, position > 0 ? 14 : 0, false));
            }
            for (int position = 0; position < emptyCount; position++) {
                View viewStu = makeStu(null, TYPE_STU_EMPTY);
                pStu.addView(makeStuWithMargin(viewStu, stusCount, position, 14, false));
            }
        }
    }

    /**
     * Applies a left margin given in dp, where negative values overlap the previous child. It
     * optionally sets z to 10dp in pixels times the slots left from this position, so a group of 3
     * gets 30dp, 20dp and 10dp and the leftmost view is drawn above its neighbours. New
     * LinearLayout params are created when the view has none, as with views inflated without a
     * parent.
     */
    private View makeStuWithMargin(View viewStu, int stuAddMainCount, int position, int margin, boolean setZ) {
        int pad = XesDensityUtils.dp2px(10);
        ViewGroup.LayoutParams layoutParams = viewStu.getLayoutParams();
        LinearLayout.LayoutParams reLayoutParams = null;
        if (layoutParams == null) {
            reLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        }
        reLayoutParams.leftMargin = XesDensityUtils.dp2px(margin);
        viewStu.setLayoutParams(reLayoutParams);
        if (setZ) {
            ViewCompat.setTranslationZ(viewStu, pad * (stuAddMainCount - position));
        }
        return viewStu;
    }

    /**
     * Adds a gray ellipsis sized to line up with the avatars: 38dp tall with a 7dp top offset and
     * vertically centered text, with font padding off so the dots sit on that center.
     */
    private void makeSoOn(LinearLayout pStu) {
        TextView tv = new TextView(mContext);
        ViewGroup.LayoutParams layoutParams = tv.getLayoutParams();
        LinearLayout.LayoutParams reLayoutParams = null;
        if (layoutParams == null) {
            reLayoutParams =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
        } else {
            reLayoutParams = (LinearLayout.LayoutParams) layoutParams;
        }
        reLayoutParams.leftMargin = XesDensityUtils.dp2px(4);
        reLayoutParams.topMargin = XesDensityUtils.dp2px(7);
        reLayoutParams.height = XesDensityUtils.dp2px(38);
        tv.setGravity(Gravity.CENTER_VERTICAL);
        tv.setLayoutParams(reLayoutParams);
        tv.setIncludeFontPadding(false);
        tv.setText(("..."));
        tv.setTextSize(16);
        tv.setTextColor(getColor(R.color.COLOR_666666));
        pStu.addView(tv);
    }

    /**
     * Inflates one slot. Only a master member shows the name and mark; all others hide them with
     * INVISIBLE, so every slot keeps the same height. A member gets the gray rounded frame, 1dp
     * padding and its avatar with the default header as placeholder; an empty seat clears the
     * frame background, uses 2dp padding and keeps the layout's own image.
     */
    private View makeStu(OrderDetailGrouponEntity.StuInfo stuInfo, int type) {
        View vGrouponStu = View.inflate(mContext, R.layout.item_order_groupon_stu, null);
        FrameLayout llStu = vGrouponStu.findViewById(R.id.fl_order_list_groupon_stu_is_master);
        ImageView ivStuHeader = vGrouponStu.findViewById(R.id.iv_order_list_groupon_stu_avatar);
        View tvStuMark = vGrouponStu.findViewById(R.id.tv_order_list_groupon_stu_is_master);
        TextView tvStuName = vGrouponStu.findViewById(R.id.tv_order_list_groupon_stu_name);
        if (stuInfo != null && stuInfo.isGroupMaster()) {
            tvStuName.setText(stuInfo.getName());
            tvStuMark.setVisibility(View.VISIBLE);
            tvStuName.setVisibility(View.VISIBLE);
        } else {
            tvStuMark.setVisibility(View.INVISIBLE);
            tvStuName.setVisibility(View.INVISIBLE);
        }
        int pad = XesDensityUtils.dp2px(2);
        if (stuInfo != null && type != TYPE_STU_EMPTY) {
            llStu.setBackgroundResource(R.drawable.shape_corners_20_f1f1f1);
            ImageLoader.with(mContext).placeHolder(R.drawable.xesmall_groupon_def_header).load(stuInfo.getAvatarPath())
                    .into(ivStuHeader);
            pad = XesDensityUtils.dp2px(1);
        } else {
            llStu.setBackgroundResource(0);
        }
        llStu.setPadding(pad, pad, pad, pad);
        return vGrouponStu;
    }

    /**
     * Only entry to the avatar row, reached through initData.
     */
    private void setGrouponStuInfo() {
        makeStuInfoView();
    }

    /**
     * Hides the optional rows and the action button; used as the base state in initView and again
     * when a countdown ends in success.
     */
    private void setViewGone() {
        vEmpty.setVisibility(View.GONE);
        vGap.setVisibility(View.GONE);
        tvGrouponAction.setVisibility(View.GONE);
        tvGrouponRefund.setVisibility(View.GONE);
        tvGrouponPayCount.setVisibility(View.GONE);
    }

    /**
     * Chooses one status layout from the entity flags, checked in this order: opened from the
     * payment success page, forming, succeeded, failed. A null entity, or one matching none of
     * these, leaves the views as initView hid them. The forming states start the countdown, whose
     * end can switch the layout again.
     */
    private void setGrouponStatus() {
        if (grouponEntity != null) {
            // From the payment success page with an opened groupon, the spacer and gap also show.
            // A group already joined or complete shows success with no timer; otherwise the invite
            // count and countdown show.
            if (isOpenGrouponFromSucc()) {
                if (grouponEntity.isGrouponJoined() || grouponEntity.isGrouponSucc()) {
                    setGrouponSuccPayStatus();
                    tvGrouponAction.setText(getString(R.string.xesmall_groupon_scan_more_subjects));
                } else {
                    tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_invite));
                    setGrouponingInviteCount();
                    startGrouponingPayStatusTimerDown(grouponEntity.getDownCountTime());
                }
                tvGrouponAction.setVisibility(View.VISIBLE);
                vEmpty.setVisibility(View.VISIBLE);
                vGap.setVisibility(View.VISIBLE);

            } else if (grouponEntity.isGrouponing()) {
                tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_invite));
                tvGrouponAction.setVisibility(View.VISIBLE);
                // Both calls write tvGrouponPayCount: the invite count goes in first, and the
                // paying count replaces it when any member is paying; with no one paying, the
                // invite text stays.
                setGrouponingInviteCount();
                setGrouponingPayingCount(); /*待支付的学员数量*/
                // A joined, opened groupon then overrides that text again: the master sees the
                // joined message, while other members see no count and a scan more subjects
                // action.
                if (grouponEntity.isGrouponJoined()) {
                    if (grouponEntity.isOpenGroupon()) {
                        if (grouponEntity.isMaster()) {
                            setGrouponingJoinedGroupon();
                        } else {
                            tvGrouponPayCount.setVisibility(View.GONE);
                            tvGrouponAction.setText(getString(R.string.xesmall_groupon_scan_more_subjects));
                        }
                    }
                }
                // Only the payment success page shows the spacer and gap in this state.
                if (isFromOrderPaySucc()) {
                    vEmpty.setVisibility(View.VISIBLE);
                    vGap.setVisibility(View.VISIBLE);
                }
                // Runs for every forming state, joined or not; a zero or negative time goes
                // straight to the end handling.
                startGrouponingPayStatusTimerDown(grouponEntity.getDownCountTime()); /*显示或刷新倒计时的时间*/

            } else if (grouponEntity.isGrouponSucc()) {
                /*已成团*/
                setGrouponSuccPayStatus();
                // The action button stays hidden here, as setViewGone left it.
                vEmpty.setVisibility(View.VISIBLE);
            } else if (grouponEntity.isGrouponFail()) {
                /*已结束*/
                setGrouponFailPayStatus();
                // Unlike setGrouponFailCommon, the expiry text is shown even when empty, and
                // isGrouponFail stays false, so the button reopens the course instead of showing
                // the toast.
                String expires = grouponEntity.getGrouponExpires();
                tvGrouponPayCount.setText(String.format(getString(R.string.xesmall_groupon_fail_in_x_h), expires));
                tvGrouponPayCount.setVisibility(View.VISIBLE);
                tvGrouponRefund.setVisibility(View.VISIBLE);
                tvGrouponAction.setText(getString(R.string.xesmall_groupon_stu_reopen));
                tvGrouponAction.setVisibility(View.VISIBLE);
            }
        }
    }

    /*是否是从支付成功二返回的开团成功*/
    private boolean isOpenGrouponFromSucc() {
        return isFromOrderPaySucc() && grouponEntity.isOpenGroupon();
    }

    /*开团成功后，组团时间结束*/
    private boolean isOpenGrouponEnd(long second) {
        return grouponEntity.isGrouponSucc() && second <= 0 && grouponEntity.isOpenGroupon();
    }

    private void setGrouponEndDisplay() {
        setGrouponEndPayStatus();
        tvGrouponAction.setVisibility(View.GONE);
        tvGrouponRefund.setVisibility(View.GONE);
        tvGrouponPayCount.setVisibility(View.GONE);
    }

    /**
     * Called on each tick and at the end with the remaining time in milliseconds, as it comes from
     * the timer's millisUntilFinished and getTimeCountDownStr divides it by the length of a day in
     * ms. Above zero it redraws the boxed clock followed by the end hint; at zero or below it
     * applies the final state.
     */
    private void refreshGrouponingTimeCountDown(long second) {
        if (second > 0) {
            String timeCountDownStr = getTimeCountDownStr(second);
            String llGroupDownTimeHint = getString(R.string.xesmall_groupon_end_sub);
            setGrouponingTextDrawableRed(llGroupDownTimeHint, timeCountDownStr, tvGrouponStatus);
        } else {
            // An opened groupon the user has joined counts as succeeded when time runs out, so the
            // view resets to success; any other case posts GrouponFailEvent on the default
            // EventBus and shows failure.
            if (grouponEntity.isOpenGroupon() && grouponEntity.isGrouponJoined()) {
                /*开团成功启动的定时器走到此处是组团成功的*/
                setViewGone();
                setGrouponSuccPayStatus();
                vEmpty.setVisibility(View.VISIBLE);
            } else {
                EventBus.getDefault().post(new OrderDetailEvent.GrouponFailEvent());
                setGrouponFailCommon();
            }
        }
    }

    @NonNull
    private String getTimeCountDownStr(long secondTemp) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        long time1 = calendar.getTimeInMillis() + secondTemp;
        String time1Str = XesTimerUtils.long2String(time1, XesTimerUtils.dateFormatHHmmss);
        long days = secondTemp / 86400000L;
        if (days > 0) {
            // The days branch relies on the formatted string holding hour, minute and second
            // separated by colons.
            String[] split = time1Str.split(":");
            long h = Long.parseLong(split[0]);
            h += days * DAY_OF_24_HOURS;
            time1Str = h + ":" + split[1] + ":" + split[2];
        }
        return time1Str;
    }

    /*开始组团中付款状态的倒计时-拼团中付款状态的倒计时*/
    private void startGrouponingPayStatusTimerDown(long second) {
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tvGrouponStatus.getLayoutParams();
        lp.topMargin = XesDensityUtils.dp2px(17);
        tvGrouponStatus.setLayoutParams(lp);
        if (second > 0) {
            tvGrouponStatus.setTextSize(17);
            // The new timer is kept in the field so freePager can cancel it.
            timer = new Timer(second, COUNT_DOWN_INTERVAL);
            timer.start();
        } else {
            refreshGrouponingTimeCountDown(0);
        }
    }

    /*组团中，组团时间结束，组团失败状态或结束组团状态*/
    private void setGrouponFailCommon() {
        isGrouponFail = true;
        String expires = grouponEntity.getGrouponExpires();
        if (!TextUtils.isEmpty(expires)) {
            tvGrouponPayCount.setText(String.format(getString(R.string.xesmall_groupon_fail_in_x_h), expires));
            tvGrouponPayCount.setVisibility(View.VISIBLE);
        } else {
            tvGrouponPayCount.setVisibility(View.GONE);
        }
        tvGrouponRefund.setVisibility(View.VISIBLE);
        setGrouponFailPayStatus();
    }

    /**
     * Shows a status string whose first character is covered on screen by the status icon via
     * VericalImageSpan, so the string needs at least one character for the span over 0..1. Bounds
     * are set to the intrinsic size because an image span draws with the drawable's bounds.
     */
    private void setGrouponStatusDrawable(int text, int drawableId) {
        String grouponStatusSe = getString(text);
        Drawable grouponStatusSeDrawable = getDrawable(drawableId);
        SpannableString spannableString = new SpannableString(grouponStatusSe);
        grouponStatusSeDrawable.setBounds(0, 0, grouponStatusSeDrawable.getIntrinsicWidth(),
                grouponStatusSeDrawable.getIntrinsicHeight());
        VericalImageSpan span = new VericalImageSpan(grouponStatusSeDrawable);
        spannableString.setSpan(span, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvGrouponStatus.setText(spannableString);
    }

    /**
     * Success and failure statuses differ only in their string and icon.
     */
    private void setGrouponSuccPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_succ, R.drawable.xesmall_groupon_succ);
    }

    private void setGrouponFailPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_fail, R.drawable.xesmall_groupon_fail);
    }

    private void setGrouponEndPayStatus() {
        setGrouponStatusDrawable(R.string.xesmall_groupon_status_x_end, R.drawable.xesmall_groupon_succ);
    }

    /**
     * Countdown bound to this pager: each tick and the finish both call
     * refreshGrouponingTimeCountDown, with 0 on finish, so the end state applies even when the
     * last tick stayed above zero.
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

    /**
     * Shows how many members are still paying, coloring exactly one character, at index 1 of the
     * formatted text, in red. With no paying member the view is left untouched, so any invite
     * count already there remains.
     */
    private void setGrouponingPayingCount() {
        int stuPayingNum = calcStuPayingCount(grouponEntity.getStuInfos());
        if (stuPayingNum > 0) {
            String payingCount = String.format(getString(R.string.xesmall_groupon_stu_paying_count), stuPayingNum);
            SpannableString spannableString = new SpannableString(payingCount);
            int color = getColor(R.color.COLOR_F13232);
            spannableString.setSpan(new ForegroundColorSpan(color), 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            tvGrouponPayCount.setText(spannableString);
            tvGrouponPayCount.setVisibility(View.VISIBLE);
        }
    }

    private void setGrouponingJoinedGroupon() {
        String payingCount = getString(R.string.xesmall_groupon_staus_joned);
        tvGrouponPayCount.setText(payingCount);
        tvGrouponPayCount.setVisibility(View.VISIBLE);
    }

    private void setGrouponingInviteCount() {
        int stuCount = grouponEntity.getStuInfos() != null ? grouponEntity.getStuInfos().size() : 0;
        // The count is the number of open seats. For example, grouponNum 5 gives 2 for 3 students,
        // and 7 students give no positive count, so the line is hidden.
        int inviteCount = grouponEntity.getGrouponNum() - stuCount;
        if (inviteCount > 0) {
            String format = String.valueOf(inviteCount);
            String payingCount = String.format(getString(R.string.xesmall_groupon_stu_invite_count), format);
            SpannableString spannableString = new SpannableString(payingCount);
            int color = getColor(R.color.COLOR_F13232);
            // Colors the number, which the format must place at index 2; for an invite count of 12
            // the span covers index 2 up to, but not including, 4.
            spannableString.setSpan(new ForegroundColorSpan(color), 2, 2 + format.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            tvGrouponPayCount.setTextSize(17);
            tvGrouponPayCount.setText(spannableString);
            tvGrouponPayCount.setVisibility(View.VISIBLE);

        } else {
            tvGrouponPayCount.setVisibility(View.GONE);
        }
    }

    private void setGrouponingTextRed(String str, int startSe, int endSe, TextView tv, boolean fontCenter,
                                      int fontSizeSp) {
        SpannableString spannableStringGrouponStatus = new SpannableString(str);
        int color = getColor(R.color.COLOR_F13232);
        Object span =
                fontCenter ? new TextSizeVerticalCenterSpan(mContext, color, fontSizeSp) : new ForegroundColorSpan(color);
        spannableStringGrouponStatus.setSpan(span, startSe, endSe, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv.setText(spannableStringGrouponStatus);
    }

    /**
     * Replacement span that draws its text in its own color and sp size, and measures with the
     * same paint so the width it reserves matches what it draws.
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

        @Override
        public int getSize(@NonNull Paint paint, CharSequence text, int start, int end,
                           @Nullable Paint.FontMetricsInt fm) {
            CharSequence subSequence = text.subSequence(start, end);
            return (int) getCustomTextPaint(paint).measureText(subSequence.toString());
        }

        @Override
        public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
                         int bottom, @NonNull Paint paint) {
            CharSequence subSequence = text.subSequence(start, end);
            TextPaint customTextPaint = getCustomTextPaint(paint);
            Paint.FontMetricsInt fm = customTextPaint.getFontMetricsInt();
            // The offset is the gap between the glyph box center, (y+ascent + y+descent)/2, and
            // the line center, (top+bottom)/2. Drawing at y minus it centers the text on the line:
            // for top 0, bottom 40, y 30, ascent -20 and descent 5, the offset is 22 - 20 = 2, so
            // the baseline moves to 28.
            int transformationMethodTextY = (fm.descent + y + y + fm.ascent) / 2 - (bottom + top) / 2;
            canvas.drawText(subSequence.toString(), x, y - transformationMethodTextY, customTextPaint);
        }

        @NonNull
        private TextPaint getCustomTextPaint(Paint srcPaint) {
            // Works on a copy so the line's own paint keeps its color and size.
            TextPaint textPaint = new TextPaint(srcPaint);
            textPaint.setColor(color);
            int textSize = XesDensityUtils.sp2px(fontSizeSp);
            textPaint.setTextSize(textSize);
            return textPaint;
        }
    }

    /**
     * Builds a rounded box drawable holding txt: 28dp tall, 4dp corners, width dp per character,
     * and text size textWidth dp in pixels. For "25" with width 16, the box is 32dp wide. Bounds
     * are set to the intrinsic size before the drawable goes into an ImageSpan.
     */
    private Drawable createDrawable(String txt, int colorBg, int colorText, int textWidth, int width) {
        int length = txt.length();
        TextGradientDrawable gpw = new TextGradientDrawable();
        gpw.setShape(GradientDrawable.RECTANGLE);
        gpw.setColor(colorBg);
        gpw.setCornerRadius(XesDensityUtils.dp2px(4));
        gpw.setSize(XesDensityUtils.dp2px(width) * length, XesDensityUtils.dp2px(28));
        gpw.setDrawText(txt);
        gpw.setDrawTextColor(colorText);
        gpw.setDrawTextSize(XesDensityUtils.dp2px(textWidth));
        gpw.setBounds(0, 0, gpw.getIntrinsicWidth(), gpw.getIntrinsicHeight());
        return gpw;
    }

    /**
     * Replaces the text of view with the clock drawn as boxes: each colon-separated part of str
     * becomes a red box with white text, parts are joined by a transparent colon box, and a
     * non-empty subfix follows as a transparent box. For 25:01:01 the view holds three red boxes,
     * two colon boxes and the hint.
     */
    private void setGrouponingTextDrawableRed(String subfix, String str, TextView view) {
        String[] split = str.split(":");
        int color = getColor(R.color.COLOR_F13232);
        int colorT = getColor(R.color.white);
        int colorbg = getColor(R.color.transparent);
        int colortxt = getColor(R.color.COLOR_333333);
        // The view's own color is a base; each box draws its own colors.
        view.setTextColor(colortxt);
        // Cleared first because every piece is added with append and each tick calls this again;
        // without it the clock would pile up.
        view.setText("");
        int length = split.length;
        for (int i = 0; i < length; i++) {
            String s = split[i];
            SpannableString spannableStringGrouponStatus = new SpannableString(s);
            Drawable gpw = createDrawable(s, color, colorT, 20, 16);
            ImageSpan imageSpan = new ImageSpan(gpw);
            spannableStringGrouponStatus.setSpan(imageSpan, 0, s.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(spannableStringGrouponStatus);
            if (i != length - 1) {
                SpannableString spannableStringGrouponStatus1 = new SpannableString(":");
                Drawable gpw1 = createDrawable(":", colorbg, colortxt, 16, 13);
                ImageSpan imageSpan1 = new ImageSpan(gpw1);
                spannableStringGrouponStatus1.setSpan(imageSpan1, 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                view.append(spannableStringGrouponStatus1);
            }
        }
        if (!TextUtils.isEmpty(subfix)) {
            SpannableString spannableStringSubfix = new SpannableString(subfix);
            // The hint box gets 20dp per character, against 13dp for the colon boxes and 16dp for
            // the digit boxes.
            Drawable gpw1 = createDrawable(subfix, colorbg, colortxt, 16, 20);
            ImageSpan imageSpan1 = new ImageSpan(gpw1);
            spannableStringSubfix.setSpan(imageSpan1, 0, subfix.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(spannableStringSubfix);
        }
    }

    /*待支付的学员数量*/
    private int calcStuPayingCount(List<OrderDetailGrouponEntity.StuInfo> stuInfos) {
        int count = 0;
        if (stuInfos != null) {
            for (OrderDetailGrouponEntity.StuInfo stu : stuInfos) {
                if (stu.isPaying()) {
                    count++;
                }
            }
        }
        return count;
    }

    private boolean isFromOrderDetail() {
        return fromType == FROM_TYPE_ORDER_DETAIL;
    }

    public boolean isFromOrderPaySucc() {
        return fromType == FROM_TYPE_ORDER_PAY_SUCC;
    }

    /**
     * Cancelling stops further ticks from touching this pager's views, and the null check makes
     * repeated calls harmless; XesShareActivity's callback is also reset to null.
     */
    public void freePager() {
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        XesShareActivity.setCallBack(null);
    }

    /**
     * Returns an empty string when fromType is neither known source.
     */
    private String getFromWhichActivityName() {
        return isFromOrderDetail() ? FROM_TYPE_STR_ORDER_LIST_DETAIL : isFromOrderPaySucc() ? FROM_TYPE_STR_ORDER_PAY_SUCCESS : "";
    }

    /**
     * Wraps share results in bury calls: a completed share records the share target with course
     * and groupon ids, a cancel records a cancel event, and a failure records nothing. The master
     * flag sent on is true when either isMaster or isGroupMaster is set. The click event is
     * recorded whatever the poster request's outcome.
     */
    private void requestSharePoster() {
        XesShareListener xesShareListener = new XesShareListener() {
            @Override
            public void onSuccess(int shareTo) {
                buryClickShareType(shareTo, vCourseId, grouponId);
            }

            @Override
            public void onFailed(int shareTo) {

            }

            @Override
            public void onCancel(int shareTo) {
                buryClickShareCancel(vCourseId, grouponId);
            }
        };

        requestSharePoster(orderDetailBll, grouponEntity.isOpenGroupon(), grouponEntity.getOrderNum(), activity, grouponEntity.isMaster() || grouponEntity.isGroupMaster(), xesShareListener);

        XrsBury.clickBury(mContext.getResources().getString(R.string.me_click_05_09_008),
                grouponEntity.getOrderNum(), vCourseId, groupId);
    }

    /**
     * Same as the full overload with no result listener, so share outcomes are not reported back.
     */
    public static void requestSharePoster(OrderDetailBll orderDetailBll, boolean isOpenGroupOn, String orderNum, Activity activity, boolean isMaster) {
        requestSharePoster(orderDetailBll, isOpenGroupOn, orderNum, activity, isMaster, null);
    }

    /**
     * Fetches the poster for the order and opens the share sheet, replacing a null bll with a new
     * one built from the activity. A missing entity or empty poster url shows the download failure
     * toast, as does a failed request, so the sheet only opens with a poster url.
     */
    public static void requestSharePoster(OrderDetailBll orderDetailBll, boolean isOpenGroupOn, String orderNum, Activity activity, boolean isMaster, XesShareListener xesShareListener) {
        OrderDetailBll detailBll = orderDetailBll != null ? orderDetailBll : new OrderDetailBll(activity);
        detailBll.getGrouponSharePoster(isOpenGroupOn, orderNum, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objData) {
                // The first callback value is cast to GrouponSharePosterEntity.
                GrouponSharePosterEntity grouponSharePosterEntity = (GrouponSharePosterEntity) objData[0];
                if (grouponSharePosterEntity == null || TextUtils.isEmpty(grouponSharePosterEntity.getPosterImageUrl())) {
                    XesToastUtils.showToast(activity, activity.getString(R.string.xesmall_groupon_download_shareimg_fail));
                    return;
                }

                CourseDetailGrouponInvitePager.share(activity, grouponSharePosterEntity, isOpenGroupOn, isMaster, orderNum, xesShareListener);
            }

            @Override
            public void onDataFail(int errStatus, String failMsg) {
                super.onDataFail(errStatus, failMsg);
                XesToastUtils.showToast(activity, activity.getString(R.string.xesmall_groupon_download_shareimg_fail));
            }
        });
    }

    /**
     * Builds the share entity: the poster url is both link and image, the title is the poster's
     * WeChat title or the invite text when that is empty, and the mini page image is the mini
     * program thumbnail with a bundled default. Only an opened groupon gets mini program settings:
     * the master shares the join page for orderNum, others the index page, with program type 2
     * under AppConfig.DEBUG and 0 otherwise.
     */
    public static void share(Activity activity, GrouponSharePosterEntity grouponSharePosterEntity, boolean isOpenGroupon, boolean isMaster, String orderNum, XesShareListener xesShareListener) {
        String posterImageUrl = grouponSharePosterEntity.getPosterImageUrl(); //图片链接
        String stuInviteDes = activity.getResources().getString(R.string.xesmall_groupon_stu_invite); //分享小程序文描
        String wxShareTitle = grouponSharePosterEntity.getWxShareTitle();
        ShareEntity shareEntity = new ShareEntity();
        shareEntity.setUrl(posterImageUrl);
        shareEntity.setDescription(stuInviteDes);
        shareEntity.setTitle(TextUtils.isEmpty(wxShareTitle) ? stuInviteDes : wxShareTitle);
        shareEntity.setImgUrl(posterImageUrl);
        String miniPageImageUrl = grouponSharePosterEntity.getMiniPageImageUrl();
        shareEntity.setWxMiniPageThumbImageUrl(miniPageImageUrl);
        shareEntity.setDefaultThumbDrawableId(R.drawable.xes_share_mini_default);
        shareEntity.setShareScene(47); //拼团
        shareEntity.setShareType(2);
        if (isOpenGroupon) {
            if (isMaster) {
                String openGrouponWxMiniPath = String.format(WXMINI_PAGES_GROUPON_JOIN_FORMAT, orderNum);
                shareEntity.setWxMiniPath(openGrouponWxMiniPath);
            } else {
                shareEntity.setWxMiniPath(WXMINI_PAGES_GROUPON_INDEX);
            }
            shareEntity.setWxMiniId(WXMINI_GROUPON_ID);
            int wxProgramType = AppConfig.DEBUG ? 2 : 0;
            shareEntity.setWxMiniProgramType(wxProgramType);
        }
        // Result callbacks are forwarded to xesShareListener only when one was given.
        XesShare.openXesShare(activity, shareEntity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId(), new XesShareInterceptorListener() {
            @Override
            public boolean onInterceptor(XesShareEntity xesShareEntity, ShareEntity shareEntity) {
                // share type 1 of an opened groupon goes out as a WeChat mini program share
                boolean isIntercept = isOpenGroupon
                        && 1 == xesShareEntity.getType();

                // An intercepted share is sent through a new XesShareBll as a mini program share
                // and the method returns true; any other share returns false.
                if (isIntercept) {
                    XesShareBll shareBll = new XesShareBll(activity, AppSDkInfo.getWxAppId(), AppSDkInfo.getQQAppId());
                    shareBll.wxMiniShare(shareEntity);
                }
                return isIntercept;
            }

            @Override
            public void onSuccess(int shareTo) {
                if (xesShareListener != null) {
                    xesShareListener.onSuccess(shareTo);
                }
            }

            @Override
            public void onFailed(int shareTo) {
                if (xesShareListener != null) {
                    xesShareListener.onFailed(shareTo);
                }
            }

            @Override
            public void onCancel(int shareTo) {
                if (xesShareListener != null) {
                    xesShareListener.onCancel(shareTo);
                }
            }
        });
    }

    /**
     * Records a completed share with its target value and the course and groupon ids.
     */
    private void buryClickShareType(int shareType, String vCourseId, String grouponId) {
        BuryUtil.click(R.string.xesmall_click_02_24_001, vCourseId, grouponId, shareType);
    }

    /**
     * Records a cancelled share with the course and groupon ids.
     */
    private void buryClickShareCancel(String vCourseId, String grouponId) {
        BuryUtil.click(R.string.xesmall_click_02_24_002, vCourseId, grouponId);
    }
}
