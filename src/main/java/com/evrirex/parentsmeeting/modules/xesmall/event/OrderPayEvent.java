/*
 * Two mutable event payloads with public fields: a confirmed OrderPayEntity and an old order
 * number string. Both are null until a caller assigns them.
 */
package com.evrirex.parentsmeeting.modules.xesmall.event;

import com.evrirex.parentsmeeting.modules.xesmall.entity.OrderPayEntity;
import java.io.Serializable;

public class OrderPayEvent implements Serializable {

    public static class OnConfirmOrderEvent implements Serializable {
        public OrderPayEntity orderPayEntity;
    }

    public static class OnConfirmOrderOldOrderNumEvent implements Serializable {
        public String oldOrderNum;
    }
}
