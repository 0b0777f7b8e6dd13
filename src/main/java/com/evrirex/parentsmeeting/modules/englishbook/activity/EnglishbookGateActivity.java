/*
 * Routes a launch into the English book module. onCreate passes the launch extras to intercept,
 * which picks the study-page path or the discovery-page path from the isFromStudy flag. Both paths
 * refresh the local book database, then check two permission codes, and continue only if both
 * pass. The discovery path finishes this activity and opens the book list right away. The study
 * path first asks the server for the book's status, posts a debug analytics event comparing the
 * request with the local book row, then finishes and opens the book detail screen.
 */
package com.evrirex.parentsmeeting.modules.englishbook.activity;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.evrirex.common.business.UserBll;
import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.common.permission.XesPermission;
import com.evrirex.common.resources.ReplaceResources;
import com.evrirex.common.resources.ResourcesHelper;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.apis.EnglishBookApiAlls;
import com.evrirex.parentsmeeting.modules.englishbook.database.EnglishBookDao;
import com.evrirex.parentsmeeting.modules.englishbook.entity.EnglishBookListEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class EnglishbookGateActivity extends Activity {
    /**
     * Created on the first getResources call that needs wrapping, then returned for every later
     * call.
     */
    private ReplaceResources xesResources;

    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        // If the base already hands out a ReplaceResources, it is returned as is so it is never
        // wrapped a second time.
        if (res instanceof ReplaceResources) {
            return res;
        }
        if (xesResources == null) {
            xesResources = new ReplaceResources(res);
        }
        return xesResources;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs after super, so the base context is already attached when its resources are
        // replaced.
        ResourcesHelper.replaceContextRes(base);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getExtras() is null when the intent has no extras, and intercept reads from it without a
        // check, so launches must carry at least one extra.
        intercept(this, getIntent().getExtras());
    }

    private void fromFind2Englishbook(Activity activity) {
        // 1.首先更新db
        EnglishBookDao.getInstance().updateEnglishDao();
        // 检查权限
        boolean cameraPermission = XesPermission.checkPermission(activity, new int[]{205});
        // Codes 205 and 202 are checked one after the other; the list opens only when both return
        // true, otherwise this method does nothing more.
        boolean micPhonePermission = XesPermission.checkPermission(activity, new int[]{202});
        if (cameraPermission && micPhonePermission) {
            // Finishing before the start removes this activity from the back stack, so Back from
            // the book list does not return here.
            activity.finish();
            BookListActivity.startActivity(activity);
        }

    }

    private void formStudy2Englishbook(final Activity mContext, Bundle bundle) {
        // 埋点
        UmsAgentManager.umsAgentCustomerBusiness(mContext, mContext.getResources().getString(R.string.englishbook_1103029));
        // 获取参数
        String courseId = bundle.getString("courseId") == null ? "" : bundle.getString("courseId");
        // The chapterId extra is sent to the server as planId; every missing string extra becomes
        // an empty string rather than null.
        String planId = bundle.getString("chapterId") == null ? "" : bundle.getString("chapterId");
        String bookId = bundle.getString("bookId") == null ? "" : bundle.getString("bookId");
        String stuCourseId = bundle.getString("stuCourseId") == null ? "" : bundle.getString("stuCourseId");
        EnglishBookDao.getInstance().updateEnglishDao();
        // 检查权限
        boolean cameraPermission = XesPermission.checkPermission(mContext, new int[]{205});
        boolean micPhonePermission = XesPermission.checkPermission(mContext, new int[]{202});
        if (cameraPermission && micPhonePermission) {
            final Map<String, Object> params = new HashMap<>();
            params.put("courseId", courseId);
            params.put("planId", planId);
            params.put("stuId", UserBll.getInstance().getMyUserInfoEntity().getStuId());
            params.put("bookId", bookId);
            DataLoadEntity dataLoadEntity = new DataLoadEntity(mContext)
                    .setWebErrorTip(R.string.web_error_tip_homework)
                    .setOverrideBackgroundColor();
            // Loading starts before the request, and the same DataLoadEntity is passed to the
            // HttpCallBack constructor below.
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(dataLoadEntity.beginLoading()));

            EnglishBookApiAlls.getInstance(mContext).getBookStatus(params, true, new HttpCallBack(dataLoadEntity) {
                @Override
                public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                    // optInt returns 0 for a missing or non-numeric stat, so only stat == 1 sets
                    // hasMessage; for example stat 2 or an absent field both give false.
                    int bookStat = new JSONObject(responseEntity.getJsonObject().toString()).optInt("stat");
                    final boolean hasMessage = bookStat == 1;
                    // The log is posted before the screen changes, and the detail screen opens
                    // whatever stat was returned.
                    postRouterLog(mContext, params, hasMessage);
                    mContext.finish();
                    EnglishBookListDetailActivity.startActivity(mContext, courseId, planId, bookId, stuCourseId);
                }
            });
        }

    }

    /**
     * Every request value is turned into text with String.valueOf, so a null stuId is logged as
     * "null". hasTest holds the stat result. isDbExist records whether the local database has this
     * book; when it does, the row is added as fastjson text along with its isAtResultPage flag.
     */
    private static void postRouterLog(Context mContext, Map<String, Object> params, boolean hasMessage) {
        Map<String, String> debugParams = new HashMap<>();
        for (String s : params.keySet()) {
            debugParams.put(s, String.valueOf(params.get(s)));
        }
        debugParams.put("hasTest", String.valueOf(hasMessage));
        String bookId = debugParams.get("bookId");
        EnglishBookListEntity bookEntity = EnglishBookDao.getInstance().findEnglishBook(bookId);
        // 记录db中是否存在该书
        if (bookEntity == null) {
            debugParams.put("isDbExist", "false");
        } else {
            debugParams.put("isDbExist", "true");
            debugParams.put("bookInfo", JSON.toJSONString(bookEntity));
            debugParams.put("isAtResult", String.valueOf(bookEntity.isAtResultPage));
        }
        UmsAgentManager.umsAgentDebug(mContext, "post_book_status", debugParams);
    }


    /**
     * isFromStudy defaults to false, so an intent without that key takes the discovery path.
     */
    public void intercept(Activity activity, Bundle extras) {
        boolean isFromStudy = extras.getBoolean("isFromStudy", false);
        if (isFromStudy) {
            // 从学习页进入
            formStudy2Englishbook(activity, extras);
        } else {
            // 从发现页进入
            fromFind2Englishbook(activity);
        }
    }
}
