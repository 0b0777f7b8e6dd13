/*
 * Fetches prefix suggestions for a keyword and builds a HotSugEntity by hand from the response
 * JSON: the expTag string plus one SearchThroughEntity per list entry. The resulting list mixes
 * entry types by viewType, which the item views use to pick their layout. Results and errors go to
 * the supplied AbstractBusinessDataCallBack.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.search.http;

import android.content.Context;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.model.SearchThroughEntity;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.http.SearchHotWordHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.search.page.result.mode.HotSugEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索框的输入联想：联想词（viewType 1）和直达项（viewType 2）
 */
public class CourseSearchBll {
    private final SearchHotWordHttpManager httpManager;

    public CourseSearchBll(Context context) {
        httpManager = new SearchHotWordHttpManager(context);
    }

    public void getPrefixesWord(String keyWord, final AbstractBusinessDataCallBack callBack) {
        httpManager.getPrefixesWord(keyWord, new HttpCallBack(false) {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) throws Exception {
                JSONObject data = (JSONObject) responseEntity.getJsonObject();
                HotSugEntity hotSugEntity = new HotSugEntity();
                hotSugEntity.setExpTag(data.optString("expTag"));
                ArrayList<SearchThroughEntity> throughEntities = new ArrayList<>();
                JSONArray list = data.optJSONArray("list");
                // A missing list yields an empty suggestion list rather than null, and entries
                // that are not objects are skipped, so the callback always gets a list.
                for (int i = 0; list != null && i < list.length(); i++) {
                    JSONObject item = list.optJSONObject(i);
                    if (item == null) {
                        continue;
                    }
                    SearchThroughEntity entity = new SearchThroughEntity();
                    // Entries without viewType default to 1 and show as plain suggestion words;
                    // for example, {"title":"ab"} becomes a viewType 1 entry with empty subtitle,
                    // img, buttonText and jump.
                    entity.setViewType(item.optInt("viewType", 1));
                    entity.setTitle(item.optString("title"));
                    entity.setSubtitle(item.optString("subtitle"));
                    entity.setImg(item.optString("img"));
                    entity.setButtonText(item.optString("buttonText"));
                    entity.setJump(item.optString("jump"));
                    throughEntities.add(entity);
                }
                hotSugEntity.setThroughEntities(throughEntities);
                callBack.onDataSucess(hotSugEntity);
            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                // Server errors pass their own status; transport failures below have no status and
                // pass 0.
                callBack.onDataFail(responseEntity.getmStatus(), responseEntity.getErrorMsg());
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                callBack.onDataFail(0, msg);
            }
        });
    }
}
