/*
 * Hosts a PermissionFragment for a permission list passed in the launching Intent and turns the
 * fragment's callbacks into broadcasts on the action named by the callaction extra. onCreate reads
 * the extras, reuses or adds the fragment under the tag "xes_permission", attaches a callback and
 * hands over the list, with setListItems run on the first pre-draw. onDestroy reads isFinish, set
 * by the callback's onFinish, to decide whether to report that the flow was cut short.
 */
package com.evrirex.common.permission;

import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.parentsmeeting.base.R;

import java.util.List;

public class PermissionFragmentActivity extends XesActivity {
    private List<PermissionItem> mCheckPermissions;
    LinearLayout llContent;
    boolean isShow;
    private String mTitle;
    private String mMsg;
    /**
     * Action for every result broadcast; when it is null nothing is sent.
     */
    private String callaction;
    /**
     * Set only by the callback's onFinish; onDestroy reads it.
     */
    private boolean isFinish = false;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports type 11 when the Activity is destroyed, for example by a background tap or Back,
        // before the fragment signalled onFinish. After a configuration change the flow goes on in
        // the new instance.
        if (!isFinish && !isChangingConfigurations()) {//没有结束
            if (callaction != null) {
                Intent intent = new Intent(callaction);
                intent.putExtra("type", XesPermission.BROAD_TYPE_11);
                sendBroadcast(intent);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permmision);
        llContent = findViewById(R.id.ll_permission_content);
        // Tapping the content area closes the screen; onDestroy then reports type 11 unless the
        // flow had already finished.
        llContent.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                UmsAgentManager.umsAgentDebug(mContext,"xes_permission_check","permission_init_exception"+JSON.toJSONString(mCheckPermissions));

                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        getDatas();
        FragmentManager fm = getFragmentManager();
        // After recreation the fragment is found by tag and reused, so only one exists; a new one
        // is added without a container.
        PermissionFragment permissionFragment = (PermissionFragment) fm.findFragmentByTag("xes_permission");
        if (permissionFragment == null) {
            permissionFragment = new PermissionFragment();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(permissionFragment, "xes_permission");
            ft.commit();
        }
        // Custom texts apply only when the isShow extra is true; otherwise the fragment's default
        // texts are used.
        if (isShow) {
            permissionFragment.setTitle(mTitle);
            permissionFragment.setMsg(mMsg);
        }
        // Set on every onCreate so a reused fragment reports to the current instance: type 1 on
        // finish, 2 on deny and 3 on grant, the last two with permission and position extras.
        permissionFragment.setCallback(new PermissionCallback() {
            @Override
            public void onFinish() {
                isFinish = true;
                if (callaction != null) {
                    Intent intent = new Intent(callaction);
                    intent.putExtra("type", XesPermission.BROAD_TYPE_1);
                    sendBroadcast(intent);
                }

            }

            @Override
            public void onDeny(String permission, int position) {
                if (callaction != null) {
                    Intent intent = new Intent(callaction);
                    intent.putExtra("type", XesPermission.BROAD_TYPE_2);
                    intent.putExtra("permission", permission);
                    intent.putExtra("position", position);
                    sendBroadcast(intent);
                }
            }

            @Override
            public void onGuarantee(String permission, int position) {
                if (callaction != null) {
                    Intent intent = new Intent(callaction);
                    intent.putExtra("type", XesPermission.BROAD_TYPE_3);
                    intent.putExtra("permission", permission);
                    intent.putExtra("position", position);
                    sendBroadcast(intent);
                }
            }
        });
        PermissionFragment finalPermissionFragment = permissionFragment;
        // Handing over the list first lets the fragment's onActivityCreated show the dialog; the
        // later setListItems call then finds mDialog set and does not add a second one.
        permissionFragment.setListItemsOnly(mCheckPermissions);
        llContent.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // Removed first so it runs only once; returning false cancels this drawing pass.
                llContent.getViewTreeObserver().removeOnPreDrawListener(this);
                finalPermissionFragment.setListItems(mCheckPermissions);
                return false;
            }
        });
    }

    private void getDatas() {
        Intent intent = getIntent();
        mTitle = intent.getStringExtra("data_title");
        mMsg = intent.getStringExtra("data_msg");
        // Unchecked cast of the serialized list; it stays null when the extra is missing.
        mCheckPermissions = (List<PermissionItem>) intent.getSerializableExtra("data_permissions");
        isShow = intent.getBooleanExtra("isShow", false);
        callaction = intent.getStringExtra("callaction");
        if(mCheckPermissions!=null){
            UmsAgentManager.umsAgentDebug(mContext,"xes_permission_check","permission_apply"+ JSON.toJSONString(mCheckPermissions));
        }
    }

    @Override
    public void setDefaultPadWindowBackgroud() {

    }

    /**
     * Every close, including Back and background taps, goes through here and skips the exit
     * animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Needs mCheckPermissions to be non-null; joins the names with "、".
     */
    private String getPermissionName() {
        StringBuffer stringBuilder = new StringBuffer();
        for (int i = 0; i < mCheckPermissions.size(); i++) {

            if (i != 0) {
                stringBuilder.append("、");
            }
            stringBuilder.append(mCheckPermissions.get(i).PermissionName);
        }
        return stringBuilder.toString();
    }
}
