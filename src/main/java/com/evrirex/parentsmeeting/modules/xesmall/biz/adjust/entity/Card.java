/*
 * A public id, name and click flag; id and name start null, click starts false.
 */
package com.evrirex.parentsmeeting.modules.xesmall.biz.adjust.entity;

import java.io.Serializable;

public class Card implements Serializable {
    public boolean click;
    public String id;
    public String name;
}
