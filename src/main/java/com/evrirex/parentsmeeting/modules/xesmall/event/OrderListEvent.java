/*
 * Empty marker event; its type alone signals an order list refresh.
 */
package com.evrirex.parentsmeeting.modules.xesmall.event;

import java.io.Serializable;

public class OrderListEvent implements Serializable {

    public static class OnOrderListRefreshEvent implements Serializable {
    }
}
