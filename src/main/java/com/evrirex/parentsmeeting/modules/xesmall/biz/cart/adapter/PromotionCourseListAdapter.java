/*
 * Drives a list adapter of cart course entities that renders each entry through one of three
 * delegates: a course row, a "no more" footer or an empty-page placeholder. The two placeholders
 * are static sentinel entities that the delegates pick out by reference, and the show/hide methods
 * add them to or remove them from the adapter's own data list before refreshing. Course rows set
 * up an add-to-cart button and a diagnostic exam link from the entity's status, add-cart flag and
 * promotion type. Taps are forwarded to listeners the caller sets and are recorded as analytics
 * events. The caller sets pageType, which is passed to every item view and also chooses which
 * analytics event an exam click records.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartCourseItemView;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PromotionCourseListAdapter extends RCommonAdapter<CartCourseEntity> {
    private OnAddCartListener onAddCartListener;
    private OnExamClikListener onExamClikListener;
    private OnItemCheckListener mOnItemCheckListener;
    /**
     * Sentinels are static, so every adapter instance shares them; delegates match them with ==,
     * while the list removals below go through the entity's equals.
     */
    private static CartCourseEntity NO_MORE = new CartCourseEntity();
    private static CartCourseEntity EMPTY_PAGE = new CartCourseEntity();

    static {
        // Gives the two sentinels different cart ids so they are not alike as data.
        NO_MORE.setCartId("1");
        EMPTY_PAGE.setCartId("2");
    }

    /**
     * Read on every bind; a value of 3 makes exam clicks log the course_id event instead of the
     * per-promotion-type events.
     */
    private int pageType;

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    /**
     * 购物车中的数据列表
     */
    private List<CartCourseEntity> mCheckList;

    /**
     * Registers the three delegates; their isShowView checks exclude each other, so each entity
     * maps to exactly one layout.
     */
    public PromotionCourseListAdapter(Context context, List<CartCourseEntity> datas) {
        super(context, datas);
        addItemViewDelegate(new PromotionCourseItemViewDelegate());
        addItemViewDelegate(new NoMoreDataItemViewDelegate());
        addItemViewDelegate(new EmptyPageItemViewDelegate());
    }

    public OnAddCartListener getOnAddCartListener() {
        return onAddCartListener;
    }

    public void setOnAddCartListener(OnAddCartListener onAddCartListener) {
        this.onAddCartListener = onAddCartListener;
    }

    public void setOnExamClikListener(OnExamClikListener onExamClikListener) {
        this.onExamClikListener = onExamClikListener;
    }

    public void setOnItemCheckListener(OnItemCheckListener onItemCheckListener) {
        mOnItemCheckListener = onItemCheckListener;
    }

    public void updateCheckList(List<CartCourseEntity> checkList) {
        mCheckList = checkList;
    }

    /**
     * Binds a real course entity; anything that is neither sentinel lands here.
     */
    private class PromotionCourseItemViewDelegate implements RItemViewInterface<CartCourseEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_cart_promotion_list_course;
        }

        @Override
        public boolean isShowView(CartCourseEntity item, int position) {
            return item != NO_MORE && item != EMPTY_PAGE;
        }

        @Override
        public void convert(ViewHolder holder, CartCourseEntity cartCourseEntity, int position) {
            CartCourseItemView cartCourseItemView = holder.getView(R.id.layout_cart_item_course);
            cartCourseItemView.setPageType(pageType);
            cartCourseItemView.setCartCourseEntity(cartCourseEntity);

            // Status 8 is treated as already added, and statuses 2, 3, 7 and 10 set isLogout; both
            // disable the button below.
            int status = cartCourseEntity.getStatus();
            boolean addCart = cartCourseEntity.isAddCart();
            Context context = holder.getConvertView().getContext();
            boolean isAdd = status == 8;
            // Only the added case touches the status label, and it hides it.
            if (isAdd) {
                holder.setVisible(R.id.tv_course_card_status, false);
            }
            boolean isLogout;
            if (status == 2 || status == 3 ||status == 7||status == 10) {
                isLogout = true;
            } else {
                isLogout = false;
            }
            int productPromotionType = cartCourseEntity.getProductPromotionType();
            // This container is hidden on every bind, whatever the entity holds.
            holder.setVisible(R.id.ll_course_card_exam, false);
            // The button and exam area show only if the entity is flagged addCart or is in one of
            // the statuses above; for example addCart false with status 1 hides the whole block.
            if (!addCart && !isAdd && !isLogout) {
                holder.setVisible(R.id.ll_course_card_sub_exam, false);
            } else {
                handleExam(holder, cartCourseEntity, context);
                TextView tv_btnCart = holder.getView(R.id.tv_course_card_add_cart);
                tv_btnCart.setText(isAdd?getAddedCartText(productPromotionType):getCartText(productPromotionType));
                // Example: addCart true and status 5 gives an enabled red button with white text;
                // status 8 gives a grey disabled button reading the added wording, or the exchange
                // wording for promotion type 25.
                tv_btnCart.setEnabled(!isAdd && !isLogout);
                tv_btnCart.setBackgroundResource(!isAdd && !isLogout ? R.drawable.shape_rc_eb002a_30dp : R.drawable.shape_rc_1a878e9a_30dp);
                tv_btnCart.setTextColor(ContextCompat.getColor(context, !isAdd && !isLogout ? R.color.COLOR_FFFFFF : R.color.COLOR_66878E9A));
                // The listener captures the bind-time position and entity; a disabled button
                // delivers no clicks, so it fires only in the enabled state.
                tv_btnCart.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if(onAddCartListener!=null){
                            onAddCartListener.onAddCart(position,cartCourseEntity);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
                holder.setVisible(R.id.ll_course_card_sub_exam, true);
            }
        }

        /**
         * An empty examUrl hides the link. The value "1" shows the text in dark colour with no
         * arrow and ignores clicks. Any other URL shows the text in amber with a right arrow and
         * opens it on tap.
         */
        private void handleExam(ViewHolder holder, CartCourseEntity cartCourseEntity, Context context) {
            TextView tv_sub_exam = holder.getView(R.id.tv_course_card_sub_exam);
            String examUrl = cartCourseEntity.getExamUrl();
            if (TextUtils.isEmpty(examUrl)) {
                tv_sub_exam.setVisibility(View.GONE);
            } else {
                tv_sub_exam.setVisibility(View.VISIBLE);
                String statusText = cartCourseEntity.getStatusText();
                // Falls back to a fixed prompt when the entity carries no status text.
                tv_sub_exam.setText(TextUtils.isEmpty(statusText) ? "需诊断后报名,去诊断" : statusText);
                if ("1".equals(examUrl)) {
                    tv_sub_exam.setTextColor(Color.parseColor("#ff212831"));
                    tv_sub_exam.setCompoundDrawables(null, null, null, null);
                } else {
                    tv_sub_exam.setTextColor(Color.parseColor("#BE8243"));
                    Drawable drawable = context.getResources().getDrawable(R.drawable.xesmall_order_address_arrow_icon);
                    // setCompoundDrawables draws using the drawable's bounds, so they must be set
                    // here or the arrow would not appear.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    tv_sub_exam.setCompoundDrawables(null, null, drawable, null);
                }
                // The click handler reads the entity from the tag, not from a captured variable,
                // so it always acts on the entity bound most recently to this view.
                holder.getView(R.id.tv_course_card_sub_exam).setTag(cartCourseEntity);
                holder.getView(R.id.tv_course_card_sub_exam).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        CartCourseEntity courseEntity = (CartCourseEntity) v.getTag();
                        if (courseEntity == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        String examUrl = courseEntity.getExamUrl();
                        // Repeats the bind-time checks on the tagged entity, so an empty URL or
                        // "1" only records the click and returns.
                        if (TextUtils.isEmpty(examUrl) || "1".equals(examUrl)) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // Requires the view's context to be an Activity, because the router call
                        // below needs one.
                        Activity activity = (Activity) v.getContext();
                        if (activity == null) {
                            SensorsDataAutoTrackHelper.trackViewOnClick(v);
                            return;
                        }
                        // The listener is told the entity's pager value before navigation starts.
                        if (onExamClikListener != null) {
                            onExamClikListener.onExamClick(courseEntity.getPager());
                        }
                        Bundle bundle = new Bundle();
                        bundle.putString("url", examUrl);
                        bundle.putBoolean("isToken", true);
                        // Opens the browser module with the exam URL and isToken set, using
                        // request code 10012.
                        EvriRexRouter.startModuleForResult(activity, "/module/Browser", 10012, bundle);
                        courseEntity.getChildPromotionInfoEntities();
                        // Page type 3 logs one event keyed by course_id. Otherwise promotion types
                        // 3, 21 and 25 each log their own event with the product id, and any other
                        // type logs nothing here.
                        if (pageType == 3) {
                            Map<String, String> param = new HashMap<>();
                            param.put("course_id", String.valueOf(courseEntity.getProductId()));
                            BuryUtil.click4("click_02_98_003", param);
                        } else {
                            switch (courseEntity.getProductPromotionType()) {
                                case 3:
                                    XrsBury.clickBury(activity.getResources().getString(R.string.click_02_37_004),
                                            String.valueOf(courseEntity.getProductId()));
                                    break;
                                case 21:
                                    XrsBury.clickBury(activity.getResources().getString(R.string.click_02_32_005),
                                            String.valueOf(courseEntity.getProductId()));
                                    break;
                                case 25:
                                    XrsBury.clickBury(activity.getResources().getString(R.string.click_02_34_005),
                                            String.valueOf(courseEntity.getProductId()));
                                    break;
                            }
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                });
            }
        }

        /**
         * Type 25 gets the exchange-purchase wording and every other type the added-to-cart
         * wording; getCartText below follows the same split.
         */
        public String getAddedCartText(int productPromotionType) {
            switch (productPromotionType) {
                case 25:
                    return "已选择换购";
                default:
                    return "已加入购物车";
            }
        }

        public String getCartText(int productPromotionType) {
            switch (productPromotionType) {
                case 25:
                    return "换购此课程";
                default:
                    return "加入购物车";
            }
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * Footer row with a fixed layout; it has nothing to bind.
     */
    private class NoMoreDataItemViewDelegate implements RItemViewInterface<CartCourseEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.item_mall_no_more_data_view;
        }

        @Override
        public boolean isShowView(CartCourseEntity item, int position) {
            return item == NO_MORE;
        }

        @Override
        public void convert(ViewHolder holder, CartCourseEntity cartCourseEntity, int position) {

        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * Placeholder row that reuses the error layout: it hides the refresh button and shows the
     * empty tip and image.
     */
    private class EmptyPageItemViewDelegate implements RItemViewInterface<CartCourseEntity> {

        @Override
        public int getItemLayoutId() {
            return R.layout.layout_error_refresh_img_tip_button;
        }

        @Override
        public boolean isShowView(CartCourseEntity item, int position) {
            return item == EMPTY_PAGE;
        }

        @Override
        public void convert(ViewHolder holder, CartCourseEntity cartCourseEntity, int position) {
            holder.setVisible(R.id.btn_error_refresh,false);
            holder.setText(R.id.tv_error_center_refresh_tip,"暂时没有课程哦～");
            holder.setBackgroundRes(R.id.iv_error_center_refresh,R.drawable.bg_web_request_empty);
        }

        @Override
        public void initView(ViewHolder holder, int position) {

        }
    }

    /**
     * 最后一个位置添加没有更多了
     */
    public void showNoMoreView() {
        // Both sentinels are removed before NO_MORE is appended, so these methods keep at most one
        // sentinel and always put it last; for example [A, B, EMPTY_PAGE] becomes [A, B, NO_MORE].
        // A null list does nothing and does not refresh.
        List<CartCourseEntity> list = getDatas();
        if (list != null) {
            list.remove(NO_MORE);
            list.remove(EMPTY_PAGE);
            list.add(NO_MORE);
            notifyDataSetChanged();
        }
    }

    public void hideNoMoreView() {
        // Removes only the footer; an empty-page sentinel stays in place.
        List<CartCourseEntity> list = getDatas();
        if (list != null) {
            list.remove(NO_MORE);
            notifyDataSetChanged();
        }
    }

    /**
     * 最后一个位置添加空页面
     */
    public void showEmptyView() {
        // Mirror of showNoMoreView: it swaps any footer for the empty-page sentinel at the end of
        // the list.
        List<CartCourseEntity> list = getDatas();
        if (list != null) {
            list.remove(EMPTY_PAGE);
            list.remove(NO_MORE);
            list.add(EMPTY_PAGE);
            notifyDataSetChanged();
        }
    }

    public void hideEmptyView() {
        // Removes only the empty-page sentinel; the footer is left alone.
        List<CartCourseEntity> list = getDatas();
        if (list != null) {
            list.remove(EMPTY_PAGE);
            notifyDataSetChanged();
        }
    }

    public boolean hasCourse() {
        // A null or empty list gives false; otherwise it returns true at the first entry whose
        // productId is above zero.
        List<CartCourseEntity> datas = getDatas();
        if (XesEmptyUtils.isEmpty(datas)) {
            return false;
        } else {
            for (CartCourseEntity data : datas) {
                if (data.getProductId() > 0) {
                    return true;
                }
            }
        }
        return false;
    }


    public interface OnItemCheckListener {
        void onCheckListener(boolean isChecked, int position);
    }

    /**
     * Receives the pager value of the entity whose exam link was tapped.
     */
    public interface OnExamClikListener {
        void onExamClick(int pager);
    }

    /**
     * Receives the position and entity captured when the row was bound.
     */
    public interface OnAddCartListener {
        void onAddCart(int position, CartCourseEntity item);
    }

}
