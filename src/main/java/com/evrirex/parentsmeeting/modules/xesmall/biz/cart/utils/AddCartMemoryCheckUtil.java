/*
 * Process-wide id list kept in insertion order and guarded by the class lock; readers get copies,
 * so later changes do not touch lists already handed out.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.utils;

import java.util.ArrayList;
import java.util.List;

/**
 * 刚加入购物车的购物车 id：购物车列表打开时把它们选中
 */
public class AddCartMemoryCheckUtil {
    private static final List<String> CART_IDS = new ArrayList<>();

    public static synchronized void addCartId(List<String> cartIds) {
        if (cartIds != null) {
            for (String cartId : cartIds) {
                // Duplicates are dropped, so adding [a, b] and then [b, c] stores [a, b, c].
                if (!CART_IDS.contains(cartId)) {
                    CART_IDS.add(cartId);
                }
            }
        }
    }

    public static synchronized List<String> getCartList() {
        return new ArrayList<>(CART_IDS);
    }

    public static synchronized List<String> getAndRemoveCartList() {
        List<String> cartIds = new ArrayList<>(CART_IDS);
        CART_IDS.clear();
        return cartIds;
    }
}
