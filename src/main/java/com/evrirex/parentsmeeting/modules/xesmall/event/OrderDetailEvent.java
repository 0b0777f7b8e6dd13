/*
 * Outer holder for order-detail events. Its nested GrouponFailEvent carries one mutable grouponEnd
 * flag, which is false until setGrouponEnd is called.
 */
package com.evrirex.parentsmeeting.modules.xesmall.event;

import java.io.Serializable;

public class OrderDetailEvent implements Serializable {

    public static class GrouponFailEvent implements Serializable {
        private boolean grouponEnd;
    
        public boolean isGrouponEnd() {
            return grouponEnd;
        }
    
        public void setGrouponEnd(boolean grouponEnd) {
            this.grouponEnd = grouponEnd;
        }
    }
}
