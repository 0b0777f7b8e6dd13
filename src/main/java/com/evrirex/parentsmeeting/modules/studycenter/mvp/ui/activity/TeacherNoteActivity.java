/*
 * Shows a teacher's note as a vertical list of image items fetched through TeacherNotePresenter,
 * with pull-to-refresh to fetch again. initView builds the list and the refresh layout, and
 * initData, called last in onCreate, reads the JSON intent extra into jsonParamAction and asks the
 * presenter for the note. The presenter replies through getTeacherNoteSuccess or
 * getTeacherNoteFailure, which end any refresh and, on success, replace the adapter's data.
 * Tapping an item opens TNImageDetailActivity with that item's string.
 */
package com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.activity;

import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesBarUtils;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.lib.framework.utils.EventBusUtil;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.studycenter.R;
import com.evrirex.parentsmeeting.modules.studycenter.activity.item.TeacherNoteItem;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.contract.TeacherNoteContract;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.JsonParamAction;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.entity.TeacherNote;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.presenter.TeacherNotePresenter;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.ui.MVPBaseActivity;
import com.evrirex.parentsmeeting.modules.studycenter.mvp.utils.UIUtil;
import com.evrirex.ui.adapter.RCommonAdapter;
import com.evrirex.ui.dataload.DataLoadEntity;
import com.evrirex.ui.smartrefresh.SmartRefreshLayout;
import com.evrirex.ui.smartrefresh.api.RefreshLayout;
import com.evrirex.ui.smartrefresh.listener.OnRefreshListener;

import java.util.ArrayList;

/**
 * 笔记
 */
public class TeacherNoteActivity extends MVPBaseActivity<TeacherNoteContract.ViewCallback, TeacherNotePresenter> implements TeacherNoteContract.ViewCallback {

    private SmartRefreshLayout smartRefreshLayout;
    private RecyclerView imageList;
    private RCommonAdapter<String> imageListAdapter;

    /**
     * Built in initView and passed to the presenter only for the first fetch; refreshes pass null
     * in its place.
     */
    private DataLoadEntity loadEntity;
    /**
     * Parsed from the intent extra; stays null when the extra is empty or fails to parse, which
     * the refresh listener checks.
     */
    private JsonParamAction jsonParamAction;

    @Override
    protected TeacherNotePresenter createPresenter() {
        return new TeacherNotePresenter();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        setContentViewAndTitle(R.layout.activity_teacher_note, UIUtil.getString(R.string.teacher_note_title));
        super.onCreate(savedInstanceState);
        XesBarUtils.setColor(this, Color.WHITE);
        // Registered here and unregistered in onDestroy, so the registration lasts exactly as long
        // as the activity.
        EventBusUtil.register(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBusUtil.unregister(this);
        super.onDestroy();
    }

    private void initData() {
        // With bad parameters only a toast is shown and no request is made, so the list stays
        // empty.
        if (getParamsData()) {
            mPresenter.getTeacherNote(jsonParamAction.getPlanId(), jsonParamAction.getStuCouId(), loadEntity);
        } else {
            XesToastUtils.showToast("参数信息错误");
        }
    }

    @Override
    protected void initView() {
        imageList = findViewById(R.id.activity_layout_teacher_note_rv);
        smartRefreshLayout = findViewById(R.id.activity_layout_teacher_note_smr);

        imageListAdapter = new RCommonAdapter<>(this, new ArrayList<>());
        imageListAdapter.addItemViewDelegate(new TeacherNoteItem());
        imageListAdapter.setOnItemClickListener(new RCommonAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // The position indexes the adapter's current data, so the string passed on is the
                // one shown in the tapped row.
                TNImageDetailActivity.startActivity(TeacherNoteActivity.this, imageListAdapter.getDatas().get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        imageList.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                int childAdapterPosition = parent.getChildAdapterPosition(view);
                // The first row keeps the default offsets and every later row gets a 20dp top gap;
                // for three rows, gaps appear above the second and third only.
                if (childAdapterPosition == 0) {
                    super.getItemOffsets(outRect, view, parent, state);
                } else {
                    outRect.set(0, XesDensityUtils.dp2px(20), 0, 0);
                }
            }

        });


        imageList.setLayoutManager(new LinearLayoutManager(this));
        imageList.setAdapter(imageListAdapter);

        loadEntity = new DataLoadEntity(R.id.activity_layout_teacher_note_content_rl, 1);

        //使其不触发加载
        smartRefreshLayout.setNoMoreData(true);

        smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                // Without parsed parameters there is nothing to request, so the refresh is ended
                // as failed at once.
                if (jsonParamAction == null) {
                    smartRefreshLayout.finishRefresh(false);
                    return;
                }
                mPresenter.getTeacherNote(jsonParamAction.getPlanId(), jsonParamAction.getStuCouId(), null);
            }
        });

    }

    private boolean getParamsData() {
        // Parameters arrive as one JSON string under this key, not as separate extras.
        String jsonParam = getIntent().getStringExtra("extrakey_jsonparam");
        if (TextUtils.isEmpty(jsonParam)) {
            return false;
        }
        jsonParamAction = JsonUtil.jsonToObject(jsonParam, JsonParamAction.class);
        // A parse that yields null counts as missing parameters.
        return jsonParamAction != null;
    }

    @Override
    public void getTeacherNoteSuccess(TeacherNote teacherNote) {
        // A null note or list is treated as a failed refresh and leaves the rows already shown in
        // place.
        if (teacherNote == null || teacherNote.getList() == null) {
            smartRefreshLayout.finishRefresh(false);
            return;
        }
        smartRefreshLayout.finishRefresh();
        // Set again after finishing the refresh so that loading more stays disabled.
        smartRefreshLayout.setNoMoreData(true);
        // Replaces the whole list rather than appending, so a refresh never duplicates rows.
        imageListAdapter.updateData(teacherNote.getList());

    }

    @Override
    public void getTeacherNoteFailure(String errorStr) {
        // The error text is not shown; only the refresh is marked as failed.
        smartRefreshLayout.finishRefresh(false);
    }
}
