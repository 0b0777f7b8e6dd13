/*
 * Shows the first page of a listen-write-repeat paper: the page image, the guide text and a list
 * of answer inputs, all built from the page entity passed in the fragment arguments. onCreateView
 * inflates and binds the views, and onStart then fills them through initData. Each edited answer
 * comes back through SaveEdit, which stores it in a position-keyed map and tells an optional
 * listener whether any answer is non-empty. getMyAnswer and getAnswer turn that map into an array,
 * and hintLayoutOne swaps to the second layout and lists those answers through the second adapter.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepFragmentRecyclerViewAdapter;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisWriRepFragmentRecyclerViewAdapter2;
import com.evrirex.parentsmeeting.modules.listenread.entity.AnswerInterface;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisWriRepPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;
import com.evrirex.parentsmeeting.modules.listenread.ui.view.FullPhotoView;

import java.util.HashMap;

/**
 * 听写跟读试卷的第一页
 */

public class LisWriRepPageFragmentOne extends Fragment implements AnswerInterface, LisWriRepFragmentRecyclerViewAdapter.SaveEditListener {

    private TextView answerBegin;//听写的引导语

    private LinearLayout wriAnswerLayoutOne;//听写小题答案的整体布局或者标题
    private LinearLayout wriAnswerLayoutTwo;//听写小题整体布局或者内容
    private RecyclerView rvMyAnswer, rvMyAnswer2;//recycleview布局

    private OnPageVisibleListener onPageVisibleListener = null;//页面可见监听

    private FullPhotoView pv_test;

    private LisWriRepPageEntity lisChoAnsPerPageEntity;//听写跟读总共实体类

    private Context mContext;//上下文

    /**
     * Keys are the Integer positions passed to SaveEdit and values are the typed strings; later
     * edits to the same position overwrite earlier ones.
     */
    private HashMap map = new HashMap();

    private LinearLayout llFragment;

    /**
     * Offset that builds up across layout passes while the keyboard is shown; only half of it is
     * applied as the scroll.
     */
    private int scrollToPosition = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListenReadConfig.logger.i("onCreateView");

        mContext = this.getContext();
        View view = inflater.inflate(R.layout.ct_listenread_lis_wri_rep_page_fragment, container, false);
        initView(view);
        return view;
    }

    private void initView(View view) {
        llFragment = view.findViewById(R.id.ll_fragment);
        pv_test = (FullPhotoView) view.findViewById(R.id.pv_test);
        pv_test.setCustomView(R.layout.popup_custom, R.id.popup_custom_iv);
        rvMyAnswer = (RecyclerView) view.findViewById(R.id.rv_my_answer);
        rvMyAnswer2 = (RecyclerView) view.findViewById(R.id.rv_my_answer2);
        wriAnswerLayoutTwo = (LinearLayout) view.findViewById(R.id.wri_answer_layout_two);
        wriAnswerLayoutOne = (LinearLayout) view.findViewById(R.id.wri_answer_layoutone);
        answerBegin = (TextView) view.findViewById(R.id.answer_begin);
    }

    //自动上移试卷，露出输入框
    private void autoScrollView() {
        // The listener is never removed, so computePosition runs again on every global layout pass
        // of llFragment.
        llFragment.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                computePosition();
            }
        });
    }

    /**
     * 计算输入框是否在底部，如果在则滚动高度的一半
     */
    private void computePosition() {
        //判断输入框是否在底部
        Rect r = new Rect();
        //获取屏幕的可见区域
        llFragment.getWindowVisibleDisplayFrame(r);
        int screenHeight = llFragment.getRootView().getHeight();
        // r.bottom是可见区域的底部，可见区域的顶部为0
        // 若二者相同，认为键盘没有显示
        // 若不同(一般都是bottom要小)，则可能是键盘弹出了, 可见区域变小了
        int heightDifference = screenHeight - r.bottom;
        // A gap of more than 150 px between the root height and the visible bottom is treated as
        // an open keyboard, e.g. a root of 1920 and r.bottom of 1200 gives 720.
        if (heightDifference > 150) {

            int[] location = new int[2];
            rvMyAnswer.getLocationInWindow(location);

            //计算输入框y坐标
            int viewY = location[1] + rvMyAnswer.getHeight();

            //输入框的底部和情况栏底部的差
            int ll = viewY - r.bottom;
            // Example: the list top at y 900 with height 500 gives viewY 1400; against r.bottom
            // 1200 that is ll 200, so the offset goes from 0 to 200 on this pass.
            scrollToPosition = scrollToPosition + ll;

        } else {
            // Once the keyboard is gone the offset is reset, so the scrollTo below returns the
            // page to the top.
            scrollToPosition = 0;
        }
        // Scrolls by half the built-up offset, so the offset of 200 above moves the page up by 100
        // px.
        llFragment.scrollTo(0, scrollToPosition / 2);
    }

    /**
     * Needs initData to have run first, because getMyAnswer reads the page entity that initData
     * loads.
     */
    public void hintLayoutOne() {
        wriAnswerLayoutOne.setVisibility(View.GONE);
        wriAnswerLayoutTwo.setVisibility(View.VISIBLE);
        LinearLayoutManager rvMyAnswerManager2 = new LinearLayoutManager(mContext);
        rvMyAnswer2.setLayoutManager(rvMyAnswerManager2);
        LisWriRepFragmentRecyclerViewAdapter2 adapterAnswer2 = new LisWriRepFragmentRecyclerViewAdapter2(mContext, getMyAnswer());
        rvMyAnswer2.setAdapter(adapterAnswer2);
    }

    @Override
    public void onStart() {
        super.onStart();
        ListenReadConfig.logger.i("onStart");

        // initData runs on every onStart, so the image, guide text and first adapter are set again
        // each time the fragment starts, while the answer map keeps its contents.
        initData();
    }

    @Override
    @SensorsDataInstrumented
    public void onResume() {
        super.onResume();
        ListenReadConfig.logger.i("onResume");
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
            // The listener is notified only when the page becomes visible. Any exception it throws
            // is logged, so the tracking call below still runs.
            if (getUserVisibleHint() && onPageVisibleListener != null) {
                onPageVisibleListener.onPageVisible();
                ListenReadConfig.logger.i("setUserVisibleHint" + getUserVisibleHint());
            }
        } catch (Exception e) {
            ListenReadConfig.logger.e("setUserVisibleHint():" + e.toString());
        }
        SensorsDataAutoTrackHelper.trackFragmentSetUserVisibleHint(this, isVisibleToUser);
    }

    private void initData() {
        // Needs arguments holding this key, at least one paper, and at least two questionInfo
        // entries: entry 0 supplies the answer slots and entry 1 the guide text.
        lisChoAnsPerPageEntity = (LisWriRepPageEntity) getArguments().getSerializable("per_LisCho_page_help_entity");
        //第一张试卷图片
        Glide.with(mContext).load(lisChoAnsPerPageEntity.paperList.get(0).img).into(pv_test);

        answerBegin.setText(lisChoAnsPerPageEntity.paperList.get(0).questionInfo.get(1).testInfo);//听写题目引导语
        LinearLayoutManager rvMyAnswerManager = new LinearLayoutManager(mContext);
        rvMyAnswer.setLayoutManager(rvMyAnswerManager);

        // The fragment is passed as the adapter's SaveEditListener, so every edit in the list
        // comes back through SaveEdit.
        LisWriRepFragmentRecyclerViewAdapter adapterAnswer = new LisWriRepFragmentRecyclerViewAdapter(LisWriRepPageFragmentOne.this, lisChoAnsPerPageEntity.paperList.get(0).questionInfo.get(0).answer);
        rvMyAnswer.setAdapter(adapterAnswer);
    }

    public void setOnPageVisible(OnPageVisibleListener listener) {
        onPageVisibleListener = listener;
    }


    //返回各小题的答案，未填写的为空字符串
    public String[] getMyAnswer() {
        // The array length follows the answer list of the first question, not the map size, so map
        // keys beyond that range are ignored. Example: three slots with map {0:"cat", 2:""} give
        // ["cat", "", ""]. If reading a slot throws, the loop stops and later slots stay null.
        String[] answer = new String[lisChoAnsPerPageEntity.paperList.get(0).questionInfo.get(0).answer.size()];
        for (int i = 0; i < answer.length; i++) {
            try {
                if (map.get(i) != null && !map.get(i).equals("")) {
                    answer[i] = String.valueOf(map.get(i));
                } else {
                    answer[i] = "";
                }
            } catch (Exception e) {
                break;
            }
        }

        return answer;
    }

    //返回答案
    @Override
    public String[] getAnswer() {
        return getMyAnswer();
    }

    @Override
    public void SaveEdit(int position, String content) {
        // Stores the text first, so the check in isMapHasValue already sees this edit.
        map.put(position, content);
        if (mLisenter != null) {
            // Passes true as soon as any slot holds a non-empty string, so the listener can react
            // to the page having at least one answer.
            mLisenter.change(isMapHasValue());
        }
    }

    //输入监听接口
    public interface EditTextChangeListener {
        public void change(boolean isHasValue);
    }

    //输入监听实例
    private EditTextChangeListener mLisenter;

    //设置输入监听
    public void setEditTextChangeListener(EditTextChangeListener lisenter) {
        mLisenter = lisenter;
    }

    public boolean isMapHasValue() {
        boolean hasValue = false;
        // Scans only positions 0 to size-1 and stops at the first non-empty value; an empty map
        // returns false.
        for (int i = 0; i < lisChoAnsPerPageEntity.paperList.get(0).questionInfo.get(0).answer.size(); i++) {
            if (map.get(i) != null && !map.get(i).equals("")) {
                hasValue = true;
                break;
            }
        }
        return hasValue;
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
