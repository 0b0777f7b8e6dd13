/*
 * Presenter that requests AQ practice data through DataManager and relays the result or failure
 * message to the view callback. It also reorders a game list around the selected age group. As a
 * side effect, filterData records the report entry's url and unlock state, which getReportUrl and
 * isReportUnlock expose afterwards.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter;

import androidx.annotation.NonNull;

import com.evrirex.parentsmeeting.modules.studycenter.entity.AQGetEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.AQPracticeContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.AQPracticeBean;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class AQiuHomePresenter extends BasePresenter implements AQPracticeContract.IRequestCallback {

    private final AQPracticeContract.ViewCallBack mViewCallBack;
    private String mReportUrl;
    private boolean isReportUnlock;

    /**
     * Returns an empty string until filterData has stored a url from a type-2 entry.
     */
    public String getReportUrl() {
        return mReportUrl == null ? "" : mReportUrl;
    }

    public boolean isReportUnlock() {
        return isReportUnlock;
    }

    public AQiuHomePresenter(AQPracticeContract.ViewCallBack viewCallBack) {
        mViewCallBack = viewCallBack;
    }

    public void getAQPractice(AQGetEntity aqGetEntity) {
        DataManager.getInstance().getAQPractice(aqGetEntity, this);
    }

    @Override
    public void onRequestSuccess(AQPracticeBean aqPracticeBean) {
        if (mViewCallBack != null) {
            mViewCallBack.onLoadSuccess(aqPracticeBean);
        }
    }

    @Override
    public void onRequestFailure(String failureMsg) {
        if (mViewCallBack != null) {
            mViewCallBack.onLoadFailure(failureMsg);
        }
    }

    /**
     * Returns the entry at mAgeGroup first, then the type-1 entries with status "1" from after it,
     * then those from before it; every other entry is dropped. For example, with size 5 and
     * mAgeGroup 2, it builds [3,4,0,1], keeps the unlocked type-1 entries, then puts entry 2 at
     * the head. An index at or past the end returns an empty list and leaves the report fields
     * untouched.
     */
    public List<AQPracticeBean.GameBean> filterData(@NonNull List<AQPracticeBean.GameBean> rootList, int mAgeGroup) {
        if (mAgeGroup >= rootList.size()) {
            return new LinkedList<>();
        }
        List<AQPracticeBean.GameBean> bottom = rootList.subList(mAgeGroup + 1, rootList.size());
        List<AQPracticeBean.GameBean> top = rootList.subList(0, mAgeGroup);
        //筛选当前年纪索引及以下，正式游戏（且已解锁）ui类型也过滤
        List<AQPracticeBean.GameBean> filterList = new LinkedList<>(bottom);
        filterList.addAll(top);
        Iterator<AQPracticeBean.GameBean> iterator = filterList.listIterator();
        while (iterator.hasNext()) {
            AQPracticeBean.GameBean gameBean = iterator.next();
            if (gameBean.getType() == 1 && !"1".equals(gameBean.getStatus())) {
                continue;
            }
            // The report entry is removed from the result, but its url and status are kept. With
            // several type-2 entries, the last one scanned wins.
            if (gameBean.getType() == 2) {
                mReportUrl = gameBean.getH5url();
                isReportUnlock = "1".equals(gameBean.getStatus());
            }
            iterator.remove();
        }
        // The selected entry is always added, whatever its type or status.
        filterList.add(0, rootList.get(mAgeGroup));
        return filterList;
    }
}
