/*
 * Shows a list of class mark points and lets a tap on one open the class playback at that point's
 * start time. onCreate keeps the JSON intent extra, which clickReport later reads for the "source"
 * field. fillData builds the RecyclerView adapter once and then only swaps in new data. Where the
 * click listener goes depends on whether the response's isNew is "1". A tap sets mNeedRefresh, so
 * the next onResume reloads the list once and clears the flag.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvvm.livebackpoint;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.databinding.ActivityLiveBackPointBinding;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.Action;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.manager.MoudleActionMgr;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.GsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.mvvm.BaseVMActivity;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadView;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 课堂标记点Activity
 */
@Route(path = "/studycenter/livebackpoint/xrsmodule")
public class LiveBackPointActivity extends BaseVMActivity<ActivityLiveBackPointBinding,
        LiveBackPointViewModel, LiveBackPointEntity.Request, LiveBackPointEntity.Response> {
    /**
     * Null until the first non-empty response, which also creates the item delegate and attaches
     * the adapter to the RecyclerView.
     */
    private RCommonAdapter mAdapter;
    private LiveBackPointItem mLiveBackPointItem;
    private JSONObject mIntentParam;
    /**
     * Set by any in-range tap, even one rejected as locked, and consumed by onResume.
     */
    private boolean mNeedRefresh = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mTitleBar = new AppTitleBar(this, "课堂标记点");
        try {
            // If the extra is missing or cannot be parsed, mIntentParam stays null and clickReport
            // falls back to source "0".
            String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
            if (jsonParam != null) {
                mIntentParam = new JSONObject(jsonParam);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected int getLayout() {
        return R.layout.activity_live_back_point;
    }

    @Override
    protected DataLoadView getDataLoadView() {
        return mDataBinding.dataloadview;
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (mNeedRefresh) {
            // The flag is cleared only after the reload call, so every return to this screen after
            // a tap triggers exactly one reload.
            requestData(false);
            mNeedRefresh = false;
        }
    }

    @Override
    protected void fillData(LiveBackPointEntity.Response data) {
        // An empty note list shows the error view with a waiting message and returns before any
        // adapter or listener setup.
        if (XesEmptyUtils.isEmpty(data.getNoteDetail())) {
            getDataLoadView().setWebErrorTipResource("暂无知识标记，请耐心等待老师添加~").showErrorView();
            return;
        }
        if (mAdapter == null) {
            mAdapter = new RCommonAdapter(mContext, data.getNoteDetail());
            mLiveBackPointItem = new LiveBackPointItem(data.getIsNew());
            mAdapter.addItemViewDelegate(mLiveBackPointItem);
            mDataBinding.rvActivityLiveBackPoint.setLayoutManager(new LinearLayoutManager(mContext));
            mDataBinding.rvActivityLiveBackPoint.setAdapter(mAdapter);
        } else {
            mAdapter.updateData(data.getNoteDetail());
        }

        // In the "1" mode the click is taken from the button inside each item, so the listener
        // goes to the delegate; otherwise it goes on the adapter's whole-row click.
        if ("1".equals(data.getIsNew())) {
            mLiveBackPointItem.setOnItemClickListener(createItemClickListener(data));
        } else {
            mAdapter.setOnItemClickListener(createItemClickListener(data));
        }
    }

    private RCommonAdapter.OnItemClickListener createItemClickListener(final LiveBackPointEntity.Response data) {
        RCommonAdapter.OnItemClickListener itemClickListener = new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Ignores positions outside the list captured by this response, such as a stale
                // position after the data changed.
                if (position < 0 || position >= data.getNoteDetail().size()) {
                    return;
                }
                mNeedRefresh = true;
                clickReport(data, data.getNoteDetail().get(position));
                if ("1".equals(data.getIsNew())) {
                    // Only the "1" mode checks locking: a point whose getIsUnLock() is not 1 shows
                    // its prompt text and does not open playback.
                    if (data.getNoteDetail().get(position).getIsUnLock() != 1) {
                        XesToastUtils.showToast(data.getNoteDetail().get(position).getPromptText());
                        return;
                    }
                }
                JsonParamAction jsonParamAction = new JsonParamAction();
                jsonParamAction.setPlanId(data.getPlanId());
                jsonParamAction.setCourseId(data.getCourseId());
                jsonParamAction.setStuCouId(data.getStuCouId());
                jsonParamAction.setClassId(data.getClassId());
                jsonParamAction.setCourseName(data.getCourseName());
                jsonParamAction.setPlanVersion(data.getPlanVersion());
                jsonParamAction.setRstatus("5");
                // The cast drops any fraction before conversion, so a start offset of 125.7 is
                // sent as "125".
                jsonParamAction.setOffset(String.valueOf((long) data.getNoteDetail().get(position).getStartOffsetTime()));
                jsonParamAction.setSupportZeroSeek("1");
                String param = GsonUtil.getGson().toJson(jsonParamAction);
                Action action = new Action();
                action.setVariety("1");
                action.setAct("1");
                action.setTarget("livevideo");
                // Opens the "livevideo" target with the serialized action parameters as its JSON
                // string argument.
                MoudleActionMgr.start(action, LiveBackPointActivity.this, param);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        };
        return itemClickListener;
    }

    /**
     * 点击知识标记点点击上报
     */
    private void clickReport(LiveBackPointEntity.Response data, LiveBackPointEntity.NoteDetailBean detailBean) {
        // Builds the key-value map sent with the "markpoint_afterclass_click" event.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("courseid", data.getCourseId());
        stringStringMap.put("liveid", data.getPlanId());
        stringStringMap.put("markpoint_id", String.valueOf(detailBean.getId()));
        StringBuilder stringBuilder = new StringBuilder();
        String modelId = "";
        if (detailBean.getModels() != null) {
            // Each non-null model with a non-empty id adds a comma and its id, so ids "a" and "b"
            // build ",a,b".
            for (int i = 0; i < detailBean.getModels().size(); i++) {
                LiveBackPointEntity.KnowledgePoint knowledgePoint = detailBean.getModels().get(i);
                if (knowledgePoint != null && !TextUtils.isEmpty(knowledgePoint.getId())) {
                    stringBuilder.append("," + knowledgePoint.getId());
                }
            }
            // Empty when models is null or no id qualified, so knowledge_id is then sent as "".
            if (stringBuilder.length() > 0) {
                //去除开头的“,”
                modelId = stringBuilder.substring(1);
            }
        }
        stringStringMap.put("knowledge_id", modelId);

        // optString gives "" for a missing key, so a missing or empty pageFrom falls back to "0".
        if (mIntentParam != null && !TextUtils.isEmpty(mIntentParam.optString("pageFrom"))) {
            stringStringMap.put("source", mIntentParam.optString("pageFrom"));
        } else {
            stringStringMap.put("source", "0");
        }
        UmsAgentManager.systemLog(this, "markpoint_afterclass_click", stringStringMap);
    }

    @Override
    protected SmartRefreshLayout getRefreshLayout() {
        // Load-more is turned off each time the refresh layout is requested, so only
        // pull-to-refresh stays active.
        mDataBinding.srlActivityLiveBackPoint.setEnableLoadMore(false);
        return mDataBinding.srlActivityLiveBackPoint;
    }

}
