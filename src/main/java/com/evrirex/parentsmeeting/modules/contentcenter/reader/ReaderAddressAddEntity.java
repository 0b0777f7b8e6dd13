/*
 * Holds the address lookup response as a list of address records whose public fields Gson fills
 * straight from snake_case JSON keys. Every field, including the editable flag, is kept as a
 * string.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.reader;

import java.util.List;

/**
 * 跟读活动的收货地址（/logistics/addrs）：已保存时列表中有一条，is_editable 为 "0" 时不可再改
 */
public class ReaderAddressAddEntity {
    private List<AddressInfoBean> list;

    public List<AddressInfoBean> getList() {
        return list;
    }

    public static class AddressInfoBean {
        public String name;
        public String phone;
        public String phone_code;
        public String province_id;
        public String province_name;
        public String city_id;
        public String city_name;
        public String county_id;
        public String county_name;
        public String detail;
        public String is_editable;
    }
}
