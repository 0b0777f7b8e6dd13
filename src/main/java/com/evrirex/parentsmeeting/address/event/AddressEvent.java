package com.evrirex.parentsmeeting.address.event;

import com.evrirex.parentsmeeting.address.entity.AddressEntity;

/**
 * 地址事件
 */
public class AddressEvent {

    /** The address picked in a list of the student's addresses. */
    public static class OnSelectedAddressEvent {
        private final AddressEntity addressEntity;

        public OnSelectedAddressEvent(AddressEntity addressEntity) {
            this.addressEntity = addressEntity;
        }

        public AddressEntity getAddressEntity() {
            return addressEntity;
        }
    }

    /** An address was deleted; type is AddressManagerBll's data type. */
    public static class OnDelAddressEvent {
        private final int type;

        public OnDelAddressEvent(int type) {
            this.type = type;
        }

        public int getType() {
            return type;
        }
    }
}
