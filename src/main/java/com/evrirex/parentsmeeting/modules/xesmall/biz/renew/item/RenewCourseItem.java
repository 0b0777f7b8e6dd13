/*
 * Renders one course row of a renewal list into the item_renewal_course_card layout and turns taps
 * on it into selection changes, listener callbacks or order-confirmation launches. A host first
 * calls an initView overload to cache the row's views in fields, then one of the two convert
 * overloads, which run the private setters to fill title tags, date, difficulty, teachers, prices,
 * discount labels and status from a RenewEntity.RenewalItemEntity. Boolean flags set before
 * binding decide which parts show: the check box and dashes, the action button, the timing tips
 * and the red price. The action button either pays a presale balance, hands the item to the
 * listener's add-to-cart callback, or runs a server-side renewal check before opening
 * OrderConfirmActivity.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.renew.item;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.image.configfile.VericalImageSpan;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.imageloader.ImageLoader;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.trade.OrderConfirmActivity;
import com.evrirex.parentsmeeting.modules.xesmall.business.CourseDetailBll;
import com.evrirex.parentsmeeting.modules.xesmall.dialog.RenewCenterCheckDialog;
import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewEntity;
import com.evrirex.parentsmeeting.modules.xesmall.entity.RenewalCheckEntity;
import com.evrirex.lib.frameutils.image.XesDrawableUtils;
import com.evrirex.parentsmeeting.modules.xesmall.utils.SubjectUtil;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.entity.coursecard.TeacherEntity;

import java.util.List;
import java.util.regex.Pattern;

/**
 * Adapter item view for renewal course cards; one instance keeps the views of the last row passed
 * to initView in its fields, so every setter writes to those cached views.
 */
public class RenewCourseItem implements RItemViewInterface<RenewEntity.RenewalItemEntity> {

    /**
     * The log tag string differs from the class name; filter logs by this value.
     */
    private static final String TAG = "RenewalCourseItem";
    /**
     * Used only by subName to log how each teacher name was shortened.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(TAG);
    /**
     * Root of the row; convert(entity, position) attaches the selection click here, and
     * performRootSelected clicks it.
     */
    protected View vRoot;
    protected TextView tvCourseName;
    protected TextView tvSecondTitle;
    protected TextView tvDifficulty;
    protected TextView tvDate;
    protected View vMainTeacherContainer;
    protected ImageView ivMainTeacherHead;
    protected TextView tvMainTeacherName;
    protected TextView tvMainTeacherDesc;
    protected View vForeignTeacherContainer;
    protected ImageView ivForeignTeacherHead;
    protected TextView tvForeignTeacherName;
    protected TextView tvForeignTeacherDesc;
    protected View vTutorTeacherContainer;
    protected ImageView ivTutorTeacherHead;
    protected TextView tvTutorTeacherName;
    protected TextView tvTutorTeacherDesc;
    protected View vLine;
    protected TextView tvStatus;
    protected TextView tvOriginalPrice;
    protected TextView tvCurPrice;
    protected TextView tvDiscount;
    protected TextView tvTimeTip2;
    protected TextView tvAction;
    protected ImageView ivCheckBox;
    protected View vCheckMain;
    protected View vDashTop;
    protected View vDashBottom;
    protected ImageView ivSelectedSign;
    /**
     * Needed for colors, image loading, dialogs and starting OrderConfirmActivity.
     */
    protected Context context;
    /**
     * May be null; check then does nothing, so a tap in check-pass mode has no effect.
     */
    protected CourseDetailBll courseDetailBll;

    /**
     * Shows the check column and makes a tap on the row toggle selection; off by default.
     */
    protected boolean enableCheckBox = false;
    /**
     * Shows the action button and divider and wires the purchase click; on by default.
     */
    protected boolean enableRenew = true;
    protected boolean enableShowSelected = false;
    /**
     * When on, a renewal tap first asks the server via check; when off it goes straight to order
     * confirmation.
     */
    protected boolean enableCheckPass = true;
    /**
     * These flags have no setters here, so only subclasses or same-package code can turn them on;
     * all start false.
     */
    protected boolean enableShowTimeTip2 = false;
    protected boolean enableShowUnionTag = false;
    protected boolean enableCurPriceRed = false;
    protected boolean enableDashTop = false;
    protected boolean enableDashBottom = false;
    /**
     * Controls tvStatus in setCourseStatus, independent of enableShowTimeTip2, although both show
     * the same timeShowMsg text.
     */
    protected boolean enableRenewTip = false;
    /**
     * Switches the action button into add-to-cart mode: label changes and taps go to onAddCart
     * instead of ordering.
     */
    protected boolean enableRenewAddCart = false;
    /**
     * Optional; every call through it is null-checked, so without one taps still toggle the check
     * box.
     */
    protected OnCheckSelectedListener selectedListener;
    /**
     * Passed through to checkRenewPass, presumably to drive loading state for the request.
     */
    protected DataLoadEntity dataLoadEntity;
    /**
     * Applied to the title only when nameMaxLineEnable is true and this is positive.
     */
    protected int nameMaxLine;
    protected boolean nameMaxLineEnable;
    /**
     * Created lazily on the first failed renewal check and reused for later failures.
     */
    protected RenewCenterCheckDialog renewCenterCheckDialog;

    public RenewCourseItem(Context context, CourseDetailBll courseDetailBll, DataLoadEntity dataLoadEntity) {
        this.context = context;
        this.courseDetailBll = courseDetailBll;
        this.dataLoadEntity = dataLoadEntity;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_renewal_course_card;
    }

    /**
     * Rows whose item is not a course are left to other item types of the adapter.
     */
    @Override
    public boolean isShowView(RenewEntity.RenewalItemEntity item, int position) {
        return item.isItemCourse();
    }

    /**
     * Delegates to the View overload so the holder path and the plain-view path share one lookup.
     */
    @Override
    public void initView(ViewHolder viewHolder, int position) {
        initView(viewHolder.getConvertView());
    }

    /**
     * Must run before either convert overload; every setter dereferences these fields without null
     * checks.
     */
    public void initView(View convertView) {
        vRoot = convertView;
        tvCourseName = convertView.findViewById(R.id.tv_course_card_name);
        tvSecondTitle = convertView.findViewById(R.id.tv_course_card_second_title);
        tvDifficulty = convertView.findViewById(R.id.tv_course_card_difficult);
        tvDate = convertView.findViewById(R.id.tv_course_card_date);

        vMainTeacherContainer = convertView.findViewById(R.id.rl_course_card_main_teacher_container);
        ivMainTeacherHead = convertView.findViewById(R.id.iv_course_card_main_teacher_head);
        tvMainTeacherName = convertView.findViewById(R.id.tv_course_card_main_teacher_name);
        tvMainTeacherDesc = convertView.findViewById(R.id.tv_course_card_main_teacher_desc);

        vForeignTeacherContainer = convertView.findViewById(R.id.rl_course_card_foreign_teacher_container);
        ivForeignTeacherHead = convertView.findViewById(R.id.iv_course_card_foreign_teacher_head);
        tvForeignTeacherName = convertView.findViewById(R.id.tv_course_card_foreign_teacher_name);
        tvForeignTeacherDesc = convertView.findViewById(R.id.tv_course_card_foreign_teacher_desc);

        vTutorTeacherContainer = convertView.findViewById(R.id.rl_course_card_tutor_teacher_container);
        ivTutorTeacherHead = convertView.findViewById(R.id.iv_course_card_tutor_teacher_head);
        tvTutorTeacherName = convertView.findViewById(R.id.tv_course_card_tutor_teacher_name);
        tvTutorTeacherDesc = convertView.findViewById(R.id.tv_course_card_tutor_teacher_desc);

        vLine = convertView.findViewById(R.id.v_course_card_line);

        tvStatus = convertView.findViewById(R.id.tv_course_card_status);
        tvOriginalPrice = convertView.findViewById(R.id.tv_course_card_original_price);
        tvCurPrice = convertView.findViewById(R.id.tv_course_card_price);
        tvDiscount = convertView.findViewById(R.id.tv_course_card_discount);
        tvTimeTip2 = convertView.findViewById(R.id.tv_course_card_time_tip2);
        tvAction = convertView.findViewById(R.id.tv_renewal_action);

        ivCheckBox = convertView.findViewById(R.id.iv_course_check);
        vCheckMain = convertView.findViewById(R.id.ll_course_check_main);
        vDashTop = convertView.findViewById(R.id.v_course_check_dash_top);
        vDashBottom = convertView.findViewById(R.id.v_course_check_dash_bottom);
        ivSelectedSign = convertView.findViewById(R.id.iv_course_show_selected);
    }

    /**
     * Adapter entry point. The setters run first, then the flag blocks, so the flags can override
     * what the setters chose, such as the action label set by setActionText.
     */
    @Override
    public void convert(ViewHolder holder, final RenewEntity.RenewalItemEntity entity, final int position) {
        //设置标题
        setCourseName(entity);
        //设置课程日期
        setCourseDate(entity);
        //设置第二标题
        setCourseSecondTitle(entity);
        //设置课程难度
        setCourseDifficulty(entity);
        //设置老师信息
        setCourseTeacher(entity);
        //设置原价
        setCourseOriginPrice(entity);
        //设置文案2
        setTimeTip2(entity);
        //设置现价
        setCoursePrice(entity);
        //设置优惠标签
        setCourseDiscount(entity);
        //设置课程状态
        setCourseStatus(entity);
        //设置按钮文案
        setActionText(entity);

        // The check column uses INVISIBLE, not GONE, for the dashes so the column keeps its width
        // whether or not a dash line is drawn.
        if (enableCheckBox) {
            if (enableDashBottom) {
                vDashBottom.setVisibility(View.VISIBLE);
            } else {
                vDashBottom.setVisibility(View.INVISIBLE);
            }

            if (enableDashTop) {
                vDashTop.setVisibility(View.VISIBLE);
            } else {
                vDashTop.setVisibility(View.INVISIBLE);
            }

            vCheckMain.setVisibility(View.VISIBLE);
            // Selection state is mirrored into the view's selected flag because later taps read it
            // back from there rather than from the entity.
            ivCheckBox.setSelected(entity.isSelected());
            ivCheckBox.setImageResource(entity.isSelected() ? R.drawable.ic_mall_xubao_icon_selested : R.drawable.ic_mall_xubao_icon_default);

            // The listener is replaced on every bind, so the entity and position captured here
            // always belong to the current data.
            holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The fields point at whichever row was initialised last, so the tap looks the
                    // check box up again inside this row's own view before reading it.
                    ivCheckBox = holder.getConvertView().findViewById(R.id.iv_course_check);
                    // The interceptor sees the state before the toggle; returning true cancels the
                    // tap, leaving both the image and entity.isSelected() unchanged.
                    if (selectedListener != null && selectedListener.onInterceptorSelected(ivCheckBox.isSelected(), entity, position)) {

                    } else {
                        // Order matters: the view toggles first, then the entity copies the new
                        // state, then the listener gets that same new state. For example, an
                        // unselected row becomes selected and onSelected receives true.
                        setCheckboxStatus();
                        entity.setSelected(ivCheckBox.isSelected());
                        if (selectedListener != null) {
                            selectedListener.onSelected(ivCheckBox.isSelected(), entity, position);
                        }
                    }
                }
            });
        } else {
            vCheckMain.setVisibility(View.GONE);
        }

        // When on, this block replaces the label that setActionText just set, but keeps its
        // enabled state and colors.
        if (enableRenew) {
            // Re-found from this row's view for the same reason as the check box: the field may
            // belong to another row.
            tvAction = holder.getConvertView().findViewById(R.id.tv_renewal_action);
            tvAction.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            //显示续报按钮
            if (enableRenewAddCart) {
                // Label for add-to-cart mode; the other branch uses the sign-up label.
                tvAction.setText("加入购物车");
            } else {
                tvAction.setText("去报名");
            }

            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // Read once so the tracking call and the balance-payment check use the same
                    // object.
                    RenewEntity.PreSaleInfo preSaleInfo = entity.getPreSaleInfo();
                    if (preSaleInfo != null) {
                        // Tracking event sends "1" when the presale status is 0 and "2" for any
                        // other status.
                        BuryUtil.click(R.string.renew_click_05_35_012, entity.getCntCourseId(), preSaleInfo.getPreSaleStatus() == 0 ? "1" : "2");
                    }

                    //支付尾款
                    if (preSaleInfo != null && preSaleInfo.isPayTailPriceAble()) {
                        // Balance payment takes priority over the cart and check modes and carries
                        // the presale order number into order confirmation.
                        OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                        builder.setPresaleOrderNum(preSaleInfo.getOrderNum());
                        builder.setProductType("100");
                        builder.setWhereFrom("continuereport");
                        builder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(entity.getCntCourseId(), entity.getCntClassId()));
                        OrderConfirmActivity.start(context, builder.build());
                    } else {
                        // Add-to-cart mode skips the renewal check entirely and only notifies the
                        // listener.
                        if (enableRenewAddCart) {
                            addCart(view, entity, position);
                        } else {
                            if (enableCheckPass) {
                                //拼班检查
                                check(entity.getOriginCourseId(), entity.getOriginClassId(), entity.getCntCourseId(), entity.getCntClassId(), entity.getUrlKey());
                            } else {
                                //正常流程
                                OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                                // Direct order path used when the pass check is turned off; same
                                // product type and source as the other paths but without a presale
                                // order number.
                                builder.setProductType("100");
                                builder.setWhereFrom("continuereport");
                                builder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(entity.getCntCourseId(), entity.getCntClassId()));
                                OrderConfirmActivity.start(context, builder.build());
                            }
                        }
                    }
                }
            });
        } else {
            tvAction.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
        }

        ivSelectedSign.setVisibility(enableShowSelected ? View.VISIBLE : View.GONE);
    }

    /**
     * Variant for callers without a ViewHolder; it relies on the fields set by initView(View).
     * Unlike the holder variant it sends no tracking event on tap, and it also toggles tvStatus
     * with enableRenew.
     */
    public void convert(final RenewEntity.RenewalItemEntity entity, final int position) {
        //设置标题
        setCourseName(entity);
        //设置日期
        setCourseDate(entity);
        //设置第二标题
        setCourseSecondTitle(entity);
        //设置课程难度
        setCourseDifficulty(entity);
        //设置老师信息
        setCourseTeacher(entity);
        //设置文案2
        setTimeTip2(entity);
        //设置原价
        setCourseOriginPrice(entity);
        //设置现价
        setCoursePrice(entity);
        //设置优惠标签
        setCourseDiscount(entity);
        //设置课程状态
        setCourseStatus(entity);
        //设置按钮文案
        setActionText(entity);

        // Same dash rules as the holder variant: INVISIBLE keeps the column width.
        if (enableCheckBox) {
            if (enableDashBottom) {
                vDashBottom.setVisibility(View.VISIBLE);
            } else {
                vDashBottom.setVisibility(View.INVISIBLE);
            }

            if (enableDashTop) {
                vDashTop.setVisibility(View.VISIBLE);
            } else {
                vDashTop.setVisibility(View.INVISIBLE);
            }

            vCheckMain.setVisibility(View.VISIBLE);
            ivCheckBox.setSelected(entity.isSelected());
            ivCheckBox.setImageResource(entity.isSelected() ? R.drawable.ic_mall_xubao_icon_selested : R.drawable.ic_mall_xubao_icon_default);
            // Bound to vRoot, so performRootSelected can trigger the same toggle from code.
            vRoot.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener works on the cached ivCheckBox field, so it assumes this
                    // instance is still bound to the row that was clicked.
                    if (selectedListener != null && selectedListener.onInterceptorSelected(ivCheckBox.isSelected(), entity, position)) {

                    } else {
                        setCheckboxStatus();
                        entity.setSelected(ivCheckBox.isSelected());
                        if (selectedListener != null) {
                            selectedListener.onSelected(ivCheckBox.isSelected(), entity, position);
                        }
                    }
                }
            });
        } else {
            vCheckMain.setVisibility(View.GONE);
        }

        if (enableRenew) {
            tvAction.setVisibility(View.VISIBLE);
            vLine.setVisibility(View.VISIBLE);
            // This forces the status line visible after setCourseStatus ran, even when that method
            // hid it for an empty tip.
            tvStatus.setVisibility(View.VISIBLE);
            //显示续报按钮
            if (enableRenewAddCart) {
                tvAction.setText("加入购物车");
            } else {
                tvAction.setText("去报名");
            }

            tvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //支付尾款
                    if (entity.getPreSaleInfo() != null && entity.getPreSaleInfo().isPayTailPriceAble()) {
                        // Presale balance branch, identical to the holder variant except that it
                        // sends no tracking event.
                        OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                        builder.setPresaleOrderNum(entity.getPreSaleInfo().getOrderNum());
                        builder.setProductType("100");
                        builder.setWhereFrom("continuereport");
                        builder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(entity.getCntCourseId(), entity.getCntClassId()));
                        OrderConfirmActivity.start(context, builder.build());
                    } else {
                        if (enableRenewAddCart) {
                            // In add-to-cart mode the tap is handed to onAddCart, as in the holder
                            // variant.
                            addCart(view, entity, position);
                            return;
                        }
                        // Reached only when add-to-cart mode is off, because of the early return
                        // above.
                        if (enableCheckPass) {
                            //拼班检查
                            check(entity.getOriginCourseId(), entity.getOriginClassId(), entity.getCntCourseId(), entity.getCntClassId(), entity.getUrlKey());
                        } else {
                            //正常流程
                            OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                            builder.setProductType("100");
                            builder.setWhereFrom("continuereport");
                            builder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(entity.getCntCourseId(), entity.getCntClassId()));
                            OrderConfirmActivity.start(context, builder.build());
                        }
                    }
                }
            });
        } else {
            tvAction.setVisibility(View.GONE);
            vLine.setVisibility(View.GONE);
            // Hides the status line whatever setCourseStatus decided.
            tvStatus.setVisibility(View.GONE);
        }

        // The selected badge depends only on the flag, not on the entity's selection state.
        ivSelectedSign.setVisibility(enableShowSelected ? View.VISIBLE : View.GONE);
    }

    public boolean isEnableCheckBox() {
        return enableCheckBox;
    }

    public void setEnableCheckBox(boolean enableCheckBox) {
        this.enableCheckBox = enableCheckBox;
    }

    public boolean isEnableRenew() {
        return enableRenew;
    }

    public void setEnableRenew(boolean enableRenew) {
        this.enableRenew = enableRenew;
    }

    public OnCheckSelectedListener getSelectedListener() {
        return selectedListener;
    }

    public void setSelectedListener(OnCheckSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
    }

    public boolean isEnableShowSelected() {
        return enableShowSelected;
    }

    public void setEnableShowSelected(boolean enableShowSelected) {
        this.enableShowSelected = enableShowSelected;
    }

    /**
     * Flips the check box: the image for the opposite state is set first, then the selected flag
     * is inverted, so callers read the new state right afterwards.
     */
    protected void setCheckboxStatus() {
        if (ivCheckBox.isSelected()) {
            ivCheckBox.setImageResource(R.drawable.ic_mall_xubao_icon_default);
        } else {
            ivCheckBox.setImageResource(R.drawable.ic_mall_xubao_icon_selested);
        }
        ivCheckBox.setSelected(!ivCheckBox.isSelected());
    }

    /**
     * Does nothing without a listener; the add-to-cart action itself lives in the listener.
     */
    private void addCart(View view, final RenewEntity.RenewalItemEntity entity, final int position) {
        if (selectedListener != null) {
            selectedListener.onAddCart(view, entity, position);
        }
    }

    /**
     * Asks the server whether the current course's original class can be renewed, then acts on the
     * reply. Only the original ids go to the server; the target ids are kept for the order screen.
     */
    private void check(final String originCourseId, String originOurseClassId, final String cntCourseId, final String cntClassId, final String urlKey) {
        if (courseDetailBll != null) {
            // The callback runs asynchronously; only the success path is handled here, so a failed
            // request shows nothing.
            courseDetailBll.checkRenewPass(dataLoadEntity, originCourseId, originOurseClassId, new AbstractBusinessDataCallBack() {
                @Override
                public void onDataSucess(Object... objects) {
                    // The first callback argument is expected to be a RenewalCheckEntity; a null
                    // result is ignored.
                    RenewalCheckEntity data = (RenewalCheckEntity) objects[0];
                    if (data != null) {
                        // When the check passes, the order screen opens unless the reply says the
                        // course is part of a union purchase; in that case nothing happens on this
                        // tap.
                        if (data.doNext()) {
                            //联报时不进入确认订单
                            if (data.getCheckInfo() == null || !data.getCheckInfo().hasUnion()) {
                                OrderConfirmActivity.Builder builder = new OrderConfirmActivity.Builder();
                                builder.setProductType("100");
                                builder.setWhereFrom("continuereport");
                                builder.setCourseIds(OrderPayEntity.getRequestOrderCourseIds(cntCourseId, cntClassId));
                                OrderConfirmActivity.start(context, builder.build());
                            }
                        } else {
                            // A failed check shows the reason and course name from the reply; with
                            // no check info the tap ends silently.
                            if (data.getCheckInfo() != null) {
                                // One dialog is kept and refilled with initInfo on each failure
                                // instead of building a new one.
                                if (renewCenterCheckDialog == null) {
                                    renewCenterCheckDialog = new RenewCenterCheckDialog(context, BaseApplication.getInstance(), false);
                                }
                                renewCenterCheckDialog.initInfo(data.getCheckInfo().getReason(), data.getCheckInfo().getCourseName());
                                renewCenterCheckDialog.showDialog();
                            }
                        }
                    }
                }
            });
        }
    }

    /**
     * Builds the title from up to three image tags followed by the course name. Each tag is a
     * short placeholder string whose letters are covered by a VericalImageSpan drawing a colored
     * label.
     */
    private void setCourseName(RenewEntity.RenewalItemEntity entity) {
        SpannableStringBuilder sp = new SpannableStringBuilder();
        // "un  " has four characters; the span covers the first three, so the image replaces "un "
        // and the last space stays as a gap before the next part.
        if (enableShowUnionTag) {
            Drawable unionDrawable = XesDrawableUtils.create("联报", R.color.COLOR_FF8F2C, R.color.COLOR_FFFFFF);
            VericalImageSpan unionSpan = new VericalImageSpan(unionDrawable);
            SpannableString unionStr = new SpannableString("un  ");
            unionStr.setSpan(unionSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.append(unionStr);
        }
        // The presale tag uses the same four-character pattern as the union tag, so the spacing
        // between tags stays the same.
        if (entity.isPreSale()) {
            Drawable saleDrawable = XesDrawableUtils.create("预售", R.color.COLOR_FF5E50, R.color.COLOR_FFFFFF);
            VericalImageSpan saleSpan = new VericalImageSpan(saleDrawable);
            SpannableString saleStr = new SpannableString("sl  ");
            saleStr.setSpan(saleSpan, 0, 3, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.append(saleStr);
        }
        if (entity.getCourseInfo() != null && !TextUtils.isEmpty(entity.getCourseInfo().getSubjectName())) {
            Drawable subjectDrawable = XesDrawableUtils.create(entity.getCourseInfo().getSubjectName(), R.color.COLOR_5E617C, R.color.COLOR_FFFFFF);
            VericalImageSpan subjectSpan = new VericalImageSpan(subjectDrawable);
            // The subject tag uses a three-character string with the span on the first two,
            // leaving one trailing space before the course name.
            SpannableString subjectStr = new SpannableString("xk ");
            subjectStr.setSpan(subjectSpan, 0, 2, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
            sp.append(subjectStr);
        }
        if (entity.getCourseInfo() != null && !TextUtils.isEmpty(entity.getCourseInfo().getCourseName())) {
            sp.append(entity.getCourseInfo().getCourseName());
        }
        tvCourseName.setText(sp);
        // Line limit and ellipsis apply only when both settings are on; otherwise the TextView
        // keeps its current limits.
        if (nameMaxLineEnable && nameMaxLine > 0) {
            tvCourseName.setMaxLines(nameMaxLine);
            tvCourseName.setEllipsize(TextUtils.TruncateAt.END);
        }
    }

    /**
     * The second title is always hidden, whatever the entity holds.
     */
    private void setCourseSecondTitle(RenewEntity.RenewalItemEntity entity) {
        tvSecondTitle.setVisibility(View.GONE);
    }

    /**
     * With no course info the method returns early, so tvDate keeps whatever it showed before.
     */
    private void setCourseDate(RenewEntity.RenewalItemEntity entity) {
        if (entity.getCourseInfo() == null) {
            return;
        }
        String schooltimeName = entity.getCourseInfo().getSchooltimeName();
        String dateStr;
        // A name of only spaces counts as empty. For example, schooltime "Sat 9:00" and planNum 12
        // give "Sat 9:00 · 共12讲"; a blank schooltime gives "共12讲".
        if (!TextUtils.isEmpty(schooltimeName) && !TextUtils.isEmpty(schooltimeName.trim())) {
            dateStr = schooltimeName.trim() + " · " + "共" + entity.getCourseInfo().getPlanNum() + "讲";
        } else {
            dateStr = "共" + entity.getCourseInfo().getPlanNum() + "讲";
        }

        if (TextUtils.isEmpty(dateStr)) {
            tvDate.setVisibility(View.GONE);
        } else {
            tvDate.setText(dateStr);
            tvDate.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the difficulty as "难度N星" only for a positive whole number.
     */
    private void setCourseDifficulty(RenewEntity.RenewalItemEntity entity) {
        // Starts at "0" so missing course info ends up hidden; a null alias from the course info
        // gives the same result.
        String difficultyAlias = "0";
        if (entity.getCourseInfo() != null) {
            difficultyAlias = entity.getCourseInfo().getDifficultyAlias();
        }
        int difficulty = 0;
        // Only plain digits are parsed, so "3" shows "难度3星" while "3.5", "-1", null or "" leave
        // difficulty 0 and hide the label.
        if (!TextUtils.isEmpty(difficultyAlias) && TextUtils.isDigitsOnly(difficultyAlias)) {
            difficulty = Integer.parseInt(difficultyAlias);
        }

        if (difficulty <= 0) {
            tvDifficulty.setVisibility(View.GONE);
        } else {
            tvDifficulty.setVisibility(View.VISIBLE);
            tvDifficulty.setText("难度" + difficultyAlias + "星");
        }
    }

    /**
     * Shortens a teacher name. When whetherToCutOff is false, names under 9 characters come back
     * unchanged. Longer names, or any name when it is true, are cut to a prefix plus "…", but only
     * when they exceed the prefix length by more than one.
     */
    private String subName(String name, boolean whetherToCutOff) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        if (!whetherToCutOff) {
            // For example, "ABCDEFGH" (8 characters) is returned as is here, while "ABCDEFGHIJ"
            // goes on to be shortened.
            if (name.length() < 9) {
                return name;
            }
        }
        // Names of ASCII letters and digits only keep 7 characters; any other name, such as one
        // with CJK characters or spaces, keeps 3.
        String regex = "^[a-zA-Z0-9]+$";
        boolean isAllLetter = Pattern.matches(regex, name);
        int subLng;
        if (isAllLetter) {
            subLng = 7;
        } else {
            subLng = 3;
        }
        String subStr = name;
        // Worked cases: "ABCDEFGHIJ" keeps 7 and, with length 10 > 8, becomes "ABCDEFG…". A
        // 5-character CJK name keeps 3, and since 5 > 4 it is cut. A 4-character CJK name is left
        // whole, because 4 is not more than 4.
        if (name.length() > subLng + 1) {
            subStr = name.substring(0, subLng) + "…";
        }

        LOGGER.d("name: " + name + " , allLetter: " + isAllLetter + " , subLng: " + subLng + " , subStr: " + subStr);
        return subStr;
    }

    /**
     * Fills the main, foreign and tutor teacher slots from the first entry of each list and hides
     * slots whose list is null or empty.
     */
    private void setCourseTeacher(RenewEntity.RenewalItemEntity entity) {
        List<TeacherEntity> mainTeachers = entity.getSpeakerInfo();
        List<TeacherEntity> foreignTeachers = entity.getForeignInfo();
        List<TeacherEntity> tutorTeachers = entity.getCounselorUnionExclusiveInfo();
        // Names are cut harder only when all three kinds of teacher are present, because three
        // slots then share the row.
        boolean mainAndForeignAndTeacher = false;

        // True only if all three lists are non-null and non-empty.
        if (tutorTeachers != null && tutorTeachers.size() > 0 && mainTeachers != null && mainTeachers.size() > 0 && foreignTeachers != null && foreignTeachers.size() > 0) {
            mainAndForeignAndTeacher = true;
        }

        if (mainTeachers == null || mainTeachers.size() <= 0) {
            vMainTeacherContainer.setVisibility(View.GONE);
        } else {
            vMainTeacherContainer.setVisibility(View.VISIBLE);
            TeacherEntity mainTeacher = mainTeachers.get(0);
            // A suffix marks that more than one teacher of this kind exists; only the first is
            // shown.
            String name = subName(mainTeacher.getName(), mainAndForeignAndTeacher);
            // The suffix is added after subName, so it is never cut off.
            if (mainTeachers.size() > 1) {
                name = name + "等";
            }
            tvMainTeacherName.setText(name);
            tvMainTeacherDesc.setText(SubjectUtil.getMainTeacherTitle(mainTeacher.getTitle()));
            ImageLoader.with(context).load(mainTeacher.getTeacherImg()).placeHolder(R.drawable.bg_main_default_head_image).error(R.drawable.bg_main_default_head_image).into(ivMainTeacherHead);
        }

        if (foreignTeachers == null || foreignTeachers.size() <= 0) {
            vForeignTeacherContainer.setVisibility(View.GONE);
        } else {
            vForeignTeacherContainer.setVisibility(View.VISIBLE);
            // Same shortening and suffix rules as the main teacher, with the foreign default
            // avatar.
            TeacherEntity teacher = foreignTeachers.get(0);
            String name = subName(teacher.getName(), mainAndForeignAndTeacher);
            if (foreignTeachers.size() > 1) {
                name = name + "等";
            }
            tvForeignTeacherDesc.setText(SubjectUtil.getForeignTeacherTitle(teacher.getTitle()));
            tvForeignTeacherName.setText(name);
            ImageLoader.with(context).load(teacher.getTeacherImg()).placeHolder(R.drawable.bg_foreign_default_head_image).error(R.drawable.bg_foreign_default_head_image).into(ivForeignTeacherHead);
        }

        // The tutor slot never gets the suffix, even when the list has several entries.
        if (tutorTeachers == null || tutorTeachers.size() <= 0) {
            vTutorTeacherContainer.setVisibility(View.GONE);
        } else {
            vTutorTeacherContainer.setVisibility(View.VISIBLE);
            TeacherEntity teacher = tutorTeachers.get(0);
            String name = teacher.getName();
            // An exclusive tutor is shown under a fixed label instead of a name, and the flag also
            // selects the title text through SubjectUtil.
            boolean isExclusive = teacher.isOrderConfirmExcTeacherCourse();
            String desc = SubjectUtil.getTutorTeacherTitle(teacher.getTitle(), isExclusive);
            // Precedence: the exclusive label wins, then a fixed fallback for an empty name, and
            // only otherwise the shortened real name.
            if (isExclusive) {
                name = "专属老师";
            } else {
                if (TextUtils.isEmpty(name)) {
                    name = "老师";
                } else {
                    name = subName(name, mainAndForeignAndTeacher);
                }
            }

            tvTutorTeacherDesc.setText(desc);
            tvTutorTeacherName.setText(name);
            ImageLoader.with(context).load(teacher.getTeacherImg()).placeHolder(R.drawable.bg_tutor_default_head_imge).error(R.drawable.bg_tutor_default_head_imge).into(ivTutorTeacherHead);
        }
    }

    /**
     * Draws each discount string as a rounded outlined label image inside tvDiscount.
     */
    private void setCourseDiscount(RenewEntity.RenewalItemEntity entity) {
        List<String> discounts = entity.getDiscountInfo();
        if (discounts == null || discounts.isEmpty()) {
            tvDiscount.setVisibility(View.GONE);
        } else {
            tvDiscount.setVisibility(View.VISIBLE);
            XesDrawableUtils.DrawProperty drawProperty = XesDrawableUtils.createDrawProperty();
            // One DrawProperty is shared by all labels; only its text changes per label before
            // each drawable is created.
            drawProperty.setLabelAutoMeasureWidth(true);
            drawProperty.setLabelCornerRadius(XesDensityUtils.dp2px(8));
            drawProperty.setLabelStrokeColor(getColor(R.color.COLOR_FFD6B1));
            drawProperty.setLabelBackgroundColor(getColor(R.color.COLOR_4DFFD6B1));
            drawProperty.setLabelTextColor(getColor(R.color.COLOR_FF8F2C));
            drawProperty.setLabelTextSize(10);
            drawProperty.setLabelMeasureExtraWidth(10);
            SpannableStringBuilder builder = new SpannableStringBuilder();
            // Empty strings are skipped, so a list of only empty strings ends with an empty
            // builder and the view is hidden below.
            for (int i = 0; i < discounts.size(); i++) {
                String label = discounts.get(i);
                if (TextUtils.isEmpty(label)) {
                    continue;
                }
                drawProperty.setLabelText(label);
                Drawable drawable = XesDrawableUtils.createDrawable(drawProperty);
                VericalImageSpan vericalImageSpan = new VericalImageSpan(drawable);
                // " l": the span covers only "l", so the leading space separates this label from
                // the previous one.
                SpannableString spannableString = new SpannableString(" l");
                spannableString.setSpan(vericalImageSpan, 1, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.append(spannableString);
            }
            // Second visibility check, needed because the list can be non-empty while every label
            // is empty.
            if (TextUtils.isEmpty(builder)) {
                tvDiscount.setVisibility(View.GONE);
            } else {
                tvDiscount.setText(builder);
                tvDiscount.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The status line shows timeShowMsg only when enableRenewTip is on and the text is non-empty;
     * it turns red when the course is out of sale and dark otherwise.
     */
    private void setCourseStatus(RenewEntity.RenewalItemEntity entity) {
        if (enableRenewTip) {
            String tip = "";
            // The null check here also covers the color lookup below, since that line runs only
            // when tip came from a non-null getCouOtherMsg().
            if (entity.getCouOtherMsg() != null) {
                tip = entity.getCouOtherMsg().getTimeShowMsg();
            }
            if (!TextUtils.isEmpty(tip)) {
                tvStatus.setVisibility(View.VISIBLE);
                tvStatus.setText(tip);
                tvStatus.setTextColor(getColor(entity.getCouOtherMsg().isOutSale() ? R.color.COLOR_FF5E50 : R.color.COLOR_212831));
            } else {
                tvStatus.setVisibility(View.GONE);
            }
        } else {
            tvStatus.setVisibility(View.GONE);
        }
    }

    /**
     * 设置按钮文字
     *
     * @param entity
     */
    private void setActionText(RenewEntity.RenewalItemEntity entity) {
        // Presale items show a price on the button: the balance when payable, the balance disabled
        // and greyed when the balance cannot be paid yet, otherwise the deposit. Other items get
        // the renew-now label.
        boolean enable = true;
        String actionText;
        // This path reads getPreSaleInfo() without a null check, so it expects presale items to
        // carry presale info.
        if (entity.isPreSale()) {
            RenewEntity.PreSaleInfo preSaleInfo = entity.getPreSaleInfo();
            if (preSaleInfo.isPayTailPriceAble()) {
                actionText = "付尾款¥" + preSaleInfo.getBalancePrice();
            } else if (preSaleInfo.isPayTailPriceUnable()) {
                actionText = "付尾款¥" + preSaleInfo.getBalancePrice();
                enable = false;
            } else {
                actionText = "付定金¥" + preSaleInfo.getDepositPrice();
            }
        } else {
            actionText = "立即续报";
        }
        // The enabled state, text color and background all follow the one enable value, so a
        // disabled button is greyed consistently.
        tvAction.setEnabled(enable);
        tvAction.setText(actionText);
        tvAction.setTextColor(getColor(enable ? R.color.COLOR_FFFFFF : R.color.COLOR_ADB4BE));
        tvAction.setBackgroundResource(enable ? R.drawable.shape_corners_20_solid_ff5e50 : R.drawable.shape_corners_20_solid_f9f9fc);
    }

    /**
     * Shows a struck-through grey original price only when it is a positive whole number greater
     * than the sale price.
     */
    private void setCourseOriginPrice(RenewEntity.RenewalItemEntity entity) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        RenewEntity.PriceInfo priceinfo = entity.getPriceinfo();
        if (priceinfo != null) {
            String curPrice = priceinfo.getSalePrice();
            int curPriceVal = 0;
            // Non-digit prices such as "199.5" parse as 0. For example, sale "199" and origin
            // "299" show "¥299" struck through, while sale "299" and origin "299" hide the line.
            if (!TextUtils.isEmpty(curPrice) && TextUtils.isDigitsOnly(curPrice)) {
                curPriceVal = Integer.parseInt(curPrice);
            }

            String originPrice = priceinfo.getOriginPrice();
            int originPriceVal = 0;
            if (!TextUtils.isEmpty(originPrice) && TextUtils.isDigitsOnly(originPrice)) {
                originPriceVal = Integer.parseInt(originPrice);
            }

            // A sale price that fails to parse counts as 0, so a valid positive origin is still
            // shown struck through.
            if (originPriceVal > 0 && curPriceVal < originPriceVal) {
                SpannableString spannableString = new SpannableString("¥" + originPrice);
                StrikethroughSpan strikethroughSpan = new StrikethroughSpan();
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getColor(R.color.COLOR_ADB4BE));
                spannableString.setSpan(strikethroughSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                spannableString.setSpan(foregroundColorSpan, 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                builder.append(spannableString);
            }

            if (builder.length() > 0) {
                tvOriginalPrice.setVisibility(View.VISIBLE);
                tvOriginalPrice.setText(builder);
            } else {
                tvOriginalPrice.setVisibility(View.GONE);
            }
        } else {
            tvOriginalPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the same timeShowMsg text as setCourseStatus but in tvTimeTip2, gated by
     * enableShowTimeTip2; the red or dark color follows the out-of-sale flag.
     */
    private void setTimeTip2(RenewEntity.RenewalItemEntity entity) {
        RenewEntity.CouOtherMsg couOtherMsg = entity.getCouOtherMsg();
        if (couOtherMsg != null) {
            String tip = couOtherMsg.getTimeShowMsg();
            if (enableShowTimeTip2 && !TextUtils.isEmpty(tip)) {
                tvTimeTip2.setVisibility(View.VISIBLE);
                tvTimeTip2.setText(tip);
                tvTimeTip2.setTextColor(getColor(couOtherMsg.isOutSale() ? R.color.COLOR_FF5E50 : R.color.COLOR_212831));
            } else {
                tvTimeTip2.setVisibility(View.GONE);
            }
        } else {
            tvTimeTip2.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the raw sale price string after the currency sign. When the red flag is off the text
     * color is not set here, so the layout's or a previous setPriceColor color remains.
     */
    private void setCoursePrice(RenewEntity.RenewalItemEntity entity) {
        if (entity.getPriceinfo() != null) {
            tvCurPrice.setText("¥" + entity.getPriceinfo().getSalePrice());
            tvCurPrice.setVisibility(View.VISIBLE);
            if (enableCurPriceRed) {
                tvCurPrice.setTextColor(getColor(R.color.COLOR_FF5E50));
            }
        } else {
            tvCurPrice.setVisibility(View.GONE);
        }
    }

    /**
     * Public override of the bound price. It skips the call when initView has not run and leaves
     * visibility unchanged.
     */
    public void setCoursePrice(String price) {
        if (tvCurPrice != null) {
            tvCurPrice.setText("¥" + price);
            if (enableCurPriceRed) {
                tvCurPrice.setTextColor(getColor(R.color.COLOR_FF5E50));
            }
        }
    }

    /**
     * Resolves a color resource through the stored context; every color in this item goes through
     * here.
     */
    public int getColor(int res) {
        return context.getResources().getColor(res);
    }

    /**
     * Clicks the root view, which runs the selection toggle only if convert(entity, position)
     * attached a listener to vRoot.
     */
    public void performRootSelected() {
        if (vRoot != null) {
            vRoot.performClick();
        }
    }

    /**
     * Sets the current price color directly; a later bind with enableCurPriceRed on replaces it
     * with red.
     */
    public void setPriceColor(int res) {
        if (tvCurPrice != null) {
            tvCurPrice.setTextColor(getColor(res));
        }
    }

    /**
     * Host callbacks for row taps: the item asks onInterceptorSelected before toggling, reports
     * the new state through onSelected, and passes add-to-cart taps to onAddCart.
     */
    public interface OnCheckSelectedListener {
        /**
         * 点击标记
         *
         * @param entity
         * @param position
         */
        void onSign(RenewEntity.RenewalItemEntity entity, int position);

        /**
         * 拦截选中选项
         *
         * @param isSelected
         * @param entity
         * @param position
         * @return
         */
        boolean onInterceptorSelected(boolean isSelected, RenewEntity.RenewalItemEntity entity, int position);

        /**
         * 选中选项
         *
         * @param isSelected
         * @param entity
         * @param position
         */
        void onSelected(boolean isSelected, RenewEntity.RenewalItemEntity entity, int position);

        /**
         * 加入购物车
         *
         * @param view
         * @param entity
         * @param position
         */
        void onAddCart(View view, RenewEntity.RenewalItemEntity entity, int position);
    }

    public boolean isEnableCheckPass() {
        return enableCheckPass;
    }

    /**
     * Read at tap time, so changing it affects rows that are already bound.
     */
    public void setEnableCheckPass(boolean enableCheckPass) {
        this.enableCheckPass = enableCheckPass;
    }

    public boolean isEnableCurPriceRed() {
        return enableCurPriceRed;
    }

    /**
     * Read at bind time in setCoursePrice and in the public price setter.
     */
    public void setEnableCurPriceRed(boolean enableCurPriceRed) {
        this.enableCurPriceRed = enableCurPriceRed;
    }
}
