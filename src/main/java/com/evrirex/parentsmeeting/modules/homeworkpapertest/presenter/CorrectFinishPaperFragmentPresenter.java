/*
 * Loads a corrected homework paper and derives from it whether the view should show the correction
 * button. It also fetches a shareable online-test URL for a template. Both requests go through
 * HomeWorkApis, and every result is passed back only through the contract view held in mView. For
 * the paper, the button visibility is always set before the view receives the parsed entity.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.presenter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.bussiness.PaperTestObjectiveBll;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.contract.CorrectFinishPaperFragmentContract;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeWorkPaperTestEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkApis;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.http.HomeWorkObjectiveHttpResponseParser;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.ui.dataload.DataLoadEntity;

import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class CorrectFinishPaperFragmentPresenter implements CorrectFinishPaperFragmentContract.Presenter{

    /**
     * The view is held strongly for the presenter's lifetime, and callbacks reach it even after
     * its screen has gone.
     */
    public CorrectFinishPaperFragmentContract.View mView;

    public CorrectFinishPaperFragmentPresenter(CorrectFinishPaperFragmentContract.View mView) {
        this.mView = mView;
    }

    @Override
    public void getObjectiveInfo(final Context context, Map<String, Object> map, DataLoadEntity loadEntity) {
        // Announces the loading state on the default EventBus before the request starts, so a
        // loading indicator can appear while the call is in flight.
        EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(loadEntity));
        HomeWorkApis.getInstance(context).getHomeWorkObjectiveInfo(map, new HttpCallBack(loadEntity) {

            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                HomeWorkPaperTestEntity homeWorkObjectiveEntity = HomeWorkObjectiveHttpResponseParser.getInstance().parserHomeWorkCorrectedObjectiveInfo(responseEntity);
                // Runs before getObjectiveInfoSuccess, so the correction button already has its
                // final visibility when the view renders the paper, including when parsing yields
                // null.
                checkWrong(context, homeWorkObjectiveEntity);
                mView.getObjectiveInfoSuccess(homeWorkObjectiveEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                // Transport failures and server-side errors both end up only as a toast with the
                // message given by the callback.
                mView.showToast(msg);
            }

            @Override
            public void onPmError(ResponseEntity errorResponseEntity) {
                mView.showToast(errorResponseEntity.getErrorMsg());
            }
        });
    }

    @Override
    public void getRankList(Context context, Map<String, Object> map, DataLoadEntity loadEntity) {
    }

    @Override
    public void getOnlineTestUrl(Context context, String templateId) {
        // Unlike getObjectiveInfo, no DataLoadEntity is passed and no loading event is posted, so
        // this request gives no loading feedback.
        HomeWorkApis.getInstance(context).getOnlineTestUrl(templateId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                String fixedUrl = "";
                if(responseEntity.getJsonObject().toString() != null && !TextUtils.isEmpty(responseEntity.getJsonObject().toString())){
                    JSONObject jsonObject = ((JSONObject) (responseEntity.getJsonObject()));
                    if(jsonObject != null){
                        // org.json's getString throws a JSONException when the key is absent, and
                        // that exception leaves onPmSuccess, which declares throws Exception.
                        fixedUrl = jsonObject.getString("fixedUrl");
                        // The view is notified only for a non-empty URL; an empty or missing
                        // fixedUrl produces no callback at all.
                        if(!TextUtils.isEmpty(fixedUrl)){
                            mView.getShareUrlSuccess(fixedUrl);
                        }
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity errorResponseEntity) {
                super.onPmError(errorResponseEntity);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
            }
        });
    }

    /**
     * Shows the correction button only when the business layer reports at least one question to
     * correct. A null paper, a null list and an empty list all hide it.
     */
    private void checkWrong(Context context, HomeWorkPaperTestEntity eaxercisePapersEntity){
        if(eaxercisePapersEntity == null){
            mView.renderCorrectButton(View.GONE);
        }else{
            List<QuestionEntity> wrongQuestionEntityList = PaperTestObjectiveBll.getInstance(context).getQuestionCorrectionList(eaxercisePapersEntity.getQuestionEntityList());
            if(wrongQuestionEntityList == null || wrongQuestionEntityList.size()<=0){
                mView.renderCorrectButton(View.GONE);
            }else{
                mView.renderCorrectButton(View.VISIBLE);
            }
        }
    }
}
