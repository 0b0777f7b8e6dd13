/*
 * Binds shopping-cart course rows for a list adapter and turns taps on them into cart actions.
 * convert first reads the adapter's current mode and checked set. It then styles the course card
 * one way for item type 11 and another way for every other type, rebuilds the promotion rows,
 * resets margins and connector lines, and draws the check box. The click and long-click handlers
 * read the course entity back from view tags that convert sets. They report check or delete events
 * through the adapter's action listener, or open the course detail, exam and promotion screens.
 * mCheckMode and mCheckedList are refreshed on every convert and read later by the handlers, so a
 * tap sees the state of the most recent bind.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.lib.xesrouter.route.EvriRexRouter;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CartPromotionSelectActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CourseCartListActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.CheckCourseActionEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.event.DeleteCourseActionEvent;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.widget.CartCourseItemView;
import com.evrirex.parentsmeeting.modules.xesmall.course.ui.activity.CourseDetailMallActivity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.HashSet;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One instance is the click and long-click listener for every row it binds. Per-row data therefore
 * has to come from view tags rather than from fields.
 */
public class CartCourseItemViewDelegate implements RItemViewInterface<CartItemUIEntity>,
        View.OnLongClickListener, View.OnClickListener {

    /**
     * The item type this delegate accepts in isShowView. Value 11 also selects the larger card
     * style in convert, and 11 or 12 attaches the check-box click listener.
     */
    private int itemType;

    /**
     * Copy of adapter.getMode() taken at the latest convert. In mode 1 a card tap toggles its
     * check state; in any other mode it opens course detail.
     */
    private int mCheckMode;

    /**
     * The adapter's checked set for mCheckMode, fetched on each convert. Membership picks the
     * selected icon and the direction of a card-tap toggle.
     */
    private HashSet<CartCourseEntity> mCheckedList;

    private CartListBetterAdapter adapter;
    /**
     * Extra value passed with the click event of the recommendation label. It stays null until
     * setCartPreaction is called.
     */
    private String cartPreaction;



    /**
     * The adapter must not be null: convert and the click handlers call it without a check.
     */
    public CartCourseItemViewDelegate(int itemType, CartListBetterAdapter adapter) {
        this.itemType = itemType;
        this.adapter = adapter;
    }

    public String getCartPreaction() {
        return cartPreaction;
    }

    public void setCartPreaction(String cartPreaction) {
        this.cartPreaction = cartPreaction;
    }

    @Override
    public int getItemLayoutId() {
        return R.layout.item_cart_list_course;
    }

    @Override
    public boolean isShowView(CartItemUIEntity item, int position) {
        return item.getItemType() == itemType;
    }

    @Override
    public void convert(ViewHolder holder, CartItemUIEntity cartItemUIEntity, int position) {
        // The mode is read first because the checked set is looked up per mode. Both are cached so
        // that click handlers running later use the mode of this bind.
        mCheckMode = adapter.getMode();
        mCheckedList = adapter.getCheckedList(mCheckMode);
        // getObject must hold a CartCourseEntity or null; any other type makes this cast throw
        // ClassCastException.
        CartCourseEntity cartCourseEntity = (CartCourseEntity) cartItemUIEntity.getObject();
        if (cartCourseEntity != null) {
            ((CartCourseItemView) holder.getView(R.id.layout_cart_item_course))
                    .setCartCourseEntity(cartCourseEntity);
            cartCourseEntity.setExpire(cartItemUIEntity.isExpire());
        }


        // Both are cast to MarginLayoutParams, but only parent is null-checked; child is used
        // inside the same block.
        ViewGroup.MarginLayoutParams parent = (ViewGroup.MarginLayoutParams) holder
                .getView(R.id.ll_cart_item_course_main).getLayoutParams();
        ViewGroup.MarginLayoutParams child = (ViewGroup.MarginLayoutParams) holder
                .getView(R.id.layout_cart_item_course).getLayoutParams();


        if (parent != null) {
            View ll_cart_item_course_main = holder.getView(R.id.ll_cart_item_course_main);
            TextView tv_course_card_name = (TextView) holder.getView(R.id.tv_course_card_name);
            TextView tv_course_card_difficult = (TextView) holder.getView(R.id.tv_course_card_difficult);
            TextView tv_course_card_date = (TextView) holder.getView(R.id.tv_course_card_date);
            // Type 11 drops the background and padding, uses 17/15 sp text, shows the teacher
            // avatars and puts each name below its description next to the avatar. Other types use
            // a rounded background, 12 dp padding, 15/13 sp text, hidden avatars and the name
            // inline after the description. Each branch resets every property the other one
            // changes, because row views are reused.
            if (itemType == 11) {
                parent.rightMargin = 0;
                child.topMargin = XesDensityUtils.dp2px(16);
                child.rightMargin = XesDensityUtils.dp2px(19);
                ll_cart_item_course_main.setBackgroundResource(0);
                ll_cart_item_course_main.setPadding(0, 0, 0, 0);
                tv_course_card_name.setTextSize(17);
                tv_course_card_date.setTextSize(15);
                tv_course_card_difficult.setTextSize(15);

                holder.setVisible(R.id.iv_course_card_main_teacher_head, true);

                holder.setVisible(R.id.iv_course_card_tutor_teacher_head, true);

                holder.setVisible(R.id.iv_course_card_foreign_teacher_head, true);

                setMainCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_main_teacher_name,
                        R.id.tv_course_card_main_teacher_desc,
                        R.id.iv_course_card_main_teacher_head);

                setMainCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_foreign_teacher_name,
                        R.id.tv_course_card_foreign_teacher_desc,
                        R.id.iv_course_card_foreign_teacher_head);

                setMainCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_tutor_teacher_name,
                        R.id.tv_course_card_tutor_teacher_desc,
                        R.id.iv_course_card_tutor_teacher_head);
            } else {
                ll_cart_item_course_main.setBackgroundResource(R.drawable.shape_corners_4_solid_f9f9fc);
                int padding = XesDensityUtils.dp2px(12);
                ll_cart_item_course_main.setPadding(padding, padding, padding, padding);
                parent.rightMargin = XesDensityUtils.dp2px(19);
                child.topMargin = 0;
                child.rightMargin = 0;
                tv_course_card_name.setTextSize(15);
                tv_course_card_date.setTextSize(13);
                tv_course_card_difficult.setTextSize(13);

                setChildCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_main_teacher_name,
                        R.id.tv_course_card_main_teacher_desc);
                setChildCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_foreign_teacher_name,
                        R.id.tv_course_card_foreign_teacher_desc);
                setChildCourseTeacherNameAndDescRule(holder,
                        R.id.tv_course_card_tutor_teacher_name,
                        R.id.tv_course_card_tutor_teacher_desc);

                holder.setVisible(R.id.iv_course_card_main_teacher_head, false);
                holder.setVisible(R.id.iv_course_card_tutor_teacher_head, false);
                holder.setVisible(R.id.iv_course_card_foreign_teacher_head, false);

                // Appends a full-width colon to the description text already in the view, so these
                // calls must stay after the card has been given its entity.
                setChildCourseTeacherDesc(holder, R.id.tv_course_card_main_teacher_desc);
                setChildCourseTeacherDesc(holder, R.id.tv_course_card_foreign_teacher_desc);
                setChildCourseTeacherDesc(holder, R.id.tv_course_card_tutor_teacher_desc);

            }
        }


        // Called even when the entity is null, so that promotion rows left over from the row's
        // previous binding are always removed.
        setPromotionAfterClear((LinearLayout) holder.getView(R.id.ll_cart_course_promotion_main), cartCourseEntity);


        // Locations 1 and 4 get a 10 dp top margin. Every other location resets it to 0 so a
        // reused row does not keep the gap.
        if (cartItemUIEntity.getItemLocation() == 1) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = XesDensityUtils.dp2px(10);
            holder.itemView.setLayoutParams(layoutParams);
        } else if (cartItemUIEntity.getItemLocation() == 4) {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = XesDensityUtils.dp2px(10);
            holder.itemView.setLayoutParams(layoutParams);
        } else {
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.topMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }


        // Only the adapter's last row gets a 10 dp bottom margin. For example, with 5 items,
        // position 4 gives 4+1 == 5.
        if (adapter.getItemCount() == position+1) {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = XesDensityUtils.dp2px(10);
            holder.itemView.setLayoutParams(layoutParams);

        }else {

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) holder.itemView.getLayoutParams();
            layoutParams.bottomMargin = 0;
            holder.itemView.setLayoutParams(layoutParams);
        }


        // INVISIBLE rather than GONE keeps the space of the divider and connector lines, so row
        // height does not change with these flags.
        if (cartItemUIEntity.isShowDividerLine()) {
            holder.getView(R.id.view_divider).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.view_divider).setVisibility(View.INVISIBLE);
        }

        if (cartItemUIEntity.isShowAboveLine()) {
            holder.getView(R.id.iv_course_connection_line_above).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_course_connection_line_above).setVisibility(View.INVISIBLE);
        }

        if (cartItemUIEntity.isShowBelowLine()) {
            holder.getView(R.id.iv_course_connection_line_below).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_course_connection_line_below).setVisibility(View.INVISIBLE);
        }

        showCheckBox(holder, cartItemUIEntity, cartCourseEntity);

            // A non-empty recommendation title hides both price views and shows the title label in
            // their place. An empty title only hides the label.
            if (cartCourseEntity != null){
                String recommondTitle = cartCourseEntity.getRecommondTitle();

                if (TextUtils.isEmpty(recommondTitle)){
                    holder.setVisible(R.id.tv_cart_common_course,false);

                }else {
                    holder.setVisible(R.id.tv_course_card_original_price,false);
                    holder.setVisible(R.id.tv_course_card_price,false);
                    holder.setText(R.id.tv_cart_common_course,recommondTitle);
                    holder.setVisible(R.id.tv_cart_common_course,true);

                }

            }


        // The entity is stored as a tag so the shared listener can tell which row was tapped. The
        // tag is null when the item carries no course, and every handler checks for that.
        holder.getView(R.id.layout_cart_item_course).setTag(cartCourseEntity);
        holder.getView(R.id.layout_cart_item_course).setOnLongClickListener(this);
        holder.getView(R.id.layout_cart_item_course).setOnClickListener(this);

        holder.getView(R.id.tv_course_card_exam).setTag(cartCourseEntity);
        holder.getView(R.id.tv_course_card_exam).setOnClickListener(this);

        // The order of listener and tag does not matter, because the tag is read only at click
        // time.
        holder.getView(R.id.tv_cart_common_course).setOnClickListener(this);
        holder.getView(R.id.tv_cart_common_course).setTag(cartCourseEntity);
    }

    /**
     * Used for type 11: clears the old END_OF anchor, then places the name below the description
     * and after the avatar.
     */
    private void setMainCourseTeacherNameAndDescRule(ViewHolder holder, int TV_name, int TV_desc, int Iv_view) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(TV_name).getLayoutParams();
        params.removeRule(RelativeLayout.END_OF);
        params.addRule(RelativeLayout.BELOW, TV_desc);
        params.addRule(RelativeLayout.END_OF, Iv_view);
    }

    /**
     * The reverse of the type 11 rule: removes BELOW so the name sits on the description's line.
     * addRule then re-points END_OF to the description.
     */
    private void setChildCourseTeacherNameAndDescRule(ViewHolder holder, int TV_name, int TV_desc) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.getView(TV_name).getLayoutParams();
        params.removeRule(RelativeLayout.BELOW);
        params.addRule(RelativeLayout.END_OF, TV_desc);

    }

    private void setChildCourseTeacherDesc(ViewHolder holder, int TV_desc) {
        TextView view = (TextView) holder.getView(TV_desc);
        view.setText(view.getText() + "：");
    }

    /**
     * Sends a show event with the course, reduce, union and repurchase ids. A JSONException is
     * only logged, and the event is still sent with the fields put before the failure.
     */
    private void buryShow(CartCourseEntity cartCourseEntity) {
        if (cartCourseEntity == null) {
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("course_id", String.valueOf(cartCourseEntity.getProductId()));
            String reduceId = cartCourseEntity.getReduceId();
            String unionId = cartCourseEntity.getUnionId();
            String referuserid = cartCourseEntity.getReduceId();

            jsonObject.put("reduce_id", reduceId);
            jsonObject.put("union_id", unionId);
            jsonObject.put("repurchase_id", referuserid);


        } catch (JSONException e) {
            e.printStackTrace();
        }
        BuryUtil.show(R.string.xesmall_show_02_30_004, jsonObject.toString());
    }


    /**
     * Does nothing when the holder has no view with that id.
     */
    private void setAlpha(ViewHolder holder, int internalEntity, float alpha) {
        View view = holder.getView(internalEntity);
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * 加载勾选框
     *
     * @param holder
     * @param cartItemUIEntity
     * @param cartCourseEntity
     */
    private void showCheckBox(ViewHolder holder, CartItemUIEntity cartItemUIEntity, CartCourseEntity cartCourseEntity) {

        // Mode 1 makes every row checkable. Mode 0 needs a non-null entity that passes
        // parentCartId2CartEntity and reports isAddCart3 true.
        boolean canCheck = false;
        if ((mCheckMode == 0 && cartCourseEntity != null
                && parentCartId2CartEntity(cartCourseEntity) && cartCourseEntity.isAddCart3())
                || mCheckMode == 1) {
            canCheck = true;
        }


        // Expiry hides the box only in mode 0. In mode 1 expired rows still show the box and can
        // be checked.
        if (cartItemUIEntity.isExpire() && mCheckMode == 0) {
            holder.getView(R.id.iv_course_cart_cb).setVisibility(View.INVISIBLE);//隐藏 iv_course_cart_cb不能更改，有数据复用
            holder.getView(R.id.tv_cart_expire).setVisibility(View.VISIBLE);
        } else {
            holder.getView(R.id.iv_course_cart_cb).setVisibility(View.VISIBLE);
            holder.getView(R.id.tv_cart_expire).setVisibility(View.INVISIBLE);
            // 能否勾选
            if (!canCheck) {
                holder.setImageResource(R.id.iv_course_cart_cb, R.drawable.ic_cart_check_disable);
            } else if (cartItemUIEntity.getItemType() == 11 ||
                    cartItemUIEntity.getItemType() == 12) {
                // The tag records the drawn state, so the click listener can flip it without
                // querying the set again.
                if (mCheckedList != null && mCheckedList.contains(cartCourseEntity)) {// 已选
                    holder.setImageResource(R.id.iv_course_cart_cb, R.drawable.ic_cart_check_selected);
                    holder.setTag(R.id.iv_course_cart_cb, true);
                } else {
                    holder.setImageResource(R.id.iv_course_cart_cb, R.drawable.ic_cart_check_normal);
                    holder.setTag(R.id.iv_course_cart_cb, false);
                }
            }
        }

        // The listener is attached only when this delegate handles type 11 or 12.
        if (itemType == 11 ||
                itemType == 12) {
            // Copied into a final local so the anonymous listener captures this bind's value.
            final boolean canCheckItem = canCheck;
            holder.setOnClickListener(R.id.iv_course_cart_cb, new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if ((canCheckItem && (cartItemUIEntity.getItemType() == 11 ||
                            cartItemUIEntity.getItemType() == 12))) {
                        // A null tag counts as unchecked, so the tap asks for checked = true. A
                        // tag of true sends false.
                        Boolean tag = (Boolean) holder.getView(R.id.iv_course_cart_cb).getTag();
                        // Expiry is checked again at click time, so in mode 0 an expired row never
                        // sends a check event.
                        if ((mCheckMode == 0 && !cartItemUIEntity.isExpire())
                                || mCheckMode == 1) {
                            if (adapter.getOnActionListener() != null) {
                                adapter.getOnActionListener().
                                        onAction(new CheckCourseActionEvent(mCheckMode, !(tag != null && tag), cartCourseEntity));
                            }
                        }
                    }
                    // Tracking runs whether or not an event was sent.
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
        }
    }

    /**
     * Returns false only in this case: a type-12 entity with promotion type 25 and a non-empty
     * parent cart id, whose parent course is found in the adapter data with isAddCart3 false.
     * Every other case, including an empty or missing list, returns true. The search is a linear
     * scan over all adapter items on each bind.
     */
    private boolean parentCartId2CartEntity(CartCourseEntity cartCourseEntity) {
        if (cartCourseEntity == null || cartCourseEntity.getItemType() != 12) {
            return true;
        }
        int prodPromoType = cartCourseEntity.getProductPromotionType();
        String prodPromoParentId = cartCourseEntity.getParentCartId();
        if (prodPromoType == 25
                && !TextUtils.isEmpty(prodPromoParentId)) {
            if (adapter != null) {
                List<CartItemUIEntity> totalList = adapter.getDatas();
                if (totalList == null || totalList.size() == 0) {
                    return true;
                }

                for (int i = 0; i < totalList.size(); i++) {
                    CartItemUIEntity itemUIEntity = totalList.get(i);
                    if (itemUIEntity != null) {
                        Object object = itemUIEntity.getObject();
                        if (object instanceof CartCourseEntity) {
                            CartCourseEntity courseEntity = (CartCourseEntity) object;
                            if (courseEntity != null) {
                                if (prodPromoParentId.equals(courseEntity.getCartId()) && !courseEntity.isAddCart3()) {
                                    return false;
                                }
                            }
                        }
                    }
                }
            }
        }
        return true;
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the course card registers this listener. A null tag returns false, so the long
        // press is not consumed.
        CartCourseEntity cartCourseEntity = (CartCourseEntity) v.getTag();
        if (cartCourseEntity == null) {
            return false;
        }

        if (adapter.getOnActionListener() != null) {
            adapter.getOnActionListener().onAction(new DeleteCourseActionEvent(cartCourseEntity));
        }
        // Returns true even when no action listener is set, so the long press is consumed anyway.
        return true;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view.getId() == R.id.layout_cart_item_course) {// 点击课程
            if (mCheckMode == 1) {// 删除模式下，勾选未勾选
                // In mode 1, type-12 rows ignore card taps and can only be toggled through the
                // check box.
                if (itemType == 12) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                CartCourseEntity cartCourseEntity = (CartCourseEntity) view.getTag();
                if (cartCourseEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // The toggle direction comes from membership in mCheckedList, not from the
                // check-box tag.
                boolean isChecked = mCheckedList != null && mCheckedList.contains(cartCourseEntity);
                if (adapter.getOnActionListener() != null) {
                    adapter.getOnActionListener().
                            onAction(new CheckCourseActionEvent(mCheckMode, !isChecked, cartCourseEntity));
                }
            } else {// 结算模式点击查看课程详情
                CartCourseEntity cartCourseEntity = (CartCourseEntity) view.getTag();
                if (cartCourseEntity == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                // Product and class ids are turned into strings by concatenation; the third
                // argument is left empty.
                CourseDetailMallActivity.intentTo(view.getContext(), cartCourseEntity.getProductId() + "",
                        "", cartCourseEntity.getClassId() + "", CourseCartListActivity.class.getSimpleName());
                XrsBury.clickBury(view.getContext().getResources().getString(R.string.xesmall_click_02_35_005), cartCourseEntity.getProductId() + "");
            }
        } else if (view.getId() == R.id.tv_course_card_exam) {//查看试卷
            CartCourseEntity cartCourseEntity = (CartCourseEntity) view.getTag();
            if (cartCourseEntity == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            String examUrl = cartCourseEntity.getExamUrl();
            // An empty URL or the literal "1" is ignored, just as if no exam existed.
            if (TextUtils.isEmpty(examUrl) || "1".equals(examUrl)) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            // The null check guards only null. A context that is not an Activity makes this cast
            // throw.
            Activity activity = (Activity) view.getContext();

            if (activity == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }

            Bundle bundle = new Bundle();
            bundle.putString("url", examUrl);
            bundle.putBoolean("isToken", true);
            // Opens the browser module for a result with request code 10012, passing the exam URL
            // and the isToken flag.
            EvriRexRouter.startModuleForResult(activity,
                    "/module/Browser", 10012, bundle);
            XrsBury.clickBury(activity.getResources().getString(R.string.click_02_35_013), cartCourseEntity.getProductId() + "");
        } else if (view.getId() == R.id.tv_cart_common_course) {
            Activity activity = (Activity) view.getContext();
            if (activity == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            CartCourseEntity cartCourseEntity = (CartCourseEntity) view.getTag();
            if (cartCourseEntity == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            BuryUtil.click(R.string.click_02_35_017,
                    String.valueOf(cartCourseEntity.getProductId()), cartPreaction);
            // Opens the promotion selection screen with mode argument 4 for this course.
            CartPromotionSelectActivity.start(activity, 4, null, cartCourseEntity, null);
        }
        // Reached by every branch that does not return early, including taps on unrelated ids.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    private void setPromotionAfterClear(LinearLayout promotionLayout, final CartCourseEntity courseEntity) {
        // A local read of the adapter mode that shadows the field, so the promotion rows always
        // use the current mode.
        int mCheckMode = adapter.getMode();
        //1、清除所有子元素
        promotionLayout.removeAllViews();
        if (courseEntity == null) {
            return;
        }
        //2、获取所有的活动数据
        List<CartPromotionInfoEntity> childPromotionInfoEntities = courseEntity.getChildPromotionInfoEntities();
        //3、构造infoLayout
        Context context = promotionLayout.getContext();
        if (childPromotionInfoEntities == null || childPromotionInfoEntities.size() <= 0) {
            return;
        }

        //间隔
        int leftMargin = XesDensityUtils.dp2px(12);
        final int rightMargin = XesDensityUtils.dp2px(10);

        //4、取出真实内容（活动标签+文案）
        int size = childPromotionInfoEntities.size();
        int type = courseEntity.getItemType();
        // 只统计非空的活动条目
        int shownCount = 0;
        // Counts the non-null entries so the last shown row can be found. For the list [A, null,
        // B] the size is 3 but shownTotal is 2. For type 12, A gets shownCount 0 and top margin 0;
        // B gets shownCount 1, and since 1+1 == 2 it gets a 12 dp bottom margin and a 12 dp top
        // margin.
        int shownTotal = 0;
        for (CartPromotionInfoEntity entity : childPromotionInfoEntities) {
            if (entity != null) {
                shownTotal++;
            }
        }
        for (int i = 0; i < size; i++) {
            // Mode 1 disables every promotion row: the action view is GONE and taps return early.
            final boolean enabled = mCheckMode != 1;
            final CartPromotionInfoEntity cartPromotionInfoEntity = childPromotionInfoEntities.get(i);
            if (cartPromotionInfoEntity == null) {
                continue;
            }
            View promotionView = View.inflate(context, R.layout.item_cart_list_promotion_2, null);
            promotionView.setBackgroundResource(0);
            TextView tvPromotionType = (TextView) promotionView.findViewById(R.id.tv_promotion_type);
            TextView tvPromotionDesc = (TextView) promotionView.findViewById(R.id.tv_promotion_desc);
            View rlPromotionInfo = promotionView.findViewById(R.id.rl_promotion_info);
            View tvPromotionAction = promotionView.findViewById(R.id.tv_promotion_action);
            tvPromotionAction.setVisibility(enabled ? View.VISIBLE : View.GONE);

            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) rlPromotionInfo.getLayoutParams();
            // Falls back to new match-parent and wrap-content params when the inflated view has
            // none.
            if (params == null) {
                params = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }

            params.leftMargin = 0;
            // Type 12 uses no right margin, no top margin on the first shown row and a bottom
            // margin on the last. Other types use a 10 dp right margin and a 12 dp top margin on
            // every row, with the bottom margin left as inflated.
            if (type == 12) {
                params.rightMargin = 0;
                if (shownCount + 1 == shownTotal) {
                    params.bottomMargin = (leftMargin);
                }
                if (shownCount == 0) {
                    params.topMargin = 0;
                } else {
                    params.topMargin = leftMargin;
                }
            } else {
                params.rightMargin = rightMargin;
                params.topMargin = leftMargin;
            }
            shownCount++;
            rlPromotionInfo.setLayoutParams(params);

            tvPromotionType.setText(cartPromotionInfoEntity.getPromotionTag());
            tvPromotionType.setBackgroundResource(R.drawable.shape_corners_2dp_solid_e02727);
            tvPromotionDesc.setText(cartPromotionInfoEntity.getPromotionDesc());

            promotionView.setOnClickListener(new OnUnDoubleClickListener() {
                @Override
                public void onUnDoubleClick(View v) {
                    if (!enabled) {
                        return;
                    }
                    // Assumes the layout's context is an Activity; the cast throws otherwise.
                    StartPath.start((Activity) context, cartPromotionInfoEntity.getJumpUrl());
                    try {
                        int promotionType = cartPromotionInfoEntity.getPromotionType();
                        // Only promotion type 15 sends a click event. Any exception while building
                        // it is caught and logged, so the navigation above is not affected.
                        if (promotionType == 15) {
                            JSONObject jsonObject = new JSONObject();
                            jsonObject.put("promotion_id", cartPromotionInfoEntity.getPromotionId());
                            jsonObject.put("promotion_type", promotionType);
                            BuryUtil.click4("click_02_35_024", jsonObject.toString());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            // Each promotion row is added full width in list order.
            promotionLayout.addView(promotionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    @Override
    public void initView(ViewHolder holder, int position) {
    }

}
