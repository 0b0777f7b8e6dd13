/*
 * Loads a grouped list for a province and grade over HTTP, flattens it into one list where each
 * group row is followed by its child rows, and hands that list to the attached view; it also sends
 * click and show events for child rows. The one-argument requestMainData reads the two ids from
 * JSON and delegates to the two-argument overload, which stores the ids, shows loading and starts
 * the request. On success, the parsed response and the flat list are kept in fields that
 * getSourceData, getMainData and the event sender read later. The view is held from attachView
 * until detachView, and the HTTP callbacks check it for null, so a response that arrives after
 * detach does not touch the UI.
 */
package com.evrirex.parentsmeeting.modules.contentcenter.home.presenter;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.synevex.bury.xrsbury.XrsBury;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.http.HttpCallBack;
import com.evrirex.common.http.HttpRequestParams;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;
import com.evrirex.parentsmeeting.modules.contentcenter.home.HomeHttpManager;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaseBaulkBean;
import com.evrirex.parentsmeeting.modules.contentcenter.home.bean.BaulkBeanList;
import com.evrirex.parentsmeeting.modules.contentcenter.home.ibury.IMainExtBaulkBurySender;
import com.evrirex.parentsmeeting.modules.contentcenter.home.mvp.BaulkExtContact;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.JumpMsgBean;
import com.evrirex.parentsmeeting.modules.contentcenter.template.common.TemplateUtil;
import com.evrirex.parentsmeeting.modules.contentcenter.utils.JSONUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class BaulkExtPresenter implements BaulkExtContact.Presenter {

    /**
     * Ids from the most recent request, read by getPvBuryParams; both are null until the first
     * request.
     */
    String provinceId = null;
    String gradeId = null;
    private BaulkExtContact.View mView;
    /**
     * Flat list of group and child rows, replaced on each successful response that has groups.
     */
    private List<BaseBaulkBean> mBeanList;
    private BaulkBeanList mBaulkBeanList;

    @Override
    public BaulkExtContact.View getView() {
        return mView;
    }

    @Override
    public void attachView(BaulkExtContact.View v) {
        mView = v;
    }

    @Override
    public void detachView() {
        mView = null;
    }

    @Override
    public void requestMainData(String dataJson) {
        // Null or empty input never reaches the network and shows the error state at once.
        if (!TextUtils.isEmpty(dataJson)) {
            try {
                JSONObject jsonObject = new JSONObject(dataJson);
                // optString gives "" for a missing key, so JSON without these keys still sends a
                // request, with empty ids.
                provinceId = jsonObject.optString("provinceId");
                gradeId = jsonObject.optString("gradeId");
                requestMainData(provinceId, gradeId);
            } catch (Exception e) {
                XesLog.w("requestMainData occur error" + e.getMessage());
                if (getView() != null) {
                    getView().onHideLoading();
                    getView().onShowNetError();
                }
            }

        } else {
            if (getView() != null) {
                getView().onHideLoading();
                getView().onShowNetError();
            }
        }
    }

    @Override
    public void requestMainData(String provinceId, String gradeId) {
        if (getView() != null) {
            getView().onShowLoading();
            getView().onHideNetError();
        }

        HttpRequestParams httpRequestParams = new HttpRequestParams();
        httpRequestParams.addBodyParam("provinceId", provinceId);
        httpRequestParams.addBodyParam("gradeId", gradeId);
        // Stored before the request, so page-view parameters show the latest ids even while the
        // response is pending or if it fails.
        this.provinceId = provinceId;
        this.gradeId = gradeId;
        HomeHttpManager httpManager = new HomeHttpManager(BaseApplication.getContext());
        httpManager.getBZList(provinceId, gradeId, new HttpCallBack() {
            @Override
            public void onPmSuccess(ResponseEntity responseEntity) {
                // With no view, nothing is parsed, so both stored lists keep their earlier values.
                if (getView() == null) {
                    return;
                }
                mBaulkBeanList = JsonUtil.jsonToObject(responseEntity.getJsonObject().toString(), BaulkBeanList.class);
                // A response without groups is handled like an error, but mBaulkBeanList has
                // already been overwritten while mBeanList keeps the old rows.
                if (mBaulkBeanList != null && mBaulkBeanList.getList() != null && !mBaulkBeanList.getList().isEmpty()) {
                    mBeanList = parseData(mBaulkBeanList);
                    // The rows are filled first and loading is hidden afterwards.
                    refreshUI(mBeanList);
                    if (getView() != null) {
                        getView().onHideLoading();
                    }
                } else {
                    if (getView() != null) {
                        getView().onHideLoading();
                        getView().onShowNetError();
                    }
                }

            }

            @Override
            public void onPmError(ResponseEntity responseEntity) {
                super.onPmError(responseEntity);
                if (getView() != null) {
                    getView().onHideLoading();
                }
                // A null list makes refreshUI show the error state, and the stored data stays as
                // it was.
                refreshUI(null);
            }

            @Override
            public void onPmFailure(Throwable error, String msg) {
                super.onPmFailure(error, msg);
                if (getView() != null) {
                    getView().onHideLoading();
                }
                refreshUI(null);
            }

            // Groups A with nodes a1 and a2, and B with no node list, flatten to [A, a1, a2, B],
            // with type 1 for groups and type 2 for nodes; 30 is only the starting capacity.
            private List<BaseBaulkBean> parseData(BaulkBeanList mBaulkBeanList) {
                if (mBaulkBeanList == null || mBaulkBeanList.getList() == null || mBaulkBeanList.getList().isEmpty()) {
                    return null;
                }
                mBeanList = new ArrayList<>(30);
                // groups are item type 1, their child nodes item type 2
                for (BaulkBeanList.BaulkGroupBean baulkGroupBean : mBaulkBeanList.getList()) {
                    baulkGroupBean.setItemType(1);
                    mBeanList.add(baulkGroupBean);
                    if (baulkGroupBean.getList() != null) {
                        for (BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean : baulkGroupBean.getList()) {
                            nodeBean.setItemType(2);
                            // Copies the group's public data onto each node, so the event sender
                            // can merge group and node fields without looking up the parent.
                            nodeBean.setGroupPublicBean(baulkGroupBean.getPublicX());
                        }
                        mBeanList.addAll(baulkGroupBean.getList());
                    }
                }
                return mBeanList;
            }

            private void refreshUI(List<BaseBaulkBean> beanList) {
                final BaulkExtContact.View view = getView();
                // A view that is no longer alive gets no data or error state, though callers have
                // already hidden loading.
                if (view != null && view.isAlive()) {
                    if (beanList != null && beanList.size() > 0) {
                        view.onHideNetError();
                        view.onFillData(beanList);
                    } else {
                        view.onShowNetError();
                    }
                }
            }
        });
    }

    @Override
    public List<BaseBaulkBean> getMainData() {
        return mBeanList;
    }

    @Override
    public BaulkBeanList getSourceData() {
        return mBaulkBeanList;
    }

    @Override
    public void onItemClick(BaseBaulkBean bean, int pos) {
        // Only child rows react to clicks; group rows do nothing.
        if (bean instanceof BaulkBeanList.BaulkGroupBean.BaulkNodeBean) {
            BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean = (BaulkBeanList.BaulkGroupBean.BaulkNodeBean) bean;
            // The jump needs a non-empty URL, but the click event below is sent either way.
            if (nodeBean != null && !TextUtils.isEmpty(nodeBean.getJumpUrl())) {
                JumpMsgBean jumpMsgBean = new JumpMsgBean();
                jumpMsgBean.setJumpType(nodeBean.getJumpType());
                jumpMsgBean.setJumpUrl(nodeBean.getJumpUrl());
                // This cast needs the attached view to be an Activity.
                TemplateUtil.jumpScheme((Activity) mView, jumpMsgBean);
            }
            if (mBaulkBurySender != null) {
                mBaulkBurySender.onClickChildNode(nodeBean, pos);
            }
        } else if (bean instanceof BaulkBeanList.BaulkGroupBean) {

        }
    }

    @Override
    public void onItemAttach(BaseBaulkBean bean, int pos) {
        // Show events are sent only for child rows.
        if (bean instanceof BaulkBeanList.BaulkGroupBean.BaulkNodeBean) {
            BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean = (BaulkBeanList.BaulkGroupBean.BaulkNodeBean) bean;
            if (mBaulkBurySender != null) {
                mBaulkBurySender.onShowChildNode(nodeBean, pos);
            }
        } else if (bean instanceof BaulkBeanList.BaulkGroupBean) {

        }
    }

    /**
     * Each event merges the group's and the node's public JSON and sends it under the node's click
     * or show id. Nothing is sent when the merge returns null. The group data comes from
     * parseData.
     */
    private IMainExtBaulkBurySender mBaulkBurySender = new IMainExtBaulkBurySender() {
        @Override
        public void onClickChildNode(@NonNull BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean, int pos) {
            JsonObject jsonObject = JSONUtils.combineGsonElement(nodeBean.getGroupPublicBean().getAsJsonObject(),
                    nodeBean.getPublicX().getAsJsonObject());
            if (jsonObject != null) {
                String clickId = nodeBean.getClickId();
                XrsBury.clickBury4id(clickId, jsonObject.toString());
            }
        }

        @Override
        public void onShowChildNode(@NonNull BaulkBeanList.BaulkGroupBean.BaulkNodeBean nodeBean, int pos) {
            JsonObject jsonObject = JSONUtils.combineGsonElement(nodeBean.getGroupPublicBean().getAsJsonObject(),
                    nodeBean.getPublicX().getAsJsonObject());
            if (jsonObject != null) {
                XrsBury.showBury4id(nodeBean.getShowId(), jsonObject.toString());
            }
        }
    };

    @Override
    public String getPvBuryParams() {
        // After a request for province 11 and grade 3, this returns
        // {"province_id":"11","hp_grade":"3"}. Before any request, both ids are null and org.json
        // drops null-valued keys, giving {}.
        JSONObject mPvBurySender = new JSONObject();
        try {
            mPvBurySender.put("province_id", provinceId);
            mPvBurySender.put("hp_grade", gradeId);
            return mPvBurySender.toString();
        } catch (JSONException e) {
            XesLog.w("getPvBuryParams Error.");
        }
        return null;
    }
}
