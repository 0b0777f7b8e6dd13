/*
 * Event types for push messages: one signals that a push was clicked, and one carries a received
 * push entity with its action id and business type copied into public fields.
 */
package com.evrirex.common.push.event;

import com.evrirex.common.base.BaseEvent;
import com.evrirex.common.push.entity.PushEntity;

public class PushEvent extends BaseEvent {

    public static class OnPushEventClick extends PushEvent {

    }

    public static class OnPushReceivedEvent extends PushEvent {

        PushEntity pushEntity;

        public PushEntity getPushEntity() {
            return pushEntity;
        }

        public OnPushReceivedEvent(PushEntity pushEntity) {
            this.pushEntity = pushEntity;
            // The entity must be non-null because it is read here; the business type is stored as
            // text through String.valueOf.
            this.actionId = this.pushEntity.getActionId();
            this.businessType = String.valueOf(this.pushEntity.getBusinessType());
        }

        public String actionId;
        public String businessType;
    }

}
