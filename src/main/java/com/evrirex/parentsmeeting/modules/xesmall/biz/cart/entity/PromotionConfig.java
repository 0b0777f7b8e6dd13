/*
 * Serializable bag of promotion display settings (two header strings, a button colour string and
 * an int lock flag) with plain getters and setters and no parsing or checking of its own.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;

public class PromotionConfig implements Serializable {
    private String header3X;
    /**
     * Int flag whose values are read by callers; it is 0 until set.
     */
    private int lock;
    private String promotionBtnColor;
    private String headerX3X;

    public String getHeader3X() {
        return header3X;
    }

    public void setHeader3X(String header3X) {
        this.header3X = header3X;
    }

    public int getLock() {
        return lock;
    }

    public void setLock(int lock) {
        this.lock = lock;
    }

    public String getPromotionBtnColor() {
        return promotionBtnColor;
    }

    public void setPromotionBtnColor(String promotionBtnColor) {
        this.promotionBtnColor = promotionBtnColor;
    }

    public String getHeaderX3X() {
        return headerX3X;
    }

    public void setHeaderX3X(String headerX3X) {
        this.headerX3X = headerX3X;
    }
}
