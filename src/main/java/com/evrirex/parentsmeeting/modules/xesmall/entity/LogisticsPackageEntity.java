/*
 * Describes one shipment package: its products, send address, logistics identifiers, promise text
 * and trace history, plus a checked flag and an int sendStatus. The outer fields point to five
 * nested static types and to LogisticsExpressEntity, and LogisticsTypeEntity groups lists of these
 * packages. Nothing here keeps duplicated data in step. A tracking number can sit in
 * logisticsExpressEntity, logisticsInfo and sendAddress, and trace entries can sit in
 * traceEntities and in logisticsExpressEntity's trace list, each set on its own. Every accessor is
 * a direct field read or write.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LogisticsPackageEntity implements Serializable {
    private LogisticsExpressEntity logisticsExpressEntity;
    /**
     * The field is declared as ArrayList rather than List, so setProductInfo accepts only
     * ArrayList instances.
     */
    private ArrayList<LogisticsPackageEntity.ProductInfoEntity> productInfo;
    private LogisticsPackageEntity.PromiseInfoEntity promiseInfoEntity;
    private LogisticsPackageEntity.SendAddressEntity sendAddress;
    /**
     * This list is held apart from logisticsExpressEntity.getTrace(); nothing copies one into the
     * other.
     */
    private List<LogisticsExpressEntity.TraceEntity> traceEntities;
    /**
     * checked is a mutable flag with no link to the package data. It reads false until set and is
     * serialized along with the rest of the object.
     */
    private boolean checked;
    private LogisticsPackageEntity.LogisticsInfoEntity logisticsInfo;
    /**
     * sendStatus reads 0 until set, and this class does not interpret its codes.
     */
    private int sendStatus;

    public LogisticsExpressEntity getLogisticsExpressEntity() {
        return logisticsExpressEntity;
    }

    public void setLogisticsExpressEntity(LogisticsExpressEntity logisticsExpressEntity) {
        this.logisticsExpressEntity = logisticsExpressEntity;
    }

    public ArrayList<LogisticsPackageEntity.ProductInfoEntity> getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(ArrayList<LogisticsPackageEntity.ProductInfoEntity> productInfo) {
        this.productInfo = productInfo;
    }

    public LogisticsPackageEntity.PromiseInfoEntity getPromiseInfoEntity() {
        return promiseInfoEntity;
    }

    public void setPromiseInfoEntity(LogisticsPackageEntity.PromiseInfoEntity promiseInfoEntity) {
        this.promiseInfoEntity = promiseInfoEntity;
    }

    public LogisticsPackageEntity.SendAddressEntity getSendAddress() {
        return sendAddress;
    }

    public void setSendAddress(LogisticsPackageEntity.SendAddressEntity sendAddress) {
        this.sendAddress = sendAddress;
    }

    public List<LogisticsExpressEntity.TraceEntity> getTraceEntities() {
        return traceEntities;
    }

    public void setTraceEntities(List<LogisticsExpressEntity.TraceEntity> traceEntities) {
        this.traceEntities = traceEntities;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public LogisticsPackageEntity.LogisticsInfoEntity getLogisticsInfo() {
        return logisticsInfo;
    }

    public void setLogisticsInfo(LogisticsPackageEntity.LogisticsInfoEntity logisticsInfo) {
        this.logisticsInfo = logisticsInfo;
    }

    public int getSendStatus() {
        return sendStatus;
    }

    public void setSendStatus(int sendStatus) {
        this.sendStatus = sendStatus;
    }

    /**
     * Identifier pair for the package's logistics record. Both values are strings, so no numeric
     * parsing or validation happens here.
     */
    public static class LogisticsInfoEntity implements Serializable {
        private String logisticsId;
        private String logisticsNo;
    
        public String getLogisticsId() {
            return logisticsId;
        }
    
        public void setLogisticsId(String logisticsId) {
            this.logisticsId = logisticsId;
        }
    
        public String getLogisticsNo() {
            return logisticsNo;
        }
    
        public void setLogisticsNo(String logisticsNo) {
            this.logisticsNo = logisticsNo;
        }
    }

    public static class ProductInfoEntity implements Serializable {
        /**
         * goodsCount is kept as text, while SendDataEntity.productNum is an int; no conversion or
         * summing between them happens here.
         */
        private String goodsCount;
        private String identityName;
        private String productName;
        /**
         * Each SendDataEntity in sendData carries its own productName, separate from this object's
         * productName, and nothing checks that they match.
         */
        private List<LogisticsPackageEntity.SendDataEntity> sendData;
        /**
         * isExpend and perform are public fields with no accessors, so code sets them directly.
         * Both read false until set and are serialized with the object.
         */
        public boolean isExpend;
        public boolean perform;
    
        public String getGoodsCount() {
            return goodsCount;
        }
    
        public void setGoodsCount(String goodsCount) {
            this.goodsCount = goodsCount;
        }
    
        public String getIdentityName() {
            return identityName;
        }
    
        public void setIdentityName(String identityName) {
            this.identityName = identityName;
        }
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public List<LogisticsPackageEntity.SendDataEntity> getSendData() {
            return sendData;
        }
    
        public void setSendData(List<LogisticsPackageEntity.SendDataEntity> sendData) {
            this.sendData = sendData;
        }
    }

    /**
     * Three promise strings; date is text and is not parsed here.
     */
    public static class PromiseInfoEntity implements Serializable {
        private String date;
        private String info;
        private String promise;
    
        public String getDate() {
            return date;
        }
    
        public void setDate(String date) {
            this.date = date;
        }
    
        public String getInfo() {
            return info;
        }
    
        public void setInfo(String info) {
            this.info = info;
        }
    
        public String getPromise() {
            return promise;
        }
    
        public void setPromise(String promise) {
            this.promise = promise;
        }
    }

    /**
     * Address and contact strings, plus logisticsName and logisticsNo. Those two share names with
     * fields in LogisticsExpressEntity and LogisticsInfoEntity but are stored separately from
     * them.
     */
    public static class SendAddressEntity implements Serializable {
        private String address;
        private String city;
        private String name;
        /**
         * The phone number is a String, so any formatting it arrives with is kept as is.
         */
        private String phone;
        private String province;
        private String region;
        private String logisticsName;
        private String logisticsNo;
    
        public String getAddress() {
            return address;
        }
    
        public void setAddress(String address) {
            this.address = address;
        }
    
        public String getCity() {
            return city;
        }
    
        public void setCity(String city) {
            this.city = city;
        }
    
        public String getName() {
            return name;
        }
    
        public void setName(String name) {
            this.name = name;
        }
    
        public String getPhone() {
            return phone;
        }
    
        public void setPhone(String phone) {
            this.phone = phone;
        }
    
        public String getProvince() {
            return province;
        }
    
        public void setProvince(String province) {
            this.province = province;
        }
    
        public String getRegion() {
            return region;
        }
    
        public void setRegion(String region) {
            this.region = region;
        }
    
        public String getLogisticsName() {
            return logisticsName;
        }
    
        public void setLogisticsName(String logisticsName) {
            this.logisticsName = logisticsName;
        }
    
        public String getLogisticsNo() {
            return logisticsNo;
        }
    
        public void setLogisticsNo(String logisticsNo) {
            this.logisticsNo = logisticsNo;
        }
    }

    /**
     * productIndex is a String, so any ordering by it would be textual, where "10" sorts before
     * "9"; nothing here sorts by it.
     */
    public static class SendDataEntity implements Serializable {
        private String productIndex;
        private String productName;
        /**
         * productNum has no range check, so 0 or negative counts are stored as given.
         */
        private int productNum;
    
        public String getProductIndex() {
            return productIndex;
        }
    
        public void setProductIndex(String productIndex) {
            this.productIndex = productIndex;
        }
    
        public String getProductName() {
            return productName;
        }
    
        public void setProductName(String productName) {
            this.productName = productName;
        }
    
        public int getProductNum() {
            return productNum;
        }
    
        public void setProductNum(int productNum) {
            this.productNum = productNum;
        }
    }
}
