/*
 * Holds one shipment's logistics detail as plain state: recipient address, carrier, tracking
 * numbers, promised-delivery text and a list of trace events. Each of the three nested static
 * Serializable holders is reached through a field of the outer object. Every accessor reads or
 * writes one field directly, with no checks or conversion. Null lists therefore pass straight
 * through to callers, and unset ints read 0. Java serialization of the outer object also writes
 * the DetailAddress, PromiseInfo and TraceItemEntity objects it refers to, so the lists that hold
 * them have to be serializable List implementations.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.List;

public class ExpressLogisticDetailEntity implements Serializable {
    private String customUrl;
    /**
     * deliveryStatus and status are two separate int codes; nothing here relates one to the other,
     * and both read 0 until set.
     */
    private int deliveryStatus;
    private ExpressLogisticDetailEntity.DetailAddress detailAddress;
    /**
     * expressCompanyName and the int expressCompany are stored independently, so setting one does
     * not update the other.
     */
    private String expressCompanyName;
    /**
     * One detail object can carry several tracking numbers. The getter hands back the stored list
     * itself, not a copy, so a caller's edits to it change this object.
     */
    private List<String> expressNumList;
    /**
     * promiseMsg is a plain string kept apart from the structured promiseInfo field; neither is
     * filled from the other.
     */
    private String promiseMsg;
    /**
     * Trace events keep whatever order the list was given in; nothing here sorts them by
     * operateTime.
     */
    private List<ExpressLogisticDetailEntity.TraceItemEntity> traceItemEntityList;
    /**
     * completeTime and outStockTime are stored as text and never parsed here, so their format is
     * whatever the setter received.
     */
    private String completeTime;
    private int expressCompany;
    private String outStockTime;
    private ExpressLogisticDetailEntity.PromiseInfo promiseInfo;
    private int status;

    public String getCustomUrl() {
        return customUrl;
    }

    public void setCustomUrl(String customUrl) {
        this.customUrl = customUrl;
    }

    public int getDeliveryStatus() {
        return deliveryStatus;
    }

    public void setDeliveryStatus(int deliveryStatus) {
        this.deliveryStatus = deliveryStatus;
    }

    public ExpressLogisticDetailEntity.DetailAddress getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(ExpressLogisticDetailEntity.DetailAddress detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getExpressCompanyName() {
        return expressCompanyName;
    }

    public void setExpressCompanyName(String expressCompanyName) {
        this.expressCompanyName = expressCompanyName;
    }

    public List<String> getExpressNumList() {
        return expressNumList;
    }

    public void setExpressNumList(List<String> expressNumList) {
        this.expressNumList = expressNumList;
    }

    public String getPromiseMsg() {
        return promiseMsg;
    }

    public void setPromiseMsg(String promiseMsg) {
        this.promiseMsg = promiseMsg;
    }

    public List<ExpressLogisticDetailEntity.TraceItemEntity> getTraceItemEntityList() {
        return traceItemEntityList;
    }

    public void setTraceItemEntityList(List<ExpressLogisticDetailEntity.TraceItemEntity> traceItemEntityList) {
        this.traceItemEntityList = traceItemEntityList;
    }

    public String getCompleteTime() {
        return completeTime;
    }

    public void setCompleteTime(String completeTime) {
        this.completeTime = completeTime;
    }

    public int getExpressCompany() {
        return expressCompany;
    }

    public void setExpressCompany(int expressCompany) {
        this.expressCompany = expressCompany;
    }

    public String getOutStockTime() {
        return outStockTime;
    }

    public void setOutStockTime(String outStockTime) {
        this.outStockTime = outStockTime;
    }

    public ExpressLogisticDetailEntity.PromiseInfo getPromiseInfo() {
        return promiseInfo;
    }

    public void setPromiseInfo(ExpressLogisticDetailEntity.PromiseInfo promiseInfo) {
        this.promiseInfo = promiseInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Province, city and county each have a name field and a separate int id field. A name and its
     * id are not checked against each other, and unset ids read 0.
     */
    public static class DetailAddress implements Serializable {
        private String cityName;
        private String countyName;
        /**
         * This String shares its name with the outer class's detailAddress field, which holds the
         * whole DetailAddress object; the two are unrelated fields.
         */
        private String detailAddress;
        private String provinceName;
        private String recipientName;
        /**
         * The phone number is kept as a String, so its characters, including leading zeros, are
         * stored unchanged.
         */
        private String recipientPhoneNumber;
        private int cityId;
        private int countyId;
        private int provinceId;
    
        public String getCityName() {
            return cityName;
        }
    
        public void setCityName(String cityName) {
            this.cityName = cityName;
        }
    
        public String getCountyName() {
            return countyName;
        }
    
        public void setCountyName(String countyName) {
            this.countyName = countyName;
        }
    
        public String getDetailAddress() {
            return detailAddress;
        }
    
        public void setDetailAddress(String detailAddress) {
            this.detailAddress = detailAddress;
        }
    
        public String getProvinceName() {
            return provinceName;
        }
    
        public void setProvinceName(String provinceName) {
            this.provinceName = provinceName;
        }
    
        public String getRecipientName() {
            return recipientName;
        }
    
        public void setRecipientName(String recipientName) {
            this.recipientName = recipientName;
        }
    
        public String getRecipientPhoneNumber() {
            return recipientPhoneNumber;
        }
    
        public void setRecipientPhoneNumber(String recipientPhoneNumber) {
            this.recipientPhoneNumber = recipientPhoneNumber;
        }
    
        public int getCityId() {
            return cityId;
        }
    
        public void setCityId(int cityId) {
            this.cityId = cityId;
        }
    
        public int getCountyId() {
            return countyId;
        }
    
        public void setCountyId(int countyId) {
            this.countyId = countyId;
        }
    
        public int getProvinceId() {
            return provinceId;
        }
    
        public void setProvinceId(int provinceId) {
            this.provinceId = provinceId;
        }
    }

    /**
     * Three promise strings; date is text and is not parsed into a date here.
     */
    public static class PromiseInfo implements Serializable {
        private String action;
        private String date;
        private String msg;
    
        public String getAction() {
            return action;
        }
    
        public void setAction(String action) {
            this.action = action;
        }
    
        public String getDate() {
            return date;
        }
    
        public void setDate(String date) {
            this.date = date;
        }
    
        public String getMsg() {
            return msg;
        }
    
        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    /**
     * One trace step: an int status code plus description and time text, each set independently.
     */
    public static class TraceItemEntity implements Serializable {
        private int expressStatus;
        private String operateInfo;
        private String operateTime;
    
        public int getExpressStatus() {
            return expressStatus;
        }
    
        public void setExpressStatus(int expressStatus) {
            this.expressStatus = expressStatus;
        }
    
        public String getOperateInfo() {
            return operateInfo;
        }
    
        public void setOperateInfo(String operateInfo) {
            this.operateInfo = operateInfo;
        }
    
        public String getOperateTime() {
            return operateTime;
        }
    
        public void setOperateTime(String operateTime) {
            this.operateTime = operateTime;
        }
    }
}
