/*
 * Base for business-logic classes: init binds the context and, for an XesBaseActivity, keeps it
 * typed. It also tags a logger with the subclass name and fetches the app singleton and shared
 * data. The isEmpty overloads treat null or an empty List as empty and report each result as a
 * load state. The DataLoadEntity variant posts the state as an EventBus event. The
 * PageDataLoadEntity variant applies it through PageDataLoadManager.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;

import com.evrirex.common.event.AppEvent;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadEntity;
import com.evrirex.ui.dataload.PageDataLoadManager;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 逻辑层基类
 */
public class BaseBll {

    /**
     * 业务层 标签
     */
    protected String TAG;

    /**
     * Logger 对象
     */
    protected Logger logger;

    /**
     * 上下文
     */
    public Context mContext;

    /**
     * 基础Activity
     */
    protected XesBaseActivity mBaseActivity;

    /**
     * BaseApplication 点击的对象
     */
    protected BaseApplication mBaseApplication;

    /**
     * 共享数据对象
     */
    protected ShareDataManager mShareDataManager;

    /**
     * init is overridable and runs from this constructor, so a subclass override runs before that
     * subclass's own field initializers.
     */
    public BaseBll(Context ctx) {
        init(ctx);
    }

    /**
     * 业务层对象初始化
     *
     * @param ctx 上下文
     */
    protected void init(Context ctx) {
        mContext = ctx;
        if (ctx instanceof XesBaseActivity) {
            mBaseActivity = (XesBaseActivity) ctx;
        }
        // Uses the runtime class, so TAG and the logger carry the subclass name.
        TAG = getClass().getSimpleName();
        logger = LoggerFactory.getLogger(TAG);

        // Requires BaseApplication to be attached already; with a null instance the next line
        // throws.
        mBaseApplication = BaseApplication.getInstance();
        mShareDataManager = mBaseApplication.getShareDataManager();
    }

    /**
     * Only null or a List of size 0 is empty; an empty String or a Set returns false.
     */
    protected <T> boolean isEmpty(T data) {
        if (data == null) {
            return true;
        }
        if (data instanceof List) {
            return ((List) data).size() == 0;
        }
        return false;
    }

    /**
     * With a non-null entity, exactly one event is posted per call: empty for null or an empty
     * List, success otherwise.
     */
    protected <T> boolean isEmpty(T data, DataLoadEntity dataLoadEntity) {
        if (dataLoadEntity == null) {
            return isEmpty(data);
        }
        if (data == null) {
            postDataLoadEvent(dataLoadEntity.dataIsEmpty());
            return true;
        }
        if (data instanceof List) {
            if (((List) data).size() == 0) {
                postDataLoadEvent(dataLoadEntity.dataIsEmpty());
                return true;
            }
        }
        postDataLoadEvent(dataLoadEntity.webDataSuccess());
        return false;
    }

    /**
     * Sets the entity state and applies it right away through a fresh PageDataLoadManager instead
     * of posting an event.
     */
    protected <T> boolean isEmpty(T data, PageDataLoadEntity pageDataLoadEntity) {
        if (pageDataLoadEntity == null) {
            return isEmpty(data);
        }
        if (data == null) {
            pageDataLoadEntity.dataIsEmpty();
            PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity);
            return true;
        }
        if (data instanceof List) {
            if (((List) data).size() == 0) {
                pageDataLoadEntity.dataIsEmpty();
                PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity);
                return true;
            }
        }
        pageDataLoadEntity.webDataSuccess();
        PageDataLoadManager.newInstance().loadDataStyle(pageDataLoadEntity);
        return false;
    }

    protected void closeCurrentActivity() {
        // Does nothing for non-Activity contexts such as the application context.
        if ((mContext != null) && (mContext instanceof Activity)) {
            ((Activity) mContext).finish();
        }
    }

    //****************************************************************************
    //                         数据加载接口 处理逻辑
    //****************************************************************************

    public static void postDataLoadEvent(DataLoadEntity pageDataLoadEntity) {
        // A null entity is ignored; otherwise it is wrapped in OnDataLoadingEvent and posted on
        // the default bus.
        if (pageDataLoadEntity != null) {
            EventBus.getDefault().post(new AppEvent.OnDataLoadingEvent(pageDataLoadEntity));
        }
    }
}
