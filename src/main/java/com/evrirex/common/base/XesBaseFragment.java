/*
 * Fragment base that caches the host activity, which is the same object as its Context, and the
 * shared-data manager when the fragment is created.
 */
package com.evrirex.common.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;

/**
 * Fragment 基类：持有宿主 Context 与共享参数
 */
public class XesBaseFragment extends Fragment {
    protected Logger logger = LoggerFactory.getLogger(getClass().getSimpleName());
    protected Context mContext;
    protected Activity mActivity;
    protected ShareDataManager mShareDataManager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is attached by onCreate, so getActivity is non-null here; these fields are
        // not reset on detach.
        mActivity = getActivity();
        mContext = mActivity;
        mShareDataManager = ShareDataManager.getInstance();
    }
}
