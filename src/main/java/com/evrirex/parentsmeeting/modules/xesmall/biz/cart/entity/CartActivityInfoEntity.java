/*
 * A serializable holder for an activity's content lines and a boolean title flag; it only stores
 * values through plain getters and setters and has no logic of its own.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.cart.entity;

import java.io.Serializable;
import java.util.List;

public class CartActivityInfoEntity implements Serializable {
    private List<String> content;
    private boolean title;

    public List<String> getContent() {
        return content;
    }

    public void setContent(List<String> content) {
        this.content = content;
    }

    public boolean getTitle() {
        return title;
    }

    public void setTitle(boolean title) {
        this.title = title;
    }
}
