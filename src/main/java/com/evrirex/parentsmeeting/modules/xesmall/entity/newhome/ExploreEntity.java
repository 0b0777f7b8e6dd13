/*
 * A link entry with display text, an href and an int type. OperationPayloadEntity holds one in its
 * explore field, and type reads 0 when unset.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity.newhome;

import java.io.Serializable;

public class ExploreEntity implements Serializable {
    private String txt;
    private String href;
    private int type;

    public String getTxt() {
        return txt;
    }

    public void setTxt(String txt) {
        this.txt = txt;
    }

    public String getHref() {
        return href;
    }

    public void setHref(String href) {
        this.href = href;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
