/*
 * Declares the account calls the SDK exposes, from SMS codes and login to profile, avatar and
 * address edits. Each call is asynchronous and reports through a TalAccApiCallBack typed to the
 * response entity it parses. TalAccApiFactory returns the one implementation, TalAccRequestApiImp.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;

import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;

/**
 * 账号接口
 */
public interface ITalAccRequestApi {
    /**
     * In TalAccRequestApiImp an empty req.phone fails at once with ERROR_PARAM and sends no
     * request; checkSmsCode, both logins and bindPhone run the same check.
     */
    void sendSmsCode(Activity activity, TalAccReq.SendSmsCodeReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void checkSmsCode(TalAccReq.CheckSmsCodeReq req, TalAccApiCallBack<TalAccResp.TagResp> callBack);

    /**
     * On success the implementation stores the returned token and mode as the login state before
     * the caller's onSuccess runs.
     */
    void loginByCode(Activity activity, TalAccReq.LoginByCodeReq req, int color, int size, TalAccApiCallBack<TalAccResp.TokenResp> callBack);

    void loginByPwd(Activity activity, TalAccReq.LoginByPwdReq req, TalAccApiCallBack<TalAccResp.TokenResp> callBack);

    void setPassword(TalAccReq.SetPasswordReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void bindPhone(TalAccReq.BindPhoneReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    /**
     * Takes no request object, so the post carries only what the HTTP layer's default parameters
     * add.
     */
    void getUserSafeInfo(TalAccApiCallBack<TalAccResp.SafeInfoResp> callBack);

    void editUserInfo(TalAccReq.EditUserInfoReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void getClassInfo(TalAccApiCallBack<TalAccResp.ClassInfo> callBack);

    void uploadAvatar(TalAccReq.UploadAvatar req, TalAccApiCallBack<TalAccResp.UploadAvatarResp> callBack);

    void getAccountSharedInfo(TalAccReq.GetSharedInfoReq req, TalAccApiCallBack<TalAccResp.AccountSharedInfoResp> callBack);

    void getAddressList(TalAccApiCallBack<TalAccResp.AddressListResp> callBack);

    /**
     * Shares EditAddressReq with editAddress but is answered with AddAddressResp instead of
     * StringResp.
     */
    void addAddress(TalAccReq.EditAddressReq req, TalAccApiCallBack<TalAccResp.AddAddressResp> callBack);

    void editAddress(TalAccReq.EditAddressReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);

    void deleteAddress(TalAccReq.AddressDetailReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack);
}
