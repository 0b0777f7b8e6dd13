/*
 * Shared base for course download handlers. It keeps the service, the binder with its list of
 * interface processes, the user name and student id from the binding intent, and an HTTP manager
 * built for the service. mDBManager stays null until onCreateUserDao runs.
 */
package com.evrirex.parentsmeeting.modules.downLoad.business.remote;

import android.content.Intent;

import com.evrirex.common.sharedata.db.DBManager;
import com.evrirex.parentsmeeting.modules.downLoad.database.LocalCourseDao;
import com.evrirex.parentsmeeting.modules.downLoad.http.DownLoadHttpManager;

import java.util.ArrayList;

/**
 * 课程视频下载项的公共部分：下载服务、登录的用户和接口
 */
public abstract class DownLoadXes extends DownLoadSegment {
    protected DownLoadService mService;
    protected DownLoadBinderImpl mBinderImpl;
    protected ArrayList<DownLoadBinderImpl.PidItem> mPidItems;
    protected String mUserName;
    protected String mEnStuId;
    protected DownLoadHttpManager mHttpManager;
    protected DBManager mDBManager;
    protected LocalCourseDao mLocalCourseDao;

    public DownLoadXes(DownLoadService mService, Intent intent, DownLoadBinderImpl mBinderImpl) {
        this.mService = mService;
        this.mBinderImpl = mBinderImpl;
        // Holds the binder's own list object, not a copy, so processes registered later are
        // visible here.
        this.mPidItems = mBinderImpl.pidItems;
        this.mUserName = intent.getStringExtra("userName");
        this.mEnStuId = intent.getStringExtra("enStuId");
        this.mHttpManager = new DownLoadHttpManager(mService);
    }

    @Override
    public void onCreateUserDao(DBManager dbManager) {
        mDBManager = dbManager;
    }
}
