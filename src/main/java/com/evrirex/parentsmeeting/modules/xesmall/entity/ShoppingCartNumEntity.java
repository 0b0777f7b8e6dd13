/*
 * Data for the cart badge: an icon reference, the item count as a String, and an int showCart
 * switch.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class ShoppingCartNumEntity implements Serializable {
    private String cartIcon;
    /**
     * The count is a String, so callers must parse it before doing arithmetic. It may be null or
     * non-numeric.
     */
    private String num;
    /**
     * An int, not a boolean. Nothing here limits it to 0 or 1.
     */
    private int showCart;

    public String getCartIcon() {
        return cartIcon;
    }

    public void setCartIcon(String cartIcon) {
        this.cartIcon = cartIcon;
    }

    public String getNum() {
        return num;
    }

    public void setNum(String num) {
        this.num = num;
    }

    public int getShowCart() {
        return showCart;
    }

    public void setShowCart(int showCart) {
        this.showCart = showCart;
    }
}
