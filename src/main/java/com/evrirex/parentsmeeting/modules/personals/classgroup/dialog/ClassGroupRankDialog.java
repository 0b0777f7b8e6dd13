/*
 * Shows a full-screen list of class groups in a vertical RecyclerView fed by GroupRankListAdapter.
 * Tapping a row closes the dialog, opens that entry's jump URL with StartPath and logs a click
 * event carrying classId and the entry type. Each showDialog call logs a show event with classId.
 * classId is read only when an event fires, so setClassId should be called before the dialog is
 * shown.
 */
package com.evrirex.parentsmeeting.modules.personals.classgroup.dialog;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.common.util.BuryUtil;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.lib.xesrouter.route.StartPath;
import com.evrirex.parentsmeeting.modules.personals.R;
import com.evrirex.parentsmeeting.modules.personals.classgroup.adapter.GroupRankListAdapter;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.ui.dialog.BaseAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ClassGroupRankDialog extends BaseAlertDialog {
    private View vClose;
    private RecyclerView rvGroupRank;
    private String planId;
    private String classId;
    /**
     * The same list reference is handed to the adapter, so a clicked position indexes straight
     * into it.
     */
    private ArrayList<ClassGroupRoomEntity.ClassList> mClassLists;

    /**
     * Delegates with no dark-area cancel and animation id 0.
     */
    public ClassGroupRankDialog(Context mContext, Application application, ArrayList<ClassGroupRoomEntity.ClassList> classLists) {
        this(mContext, application, false, 0, classLists);
    }

    public ClassGroupRankDialog(Context mContext, Application application, boolean isDarkClickCanle, int animId, ArrayList<ClassGroupRoomEntity.ClassList> classLists) {
        super(mContext, application, isDarkClickCanle, animId);
        mClassLists = classLists;
        // Runs after the base constructor, so vDialog must already hold the inflated
        // dialog_class_group_band layout.
        initView();
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        vClose = vDialog.findViewById(R.id.iv_cg_band_close);
        rvGroupRank = vDialog.findViewById(R.id.rv_group_rank);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rvGroupRank.setLayoutManager(linearLayoutManager);
        GroupRankListAdapter groupRankListAdapter = new GroupRankListAdapter(mContext, mClassLists);
        groupRankListAdapter.setOnItemClickListener(new GroupRankListAdapter.OnItemClickInterface() {
            @Override
            public void onItemClick(View view, int position) {
                // The dialog closes on any row tap. Navigation and the click event follow only
                // when the entry at that position is non-null.
                cancelDialog();
                ClassGroupRoomEntity.ClassList classList = mClassLists.get(position);
                if (classList != null) {
                    // The cast requires an Activity context.
                    StartPath.start((Activity) mContext, classList.getJumpUrl());

                    try {
                        JSONObject jsonObject = new JSONObject();
                        // If setClassId was never called, JSONObject.put with a null value leaves
                        // the class_id key out instead of failing.
                        jsonObject.put("class_id", classId);
                        jsonObject.put("type", String.valueOf(classList.getType()));
                        BuryUtil.click4("click_05_125_018", jsonObject.toString());
                    } catch (JSONException e) {
                        // A JSON error only prints the stack trace, and navigation has already
                        // started by this point.
                        e.printStackTrace();
                    }
                }
            }
        });
        rvGroupRank.setAdapter(groupRankListAdapter);
        vClose.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View v) {
                cancelDialog();
            }
        });
    }

    @Override
    protected void createDialog(View view, boolean isDarkStatusBar) {
        // Full width and full height. The cast to Activity means construction with a non-Activity
        // context throws ClassCastException.
        mDialogWidth = 1f;
        mIsFillHeight = true;//占满高度
        super.createFullScreenDialog((Activity) mContext, view);
        if (mAlertDialog != null && mAlertDialog.getWindow() != null) {
            // The status bar is made transparent with the light flag, on API levels above 23.
            setLightStatusBar(mAlertDialog.getWindow(), true);
        }
    }

    @Override
    protected View initDialogLayout(int layoutResId) {
        return mInflater.inflate(R.layout.dialog_class_group_band, null);
    }

    public String getPlanId() {
        return planId;
    }

    public void setPlanId(String planId) {
        this.planId = planId;
    }

    public String getClassId() {
        return classId;
    }

    /**
     * The value is read when the show and click events fire, not at construction, so it can be set
     * after the dialog is built but before it is shown.
     */
    public void setClassId(String classId) {
        this.classId = classId;
    }

    private void setLightStatusBar(Window window, boolean isDarkStatusBar) {
        // Clears translucent status, lays content out behind the status bar and gives the bar a
        // transparent, app-drawn background. The light-status-bar flag is added only when the
        // argument is true and the API level is above 23.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        View decorView = window.getDecorView();
        int systemUiVisibility = window.getDecorView().getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        decorView.setSystemUiVisibility(isDarkStatusBar && Build.VERSION.SDK_INT > 23 ?
                systemUiVisibility | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : systemUiVisibility);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    @Override
    public void showDialog() {
        super.showDialog();
        // Fires on every showDialog call, after the base class has shown the dialog; an unset
        // classId goes into the map as a null value.
        Map<String, String> map = new HashMap<>();
        map.put("class_id", classId);
        BuryUtil.show4("show_05_125_018", map);
    }
}
