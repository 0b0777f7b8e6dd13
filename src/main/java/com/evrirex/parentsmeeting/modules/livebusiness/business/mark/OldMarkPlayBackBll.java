/*
 * Loads and deletes mark points over HTTP and feeds the results into the markListPager inherited
 * from MarkPlayBackBll. getMarkListData shows loading and parses the response into student
 * MarkItemEntity objects. It passes them to the pager, keeps the same list object in the inherited
 * markItemEntityList, and then calls setTeacherMarkData. deleteMarkPoint runs the parent step
 * first and then posts the delete. On failure it puts the mark back into the inherited list at its
 * old index and refreshes the pager on its current tab.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.mark;

import android.content.Context;

import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.mark.entitiy.MarkItemEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveAppUserInfo;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;
import com.evrirex.parentsmeeting.modules.livevideo.http.LiveHttpAction;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * <p>
 * 旧的视频打点功能
 */
public class OldMarkPlayBackBll extends MarkPlayBackBll {

    public OldMarkPlayBackBll(Context context, LiveViewAction liveViewAction,
                              LiveGetInfo getInfo, LiveHttpAction mHttpAction) {
        super(context, liveViewAction, getInfo, mHttpAction);
    }

    @Override
    protected void deleteMarkPoint(final int index, final MarkItemEntity it) {
        super.deleteMarkPoint(index, it);
        // The URL comes from the live info properties. The mark is identified by stuId and liveId
        // plus its video time, sent as a string.
        String url = mGetInfo.getProperties(57, "delUrl");
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", LiveAppUserInfo.getInstance().getStuId());
        params.addBodyParam("curTime", "" + it.getVideoTime());
        params.addBodyParam("liveId", mGetInfo.getId());

        mHttpAction.sendPostDefault(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    // The mark goes back at index, or at the end if the list is now shorter: with
                    // 2 marks left and index 3, it is appended. After a load the pager holds this
                    // same list, so updateResultList redraws the current tab with the item
                    // restored.
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(it);
                    } else {
                        markItemEntityList.add(index, it);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                // Server-reported errors get the same restore and toast as network failures.
                BigLiveToast.showToast("删除失败，请重试");
                if (markItemEntityList != null) {
                    if (index > markItemEntityList.size() - 1) {
                        markItemEntityList.add(it);
                    } else {
                        markItemEntityList.add(index, it);
                    }
                    if (markListPager != null) {
                        markListPager.updateResultList(markItemEntityList);
                    }
                }
            }
        });
    }

    @Override
    protected void getMarkListData() {
        HttpRequestParams params = new HttpRequestParams();
        params.addBodyParam("stuId", LiveAppUserInfo.getInstance().getStuId());
        params.addBodyParam("liveId", mGetInfo.getId());
        String url = mGetInfo.getProperties(57,"getUrl");
        // markListPager is used here without a null check, so it must exist before this is called;
        // the callbacks below still check it.
        markListPager.showLoading();
        mHttpAction.sendPostDefault(url, params, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject object = (JSONObject) responseEntity.getJsonObject();
                // A missing markpointData array gives an empty list, which the pager shows as its
                // empty view.
                JSONArray cuttedPicList = object.optJSONArray("markpointData");
                List<MarkItemEntity> markItemEntityList = new ArrayList<>();
                if (cuttedPicList != null) {
                    for (int i = 0; i < cuttedPicList.length(); i++) {
                        MarkItemEntity markItemEntity = new MarkItemEntity();
                        // Each entry becomes a student mark whose id is its relativeTime as text;
                        // for example, relativeTime 125 gives the id "125".
                        markItemEntity.setVideoTime(cuttedPicList.optJSONObject(i).optLong("cur_time"));
                        markItemEntity.setOffset(cuttedPicList.optJSONObject(i).optLong("relativeTime"));
                        markItemEntity.setImage(cuttedPicList.optJSONObject(i).optString("image_url"));
                        markItemEntity.setTeacherMark(false);
                        markItemEntity.setId(String.valueOf(cuttedPicList.optJSONObject(i).optLong("relativeTime")));
                        markItemEntityList.add(markItemEntity);
                    }
                }
                // All parsed marks are student marks, so updateResult finds no teacher marks and
                // switches the pager to the right tab whenever the list is non-empty.
                if (markListPager != null) {
                    markListPager.updateResult(markItemEntityList);
                }
                // The local list shadows the inherited field, hence the qualified name. After this
                // line the pager and this class share one list object.
                OldMarkPlayBackBll.this.markItemEntityList = markItemEntityList;
                setTeacherMarkData();
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (markListPager != null) {
                    // Null makes the pager hide loading and show its error layout, which holds the
                    // retry button.
                    markListPager.updateResult(null);
                }
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (markListPager != null) {
                    markListPager.updateResult(null);
                }
            }
        });
    }
}
