/*
 * Balance summary plus its detail rows: balance, top-up total, prepaid-card balance, card URL and
 * a notice, all as strings, with the rows in myBalanceEntityList. Holds data only; no field is
 * computed from another.
 */
package com.evrirex.parentsmeeting.modules.personals.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 余额及明细
 */
public class MyBalanceTotalEntity implements Serializable {

    private String myBalanceNum;
    /**
     * Text as given, like every amount in this class.
     */
    private String myPrepaidTotalNum;
    private String myPrepaidCardBalance;
    private String myPrepaidCardUrl;
    private String notice;
    /**
     * Null until setMyBalanceEntityList is called; each row's itemType gives its kind.
     */
    private List<MyBalanceEntity> myBalanceEntityList;

    public String getMyBalanceNum() {
        return myBalanceNum;
    }

    public void setMyBalanceNum(String myBalanceNum) {
        this.myBalanceNum = myBalanceNum;
    }

    public String getMyPrepaidTotalNum() {
        return myPrepaidTotalNum;
    }

    public void setMyPrepaidTotalNum(String myPrepaidTotalNum) {
        this.myPrepaidTotalNum = myPrepaidTotalNum;
    }

    public String getMyPrepaidCardBalance() {
        return myPrepaidCardBalance;
    }

    public void setMyPrepaidCardBalance(String myPrepaidCardBalance) {
        this.myPrepaidCardBalance = myPrepaidCardBalance;
    }

    public String getMyPrepaidCardUrl() {
        return myPrepaidCardUrl;
    }

    public void setMyPrepaidCardUrl(String myPrepaidCardUrl) {
        this.myPrepaidCardUrl = myPrepaidCardUrl;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public List<MyBalanceEntity> getMyBalanceEntityList() {
        return myBalanceEntityList;
    }

    public void setMyBalanceEntityList(List<MyBalanceEntity> myBalanceEntityList) {
        this.myBalanceEntityList = myBalanceEntityList;
    }
}
