/*
 * Bundles the personal-center business calls. Most public methods start a request through the
 * shared PersonalHttpManager, or through the account SDK obtained from TalAccApiFactory, turn the
 * reply into an entity and hand it to an AbstractBusinessDataCallBack. Most methods that receive a
 * DataLoadEntity post its beginLoading state before the request, then a finishing state or an
 * isEmpty check inside the reply callbacks. Server replies are parsed by the shared
 * PersonalHttpResponseParser, or by Gson and JsonUtil for grade, service-url, review, collection
 * and high-school data. Successful name, passport, grade and sex edits are also posted on the
 * EventBus as PersonalsEvent events, and the default city list is read from a downloaded area
 * file, with a bundled asset as fallback.
 */
package com.evrirex.parentsmeeting.modules.personals.business;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.login.LoginTalAccUtils;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.toast.entity.NewTaskSnackbarEntity;
import com.evrirex.common.util.LoadFileCallBack;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.contentcommon.entity.HighSchoolAppEntity;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.parentsmeeting.module.advertmanager.entity.AdvertEntity;
import com.evrirex.parentsmeeting.module.advertmanager.entity.CardEntity;
import com.evrirex.parentsmeeting.module.advertmanager.http.AdvertDataParser;
import com.evrirex.parentsmeeting.modules.personals.activity.event.PersonalsEvent;
import com.evrirex.parentsmeeting.modules.personals.entity.AboutIllegalEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.CityEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.CouponEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.CustomServiceUrlEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.GradeInfo;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.HelpCenterNotificationsEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyBalanceTotalEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.MyUdcEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.StuNumberAndPassShowStatusEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.UsersReviewStatusEntity;
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpManager;
import com.evrirex.parentsmeeting.modules.personals.http.PersonalHttpResponseParser;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.LogisticsBoxEntity;
import com.evrirex.parentsmeeting.modules.personals.mine.entity.MineV2ItemEntity;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Extends BaseBll; the mContext, postDataLoadEvent and isEmpty members used throughout are
 * inherited rather than declared here.
 */
public class PersonalBll extends BaseBll {
    /**
     * Sends the app-server requests. The profile edits and the avatar upload go through the
     * account SDK instead.
     */
    private PersonalHttpManager personalHttpManager;
    /**
     * Shared parser for the balance, help-center, coupon, UDC, city, student-number status,
     * task-progress and logistics responses.
     */
    private PersonalHttpResponseParser mPersonalHttpResponseParser;
    /**
     * Item key that getAppMineCollections matches to attach a parsed CardEntity to the collection
     * item at the same index.
     */
    public static final String KEY_CARD = "card";
    public static final int ITEM_ID_CARD = 9;
    /**
     * Static and non-final: getDefaultCityList passes its current value as the second argument of
     * onDataSucess, so the city callback sees whatever value was last assigned.
     */
    public static int dataType_success;

    /**
     * Passes the context up to BaseBll and into the new PersonalHttpManager; the parser needs no
     * context.
     */
    public PersonalBll(Context context) {
        super(context);
        this.personalHttpManager = new PersonalHttpManager(context);
        this.mPersonalHttpResponseParser = new PersonalHttpResponseParser();
    }

    /**
     * 账户余额
     *
     * @param mDataLoadEntityMain
     * @param curpage
     */
    public void getMyBalanceList(final DataLoadEntity mDataLoadEntityMain, final int curpage, final AbstractBusinessDataCallBack callBack) {
        // Requests one page of balance records, and a null mDataLoadEntityMain skips every
        // load-state event. The callback receives the parsed MyBalanceTotalEntity before the empty
        // or success state is posted. On failure or server error only a toast is shown: this code
        // calls neither the callback nor a load-state event.
        if (mDataLoadEntityMain != null) {
            postDataLoadEvent(mDataLoadEntityMain.beginLoading());
        }
        personalHttpManager.getBalanceList(curpage, new HttpCallBack(mDataLoadEntityMain) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // The parser's result is used without a null check, and its list is changed in
                // place below.
                MyBalanceTotalEntity myBalanceTotalEntity = mPersonalHttpResponseParser.myBalanceParser(responseEntity);
                // Page 1 gets extra rows at the top: itemType 1 at index 0, and itemType 2 at
                // index 1 when the prepaid-card balance rounds to a nonzero value. For example,
                // "15.50" adds that row and "0.001" does not.
                if (curpage == 1) {
                    // 第一页时在头部插入占位项
                    MyBalanceEntity headerMyBalanceEntity = new MyBalanceEntity();
                    headerMyBalanceEntity.setItemType(1);
                    myBalanceTotalEntity.getMyBalanceEntityList().add(0, headerMyBalanceEntity);

                    if (isNeedShowPrePaidCardBalance(myBalanceTotalEntity.getMyPrepaidCardBalance())) {
                        MyBalanceEntity prepaidCardBalanceEntity = new MyBalanceEntity();
                        prepaidCardBalanceEntity.setItemType(2);
                        myBalanceTotalEntity.getMyBalanceEntityList().add(1, prepaidCardBalanceEntity);
                    }

                    callBack.onDataSucess(myBalanceTotalEntity);
                } else {
                    callBack.onDataSucess(myBalanceTotalEntity);
                }
                if (mDataLoadEntityMain != null) {
                    // On the first page a list of size 1 is treated as empty, because index 0
                    // holds the inserted header rather than a balance entry. Later pages have no header.
                    if (myBalanceTotalEntity.getMyBalanceEntityList().size() == (curpage == 1 ? 1 : 0)) {
                        postDataLoadEvent(mDataLoadEntityMain.dataIsEmpty());
                    } else {
                        postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                    }

                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // A transport failure shows fixed text, while a server error (next override) shows
                // the server's own message.
                XesToastUtils.showToast("出了点意外，请稍后重试");
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }


    /**
     * 编辑资料
     */
    public void editUserInfo(String nickName, final String type, final DataLoadEntity dataLoadEntity) {
        // Edits one name field through the account SDK, and type chooses the request field.
        // "nickName" sets nickname with version 2, "realName" sets realname and "englishName" sets
        // en_name. dataLoadEntity is dereferenced at once, so it must be non-null.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();

        // The loading state is posted before type is checked. So the unknown-type branch below
        // also calls isEmpty on the same entity before returning without a request, as both SDK
        // callbacks do.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        if ("nickName".endsWith(type)) {
            editUserInfoReq.nickname = nickName;
            editUserInfoReq.version = 2;
        } else if ("realName".equals(type)) {
            editUserInfoReq.realname = nickName;
        } else if ("englishName".equals(type)) {
            editUserInfoReq.en_name = nickName;
        } else {
            isEmpty(new Object(), dataLoadEntity);
            XesToastUtils.showToast("未知昵称类型");
            return;
        }
        // Initialises the account SDK before its request API is fetched. Every account-SDK request
        // in this class is preceded by this call.
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                PersonalBll.this.isEmpty(new Object(), dataLoadEntity);
                // A nickname edit shows no success toast. The other name edits show the server's
                // result text, or the default, through showSuccessToast.
                if (!"nickName".endsWith(type)) {
                    showSuccessToast(stringResp);
                }
                // Posted after every successful edit made by this method, nickname edits included.
                EventBus.getDefault().post(new PersonalsEvent.OnEditUserInfoSuccessEvent());
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                showFailedToast(errorMsg);
                PersonalBll.this.isEmpty(new Object(), dataLoadEntity);
            }
        });
    }


    /**
     * Sets only talName on the SDK edit request. Success shows the server text or the default
     * toast, then posts the same OnEditUserInfoSuccessEvent as editUserInfo; error shows the SDK
     * message. dataLoadEntity must be non-null.
     */
    public void editPassPort(String talName, final DataLoadEntity dataLoadEntity) {

        postDataLoadEvent(dataLoadEntity.beginLoading());
        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        editUserInfoReq.talName = talName;
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                PersonalBll.this.isEmpty(new Object(), dataLoadEntity);
                showSuccessToast(stringResp);
                EventBus.getDefault().post(new PersonalsEvent.OnEditUserInfoSuccessEvent());
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                PersonalBll.this.isEmpty(new Object(), dataLoadEntity);
                showFailedToast(errorMsg);
            }
        });
    }

    /**
     * 帮助反馈
     *
     * @param content
     * @param type
     * @param phone
     * @param feedBackCallBack
     */
    public void feedBack(String content, int type, String phone, int grade, List<String> picStringPath, String lesson,
                         DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack feedBackCallBack) {
        // Submits feedback text, type, phone, grade, picture paths and lesson. Every outcome posts
        // webDataSuccess on the entity, so the loading state set here is replaced whether the
        // request succeeds or not. Only success calls feedBackCallBack, with an empty string as
        // data.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));
        personalHttpManager.feedback(content, type, phone, grade, picStringPath, lesson, new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                XesToastUtils.showToast("我们已收到你的反馈");
                feedBackCallBack.onDataSucess("");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                XesToastUtils.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.webDataSuccess()));
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }
        });
    }


    /**
     * Sends the new school_year value through the account SDK. On success the callback is told
     * first, with no arguments, then the toast is shown and OnEditUserGradeSuccessEvent is posted.
     * On error only the toast follows isEmpty, and callBack is not called.
     */
    public void editUserGrade(String newGrade, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());

        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        editUserInfoReq.school_year = newGrade;
        LoginTalAccUtils.initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                isEmpty(new Object(), dataLoadEntity);
                callBack.onDataSucess();
                showSuccessToast(stringResp);
                EventBus.getDefault().post(new PersonalsEvent.OnEditUserGradeSuccessEvent());
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                isEmpty(new Object(), dataLoadEntity);
                showFailedToast(errorMsg);
            }
        });
    }


    /**
     * Same flow as editUserGrade, with sex sent as its decimal string (2 becomes "2"). Success
     * also posts OnEditUserGradeSuccessEvent rather than an edit-info event.
     */
    public void editUserSex(int sex, final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        editUserInfoReq.sex = sex + "";
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                isEmpty(new Object(), dataLoadEntity);
                callBack.onDataSucess();
                showSuccessToast(stringResp);
                EventBus.getDefault().post(new PersonalsEvent.OnEditUserGradeSuccessEvent());
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                isEmpty(new Object(), dataLoadEntity);
                showFailedToast(errorMsg);
            }
        });
    }

    /**
     * Picks the message in priority order: the server's non-empty result, else a non-empty first
     * defMessage, else the fixed default. For example, a result of "" with defMessage "done" shows
     * "done", and a null response with no defMessage shows the default. Any further defMessage
     * entries are ignored.
     */
    protected void showSuccessToast(TalAccResp.StringResp response, String... defMessage) {
        String message = "修改成功";
        if (null != response && !TextUtils.isEmpty(response.result)) {
            message = response.result;
        } else if (null != defMessage && defMessage.length > 0 && !TextUtils.isEmpty(defMessage[0])) {
            message = defMessage[0];
        }
        XesToastUtils.showToast(message);
    }

    /**
     * Mirrors showSuccessToast for errors: a non-empty errorMsg.getMsg() wins, then defMessage[0],
     * then the fixed failure text. A null errorMsg falls through to the later choices.
     */
    protected void showFailedToast(TalAccErrorMsg errorMsg, String... defMessage) {
        String message = "修改失败";
        if (null != errorMsg && !TextUtils.isEmpty(errorMsg.getMsg())) {
            message = errorMsg.getMsg();
        } else if (null != defMessage && defMessage.length > 0 && !TextUtils.isEmpty(defMessage[0])) {
            message = defMessage[0];
        }
        XesToastUtils.showToast(message);
    }


    /**
     * Fetches help-center data for the current student's stuId. The callback fires only when
     * isEmpty returns false for the parsed entity and mDataLoadEntityMain. No failure handler is
     * overridden, so errors stay with HttpCallBack's own handling.
     */
    public void getHelpCenterData(final AbstractBusinessDataCallBack callBack, DataLoadEntity mDataLoadEntityMain) {
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        personalHttpManager.getHelpCenterData(stuId, new HttpCallBack(mDataLoadEntityMain) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                HelpCenterEntity helpCenterEntity = mPersonalHttpResponseParser.parseHelpCenter(responseEntity);
                if (!isEmpty(helpCenterEntity, mDataLoadEntityMain)) {
                    callBack.onDataSucess(helpCenterEntity);
                }

            }
        });
    }

    /**
     * Builds the notification entity directly from the JSON object. By org.json's opt defaults, a
     * missing display reads as 0 and a missing notification as an empty string. A null callBack,
     * response or JSON object ends the handler silently, and failures are left to HttpCallBack.
     */
    public void getHelpCenterNotifications(final AbstractBusinessDataCallBack callBack) {
        personalHttpManager.getHelpCenterNotifications(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (callBack == null) {
                    return;
                }
                if (responseEntity == null) {
                    return;
                }
                JSONObject jsonObject = (JSONObject) responseEntity.getJsonObject();
                if (jsonObject == null) {
                    return;
                }
                HelpCenterNotificationsEntity helpCenterEntity = new HelpCenterNotificationsEntity();
                int display = jsonObject.optInt("display");
                String notification = jsonObject.optString("notification");
                helpCenterEntity.setDisplay(display);
                helpCenterEntity.setNotification(notification);
                callBack.onDataSucess(helpCenterEntity);
            }
        });
    }

    /**
     * 地区选择保存 后获取年级数据
     *
     * @param stuId
     * @param province
     * @param city
     * @param entity
     * @param callBack
     */
    public void saveArea(String stuId, String province, final String city, final DataLoadEntity entity, final AbstractBusinessDataCallBack callBack) {
        // Saves province and city through the account SDK, then chains into getGradeList with the
        // edit response's modify_time as a string. The caller hears of success only after the
        // grade list arrives. entity must be non-null, and the final load state and success toast
        // are handled inside getGradeList.
        postDataLoadEvent(entity.beginLoading());
        String stuId2 = UserBll.getInstance().getMyUserInfoEntity().getEnstuId();

        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.EditUserInfoReq editUserInfoReq = new TalAccReq.EditUserInfoReq();
        editUserInfoReq.province = province;
        editUserInfoReq.city = city;
        TalAccApiFactory.getTalAccRequestApi().editUserInfo(editUserInfoReq, new TalAccApiCallBack<TalAccResp.StringResp>() {
            @Override
            public void onSuccess(final TalAccResp.StringResp stringResp) {
                // stringResp is passed along only so that getGradeList can show its result text
                // once the grades are in.
                getGradeList(stringResp.modify_time + "", callBack, stringResp, entity);
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                // The callback gets the SDK message or a fixed fallback, then showFailedToast
                // shows the message, then isEmpty runs on the entity.
                callBack.onDataFail(0,
                        !TextUtils.isEmpty(errorMsg.getMsg()) ? errorMsg.getMsg() : "编辑地区信息失败");
                showFailedToast(errorMsg);
                PersonalBll.this.isEmpty(new Object(), entity);
            }
        });
    }

    /**
     * Uploads the image at localPath as the avatar (request version 2) through the account SDK.
     * Success hands the returned avatar_url to the callback. Error passes code 0 with the SDK
     * message or a fixed fallback. Both paths call isEmpty on entity first, and no toast is shown
     * here.
     */
    public void uploadThunmbnail(String localPath, final DataLoadEntity entity, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(entity.beginLoading());
        LoginTalAccUtils.initTalAccSDK();
        TalAccReq.UploadAvatar uploadAvatar = new TalAccReq.UploadAvatar();
        uploadAvatar.version = 2;
        uploadAvatar.filePath = localPath;
        TalAccApiFactory.getTalAccRequestApi().uploadAvatar(uploadAvatar, new TalAccApiCallBack<TalAccResp.UploadAvatarResp>() {
            @Override
            public void onSuccess(TalAccResp.UploadAvatarResp uploadAvatarResp) {
                isEmpty(new Object(), entity);
                callBack.onDataSucess(uploadAvatarResp.avatar_url);
            }

            @Override
            public void onError(TalAccErrorMsg errorMsg) {
                isEmpty(new Object(), entity);
                callBack.onDataFail(0,
                        !TextUtils.isEmpty(errorMsg.getMsg()) ? errorMsg.getMsg() : "头像上传失败");
            }
        });
    }

    /**
     * 红包接口
     *
     * @param couponType
     * @param page
     * @param loadType        加载类型
     * @param loadDataStyle
     * @param callBack
     */
    public void getCashCoponInfo(String couponType, final int page, final int loadType, final PageDataLoadEntity loadDataStyle, final AbstractBusinessDataCallBack callBack) {
        // Loads one page of coupons of couponType for the current stuId. The loading state goes
        // through PageDataLoadManager, and only when loadDataStyle is non-null.
        if (loadDataStyle != null) {
            PageDataLoadManager.newInstance().loadDataStyle(loadDataStyle.beginLoading());
        }
        // 加载类型为 2 时请求下一页
        final int cPage = loadType == 2 ? page + 1 : page;
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        personalHttpManager.cashCouponInfo(stuId, couponType, cPage, new HttpCallBack(loadDataStyle) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArrayList<CouponEntity> couponLst = new ArrayList<>();
                // The parser fills couponLst in place and returns the total page count. The
                // callback gets the list, loadType and that count, but only when isEmpty returns
                // false for the list.
                int totalPage = mPersonalHttpResponseParser.parseCashCoupon(responseEntity, couponLst);
                if (!isEmpty(couponLst, loadDataStyle)) {
                    callBack.onDataSucess(couponLst, loadType, totalPage);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures report code 1 and server errors report code 0, each after
                // HttpCallBack's default handling has run.
                callBack.onDataFail(1, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(0, responseEntity.getErrorMsg());
            }
        });

    }


    /**
     * 获取学号，书籍卡显示的状态
     */
    public void getStuNumberAndPassCardShowStatus(final AbstractBusinessDataCallBack callBack){
        // Passes the parsed status entity to the callback without a null check. A server error
        // forwards its status code and message, and a null error response produces no callback.
        personalHttpManager.getStuNumberAndPassStatus(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                StuNumberAndPassShowStatusEntity stuNumberAndPassShowStatusEntity = mPersonalHttpResponseParser.parseStuNumberAndPassShowStatus(responseEntity);
                callBack.onDataSucess(stuNumberAndPassShowStatusEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                if(responseEntity != null){
                    callBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }
            }
        });
    }


    /**
     * 获取小红点显示
     *
     * @param callBack
     */
    public void getCashCoponInfo(final AbstractBusinessDataCallBack callBack) {
        // This overload requests coupon type "1", page 1, only to learn the total page count. The
        // parsed coupons are discarded and the callback receives just totalPage. Failures go to
        // HttpCallBack's defaults and never reach the callback.
        String stuId = UserBll.getInstance().getMyUserInfoEntity().getStuId();
        personalHttpManager.cashCouponInfo(stuId, "1", 1, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                ArrayList<CouponEntity> couponLst = new ArrayList<>();
                int totalPage = mPersonalHttpResponseParser.parseCashCoupon(responseEntity, couponLst);
                callBack.onDataSucess(totalPage);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });

    }

    /**
     * Parses and forwards the UDC entity as it comes, without a null check. Failures reach only
     * HttpCallBack's defaults, so dataCallBack hears nothing then.
     */
    public void getUdc(final AbstractBusinessDataCallBack dataCallBack) {
        personalHttpManager.getUdc(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                MyUdcEntity myUdcEntity = mPersonalHttpResponseParser.parserUdc(responseEntity);
                dataCallBack.onDataSucess(myUdcEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
            }
        });
    }

    /**
     * Runs in three XSAsykTask steps. preTask posts beginLoading; doInBack loads the area text,
     * parses it into cityEntityList and sets success; postTask posts webDataSuccess and then
     * reports to the callback. mDataLoadEntityMain must be non-null, while callBack may be null.
     */
    public void getDefaultCityList(final DataLoadEntity mDataLoadEntityMain, final AbstractBusinessDataCallBack callBack) {
        new XSAsykTask() {
            // Written in doInBack and read in postTask; the task object carries both values
            // between the two steps.
            List<CityEntity> cityEntityList;
            boolean success;

            @Override
            public void preTask() {
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.beginLoading());
            }

            @Override
            public void postTask() {
                // webDataSuccess is posted even when loading or parsing failed, and the failure is
                // reported only through callBack.
                BaseBll.postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                if (callBack != null) {
                    if (success) {
                        callBack.onDataSucess(cityEntityList, dataType_success);
                    } else {
                        callBack.onDataFail(0, "地区数据获取失败");
                    }
                }
            }

            @Override
            public void doInBack() {
                final String areaStr = getAreaText();
                if (!TextUtils.isEmpty(areaStr)) {
                    cityEntityList = mPersonalHttpResponseParser.getCityLst(areaStr);
                    // Success needs a non-null, non-empty list, so a parsed list of 0 cities
                    // counts as failure. An empty or null area text takes the else branch.
                    success = cityEntityList != null && cityEntityList.size() > 0;
                } else {
                    success = false;
                }
            }
        }.execute(true);
    }

    /**
     * Prefers a previously downloaded area_data.json under the module download path. When that
     * file is absent, empty or a directory, it returns the bundled asset copy and starts a server
     * download of the same file name. Either read returns null if an exception occurs, which
     * getDefaultCityList treats as failure.
     */
    private String getAreaText() {
        String areaStr;
        String path = XesFilePathProvider.getModulePath("xuesersi/download");
        String areaPath = path + "area_data.json";
        if (isFileExists(areaPath)) {
            areaStr = getStringFromFile(areaPath);
        } else {
            areaStr = getStringFromAssets("area_data.json");
            // The asset text has already been read, so the result of this call never depends on
            // the download.
            loadServerAreaFile();
        }
        return areaStr;
    }

    /**
     * Looks up the download info for area_data.json in AppBll and, when found, starts
     * LoadFileUtils.loadFileFromServer. Every callback body is empty, so progress, success and
     * failure are not observed here. With no download info, nothing happens.
     */
    private void loadServerAreaFile() {
        DownLoadFileInfo downLoadFileByFileName = AppBll.getInstance()
                .getDownLoadFileByFileName("area_data.json");
        if (downLoadFileByFileName != null) {
            LoadFileUtils
                    .loadFileFromServer(mContext, downLoadFileByFileName, new LoadFileCallBack() {
                        @Override
                        public void start() {

                        }

                        @Override
                        public void progress(float progress, int total) {

                        }

                        @Override
                        public void success() {

                        }

                        @Override
                        public void fail(int errorNo, String errorMsg) {

                        }
                    });
        }
    }

    /**
     * True only for an existing, non-directory path longer than zero bytes. A zero-byte file
     * therefore falls back to the asset copy.
     */
    private boolean isFileExists(String fileName) {
        File file = new File(fileName);

        if (!file.exists() || file.length() <= 0 || file.isDirectory()) {
            return false;
        }

        return true;
    }

    /**
     * Reads a text asset line by line and joins the lines with no separator, so line breaks are
     * dropped. Returns "" for an empty asset and null if opening or reading throws. Closing the
     * BufferedReader in try-with-resources also closes the InputStreamReader, so the finally block
     * closes it a second time.
     */
    private String getStringFromAssets(String fileName) {
        String Result = "";
        InputStreamReader inputReader = null;
        try {
            inputReader = new InputStreamReader(mContext.getResources()
                    .getAssets().open(fileName));
            try (BufferedReader bufReader = new BufferedReader(inputReader)) {
                String line = "";
                while ((line = bufReader.readLine()) != null)
                    Result += line;
            }
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (inputReader != null) {
                    inputReader.close();
                }
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
        return null;
    }

    /**
     * Applies the same joining rule as getStringFromAssets to a file on disk: lines are joined
     * with no separator, and the method returns null on any exception. The finally block hands
     * both readers to CloseUtils.closeIO on every path, the normal return included.
     */
    private String getStringFromFile(String fileName) {

        String res = null;
        BufferedReader bufferedReader = null;
        InputStreamReader inputStreamReader = null;
        try {
            inputStreamReader = new InputStreamReader(new FileInputStream(fileName));
            bufferedReader = new BufferedReader(inputStreamReader);
            String str = "";
            while (true) {
                String line = bufferedReader.readLine();
                if (null == line) {
                    break;
                }
                str += line;
            }
            return str;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(bufferedReader, inputStreamReader);
        }
        return res;

    }

    /**
     * Fetches grades for the given modify time. On success it saves gradeInfo.gradeList into
     * UserBll, then passes selectedGrade to the callback and shows the area edit's toast from
     * stringResp. Each failure path sends code 0 with the fixed area-edit failure text, shows a
     * toast and calls isEmpty on entity. It overrides onFailure rather than onPmFailure.
     */
    public void getGradeList(String modifyTime, final AbstractBusinessDataCallBack callBack, final TalAccResp.StringResp stringResp, final DataLoadEntity entity) {
        personalHttpManager.getGradeList(modifyTime, true, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                Gson gson = new Gson();
                GradeInfo gradeInfo = null;
                // A JsonParseException reports failure here and leaves gradeInfo null. The success
                // block below is then skipped, so the callback is not told both outcomes.
                try {
                    gradeInfo = gson.fromJson(responseEntity.getJsonObject().toString(), GradeInfo.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    callBack.onDataFail(0, "编辑地区信息失败");
                    XesToastUtils.showToast(e.getMessage());
                    PersonalBll.this.isEmpty(new Object(), entity);
                }

                if (gradeInfo != null) {
                    // Saved before the callback runs, so code reading the grade list from UserBll
                    // inside the callback sees the new grades.
                    UserBll.getInstance().saveGradeList(gradeInfo.gradeList);
                    PersonalBll.this.isEmpty(new Object(), entity);
                    callBack.onDataSucess(gradeInfo.selectedGrade);
                    showSuccessToast(stringResp);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                callBack.onDataFail(0, "编辑地区信息失败");
                XesToastUtils.showToast(responseEntity.getErrorMsg());
                PersonalBll.this.isEmpty(new Object(), entity);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onDataFail(0, "编辑地区信息失败");
                XesToastUtils.showToast(msg);
                PersonalBll.this.isEmpty(new Object(), entity);
            }
        });
    }


    /**
     * Maps the response JSON to CustomServiceUrlEntity with JsonUtil and calls back only when the
     * one-argument isEmpty returns false. A null dataLoadEntity skips beginLoading, and failures
     * are left to HttpCallBack.
     */
    public void getCustomServiceUrl(final DataLoadEntity dataLoadEntity, final AbstractBusinessDataCallBack callBack) {
        if (dataLoadEntity != null) {
            postDataLoadEvent(dataLoadEntity.beginLoading());
        }

        personalHttpManager.getCustomServiceUrl(new HttpCallBack(dataLoadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                CustomServiceUrlEntity customServiceUrlEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), CustomServiceUrlEntity.class);
                if (!isEmpty(customServiceUrlEntity)) {
                    callBack.onDataSucess(customServiceUrlEntity);
                }
            }
        });
    }

    /**
     * Forwards the parsed task-progress entity. A null parse result, a server error and a
     * transport failure all report code -1 with an empty message, so the callback cannot tell them
     * apart.
     */
    public void getNewTaskProgressoInfo(int taskType, int taskId, final AbstractBusinessDataCallBack callBack){
        personalHttpManager.getNewTaskProgressInfo(taskType, taskId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                NewTaskSnackbarEntity newTaskSnackbarEntity = mPersonalHttpResponseParser.parseProgressEntity(responseEntity);
                if(newTaskSnackbarEntity != null){
                    callBack.onDataSucess(newTaskSnackbarEntity);
                }else{
                    callBack.onDataFail(-1, "");
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                callBack.onDataFail(-1, "");
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                callBack.onDataFail(-1, "");
            }
        });
    }

    /**
     * Forwards the parsed logistics entity without a null check. onFailure and onPmFailure both
     * report code 0 with the transport message, and a server error reports 0 with the server
     * message. Each does so after the base handler runs.
     */
    public void getLogisticsBox(final AbstractBusinessDataCallBack dataCallBack) {
        personalHttpManager.getLogisticsBox(new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                LogisticsBoxEntity parseLogisticsBoxEntity = mPersonalHttpResponseParser.parseLogisticsBoxEntity(responseEntity);
                dataCallBack.onDataSucess(parseLogisticsBoxEntity);
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                super.onFailure(url, error, msg);
                dataCallBack.onDataFail(0,msg);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(0,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(0,responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Parses the collection array twice. JsonUtil maps it to MineV2ItemEntity items, then the raw
     * JSONArray is walked by index to build AdvertEntity and CardEntity objects and attach them to
     * the item at the same index. An attachment happens only when the raw object and the mapped
     * item have the same key.
     */
    public void getAppMineCollections(final AbstractBusinessDataCallBack dataCallBack) {

        personalHttpManager.getAppMineCollections(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                List<MineV2ItemEntity> lists = JsonUtil.jsonToList(responseEntity.getJsonObject().toString(), MineV2ItemEntity.class);
                // The cast expects the response body to be a JSON array; a null body skips the
                // loop.
                JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
                List<AdvertEntity> advertEntityList = new ArrayList<>();
                if(jsonArray != null && jsonArray.length() > 0){
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if(jsonObject != null){
                            String itemKey = jsonObject.optString("key");
                            // For "invite" the advert sits one level deeper, under data.advert.
                            // For "advert" the data object itself is parsed as the advert.
                            if("invite".equals(itemKey)){
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if(dataJsonObject != null){
                                    JSONObject invideAdertJsonObject = dataJsonObject.optJSONObject("advert");
                                    if(invideAdertJsonObject != null){
                                        AdvertEntity advertEntity = new AdvertEntity();
                                        AdvertDataParser.parserAdvert(invideAdertJsonObject,advertEntity);
                                        MineV2ItemEntity mineItem = lists.get(i);
                                        if(mineItem != null && "invite".equals(mineItem.getKey())){
                                            MineV2ItemEntity.ItemDataEntity dataEntity = mineItem.getData();
                                            if(dataEntity != null){
                                                dataEntity.setAdvert(advertEntity);
                                            }
                                        }
                                    }
                                }

                            }else if("advert".equals(itemKey)){
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if(dataJsonObject != null){
                                    AdvertEntity advertEntity = new AdvertEntity();
                                    AdvertDataParser.parserAdvert(dataJsonObject,advertEntity);
                                    MineV2ItemEntity mineItem = lists.get(i);
                                    if(mineItem != null && "advert".equals(mineItem.getKey())){
                                        MineV2ItemEntity.ItemDataEntity dataEntity = mineItem.getData();
                                        if(dataEntity != null){
                                            dataEntity.setAdvert(advertEntity);
                                        }
                                    }
                                }
                            }else if(KEY_CARD.equals(itemKey)){
                                // Card items are parsed with CardEntity.parserCard. The card is
                                // attached only when it has a miniCard or a banner; otherwise the
                                // item keeps its data without one.
                                JSONObject dataJsonObject = jsonObject.optJSONObject("data");
                                if(dataJsonObject != null){
                                    CardEntity advertEntity = new CardEntity();
                                    CardEntity.parserCard(dataJsonObject,advertEntity);
                                    MineV2ItemEntity mineItem = lists.get(i);
                                    if(mineItem != null && KEY_CARD.equals(mineItem.getKey())){
                                        MineV2ItemEntity.ItemDataEntity dataEntity = mineItem.getData();
                                        if(dataEntity != null){
                                            // 没有数据时 无数据返回
                                            if(advertEntity.miniCard == null && advertEntity.banner == null){

                                            }else{
                                                dataEntity.setCardEntity(advertEntity);
                                            }

                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                // A null or empty mapped list is reported as failure, with the response's status
                // and message, rather than as an empty success.
                if(lists != null && lists.size() != 0){
                    dataCallBack.onDataSucess(lists);
                }else{
                    dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }

            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                // Transport failures report code -1. Server errors forward the response's own
                // status, and a null error response produces no callback.
                dataCallBack.onDataFail(-1,msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if(responseEntity != null){
                    dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
                }
            }
        });
    }

    /**
     * Decides whether page 1 of the balance list gets the prepaid-card row. The string is rounded
     * half-up to two decimals and compared with zero by value. So "0.004" gives false, "0.005"
     * rounds to 0.01 and gives true, and "-3" gives true. Null or empty gives false, and a
     * non-numeric string makes the BigDecimal constructor throw NumberFormatException.
     */
    private boolean isNeedShowPrePaidCardBalance(String alance){
        if(TextUtils.isEmpty(alance)){
            return false;
        }
        BigDecimal bigDecimal = new BigDecimal(alance);
        BigDecimal zeroBigDecimal = new BigDecimal("0.00");
        if(bigDecimal.setScale(2, BigDecimal.ROUND_HALF_UP).compareTo(zeroBigDecimal) != 0){
            // 卡余额不为 0
            return true;
        }else{
            return false;
        }
    }

    /**
     * Maps the response JSON to UsersReviewStatusEntity and calls back only with a non-null
     * result. A null response, a null entity, a server error or a transport failure all end
     * without any callback.
     */
    public void usersReviewStatus(final AbstractBusinessDataCallBack dataCallBack){

      personalHttpManager.usersReviewStatus(new HttpCallBack(false) {
          @Override
          public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
              if(responseEntity == null){
                  return;
              }
              UsersReviewStatusEntity usersReviewStatusEntity = JsonUtil.getEntityFromJson(responseEntity.getJsonObject().toString(),UsersReviewStatusEntity.class);
              if(usersReviewStatusEntity == null){
                  return;
              }
              dataCallBack.onDataSucess(usersReviewStatusEntity);
          }

          @Override
          public void onPmError(ResponseEntity responseEntity) {
              super.onPmError(responseEntity);
          }

          @Override
          public void onPmFailure(Throwable error, String msg) {
              super.onPmFailure(error, msg);
          }
      });

    }
    /**
     * Caches the raw array string through ShareDataManager before mapping it to AboutIllegalEntity
     * items, so the stored copy is written whatever the mapping yields. A null array reports -1
     * with an empty message. Server errors forward status and message, and transport failures
     * report -1 with the message.
     */
    public void getAboutIllegal(final AbstractBusinessDataCallBack dataCallBack) {

        personalHttpManager.getAboutIllegal(new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONArray jsonArray = (JSONArray) responseEntity.getJsonObject();
                if(jsonArray == null){
                    dataCallBack.onDataFail(-1,"");
                    return;
                }
                // 数据缓存 进行处理
                ShareDataManager.getInstance().put("sp_about_illegal_20211118", jsonArray.toString(), 2);
                List<AboutIllegalEntity> aboutIllegalEntityList = JsonUtil.jsonToList(jsonArray.toString(), AboutIllegalEntity.class);
                dataCallBack.onDataSucess(aboutIllegalEntityList);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                dataCallBack.onDataFail(responseEntity.getmStatus(),responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                dataCallBack.onDataFail(-1,msg);
            }
        });
    }


    /**
     * Unlike getGradeList, this sends an empty modify time and false as the second argument. It
     * passes the whole GradeInfo, not just selectedGrade, to the callback after saving its
     * gradeList in UserBll. A null entity skips the load-state events.
     */
    public void getPersonGradeList(String modifyTime, final DataLoadEntity entity, final AbstractBusinessDataCallBack callBack) {
        if (entity != null) {
            postDataLoadEvent(entity.beginLoading());
        }
        personalHttpManager.getGradeList("", false, new HttpCallBack() {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                if (entity != null) {
                    // webDataSuccess is posted before parsing, so the loading state is replaced
                    // even when Gson throws and the callback then reports failure.
                    postDataLoadEvent( entity.webDataSuccess());
                }
                Gson gson = new Gson();
                GradeInfo gradeInfo = null;
                try {
                    gradeInfo = gson.fromJson(responseEntity.getJsonObject().toString(), GradeInfo.class);
                } catch (JsonParseException e) {
                    e.printStackTrace();
                    callBack.onDataFail(0, "请求失败");
                    XesToastUtils.showToast(e.getMessage());
                }

                if (gradeInfo != null) {
                    UserBll.getInstance().saveGradeList(gradeInfo.gradeList);
                    callBack.onDataSucess(gradeInfo);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Both error paths report code 0 with fixed text and show the detail as a toast.
                // They post no load-state event for entity.
                callBack.onDataFail(0, "请求失败");
                XesToastUtils.showToast(responseEntity.getErrorMsg());
            }

            @Override
            public void onFailure(String url, Exception error, String msg) {
                callBack.onDataFail(0, "请求失败");
                XesToastUtils.showToast(msg);
            }
        });
    }


    /**
     * 获取 高中app推荐信息
     */
    public void getHighSchoolAppInfo(String key,final AbstractBusinessDataCallBack callBack){
        // Returns without a request when personalHttpManager is null. Success maps the JSON to
        // HighSchoolAppEntity and forwards it unchecked. Only onPmFailure reports, with code 0;
        // server errors stay with HttpCallBack's defaults.
        if(personalHttpManager == null){
            return;
        }

        personalHttpManager.getHighSchoolDialogInfo(key,new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                HighSchoolAppEntity highSchoolAppEntity = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), HighSchoolAppEntity.class);
                callBack.onDataSucess(highSchoolAppEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0,msg);
            }
        });
    }

}
