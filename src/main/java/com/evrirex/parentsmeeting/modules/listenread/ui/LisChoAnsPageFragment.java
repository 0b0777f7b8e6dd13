/*
 * Shows one page of question items in a vertical list inside the answer flow. On every resume it
 * reads the page entity and page index from the fragment arguments, builds a new item adapter and
 * attaches it. Check events from the adapter are passed on to whatever listener setLisenter
 * stored. Visibility changes are reported through the page-visible listener, and saveAnswers reads
 * the selected options back from the adapter.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisChoAnsPerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

/**
 * 作答页中的一页题目
 */
public class LisChoAnsPageFragment extends Fragment {

    private RecyclerView recyclerView;
    private View contentView;
    private Context mContext;

    private LisChoAnsPerPageEntity lisChoAnsPerPageEntity;
    private LisChoAnsItemAdapter itemAdapter;
    private LisChoAnsItemAdapter.OnCheckLisenter mLisenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListenReadConfig.logger.i("onCreateView");
        // The context is captured here and used by initView and later by initData when the adapter
        // is built.
        this.mContext = getContext();
        View rootView = inflater.inflate(R.layout.item_lischo_ans_page, container, false);
        this.initView(rootView);
        return rootView;
    }

    private void initView(View rootView) {
        contentView = rootView;
        recyclerView = contentView.findViewById(R.id.rv_test_page);
        /**
         *  items 间距
         */

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                outRect.left = 0;
                outRect.right = 0;
                // Only a 10-pixel bottom gap between items, with no horizontal spacing.
                outRect.bottom = 10;
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);

    }

    @Override
    public void onStart() {
        super.onStart();
        ListenReadConfig.logger.i("onStart");
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("onResume");
        // initData runs on every resume, so each return to this page replaces the adapter with a
        // new one built from the arguments.
        initData();
        SensorsDataAutoTrackHelper.trackFragmentResume(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        ListenReadConfig.logger.i("onStop");
    }

    @Override
    @SensorsDataInstrumented
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            // This can run before the view exists. The listener fires only while visible and after
            // it has been set, and any exception it throws is logged.
            if (getUserVisibleHint() && null != onPageVisibleListener) {
                onPageVisibleListener.onPageVisible();
                ListenReadConfig.logger.i("setUserVisibleHint" + getUserVisibleHint());
            }
        } catch (Exception e) {
            ListenReadConfig.logger.e("setUserVisibleHint():" + e.toString());
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    /**
     * The arguments must be set before the first resume; "cur_page_index" reads as 0 when the key
     * is absent.
     */
    private void initData() {
        lisChoAnsPerPageEntity = (LisChoAnsPerPageEntity) getArguments().getSerializable("per_LisCho_page_help_entity");
        int index = getArguments().getInt("cur_page_index");
        itemAdapter = new LisChoAnsItemAdapter(mContext, this.lisChoAnsPerPageEntity,index);
        recyclerView.setAdapter(itemAdapter);
        // The wrapper reads mLisenter when a check happens, so a listener set after the adapter
        // was built still receives the event.
        itemAdapter.setLisenter(new LisChoAnsItemAdapter.OnCheckLisenter() {
            @Override
            public void onCheck() {
                if (mLisenter != null) {
                    mLisenter.onCheck();
                }
            }
        });
    }

    private OnPageVisibleListener onPageVisibleListener = null;

    public void setOnPageVisible(OnPageVisibleListener onPageVisibleListener) {
        this.onPageVisibleListener = onPageVisibleListener;
    }

    /**
     * Returns null until the first onResume has built the adapter; after that it returns the
     * adapter's current options.
     */
    public String[] saveAnswers() {
        if (itemAdapter != null) {
            return itemAdapter.getOptions();
        }
        return null;
    }

    /**
     * Null before the first resume, so callers must check the result.
     */
    public LisChoAnsItemAdapter getAdapter() {
        return itemAdapter;
    }

    public void setLisenter(LisChoAnsItemAdapter.OnCheckLisenter lisenter) {
        this.mLisenter = lisenter;
    }

    @Override
    @SensorsDataInstrumented
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        SensorsDataAutoTrackHelper.trackOnHiddenChanged(this, hidden);
    }

    @Override
    @SensorsDataInstrumented
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SensorsDataAutoTrackHelper.onFragmentViewCreated(this, view, savedInstanceState);
    }
}
