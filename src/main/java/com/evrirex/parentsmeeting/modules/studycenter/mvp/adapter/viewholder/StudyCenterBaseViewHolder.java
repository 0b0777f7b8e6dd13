/*
 * Base for study-center row holders. The constructor stores the activity and calls initViews, and
 * after that adapters call onBindData on each bind. Subclasses can also hold an optional refresh
 * listener through the getter and setter.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.adapter.viewholder;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.studycenter.mvp.interf.OnStartRefreshListener;

/**
 * 学习中心列表各类行的基类：创建时找控件，绑定时填数据
 */
public abstract class StudyCenterBaseViewHolder<T> extends RecyclerView.ViewHolder {

    protected Activity mContext;
    protected OnStartRefreshListener onStartRefreshListener;

    public StudyCenterBaseViewHolder(View itemView, Activity context) {
        super(itemView);
        mContext = context;
        // initViews runs before subclass field initializers and constructor bodies. It must only
        // set view fields, and those fields must have no initializer, or they would be reset
        // afterwards.
        initViews(itemView);
    }

    public abstract void initViews(View view);

    public abstract void onBindData(int position, T entity);

    public OnStartRefreshListener getOnStartRefreshListener() {
        return onStartRefreshListener;
    }

    public void setOnStartRefreshListener(OnStartRefreshListener onStartRefreshListener) {
        this.onStartRefreshListener = onStartRefreshListener;
    }
}
