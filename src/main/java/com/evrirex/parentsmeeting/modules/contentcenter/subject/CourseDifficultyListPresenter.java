/*
 * Loads the course difficulty list for one channel, grade, province, column, version and type, all
 * fixed at construction, and turns the JSON into template entities for the attached view.
 * attachView must be called before refreshData, which otherwise returns without sending a request.
 * The view is held weakly, so the presenter does not keep it alive. Each refresh may show a
 * loading state, sends the request, and reports either the parsed templates or a failure; an empty
 * parse result counts as a failure with a null message.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.subject;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.template.Template;
import com.evrirex.parentsmeeting.modules.contentcenter.template.core.TemplateEntity;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/**
 * 课程难度列表页：按频道、栏目、版本和类型请求课程包难度列表（/app/redisign/pkgInfos），解析为模板
 */
public class CourseDifficultyListPresenter {

    private String channelId;
    private String gradeId;
    private String provinceId;
    private String columnId;
    private String versionId;
    private String type;
    private String params;
    private HomeHttpManager homeHttpManager;
    /**
     * Weak, so a closed screen can be collected; once the reference is cleared, refreshData
     * returns early.
     */
    private WeakReference<CourseDifficultyListView> viewReference;

    public CourseDifficultyListPresenter(Context context, String channelId, String gradeId, String provinceId,
                                         String columnId, String versionId, String type, String params) {
        this.channelId = channelId;
        this.gradeId = gradeId;
        this.provinceId = provinceId;
        this.columnId = columnId;
        this.versionId = versionId;
        this.type = type;
        this.params = params;
        homeHttpManager = new HomeHttpManager(context);
    }

    public void attachView(CourseDifficultyListView view) {
        viewReference = new WeakReference<>(view);
    }

    public void refreshData(final boolean showLoading) {
        // The view is read once here, and the callbacks below keep this strong local reference, so
        // they still call it after the weak reference clears.
        final CourseDifficultyListView view = viewReference == null ? null : viewReference.get();
        if (view == null) {
            return;
        }
        if (showLoading) {
            view.showLoading();
        }
        // The argument order differs from the fields: grade and province come first, then channel
        // and column. An empty string fills the seventh argument, and a null params becomes an
        // empty string.
        homeHttpManager.getCouseDifficultyList(gradeId, provinceId, channelId, columnId, versionId, type, "",
                params == null ? "" : params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                // Loading is hidden only here, on success, and only if it was shown; the failure
                // paths call only onLoadDataFailure.
                if (showLoading) {
                    view.hideLoading();
                }
                List<TemplateEntity> templateEntities = Template.parseTemplateList((JSONObject) responseEntity.getJsonObject(), null);
                // A null or empty template list goes to the failure callback with a null message,
                // while network and server failures pass a message.
                if (XesEmptyUtils.isEmpty(templateEntities)) {
                    view.onLoadDataFailure(null);
                } else {
                    view.onLoadDataSucceed(templateEntities);
                }
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // The base handling runs first, then the view is told with the failure message.
                super.onPmFailure(error, msg);
                view.onLoadDataFailure(msg);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                view.onLoadDataFailure(responseEntity.getErrorMsg());
            }
        });
    }
}
