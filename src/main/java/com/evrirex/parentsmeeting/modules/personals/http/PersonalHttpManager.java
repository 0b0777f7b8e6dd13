/*
 * Builds POST requests for personal-center endpoints: balance, feedback with file uploads,
 * child-account binding, help center, coupons, grades, liked content and page configuration. Each
 * method fills a fresh HttpRequestParams and passes it, with the caller's callback, to the
 * inherited sendPost. The class keeps no state, so the methods are independent and can be called
 * in any order. Methods that depend on login check AppBll's login flag and the UserBll user entity
 * at call time, and leave out the user field when logged out or when the stuId is empty. Most URLs
 * come from PersonalsConfig; a few are built from AppConfig's mall host, PersonHeartApiEndPoint or
 * AppHostInfo.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import com.evrirex.lib.framework.config.AppHostInfo;
import android.content.Context;
import android.text.TextUtils;

import com.evrirex.common.base.BaseHttpBusiness;
import com.evrirex.common.business.AppBll;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.entity.MyUserInfoEntity;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.widget.personheart.PersonHeartApiEndPoint;
import com.evrirex.lib.framework.utils.DeviceUtils;
import com.evrirex.parentsmeeting.modules.personals.config.PersonalsConfig;

import java.io.File;
import java.util.List;

public class PersonalHttpManager extends BaseHttpBusiness {
    public PersonalHttpManager(Context mContext) {
        super(mContext);
    }

    /**
     * 请求我的余额列表
     */
    public void getBalanceList(int pageIndex, HttpCallBack httpCallBack) {
        // The page is sent as a string, together with a fixed "ver" value that the endpoint
        // expects.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("page", String.valueOf(pageIndex));
        httpRequestParams.addBodyParam("ver", "180601");
        sendPost(PersonalsConfig.URL_MYBALANCE_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * 获取余额
     *
     * @param httpCallBack
     */
    public void getMyAccount(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_MY_ACCOUNT, httpRequestParams, httpCallBack);
    }

    /**
     * 请求反馈
     *
     * @param phone
     * @param type_id
     * @param type_name
     * @param label_id
     * @param filePathList
     * @param content
     * @param httpCallBack
     */
    public void feedback(String phone, int type_id, String type_name, int label_id,
                         List<String> filePathList, String content, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Files are keyed by their list position, and empty paths are skipped without renumbering;
        // for example, ["a.jpg", "", "b.jpg"] posts file0 and file2. A null or empty list uploads
        // no files.
        if (filePathList != null && filePathList.size() > 0) {
            for (int i = 0; i < filePathList.size(); i++) {
                if (!TextUtils.isEmpty(filePathList.get(i))) {
                    // Only the path string is checked; whether the file exists is not tested here.
                    httpRequestParams.addFileParam("file" + i, new File(filePathList.get(i)));
                }
            }
        }
        httpRequestParams.addBodyParam("phone", phone);
        httpRequestParams.addBodyParam("type_id", type_id + "");
        httpRequestParams.addBodyParam("type_name", type_name);
        // Fixed flags sent with every feedback request, whatever the caller passes.
        httpRequestParams.addBodyParam("aes", "1");
        httpRequestParams.addBodyParam("label_ids", label_id + "");
        httpRequestParams.addBodyParam("content", content);
        httpRequestParams.addBodyParam("source", "4");
        sendPost(PersonalsConfig.URL_USER_FEEDBACK, httpRequestParams, httpCallBack);
    }

    // ----------解绑学生帐号----------
    public void deleteChildCount(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_USER_CHILD_COUNT_DELETE_NEW, httpRequestParams, httpCallBack);
    }

    // ----------绑定学生帐号----------
    public void bindChildCount(int type, HttpCallBack httpCallBack) {
        // The bind type is sent as a decimal string; an unbind, by contrast, posts no parameters.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("type", type + "");
        sendPost(PersonalsConfig.URL_USER_CHILD_COUNT_BIND_NEW, httpRequestParams, httpCallBack);
    }

    /**
     * 请求帮助中心的数据
     */
    public void getHelpCenterData(String classId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The value is sent under "stuId" only when it is non-empty; otherwise the request has no
        // body fields at all.
        if (!TextUtils.isEmpty(classId))
            httpRequestParams.addBodyParam("stuId", classId);
        sendPost(PersonalsConfig.URL_HELP_CENTER, httpRequestParams, httpCallBack);
    }

    /**
     * 请求帮助中心的通知
     */
    public void getHelpCenterNotifications(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_KEFU_NOTIFICATION, httpRequestParams, httpCallBack);
    }

    /***
     * 换课站兑换码
     */
    public void exChangeCourse(String classId, String code, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Only the redemption code is posted.
        httpRequestParams.addBodyParam("code", code);

        sendPost(PersonalsConfig.URL_EXCHANGE_STATION, httpRequestParams, httpCallBack);
    }

    /**
     * 请求代金券信息
     */
    public void cashCouponInfo(String stuId, String status, int page, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("stuId", stuId);
        httpRequestParams.addBodyParam("status", status);
        httpRequestParams.addBodyParam("curpage", page + "");
        // The page size is fixed at 10, so callers move through results only by changing curpage;
        // for example, page 3 asks for the third block of 10.
        httpRequestParams.addBodyParam("perpage", "10");
        sendPost(PersonalsConfig.URL_STU_CASH_COUPON, httpRequestParams, httpCallBack);
    }

    /*
     * 获取推荐配置
     */
    public void getRecommendData(String userId, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("userId", userId);
        sendPost(PersonalsConfig.URL_RECOMMEND_CONFIG, httpRequestParams, httpCallBack);
    }

    /**
     * 获取服务控制配置
     */
    public void getUdc(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_SERVICE_CONTROL, httpRequestParams, httpCallBack);
    }

    /**
     * 获取学号、考试密码开关状态
     *
     * @param httpCallBack
     */
    public void getStuNumberAndPassStatus(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.STUNUMBER_AND_PASS_SHOW_STATUS, httpRequestParams, httpCallBack);
    }

    /**
     * 获取学段信息
     *
     * @param modify_time
     * @param isRefresh
     * @param httpCallBack
     */
    public void getGradeList(String modify_time, boolean isRefresh, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // modify_time is attached only on a refresh; with isRefresh false the request is sent
        // without it, even if a time is passed.
        if (isRefresh) {
            httpRequestParams.addBodyParam("modify_time", modify_time);
        }
        sendPost(PersonalsConfig.URL_GET_GET_GRADE_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * 获取客服系统的 url
     */
    public void getCustomServiceUrl(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_CUSTOM_SERVICE_GET_URL, httpRequestParams, httpCallBack);
    }

    //完成新手任务 个人中心 获取新手任务进度
    public void getNewTaskProgressInfo(int avatarCount, int nickNameCount, HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // Both counts are sent as decimal strings; for example, 1 and 0 give update_avatar="1" and
        // update_nickname="0".
        httpRequestParams.addBodyParam("update_avatar", "" + avatarCount);
        httpRequestParams.addBodyParam("update_nickname", "" + nickNameCount);
        sendPost(PersonalsConfig.URL_POST_MINE_NEW_TASK_PROGRESS_INFO, httpRequestParams, httpCallBack);
    }

    /**
     * 获取我的页面配置
     */
    public void getAppMineCollections(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The device manufacturer is always sent; the user type is added only for a logged-in user
        // with a non-empty stuId.
        httpRequestParams.addBodyParam("manufacturer", DeviceUtils.getManufacturer());
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            if (myUserInfoEntity != null && !TextUtils.isEmpty(myUserInfoEntity.getStuId())) {
                // The preference key is built per student, such as the prefix plus "123" for stuId
                // 123, so each account reads its own stored value; the default is "".
                String userType = ShareDataManager.getInstance().getString("sp_nine_home_user_type" + myUserInfoEntity.getStuId(), "", 2);
                httpRequestParams.addBodyParam("userType", userType);
            }
        }
        sendPost(PersonalsConfig.UEL_MINE_APP_BASE_API, httpRequestParams, httpCallBack);
    }

    public void getOldLeadNewNot(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // The request is sent even when logged out, just without userId.
        if (AppBll.getInstance().isAlreadyLogin()) {
            MyUserInfoEntity myUserInfoEntity = UserBll.getInstance().getMyUserInfoEntity();
            if (myUserInfoEntity != null && !TextUtils.isEmpty(myUserInfoEntity.getStuId())) {
                httpRequestParams.addBodyParam("userId", myUserInfoEntity.getStuId());
            }
        }
        sendPost(PersonalsConfig.URL_POST_MINE_APP_OLD_LEAD_NEW, httpRequestParams, httpCallBack);
    }

    /**
     * 查看用户认证状态
     */
    public void usersReviewStatus(HttpCallBack httpCallBack) {
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_USER_REVIEW_STATUS, httpRequestParams, httpCallBack);
    }

    /**
     * 我喜欢的内容，一页 pageSize 条；checkedIds 是已勾选内容的 type_itemId，逗号分隔
     */
    public void getMyLikeList(int page, int pageSize, String checkedIds, HttpCallBack httpCallBack) {
        // checkedIds is passed through as given, so callers must build the comma-separated
        // type_itemId string themselves.
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("page", String.valueOf(page));
        httpRequestParams.addBodyParam("pageSize", String.valueOf(pageSize));
        httpRequestParams.addBodyParam("checkedIds", checkedIds);
        sendPost(PersonalsConfig.URL_GET_COLLECT_LIST, httpRequestParams, httpCallBack);
    }

    /**
     * 取消喜欢：itemIds 和 types 一一对应，逗号分隔
     */
    public void removeMyLike(String itemIds, String types, HttpCallBack httpCallBack) {
        // Positions in the two lists pair up; for example, itemIds "11,12" and types "2,3" remove
        // item 11 of type 2 and item 12 of type 3. The list of types goes under the key "type".
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("itemIds", itemIds);
        httpRequestParams.addBodyParam("type", types);
        // The endpoint comes from PersonHeartApiEndPoint, not PersonalsConfig.
        sendPost(PersonHeartApiEndPoint.USER_COLLECT_DELECT, httpRequestParams, httpCallBack);
    }

    /**
     * 关于页面弹出警示
     * @param httpCallBack
     */
    public void getAboutIllegal(HttpCallBack httpCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        sendPost(PersonalsConfig.URL_POST_ABOUT_ILLEGAL, httpRequestParams, httpCallBack);
    }

    public void getHighSchoolDialogInfo(String gradeId,HttpCallBack callBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // gradeId is sent only when it is non-empty; otherwise the body is empty.
        if (!TextUtils.isEmpty(gradeId)){
            httpRequestParams.addBodyParam("gradeId",gradeId);
        }
        // The URL is built on each call from the current mall host plus a fixed path, so a host
        // change takes effect on the next request.
        String url = AppConfig.HTTP_HOST_MALL + "/app/home/sift/popup";
        sendPost(url,httpRequestParams,callBack);
    }

    /**
     * 判断该不该显示物流盒子图标
     * @param httpCallBack
     */
    public void getLogisticsBox(HttpCallBack httpCallBack){
        HttpRequestParams httpRequestParams = new HttpRequestParams();
        // A fixed absolute address: only the local-server setting (AppHostInfo.getUrl) redirects it.
        String url = AppHostInfo.getUrl("https://growth.app.example/geminiapi/order/has_box");
        sendPost(url, httpRequestParams, httpCallBack);
    }

}
