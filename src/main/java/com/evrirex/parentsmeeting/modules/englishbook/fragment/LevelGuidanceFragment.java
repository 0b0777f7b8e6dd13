/*
 * A static guidance page that holds a scroll view and a back image; tapping the back image sends a
 * back press to the host activity, and every click is reported to the SensorsData tracking helper.
 * onViewCreated looks up the views, then onActivityCreated runs initData and initListener, which
 * both depend on those views.
 */
package com.evrirex.parentsmeeting.modules.englishbook.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.englishbook.R;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractEnglishbookFragment;
import com.evrirex.parentsmeeting.modules.englishbook.base.AbstractIRecyclerAdapter;

public class LevelGuidanceFragment extends AbstractEnglishbookFragment
        implements AbstractIRecyclerAdapter.OnItemCLickListener, View.OnClickListener {

    private ImageView ivBack;
    private ScrollView scrollView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_level_guidance, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Views are found here because initData and initListener, called later from
        // onActivityCreated, dereference them without null checks.
        initView(view);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        initData();

        initListener();
    }

    @Override
    public void onItemClick(int id, View view) {

    }

    @Override
    protected void initBundle() {

    }

    @Override
    protected void initView(View view) {
        ivBack = view.findViewById(R.id.iv_back_level_guidance_englishbook);
        scrollView = view.findViewById(R.id.sv_level_guidance_content);
    }

    @Override
    protected void initData() {
        scrollView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing the listener first means this body runs on the first layout pass only,
                // not on every later one.
                scrollView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // This cast needs the scroll view's parent in the layout to be a LinearLayout; any
                // other parent type throws ClassCastException here.
                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) scrollView.getLayoutParams();
                scrollView.setLayoutParams(params);
            }
        });
    }

    @Override
    protected void initListener() {
        ivBack.setOnClickListener(this);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the back image reacts, but any clicked view still reaches the tracking call below.
        if (v.getId() == R.id.iv_back_level_guidance_englishbook) {
            getActivity().onBackPressed();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

}
