/*
 * Hosts the local course screen reached through its router path. It sets a title bar and places
 * the fragment from OtherModuleEnter.createLocalCourseFragment into its container. It registers
 * with EventBus in onCreate, unregisters in onDestroy, and turns on a colored status bar.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.BaseActivity;
import com.evrirex.common.util.StatusBarConfig;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.OtherModuleEnter;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.ui.widget.AppTitleBar;

@Route(path = "/localcourse/studycenter")
public class LocalCourseActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_local_course_study);
        super.onCreate(savedInstanceState);
        initView();
        initEvent();
    }

    protected void initView() {
        mTitleBar = new AppTitleBar(this, getString(R.string.title_local_course));
        // If the container already holds a fragment, as when the framework restores one after the
        // activity is recreated, no second copy is added.
        if (getFragmentManager().findFragmentById(R.id.fl_add_local_course_container) != null) {
            return;
        }
        FragmentTransaction fragmentTransaction =getFragmentManager().beginTransaction();
        Fragment fragment= OtherModuleEnter.createLocalCourseFragment();
        fragmentTransaction.add(R.id.fl_add_local_course_container,fragment);
        // commitAllowingStateLoss lets the commit proceed even after state has been saved, though
        // the change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initEvent() {
        EventBusUtil.register(this);
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    public static void start(Activity activity){
        Intent intent = new Intent(activity,LocalCourseActivity.class);
        activity.startActivity(intent);
    }

    @Override
    public void onStatusBarConfig(StatusBarConfig statusBarConfig) {
        super.onStatusBarConfig(statusBarConfig);
        statusBarConfig.setEnableStatusBar(true);
        statusBarConfig.setStatusBarColor(R.color.COLOR_FDFDFF);
    }
}
