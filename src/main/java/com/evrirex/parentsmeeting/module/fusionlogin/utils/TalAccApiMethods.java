/*
 * Static wrappers over the account SDK. Each initialises the SDK, builds the request object from
 * its arguments and turns the SDK callback into a RespTagCallback with plain strings, using ""
 * when the response or error is null. The SMS pair runs in order: sendSmsCodeForCheck, then
 * checkPhone with the same phone code, phone and action. editUserInfo writes the local user info
 * only after the account accepts the change.
 */
package com.evrirex.parentsmeeting.module.fusionlogin.utils;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.grade.XesGradeUtils;
import com.evrirex.common.entity.GradeEntity;
import com.evrirex.common.entity.UserInfoEdit;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.module.fusionlogin.callback.RespTagCallback;
import com.evrirex.parentsmeeting.module.fusionlogin.entity.CityEntity;

/**
 * Account SDK calls shared by the login pages: SMS check for identity verification and the
 * grade and area edit after login.
 */
public class TalAccApiMethods {

    /**
     * Sends a verification SMS for the given action. SDK errors are shown as a toast.
     */
    public static void sendSmsCodeForCheck(Activity activity, String phoneCode, String phone, String action, final RespTagCallback callback) {
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.SendSmsCodeReq req = new TalAccReq.SendSmsCodeReq(phoneCode, phone, action);
        TalAccApiFactory.getTalAccRequestApi().sendSmsCode(activity, req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                // A null response is passed on as "" instead of failing on .result.
                callback.onSuccess(stringResp == null ? "" : stringResp.result);
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                String msg = error == null ? "" : error.getMsg();
                // The toast is shown before the callback runs, and a null error toasts "".
                // editUserInfo does not toast on its error path.
                XesToastUtils.showToast(msg);
                callback.onError(msg);
            }
        });
    }

    /**
     * Checks the SMS code sent for the action; success hands on the tag that proves the check.
     */
    public static void checkPhone(String phoneCode, String phone, String smsCode, String action, final RespTagCallback callback) {
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.CheckSmsCodeReq req = new TalAccReq.CheckSmsCodeReq(phoneCode, phone, smsCode, action);
        // Unlike sendSmsCode, checkSmsCode takes no Activity.
        TalAccApiFactory.getTalAccRequestApi().checkSmsCode(req, new TalAccApiCallBack<TalAccResp.TagResp>() {
            @Override
            public void onSuccess(TalAccResp.TagResp tagResp) {
                // The tag that proves the check is passed on as the success string.
                callback.onSuccess(tagResp == null ? "" : tagResp.tag);
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                String msg = error == null ? "" : error.getMsg();
                // Toasts the message the same way as sendSmsCodeForCheck, then hands it to the
                // callback.
                XesToastUtils.showToast(msg);
                callback.onError(msg);
            }
        });
    }

    /**
     * Saves the city and grade to the account, then to the local user info. Either may be null;
     * the callback may be null too.
     */
    public static void editUserInfo(final CityEntity cityEntity, final GradeEntity.Grade gradeEntity, final RespTagCallback callback) {
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.EditUserInfoReq req = new TalAccReq.EditUserInfoReq();
        // The fields of a null entity stay unset on the request; with both entities null, the
        // request carries no values.
        if (cityEntity != null) {
            req.province = cityEntity.getProvinceAreacode();
            req.city = cityEntity.getCityAreacode();
        }
        if (gradeEntity != null) {
            // Appending "" sends school_year as a string whatever its type, e.g. 5 becomes "5".
            req.school_year = gradeEntity.getSchool_year() + "";
            req.grade_id = gradeEntity.getId();
        }
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(req, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                // The local copy is updated only after the account accepts the edit. It stores the
                // ids and names, while the request sent the area codes.
                UserInfoEdit edit = UserInfoEdit.edit(UserBll.getInstance().getMyUserInfoEntity());
                if (cityEntity != null) {
                    edit.setAreaCode(cityEntity.getProvinceId())
                            .setAreaName(cityEntity.getProvinceName())
                            .setCityCode(cityEntity.getCityId())
                            .setCityName(cityEntity.getCityName());
                }
                if (gradeEntity != null) {
                    edit.setGradeCode(gradeEntity.getId())
                            .setGradeName(gradeEntity.getName())
                            .setSchoolYear(gradeEntity.getSchool_year() + "");
                }
                // Committed even when both entities are null.
                edit.commit();
                if (gradeEntity != null) {
                    // The grade id is also saved through XesGradeUtils.
                    XesGradeUtils.saveXesSelectGradId(gradeEntity.getId());
                }
                // The callback is optional here, while the SMS methods call theirs without a null
                // check.
                if (callback != null) {
                    callback.onSuccess(stringResp == null ? "" : stringResp.result);
                }
            }

            @Override
            public void onError(TalAccErrorMsg error) {
                // No toast on this path; the message goes only to the callback, if one was given.
                if (callback != null) {
                    callback.onError(error == null ? "" : error.getMsg());
                }
            }
        });
    }
}
