/*
 * Plain Serializable holder of five public coupon strings, read and written directly without
 * accessors.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;

public class ExpandCoupon implements Serializable {
    public String discount;
    public String receiveEtime;
    public String receiveStime;
    public String threshold;
    public String validTimeDesc;
}
