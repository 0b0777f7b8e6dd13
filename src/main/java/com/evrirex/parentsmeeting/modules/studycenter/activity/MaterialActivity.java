/*
 * Shows the handout list for one student course. open() packs the ids, type and status into an
 * Intent, and initData reads them back. Unless the status is "-1", getData then asks DatumBll for
 * the list and binds it to the ListView. The adapter is built on the first successful load and
 * only refreshed after that, so a reload triggered from onActivityResult reuses it. The activity
 * joins the event bus in onCreate and leaves it in onDestroy.
 */
package com.evrirex.parentsmeeting.modules.studycenter.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.evrirex.common.base.AbstractBusinessDataCallBack;
import com.evrirex.common.base.XesActivity;
import com.evrirex.common.entity.DatumEntity;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.DatumItem;
import com.evrirex.parentsmeeting.modules.studycenter.business.DatumBll;
import com.evrirex.ui.adapter.AdapterItemInterface;
import com.evrirex.ui.adapter.CommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.widget.AppTitleBar;

import java.util.ArrayList;

/**
 * 讲义列表
 */
public class MaterialActivity extends XesActivity {
    private String mStuCouId, mCourseId;
    private int mType;
    private View vOovertime;
    private ListView mListView;
    private CommonAdapter<DatumEntity> mAdapter;
    private DatumBll mDatumBll;
    private DataLoadEntity mDataLoadEntity;

    /**
     * The extra keys written here must match the ones read in initData. Status is read only to
     * choose between the overtime tip and loading the list.
     */
    public static void open(Context context, String stuCouId, String courseId, int type, String status) {
        Intent intent = new Intent(context, MaterialActivity.class);
        intent.putExtra("stuCouId", stuCouId);
        intent.putExtra("type", type);
        intent.putExtra("status", status);
        intent.putExtra("courseId", courseId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_material);
        // 注册事件总线
        EventBusUtil.register(this);
        // initView must run first, because initData may show vOovertime and getData's callback
        // sets the adapter on mListView.
        initView();
        initData();
    }

    /**
     * 初始化UI
     */
    private void initView() {
        mListView = findViewById(R.id.rv_material_list);
        vOovertime = findViewById(R.id.ll_material_overtime_tip);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        mStuCouId = getIntent().getStringExtra("stuCouId");
        // If no type extra was passed, the type falls back to 1.
        mType = getIntent().getIntExtra("type", 1);
        mCourseId = getIntent().getStringExtra("courseId");
        String status = getIntent().getStringExtra("status");

        mTitleBar = new AppTitleBar(this, "讲义");
        mDataLoadEntity = new DataLoadEntity(R.id.rl_material_list_root, 1).setOverrideBackgroundColor();
        mDatumBll = new DatumBll(mContext);
        // A status of "-1" skips the request entirely, so the list stays empty and only the
        // overtime tip is visible.
        if ("-1".equals(status)) {
            vOovertime.setVisibility(View.VISIBLE);
        } else {
            getData();
        }
    }

    private void getData() {
        mDatumBll.getMaterialList(mStuCouId, mType, mDataLoadEntity, new AbstractBusinessDataCallBack() {
            @Override
            public void onDataSucess(Object... objects) {
                // The business layer hands the loaded entries over as the first callback argument.
                ArrayList<DatumEntity> list = (ArrayList<DatumEntity>) objects[0];
                // The first load creates and attaches the adapter. Later loads only swap its data,
                // so the ListView keeps the same adapter.
                if (null == mAdapter) {
                    mAdapter = new CommonAdapter<DatumEntity>(list) {
                        @Override
                        public AdapterItemInterface<DatumEntity> getItemView(Object type) {
                            // Every row is a new DatumItem that carries the course id; the type
                            // argument is not used.
                            return new DatumItem(mContext, mCourseId, null);
                        }
                    };
                    mListView.setAdapter(mAdapter);
                } else {
                    mAdapter.updateData(list);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBusUtil.unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 10 runs getData again, which refreshes the existing adapter.
        if (requestCode == 10) {
            getData();
        }
    }
}
