/*
 * Routes requests into the English picture-book module, choosing between the book list and one
 * course's book detail. dispatch reads either a JSON string under "extrakey_jsonparam" or plain
 * bundle values. Both routes refresh the book DAO and then run the permission check with code 205.
 * If that check fails they show a toast and stop, and the permission callback calls the same
 * method again once access is granted. The study route also posts a loading event on the EventBus
 * before it starts the detail activity. postRouterLog builds a debug analytics map describing a
 * book's local database record.
 */
package com.evrirex.parentsmeeting.modules.englishbook;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.permission.PermissionCallback;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.xesrouter.route.module.moduleInterface.AbsDispatcher;
import com.evrirex.parentsmeeting.modules.englishbook.activity.BookListActivity;
import com.evrirex.parentsmeeting.modules.englishbook.activity.EnglishBookListDetailActivity;
import com.evrirex.parentsmeeting.modules.englishbook.config.EnglishBookConfig;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EnglishbookInterceptor extends AbsDispatcher {

    /**
     * Overload that uses start position 0; dispatch calls it when the bundle has neither JSON nor
     * an isFromStudy flag.
     */
    private void fromFind2Englishbook(Activity activity) {
        fromFind2Englishbook(activity, 0);
    }

    private void fromFind2Englishbook(final Activity mContext, final int startPosition) {
        // The DAO refresh comes before the permission check, so it runs again each time the
        // callback re-enters this method.
        EnglishBookDao.getInstance().updateEnglishDao();
        //动态申请存储权限
        PermissionCallback o = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                // Re-enters the whole method after a grant, repeating the DAO refresh and the
                // check; if the check still fails, the toast shows again.
                fromFind2Englishbook(mContext, startPosition);
            }

            @Override
            public void onFinish() {
            }

        };
        // When checkPermission returns false, callback o is handed over to receive later results
        // and no activity starts on this call.
        if (!XesPermission.checkPermission(ContextManager.getContext(), o, new int[]{205})) {
            XesToastUtils.showToast("请检查存储权限");
            return;
        }
        // startPosition is pictureBookType from the JSON route, or 0 from the plain route.
        BookListActivity.startActivity(mContext, startPosition);
    }

    private void deleteDownloadResource() {
        // Resolves the old book directory through createOrExistsSDCardDirForFile and deletes it
        // recursively only when it is present.
        File file = XesFileUtils.createOrExistsSDCardDirForFile(EnglishBookConfig.ENGLISHBOOK_DIR_OLD);
        if (file.exists()) {
            XesFileUtils.deleteDir(file);
        }
    }

    private void formStudy2Englishbook(final Activity mContext, final Bundle bundle) {
        // The event is recorded before the permission check, so each re-entry after a grant
        // records it again.
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.englishbook_1103029));
        // Missing keys become "" so the detail activity never receives a null id; the value stored
        // as "chapterId" is used as planId.
        String courseId = bundle.getString("courseId") == null ? "" : bundle.getString("courseId");
        String planId = bundle.getString("chapterId") == null ? "" : bundle.getString("chapterId");
        String bookId = bundle.getString("bookId") == null ? "" : bundle.getString("bookId");
        String stuCourseId = bundle.getString("stuCourseId") == null ? "" : bundle.getString("stuCourseId");

        EnglishBookDao.getInstance().updateEnglishDao();
        //动态申请存储权限
        PermissionCallback o = new PermissionCallback() {
            @Override
            public void onDeny(String permission, int position) {
            }

            @Override
            public void onGuarantee(String permission, int position) {
                formStudy2Englishbook(mContext, bundle);
            }

            @Override
            public void onFinish() {
            }

        };
        if (!XesPermission.checkPermission(ContextManager.getContext(), o, new int[]{205})) {
            XesToastUtils.showToast("请检查存储权限");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("planId", planId);
        params.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
        params.put("bookId", bookId);
        DataLoadEntity loadEntity = new DataLoadEntity(mContext)
                .setWebErrorTip(R.string.web_error_tip_homework)
                .setOverrideBackgroundColor();
        // Posts the loading entity in its begun state as an OnDataLoadingEvent before the detail
        // activity is launched.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity.beginLoading()));

        EnglishBookListDetailActivity.startActivity(mContext, courseId, planId, bookId, stuCourseId);
    }

    /**
     * 上报绘本在本地数据库中的状态日志
     */
    private static void postRouterLog(final Context context, Map<String,Object> params, final boolean hasTest) {
        // Every value is converted with String.valueOf, so a null value is stored as the text
        // "null".
        final Map<String, String> analyticsMap = new HashMap<>();
        Set<String> arrKey = params.keySet();
        for (String mKey : arrKey) {
            analyticsMap.put(mKey,String.valueOf(params.get(mKey)));
        }
        analyticsMap.put("hasTest", String.valueOf(hasTest));
        String bookId = analyticsMap.get("bookId");
        // The lookup key comes from the copied map, so a bookId put into params as a number is
        // searched as its string form.
        EnglishBookListEntity bookListEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        // With no row, only isDbExist=false is added; with a row, the entity is also serialized
        // with fastjson, along with its isAtResultPage flag.
        if (bookListEntity == null) {
            analyticsMap.put("isDbExist", "false");
        } else {
            analyticsMap.put("isDbExist", "true");
            analyticsMap.put("bookInfo", JSON.toJSONString(bookListEntity));
            analyticsMap.put("isAtResult", String.valueOf(bookListEntity.isAtResultPage));
        }
        UmsAgentManager.umsAgentDebug(context, "post_book_status", analyticsMap);
    }

    @Override
    public void dispatch(Activity activity, Bundle params, int requestCode) {
        // A null bundle is ignored and nothing is shown.
        if (params == null) {
            return;
        }
        // The JSON route takes precedence over any isFromStudy boolean in the same bundle.
        if (params.containsKey("extrakey_jsonparam")) {
            String jsonParam = params.getString("extrakey_jsonparam");
            // A null or empty JSON string shows the data error toast and navigates nowhere.
            if (TextUtils.isEmpty(jsonParam)) {
                XesToastUtils.showToast("数据异常");
                return;
            }
            try {
                JSONObject jsonObject = new JSONObject(jsonParam);
                // optString and optInt return "" and 0 for missing keys, so absent fields fall
                // back to defaults and do not throw.
                String stuCourseId = jsonObject.optString("stuCouId");
                String courseId = jsonObject.optString("courseId");
                String planId = jsonObject.optString("planId");
                String planName = jsonObject.optString("planName");
                String originPlanId = jsonObject.optString("originPlanId");
                int status = jsonObject.optInt("status");
                int position = jsonObject.optInt("pictureBookType", 0);
                String bookId = jsonObject.optString("mid");
                // The flag defaults to true, so {"mid":"12","courseId":"3"} goes to the study
                // route with bookId "12" and chapterId "".
                boolean isFromStudy = jsonObject.optBoolean("isFromStudy", true);
                Bundle bundle = new Bundle();
                bundle.putString("courseId", courseId);
                // The keys are renamed to the ones formStudy2Englishbook reads: originPlanId
                // becomes chapterId, mid becomes bookId and stuCouId becomes stuCourseId.
                bundle.putString("chapterId", originPlanId);
                bundle.putString("bookId", bookId);
                bundle.putString("stuCourseId", stuCourseId);
                if (isFromStudy) {
                    formStudy2Englishbook(activity, bundle);
                } else {
                    fromFind2Englishbook(activity, position);
                }
            } catch (Exception e) {
                XesToastUtils.showToast("数据异常");
            }
        } else if (params.getBoolean("isFromStudy", false)) {
            // On this route the caller's bundle is passed through unchanged and must already use
            // the study keys.
            formStudy2Englishbook(activity, params);
        } else {
            fromFind2Englishbook(activity);
        }
    }
}
