/*
 * Holds one process-wide list of upcoming live notices. init stores the context and home action
 * and asks DataManager for the notices; its callback replaces the list's contents, and
 * getLiveNotices hands out that same list object.
 */
package com.evrirex.parentsmeeting.modules.studycenter.common;

import android.content.Context;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.data.DataManager;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.LiveNoticeEntity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.LiveNoticeCallBack;
import com.evrirex.parentsmeeting.share.business.home.HomeAction;

import java.util.ArrayList;
import java.util.List;

/**
 * 直播提醒：学习中心打开时取一次即将开始的直播，保存给首页与提醒页
 */
public class LiveNoticeManager {

    /**
     * volatile together with the second null check inside the lock keeps two threads from creating
     * two instances.
     */
    private static volatile LiveNoticeManager instance;

    private Context mContext;
    private HomeAction mHomeAction;
    private final List<LiveNoticeEntity> mLiveNotices = new ArrayList<>();

    public static LiveNoticeManager getInstance() {
        if (instance == null) {
            synchronized (LiveNoticeManager.class) {
                if (instance == null) {
                    instance = new LiveNoticeManager();
                }
            }
        }
        return instance;
    }

    /**
     * DataManager 每个进程只请求一次，成功后再调用不会重复请求
     */
    public void init(Context context, HomeAction homeAction) {
        mContext = context;
        mHomeAction = homeAction;
        DataManager.getInstance().getLiveNotice(new LiveNoticeCallBack() {
            @Override
            public void callBackData(List<LiveNoticeEntity> list) {
                // A null result keeps the previous notices instead of clearing them.
                if (list != null) {
                    mLiveNotices.clear();
                    mLiveNotices.addAll(list);
                }
            }
        });
    }

    public List<LiveNoticeEntity> getLiveNotices() {
        // Returns the live list, not a copy: it stays empty until the callback arrives and changes
        // in place afterwards.
        return mLiveNotices;
    }
}
