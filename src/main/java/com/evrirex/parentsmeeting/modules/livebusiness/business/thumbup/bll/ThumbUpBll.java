/*
 * Stores a thumb-up count string and, through its private thumbUp, forwards to the IThumbUpAction
 * given at construction; initView, onSuccess and onFail are empty hooks that ThumbUpDriver calls.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.bll;

import com.evrirex.parentsmeeting.modules.livebusiness.business.thumbup.mvp.IThumbUpAction;

public class ThumbUpBll {
    private String mThumbUpNum;
    private IThumbUpAction mThumbUpAction;

    public ThumbUpBll (IThumbUpAction action){
        this.mThumbUpAction = action;
    }

    public void setmThumbUpNum(String mThumbUpNum) {
        this.mThumbUpNum = mThumbUpNum;
    }

    public void initView() {

    }

    private void thumbUp() {
        mThumbUpAction.thumbUp();
    }


    public void onSuccess() {

    }


    public void onFail() {

    }
}
