/*
 * Binds promotion header rows in the cart list for the one item type chosen at construction. Type
 * 1 shows an icon and an optional hours/minutes/seconds countdown; any other type shows a coloured
 * text tag. convert reads a CartPromotionInfoEntity from the item, fills the texts and resets the
 * margins on every bind. In any adapter mode except 1, it also wires a tap on the promotion block.
 * That tap either opens the entity's jump URL or starts CartPromotionSelectActivity with the
 * courses found checked in CartListChecker. The cartPreaction value set from outside is sent with
 * click tracking.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.xesmall.R;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.activity.CartPromotionSelectActivity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.business.CartListChecker;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartCourseEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartGroupEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartHeapEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartItemUIEntity;
import com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity.CartPromotionInfoEntity;
import com.evrirex.ui.adapter.RItemViewInterface;
import com.evrirex.ui.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;

public class CartPromotionItemViewDelegate implements RItemViewInterface<CartItemUIEntity> {
    /**
     * Chooses the layout, which items this delegate accepts, and the first argument passed to
     * CartPromotionSelectActivity. Value 1 is handled apart from every other value.
     */
    private int itemType;
    private CartListBetterAdapter adapter;
    //购物车点击来源
    private String cartPreaction;

    public CartPromotionItemViewDelegate(int itemType, CartListBetterAdapter adapter) {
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
        return itemType == 1 ? R.layout.item_cart_list_promotion_1 : R.layout.item_cart_list_promotion_2;
    }

    @Override
    public boolean isShowView(CartItemUIEntity item, int position) {
        return item.getItemType() == itemType;
    }

    @SuppressLint("DefaultLocale")
    @Override
    public void convert(ViewHolder viewHolder, final CartItemUIEntity t, final int position) {
        // In mode 1 the action text is hidden and the block's click listener is cleared further
        // down.
        final int mode = adapter.getMode();
        // A null entity skips all text filling, but the outer margins are still set below.
        final CartPromotionInfoEntity cartPromotionInfoEntity = (CartPromotionInfoEntity) t.getObject();
        if (cartPromotionInfoEntity != null) {
            // isShowView only accepts items whose type equals itemType, so this check gives the
            // same result as testing the field.
            if (t.getItemType() == 1) {
                viewHolder.setVisible(R.id.iv_promotion_type, true);
                viewHolder.setVisible(R.id.tv_promotion_type, false);
                View ll_promotion_countdown = viewHolder.getView(R.id.ll_promotion_countdown);
                if (cartPromotionInfoEntity.showPromotionTime()) {
                    long promotionTime = cartPromotionInfoEntity.getPromotionTime() * 1000L;
                    TextView tv_promotion_h = viewHolder.getView(R.id.tv_promotion_h);
                    TextView tv_promotion_m = viewHolder.getView(R.id.tv_promotion_m);
                    TextView tv_promotion_s = viewHolder.getView(R.id.tv_promotion_s);
                    // The promotion time is in seconds and is turned into milliseconds before the
                    // split. For 3725 s, that is 3725000 ms: h = 1, m = 125000 / 60000 = 2, s =
                    // 125000 % 60000 / 1000 = 5, shown as 01:02:05. Hours are not wrapped at 24,
                    // so 100 hours shows as "100".
                    long h = promotionTime / 3600000;
                    long m = (promotionTime % 3600000) / 60000;
                    long s = (promotionTime % 3600000) % 60000 / 1000;
                    tv_promotion_h.setText(String.format("%02d", h));
                    tv_promotion_m.setText(String.format("%02d", m));
                    tv_promotion_s.setText(String.format("%02d", s));
                    ll_promotion_countdown.setVisibility(View.VISIBLE);
                } else {
                    ll_promotion_countdown.setVisibility(View.GONE);
                }
            } else {
                // Every tag gets this background except promotion type 25, which gets the other
                // drawable.
                int drawable = R.drawable.shape_corners_2dp_solid_e02727;
                if (cartPromotionInfoEntity.getPromotionType() == 25) {
                    drawable = R.drawable.shape_corners_2dp_solid_ff991d;
                }
                viewHolder.setBackgroundRes(R.id.tv_promotion_type, drawable);
                viewHolder.setText(R.id.tv_promotion_type, cartPromotionInfoEntity.getPromotionTag());
                viewHolder.setVisible(R.id.tv_promotion_type, true);
            }
            viewHolder.setText(R.id.tv_promotion_desc, cartPromotionInfoEntity.getPromotionDesc());
            viewHolder.setText(R.id.tv_promotion_action, cartPromotionInfoEntity.getActionTip());
        }

        // The first row of a type 1 delegate has no top margin. All other rows follow the same
        // location rule as the expire title rows, where locations 1 and 4 get 10dp.
        if (itemType == 1 && position == 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.topMargin = 0;
            viewHolder.itemView.setLayoutParams(params);
        } else {
            if (t.getItemLocation() == 1) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                params.topMargin = XesDensityUtils.dp2px(10);
                viewHolder.itemView.setLayoutParams(params);
            } else if (t.getItemLocation() == 4) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                params.topMargin = XesDensityUtils.dp2px(10);
                viewHolder.itemView.setLayoutParams(params);
            } else {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
                params.topMargin = 0;
                viewHolder.itemView.setLayoutParams(params);
            }
        }

        // A 10dp bottom margin is set only when this is the adapter's last row; any other row gets
        // zero.
        if (adapter.getItemCount() == position + 1) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.bottomMargin = XesDensityUtils.dp2px(10);
            viewHolder.itemView.setLayoutParams(params);
        } else {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.itemView.getLayoutParams();
            params.bottomMargin = 0;
            viewHolder.itemView.setLayoutParams(params);
        }

        if (cartPromotionInfoEntity != null) {
            // The inner block's top margin is changed in place on its current params: 0 for type
            // 1, 8dp for a second promotion, and 16dp otherwise.
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) viewHolder.getView(R.id.rl_promotion_info).getLayoutParams();
            if (t.getItemType() == 1) {
                params.topMargin = XesDensityUtils.dp2px(0);
            } else {
                if (cartPromotionInfoEntity.isSecondPromotion()) {
                    params.topMargin = XesDensityUtils.dp2px(8);
                } else {
                    params.topMargin = XesDensityUtils.dp2px(16);
                }
            }
        }
        // The action text and the tap handler both depend on the mode being anything other than 1.
        viewHolder.setVisible(R.id.tv_promotion_action, mode != 1);
        if (mode != 1) {
            viewHolder.setOnClickListener(R.id.rl_promotion_info, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The entity is captured when the row is bound. A missing entity or target
                    // object makes the tap do nothing.
                    if (cartPromotionInfoEntity == null) {
                        return;
                    }
                    Object targetObject = cartPromotionInfoEntity.getTargetObject();
                    if (targetObject == null) {
                        return;
                    }
                    String jumpUrl = cartPromotionInfoEntity.getJumpUrl();
                    // A non-empty jump URL takes priority. The click is tracked only when the
                    // target is a course, then the route opens and nothing else runs. The view's
                    // context is cast to Activity here.
                    if (!TextUtils.isEmpty(jumpUrl)) {
                        if (targetObject instanceof CartCourseEntity) {
                            CartCourseEntity cartCourseEntity = (CartCourseEntity) targetObject;
                            BuryUtil.click(R.string.click_02_35_022, cartCourseEntity.getProductId(), cartPreaction);
                        }
                        StartPath.start((Activity) view.getContext(), jumpUrl);
                        return;
                    }
                    CartCourseEntity cartCourseEntity = null;
                    ArrayList<CartCourseEntity> cartCourseEntitieList = null;
                    // For a single course, the list is filled only if that course is a value in
                    // checked map 0. Otherwise the list stays null, while the course itself is
                    // still passed.
                    if (targetObject instanceof CartCourseEntity) {
                        cartCourseEntity = (CartCourseEntity) targetObject;
                        HashMap<String, CartCourseEntity> checkedMap = CartListChecker.getInstance().getCheckedMap(0);
                        if (checkedMap != null && checkedMap.containsValue(cartCourseEntity)) {
                            cartCourseEntitieList = new ArrayList<>();
                            cartCourseEntitieList.add(cartCourseEntity);
                        }
                    } else if (targetObject instanceof CartHeapEntity) {
                        CartHeapEntity cartHeapEntity = (CartHeapEntity) targetObject;
                        cartCourseEntitieList = new ArrayList<>();
                        HashMap<String, CartCourseEntity> checkedMap = CartListChecker.getInstance().getCheckedMap(0);
                        if (checkedMap != null && checkedMap.size() > 0) {

                            for (int i = 0; i < XesEmptyUtils.size(cartHeapEntity.getList()); i++) {
                                CartGroupEntity group = cartHeapEntity.getList().get(i);
                                if (group != null) {
                                    for (int j = 0; j < XesEmptyUtils.size(group.getCourseList()); j++) {
                                        CartCourseEntity course = group.getCourseList().get(j);
                                        if (checkedMap.containsValue(course)) {
                                            cartCourseEntitieList.add(course);
                                        } else {
                                            if (course.getParentCourse() != null) {
                                                if (checkedMap.containsValue(course.getParentCourse())) {
                                                    cartCourseEntitieList.add(course);
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // The mode argument is 1 when itemType is 1; otherwise 0 for promotion type 25
                    // and 2 for any other type. For example, itemType 2 with promotion type 25
                    // passes 0.
                    CartPromotionSelectActivity.start(view.getContext(), itemType == 1 ? 1 : cartPromotionInfoEntity.getPromotionType() == 25 ? 0 : 2, cartPromotionInfoEntity, cartCourseEntity, cartCourseEntitieList);
                    buryClick(cartPromotionInfoEntity.getPromotionId(), cartPromotionInfoEntity.getPromotionType());
                }
            });
        } else {
            viewHolder.setOnClickListener(R.id.rl_promotion_info, null);
        }
    }

    /**
     * Maps promotion types 21, 3 and 25 to show events. Any other type leaves click2 at 0 and
     * sends nothing.
     */
    private void buryShow(int promotionId, int promotionType) {
        int click2 = 0;
        if (promotionType == 21) {
            click2 = R.string.xesmall_show_02_30_001;
        } else if (promotionType == 3) {
            click2 = R.string.xesmall_show_02_30_002;
        }
        // Type 25 cannot also be 21 or 3, so this separate if acts like a further else-if.
        if (promotionType == 25) {
            click2 = R.string.xesmall_show_02_30_003;
        }
        if (click2 > 0)
            BuryUtil.show(click2, String.valueOf(promotionId));
    }

    /**
     * Uses the same type-to-event mapping as buryShow, but for click events, and attaches
     * cartPreaction as the source.
     */
    private void buryClick(int promotionId, int promotionType) {
        int click2 = 0;
        if (promotionType == 21) {
            click2 = R.string.xesmall_click_02_35_001;
        } else if (promotionType == 3) {
            click2 = R.string.xesmall_click_02_35_002;
        }
        if (promotionType == 25) {
            click2 = R.string.xesmall_click_02_35_003;
        }
        if (click2 > 0)
            BuryUtil.click(click2, String.valueOf(promotionId), cartPreaction);
    }

    /**
     * No per-view setup is done here; all binding happens in convert.
     */
    @Override
    public void initView(ViewHolder viewHolder, int position) {

    }
}
