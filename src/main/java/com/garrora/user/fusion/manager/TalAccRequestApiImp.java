/*
 * Turns each account call into one HTTP post through the shared post method. Calls that carry a
 * phone first run checkPhone, uploadAvatar reads and encodes its file into ready
 * TalHttpRequestParams, and both login calls wrap the caller's callback in LoginCallBack so the
 * session is updated before the caller hears of success. post refuses to send before TalAccSdk is
 * initialised, posts through TalHttpManager with its default parameters, and maps the failures it
 * catches to TalAccErrorMsg on the caller's callback. TalAccIdentityChangeApiImp sends through the
 * same post.
 */
package com.garrora.user.fusion.manager;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Base64;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.garrora.user.fusion.config.TalAccConstant;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.http.TalHttpCallBack;
import com.garrora.user.fusion.http.TalHttpManager;
import com.garrora.user.fusion.http.TalHttpRequestParams;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

/**
 * 账号接口实现：请求对象的非空字段作为请求参数，接口 data 解析为对应的返回对象。
 * 登录成功时保存登录态。
 */
public class TalAccRequestApiImp implements ITalAccRequestApi {
    /**
     * Sent through onError when post runs before TalAccSdk reports that it is initialised.
     */
    public static final int ERROR_UNINIT = -3;
    /**
     * Used for client-side input failures: an empty phone and an avatar file that cannot be read.
     */
    public static final int ERROR_PARAM = -4;
    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final TalAccRequestApiImp instance = new TalAccRequestApiImp();

    static TalAccRequestApiImp getInstance() {
        return instance;
    }

    @Override
    public void sendSmsCode(Activity activity, TalAccReq.SendSmsCodeReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        // checkPhone reports the error itself, so on false the method just returns without
        // posting.
        if (checkPhone(req.phone, callBack)) {
            post(TalAccConstant.GET_TAL_URL_SEND_SMS(), req, TalAccResp.StringResp.class, callBack);
        }
    }

    @Override
    public void checkSmsCode(TalAccReq.CheckSmsCodeReq req, TalAccApiCallBack<TalAccResp.TagResp> callBack) {
        if (checkPhone(req.phone, callBack)) {
            post(TalAccConstant.GET_TAL_URL_CHECK_PHONE(), req, TalAccResp.TagResp.class, callBack);
        }
    }

    @Override
    public void loginByCode(Activity activity, TalAccReq.LoginByCodeReq req, int color, int size, TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
        if (checkPhone(req.phone, callBack)) {
            // LoginCallBack saves the token into the session before the caller's callback is
            // reached.
            post(TalAccConstant.GET_TAL_URL_LOGIN_SMS(), req, TalAccResp.TokenResp.class, new LoginCallBack(callBack));
        }
    }

    @Override
    public void loginByPwd(Activity activity, TalAccReq.LoginByPwdReq req, TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
        if (checkPhone(req.phone, callBack)) {
            post(TalAccConstant.GET_TAL_URL_LOGIN_PWD(), req, TalAccResp.TokenResp.class, new LoginCallBack(callBack));
        }
    }

    @Override
    public void setPassword(TalAccReq.SetPasswordReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        // No phone check here; the request is flattened and sent as given.
        post(TalAccConstant.GET_TAL_URL_SET_PWD(), req, TalAccResp.StringResp.class, callBack);
    }

    @Override
    public void bindPhone(TalAccReq.BindPhoneReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        if (checkPhone(req.phone, callBack)) {
            post(TalAccConstant.GET_TAL_URL_BIND_PHONE(), req, TalAccResp.StringResp.class, callBack);
        }
    }

    @Override
    public void getUserSafeInfo(TalAccApiCallBack<TalAccResp.SafeInfoResp> callBack) {
        // A null request gives post an empty parameter set.
        post(TalAccConstant.GET_TAL_URL_SAFE_INFO(), null, TalAccResp.SafeInfoResp.class, callBack);
    }

    @Override
    public void editUserInfo(TalAccReq.EditUserInfoReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_EDIT_INFO(), req, TalAccResp.StringResp.class, callBack);
    }

    @Override
    public void getClassInfo(TalAccApiCallBack<TalAccResp.ClassInfo> callBack) {
        post(TalAccConstant.GET_TAL_URL_CLASS_INFO(), null, TalAccResp.ClassInfo.class, callBack);
    }

    @Override
    public void uploadAvatar(TalAccReq.UploadAvatar req, TalAccApiCallBack<TalAccResp.UploadAvatarResp> callBack) {
        TalHttpRequestParams params = new TalHttpRequestParams();
        // version is sent as its decimal string, e.g. 3 becomes "3".
        params.addBodyParam("version", String.valueOf(req.version));
        InputStream in = null;
        try {
            File file = new File(req.filePath);
            // The buffer is sized from File.length, which is 0 for a missing file, so a bad path
            // fails when FileInputStream opens below. A length past Integer.MAX_VALUE casts to a
            // negative size, and the allocation throws into the same catch.
            byte[] bytes = new byte[(int) file.length()];
            in = new FileInputStream(file);
            int read = 0;
            // read may return fewer bytes than asked, so the loop keeps reading until the buffer
            // is full. If the file shrinks meanwhile, -1 ends the loop early.
            while (read < bytes.length) {
                int n = in.read(bytes, read, bytes.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            // Only the first read bytes are encoded, so a short read sends a shorter image instead
            // of trailing zeros. NO_WRAP keeps the Base64 text on one line.
            params.addBodyParam("avatar", Base64.encodeToString(bytes, 0, read, Base64.NO_WRAP));
        } catch (Exception e) {
            // Any failure, from a null path to an IO error, ends here with ERROR_PARAM and no
            // request is sent.
            callBack.onError(new TalAccErrorMsg(ERROR_PARAM, "图片读取失败"));
            return;
        } finally {
            // Runs on success and failure alike; closeIO skips a null stream, which covers a
            // failure before the stream was opened.
            com.garrora.user.fusion.util.CloseUtils.closeIO(in);
        }
        // The prepared TalHttpRequestParams is passed as the request, so post uses it as is
        // instead of flattening it.
        post(TalAccConstant.GET_TAL_URL_UPLOAD_AVATAR(), params, TalAccResp.UploadAvatarResp.class, callBack);
    }

    @Override
    public void getAccountSharedInfo(TalAccReq.GetSharedInfoReq req, TalAccApiCallBack<TalAccResp.AccountSharedInfoResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_SHARED_INFO(), req, TalAccResp.AccountSharedInfoResp.class, callBack);
    }

    @Override
    public void getAddressList(TalAccApiCallBack<TalAccResp.AddressListResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_ADDRESS_LIST(), null, TalAccResp.AddressListResp.class, callBack);
    }

    @Override
    public void addAddress(TalAccReq.EditAddressReq req, TalAccApiCallBack<TalAccResp.AddAddressResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_ADDRESS_ADD(), req, TalAccResp.AddAddressResp.class, callBack);
    }

    @Override
    public void editAddress(TalAccReq.EditAddressReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_ADDRESS_EDIT(), req, TalAccResp.StringResp.class, callBack);
    }

    @Override
    public void deleteAddress(TalAccReq.AddressDetailReq req, TalAccApiCallBack<TalAccResp.StringResp> callBack) {
        post(TalAccConstant.GET_TAL_URL_ADDRESS_DELETE(), req, TalAccResp.StringResp.class, callBack);
    }

    /**
     * Only emptiness is checked, null or length 0; the phone's format is left to the server.
     */
    private boolean checkPhone(String phone, TalAccApiCallBack<?> callBack) {
        if (TextUtils.isEmpty(phone)) {
            callBack.onError(new TalAccErrorMsg(ERROR_PARAM, "请输入手机号"));
            return false;
        }
        return true;
    }

    /**
     * req 为请求对象或已组好的 TalHttpRequestParams
     */
    <T> void post(String url, Object req, final Class<T> clazz, final TalAccApiCallBack<T> callBack) {
        // Checked before anything else, so an uninitialised SDK neither builds parameters nor
        // sends a request.
        if (!TalAccSdk.getInstance().isInited()) {
            callBack.onError(new TalAccErrorMsg(ERROR_UNINIT, "账号服务未初始化"));
            return;
        }
        TalHttpRequestParams params;
        if (req instanceof TalHttpRequestParams) {
            params = (TalHttpRequestParams) req;
        } else {
            params = new TalHttpRequestParams();
            if (req != null) {
                // JSON.toJSON turns the request bean into a JSONObject of its properties. The cast
                // requires req to be a bean or a map, not a plain string or number.
                JSONObject json = (JSONObject) JSON.toJSON(req);
                for (Map.Entry<String, Object> entry : json.entrySet()) {
                    // Null properties are skipped rather than sent as "null". Every other value
                    // becomes its String.valueOf form, so a boolean true is sent as "true".
                    if (entry.getValue() != null) {
                        params.addBodyParam(entry.getKey(), String.valueOf(entry.getValue()));
                    }
                }
            }
        }
        TalHttpManager.getInstance().postWithDefaultParam(url, params, new TalHttpCallBack() {
            @Override
            public void onSuccess(Object obj) {
                T data;
                try {
                    // The returned data is reparsed from its string form into clazz. A null
                    // payload is passed on as null data, not as an error, so callers must allow a
                    // null response.
                    data = obj == null ? null : JSON.parseObject(obj.toString(), clazz);
                } catch (Exception e) {
                    // A parse failure is reported with the HTTP layer's data-error code instead of
                    // being thrown back into the HTTP callback.
                    callBack.onError(new TalAccErrorMsg(TalHttpManager.ERROR_DATA, "数据异常"));
                    return;
                }
                callBack.onSuccess(data);
            }

            @Override
            public void onError(int error, String msg) {
                // HTTP errors keep their code and message unchanged.
                callBack.onError(new TalAccErrorMsg(error, msg));
            }
        });
    }

    /**
     * 登录成功保存登录态后再回调业务
     */
    private static class LoginCallBack extends TalAccApiCallBack<TalAccResp.TokenResp> {
        private final TalAccApiCallBack<TalAccResp.TokenResp> mCallBack;

        LoginCallBack(TalAccApiCallBack<TalAccResp.TokenResp> callBack) {
            mCallBack = callBack;
        }

        @Override
        public void onSuccess(TalAccResp.TokenResp tokenResp) {
            // The check is on code, not on tal_token: a response with a code and an empty
            // tal_token passes, and saveLogin then records a logged-out state. A failed check
            // leaves the session untouched.
            if (tokenResp == null || TextUtils.isEmpty(tokenResp.code)) {
                mCallBack.onError(new TalAccErrorMsg(TalHttpManager.ERROR_DATA, "数据异常"));
                return;
            }
            // Saving first means the caller's onSuccess already sees the new token and login
            // status through the session API.
            TalAccSessionApiImp.getInstance().saveLogin(tokenResp.tal_token, tokenResp.tal_mode);
            mCallBack.onSuccess(tokenResp);
        }

        @Override
        public void onError(TalAccErrorMsg error) {
            mCallBack.onError(error);
        }
    }
}
