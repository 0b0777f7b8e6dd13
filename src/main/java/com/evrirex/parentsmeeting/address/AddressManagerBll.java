/*
 * Loads, adds, edits, deletes and sets the default among a student's addresses, and loads the area
 * (province/city/county) list used to fill them in. Listing with a selection and setting the
 * default go through AddressHttpManager and HttpCallBack, while add, edit, delete and the plain
 * list go through the TalAcc request API, each preceded by initTalAccSDK. Every result goes back
 * through an AbstractBusinessDataCallBack, with dataType_success or dataType_emptyData as the
 * status code, while DataLoadEntity events posted via BaseBll report the loading state. Area data
 * is read on a background task from a downloaded JSON file when one exists, otherwise from the
 * bundled asset.
 */
package com.evrirex.parentsmeeting.address;

import android.content.Context;
import android.text.TextUtils;

import com.garrora.user.fusion.entity.TalAccErrorMsg;
import com.garrora.user.fusion.entity.TalAccReq;
import com.garrora.user.fusion.entity.TalAccResp;
import com.garrora.user.fusion.http.TalAccApiCallBack;
import com.garrora.user.fusion.manager.TalAccApiFactory;
import com.garrora.user.fusion.manager.TalAccSdk;
import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.BaseBll;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.business.sharebusiness.http.downloadAppfile.entity.DownLoadFileInfo;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.tasks.InitTallaccSdkTask;
import com.evrirex.common.util.LoadFileCallBack;
import com.evrirex.common.util.LoadFileUtils;
import com.evrirex.lib.frameutils.file.XesFilePathProvider;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.CloseUtils;
import com.evrirex.lib.framework.utils.XSAsykTask;
import com.evrirex.parentsmeeting.address.entity.AddressEntity;
import com.evrirex.parentsmeeting.address.entity.CityEntity;
import com.evrirex.parentsmeeting.address.http.AddressHttpManager;
import com.evrirex.parentsmeeting.address.http.AddressHttpResponseParser;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.List;

public class AddressManagerBll extends BaseBll {
    AddressHttpManager mAddressHttpManager;

    AddressHttpResponseParser mAddressHttpResponseParser;
    /**
     * Status codes that this class passes to onDataSucess/onDataFail so callers can tell a filled
     * result from an empty one.
     */
    public static int dataType_success = 0;
    public static int dataType_emptyData = 1;

    public AddressManagerBll(Context context) {
        super(context);
        mAddressHttpManager = new AddressHttpManager(context);
        mAddressHttpResponseParser = new AddressHttpResponseParser();
    }

    /**
     * Runs InitTallaccSdkTask directly through run() only when the SDK instance exists and reports
     * it is not yet initialised, so repeated calls before each TalAcc request do no extra work
     * once it is set up.
     */
    private void initTalAccSDK() {
        TalAccSdk mTalAccSdk = TalAccSdk.getInstance();
        if (mTalAccSdk != null && !mTalAccSdk.isInited()) {
            InitTallaccSdkTask initTalAccTask = new InitTallaccSdkTask(true);
            initTalAccTask.run();
        }
    }

    /**
     * Posts the loading state, then fetches the address list over HTTP, and passes selectId to the
     * parser together with the response.
     */
    public void getStuAddress(final DataLoadEntity dataLoadEntity, final String selectId, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        mAddressHttpManager.getStuAddress(new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                List<AddressEntity> mLst = mAddressHttpResponseParser.stuAddressParser(responseEntity, selectId);
                postDataLoadEvent(dataLoadEntity.webDataSuccess());
                // A null or empty parse result is reported as dataType_emptyData with no list, so
                // callers must not expect a second argument in that case.
                if (mLst == null || mLst.size() == 0) {
                    callBack.onDataSucess(dataType_emptyData);
                } else {
                    callBack.onDataSucess(dataType_success, mLst);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // On failure and on a server error only a toast is shown; callBack is not invoked
                // on these two paths.
                XesToastUtils.showToast( msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast( responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * An address with an empty id has not been saved yet, so it is added; any other id goes to
     * edit. Loading is posted here once for both branches.
     */
    public void saveStuAddress(final DataLoadEntity loadEntity, AddressEntity addressEntity, AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(loadEntity.beginLoading());
        if (TextUtils.isEmpty(addressEntity.getAddressId())) {
            addNewAddress(loadEntity, addressEntity, callBack);
        } else {
            editAddress(loadEntity, addressEntity, callBack);
        }
    }

    private void editAddress(final DataLoadEntity loadEntity, final AddressEntity addressEntity, final AbstractBusinessDataCallBack callBack) {
        initTalAccSDK();
        TalAccReq.EditAddressReq editReq = new TalAccReq.EditAddressReq();
        editReq.province = addressEntity.getProvinceAreaCode();
        editReq.city = addressEntity.getCityAreaCode();
        editReq.county = addressEntity.getTownAreaCode();
        editReq.detail = addressEntity.getAddressDetail();
        // The request carries the default flag as an int: 1 when isDefault() is true, otherwise 0.
        editReq.is_default = addressEntity.isDefault() ? 1 : 0;
        editReq.name = addressEntity.getName();
        editReq.phone = addressEntity.getPhone();
        editReq.addressId = addressEntity.getAddressId();
        editReq.phone_code = addressEntity.getPhoneCode();
        TalAccApiFactory.getTalAccRequestApi().editAddress(editReq, new TalAccApiCallBack<TalAccResp.StringResp>() {

            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                // The phone stored on the entity is replaced by its masked form before the entity
                // is handed back, so the caller receives the masked number.
                addressEntity.setPhone(replicePhone(addressEntity.getPhone()));
                callBack.onDataSucess(dataType_success, addressEntity);
                isEmpty(new Object(), loadEntity);
                // The server's result text, when present and non-empty, replaces the fixed default
                // message in the toast.
                String msg = "地址信息修改成功";
                if (stringResp != null) {
                    if (!TextUtils.isEmpty(stringResp.result)) {
                        msg = stringResp.result;
                    }
                }
                XesToastUtils.showToast( msg);
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                // The server's error text is used when non-empty; otherwise the fixed fallback
                // message is passed to onDataFail with code 0.
                String errMsg = "地址信息修改失败";
                if (!TextUtils.isEmpty(msg.getMsg())) {
                    errMsg = msg.getMsg();
                }
                callBack.onDataFail(0, errMsg);
                isEmpty(new Object(), loadEntity);

            }
        });
    }

    /**
     * Builds the same request fields as editAddress except addressId, which the server assigns and
     * returns.
     */
    private void addNewAddress(final DataLoadEntity loadEntity, final AddressEntity addressEntity, final AbstractBusinessDataCallBack callBack) {
        initTalAccSDK();
        TalAccReq.EditAddressReq editReq = new TalAccReq.EditAddressReq();
        editReq.province = addressEntity.getProvinceAreaCode();
        editReq.city = addressEntity.getCityAreaCode();
        editReq.county = addressEntity.getTownAreaCode();
        editReq.detail = addressEntity.getAddressDetail();
        editReq.is_default = addressEntity.isDefault() ? 1 : 0;
        editReq.name = addressEntity.getName();
        editReq.phone = addressEntity.getPhone();
        editReq.phone_code = addressEntity.getPhoneCode();
        TalAccApiFactory.getTalAccRequestApi().addAddress(editReq, new TalAccApiCallBack<TalAccResp.AddAddressResp>() {

            @Override
            public void onSuccess(TalAccResp.AddAddressResp stringResp) {
                isEmpty(new Object(), loadEntity);
                // The fallback message is the failure text; it is switched to the success text
                // only when a response object arrives, and a null response is reported through
                // onDataFail with code 0.
                String msg = "地址信息添加失败";
                if (stringResp != null) {
                    msg = "地址信息添加成功";
                    // The id returned by the server is written into the entity, so a later
                    // saveStuAddress on the same entity takes the edit branch.
                    addressEntity.setAddressId(stringResp.addr_id);
                    addressEntity.setPhone(replicePhone(addressEntity.getPhone()));
                    callBack.onDataSucess(dataType_success, addressEntity);
                    XesToastUtils.showToast( msg);
                } else {
                    callBack.onDataFail(0, msg);
                }
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                isEmpty(new Object(), loadEntity);
                String errMsg = "地址信息添加失败";
                if (!TextUtils.isEmpty(msg.getMsg())) {
                    errMsg = msg.getMsg();
                }
                callBack.onDataFail(0, errMsg);

            }
        });
    }


    /**
     * Fetches the account's address list through the TalAcc API; no loading event is posted here.
     */
    public void getAddrList(final AbstractBusinessDataCallBack callBack) {
        initTalAccSDK();
        TalAccApiFactory.getTalAccRequestApi().getAddressList(new TalAccApiCallBack<TalAccResp.AddressListResp>() {

            @Override
            public void onSuccess(TalAccResp.AddressListResp addrListResp) {
                // A null response passes a null list to the parser, whose result is returned as is
                // with dataType_success.
                List<AddressEntity> list = mAddressHttpResponseParser.parserAddressList(addrListResp != null ? addrListResp.list : null);
                callBack.onDataSucess(dataType_success, list);
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                super.onError(msg);
                // Errors are reported with dataType_emptyData as the code and the server message,
                // which may be empty.
                callBack.onDataFail(dataType_emptyData, msg.getMsg());
            }
        });
    }

    /**
     * Masks an 11-character phone for display; empty input gives an empty string and any other
     * length is returned unchanged.
     */
    private String replicePhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return "";
        }
        if (phone.length() != 11) {
            return phone;
        }
        StringBuffer sb = new StringBuffer(phone);
        // Replaces characters at index 3 through 6 with four asterisks, for example 12345678901
        // becomes 123****8901.
        sb.replace(3, 7, "**" + "**");
        return sb.toString();
    }

    /**
     * 设置默认学生地址
     *
     * @param dataLoadEntity
     * @param addressEntity
     * @param callBack
     */
    public void setDefaultStuAddress(final DataLoadEntity dataLoadEntity, final AddressEntity addressEntity, final AbstractBusinessDataCallBack callBack) {
        postDataLoadEvent(dataLoadEntity.beginLoading());
        MyUserInfoEntity userInfo = UserBll.getInstance().getMyUserInfoEntity();
        AppBll.getInstance().getAppInfoEntity().getUserName();
        // The default is set against the student id taken from the current user info, so that info
        // must already be loaded.
        String stuId = userInfo.getEnstuId();
        mAddressHttpManager.setDefaultStuAddress(stuId, addressEntity.getAddressId(), new HttpCallBack(dataLoadEntity) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // callBack is told of success only when isEmpty(addressEntity, dataLoadEntity)
                // returns false.
                if (!isEmpty(addressEntity, dataLoadEntity)) {
                    callBack.onDataSucess(dataType_success);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                XesToastUtils.showToast( msg);

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                XesToastUtils.showToast( responseEntity.getErrorMsg());
            }
        });
    }

    /**
     * Deletes by address id through the TalAcc API; success is reported by a toast and
     * onDataSucess with no arguments.
     */
    public void delStuAddress(final DataLoadEntity loadEntity, String addrId, final AbstractBusinessDataCallBack delAddressCallBack) {
        initTalAccSDK();
        UserBll.getInstance().getMyUserInfoEntity();
        TalAccReq.AddressDetailReq reqAddr = new TalAccReq.AddressDetailReq(addrId);
        TalAccApiFactory.getTalAccRequestApi().deleteAddress(reqAddr, new TalAccApiCallBack<TalAccResp.StringResp>() {

            @Override
            public void onSuccess(TalAccResp.StringResp stringResp) {
                XesToastUtils.showToast("删除地址成功");
                delAddressCallBack.onDataSucess();
                isEmpty(new Object(), loadEntity);
            }

            @Override
            public void onError(TalAccErrorMsg msg) {
                super.onError(msg);
                isEmpty(new Object(), loadEntity);

                // A non-empty server message replaces this fallback, and errors are shown only as
                // a toast, not through the callback.
                String errMsg = "删除地址失败";
                if (!TextUtils.isEmpty(msg.getMsg())) {
                    errMsg = msg.getMsg();
                }
                XesToastUtils.showToast( errMsg);

            }
        });
    }

    /**
     * 获取省市区数据
     */
    public void getDefaultCityList(DataLoadEntity mDataLoadEntityMain, AbstractBusinessDataCallBack callBack) {
        // preTask posts loading, doInBack reads and parses the area JSON, and postTask posts
        // completion and reports the result; the fields carry the outcome from the background step
        // to postTask.
        new XSAsykTask() {
            boolean success;
            List<CityEntity> cityEntityList;

            @Override
            public void preTask() {
                postDataLoadEvent(mDataLoadEntityMain.beginLoading());
            }

            @Override
            public void doInBack() {
                String areaText = getAreaText();
                if (!TextUtils.isEmpty(areaText)) {
                    cityEntityList = mAddressHttpResponseParser.getCityLst(areaText);
                    // Success requires non-empty text and a non-empty parsed list; a read failure
                    // returns null text, which lands here as false.
                    success = cityEntityList != null && cityEntityList.size() > 0;
                } else {
                    success = false;
                }
            }

            @Override
            public void postTask() {
                postDataLoadEvent(mDataLoadEntityMain.webDataSuccess());
                if (callBack != null) {
                    if (success) {
                        // Here the list is passed first and the status code second, the reverse of
                        // the other success callbacks in this class.
                        callBack.onDataSucess(cityEntityList, dataType_success);
                    } else {
                        callBack.onDataFail(0, "地区数据获取失败");
                    }
                }
            }
        }.execute(true);
    }

    /**
     * Prefers the downloaded copy under the module download path; without a usable file it reads
     * the bundled asset and starts a server download.
     */
    private String getAreaText() {
        String areaDataFileName = "xuesersi/download";
        areaDataFileName = XesFilePathProvider.getModulePath(areaDataFileName) + "area_data.json";
        String s = null;
        if (isFileExists(areaDataFileName)) {
            s = getStringFromFile(areaDataFileName);
        } else {
            s = getStringFromAssets("area_data.json");
            // The asset content already read is what this call returns, whatever the download does
            // afterwards.
            loadServerAreaFile();
        }
        return s;
    }

    private void loadServerAreaFile() {
        // A download starts only when the app's file list contains an entry for area_data.json;
        // otherwise nothing is fetched.
        DownLoadFileInfo areaDownLoadFileInfo = AppBll.getInstance().getDownLoadFileByFileName("area_data.json");
        if (areaDownLoadFileInfo != null) {
            LoadFileUtils.loadFileFromServer(mContext, areaDownLoadFileInfo, new LoadFileCallBack() {
                @Override
                public void start() {

                }

                @Override
                public void progress(float percent, int kb) {

                }

                @Override
                public void success() {

                }

                @Override
                public void fail(int errorStatus, String str) {

                }
            });
        }
    }

    /**
     * 是否存在
     *
     * @param fileName
     * @return
     */
    private boolean isFileExists(String fileName) {
        File f = new File(fileName);
        // A file counts as present only if it exists, is not a directory and has a length above
        // zero, so an empty file falls back to the asset.
        if (!f.exists() || f.length() <= 0 || f.isDirectory()) {
            return false;
        }
        return true;
    }

    /**
     * 从文件中读取
     *
     * @param fileName
     * @return
     */
    private String getStringFromFile(String fileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // The reader uses the platform default charset.
            inputReader = new InputStreamReader(new FileInputStream(fileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            // Lines are joined with their line breaks dropped, which keeps JSON parseable but
            // changes any text that relied on newlines.
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(inputReader, bufReader);
        }
        // Reached only after an exception, so callers get null rather than a partial string.
        return null;
    }

    /**
     * 从assets中读取
     *
     * @param assetsFileName
     * @return
     */
    private String getStringFromAssets(String assetsFileName) {
        InputStreamReader inputReader = null;
        BufferedReader bufReader = null;
        try {
            // Opens the named file from the app's assets through the context's resources, with the
            // same joining and null-on-error rules as getStringFromFile.
            inputReader = new InputStreamReader(mContext.getResources().getAssets().open(assetsFileName));
            bufReader = new BufferedReader(inputReader);
            String line = "";
            String Result = "";
            while ((line = bufReader.readLine()) != null)
                Result += line;
            return Result;
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            CloseUtils.closeIO(inputReader, bufReader);
        }
        return null;
    }
}
