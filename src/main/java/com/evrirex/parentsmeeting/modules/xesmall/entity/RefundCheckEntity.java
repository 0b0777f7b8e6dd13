/*
 * Holds the outcome of a refund check: a message, a status and type code, product info both as one
 * string and as a list, and a list of operations. Each operation is an OperateInfo with a name and
 * a type code. Only OperateInfo is also Parcelable, so it can travel through an Android Parcel on
 * its own, while the outer entity only serializes.
 */
package com.evrirex.parentsmeeting.modules.xesmall.entity;

import android.os.Parcel;
import android.os.Parcelable;
import java.io.Serializable;
import java.util.List;

public class RefundCheckEntity implements Serializable {
    private String msg;
    private List<RefundCheckEntity.OperateInfo> operateInfo;
    private String productInfo;
    private int status;
    /**
     * status and type are raw ints; no method here maps them to meanings.
     */
    private int type;
    /**
     * Held beside productInfo, with no code keeping the two in step.
     */
    private List<String> productInfoList;

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<RefundCheckEntity.OperateInfo> getOperateInfo() {
        return operateInfo;
    }

    public void setOperateInfo(List<RefundCheckEntity.OperateInfo> operateInfo) {
        this.operateInfo = operateInfo;
    }

    public String getProductInfo() {
        return productInfo;
    }

    public void setProductInfo(String productInfo) {
        this.productInfo = productInfo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<String> getProductInfoList() {
        return productInfoList;
    }

    public void setProductInfoList(List<String> productInfoList) {
        this.productInfoList = productInfoList;
    }

    public static class OperateInfo implements Parcelable, Serializable {
        private String opName;
        private int opType;
    
        public String getOpName() {
            return opName;
        }
    
        public void setOpName(String opName) {
            this.opName = opName;
        }
    
        public int getOpType() {
            return opType;
        }
    
        public void setOpType(int opType) {
            this.opType = opType;
        }
    

        public OperateInfo() {
        }

        /**
         * Reads opName then opType, the same order that writeToParcel writes them; reversing
         * either side would read the int slot as a string.
         */
        protected OperateInfo(Parcel in) {
            this.opName = in.readString();
            this.opType = in.readInt();
        }

        /**
         * Returns 0 since neither field is a file descriptor.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.opName);
            dest.writeInt(this.opType);
        }

        /**
         * Android finds this field by name when unparcelling an OperateInfo or an array of them.
         */
        public static final Creator<OperateInfo> CREATOR = new Creator<OperateInfo>() {
            @Override
            public OperateInfo createFromParcel(Parcel source) {
                return new OperateInfo(source);
            }

            @Override
            public OperateInfo[] newArray(int size) {
                return new OperateInfo[size];
            }
        };
    }
}
