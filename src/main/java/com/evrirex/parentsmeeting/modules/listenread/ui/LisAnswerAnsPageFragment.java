/*
 * Shows one numbered question title inside a pager of offline-tutoring answer pages. The title and
 * the zero-based page index come from the fragment arguments and are written to the view on every
 * onResume, after onCreateView has found the title view. A host can register a listener that
 * setUserVisibleHint calls when the page becomes visible. saveAnswers and getAdapter give access
 * to the item adapter's answers when an adapter is set.
 */
package com.evrirex.parentsmeeting.modules.listenread.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.parentsmeeting.modules.listenread.R;
import com.evrirex.parentsmeeting.modules.listenread.adapter.LisChoAnsItemAdapter;
import com.evrirex.parentsmeeting.modules.listenread.entity.LisAnswerPageEntity;
import com.evrirex.parentsmeeting.modules.listenread.restful.ListenReadConfig;

/**
 * 离线辅导答案ListViewItem.
 */

public class LisAnswerAnsPageFragment extends Fragment {

    private TextView mDataText;
    private OnPageVisibleListener onPageVisibleListener = null;
    private View contentView;
    private Context mContext;
    private RecyclerView recyclerView;
    private LisAnswerPageEntity lisAnswerAnsPerPageEntity;
    private LisChoAnsItemAdapter itemAdapter;//recylerView的Adapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListenReadConfig.logger.i("onCreateView");
        mContext = getContext();
        View view = inflater.inflate(R.layout.item_lisanswer_ans_sml_test, container, false);
        initView(view);
        return view;
    }

    private void  initView(View view){
        contentView = view;
        mDataText = contentView.findViewById(R.id.tv_listen_answer_title);
    }

    @Override
    public void onStart() {
        super.onStart();
        ListenReadConfig.logger.i("onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        ListenReadConfig.logger.i( "onResume");
        // Filling the title in onResume rather than onCreateView applies it again each time the
        // page comes back.
        initData();
    }

    @Override
    public void onStop() {
        super.onStop();
        ListenReadConfig.logger.i("onStop");
    }

    /**
     * This can be called before the view exists. The listener fires only when the page becomes
     * visible, and any exception it throws is logged.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        try {
            if (getUserVisibleHint()) {
                //判断fragment可见的时候在进行loadData和addlistenr等操作
                if (onPageVisibleListener != null){
                    onPageVisibleListener.onPageVisible();
                    ListenReadConfig.logger.i("setUserVisibleHint" + getUserVisibleHint());
                }
            }
        }catch (Exception e){
            ListenReadConfig.logger.e("setUserVisibleHint():" + e.toString());
        }
    }

    private void initData() {
        // getArguments must not be null. Missing keys do not throw: the title becomes null and the
        // index 0, so the text reads "1. null".
        String titleName = getArguments().getString("per_LisCho_page_help_entity");
        // The stored index is zero-based; for example, index 2 with the title Apple shows "3.
        // Apple".
        int position = getArguments().getInt("cur_page_index") + 1;
        mDataText.setText(position + ". " + titleName);
    }


    public void setOnPageVisible(OnPageVisibleListener onPageVisibleListener) {
        this.onPageVisibleListener = onPageVisibleListener;
    }

    /**
     * 返回选择题组答案.
     * @return
     */
    public String[] saveAnswers() {
        // Gives null while no adapter is set, so callers must handle a missing answer array.
        if (itemAdapter != null) {
           return itemAdapter.getOptions();
        }
        return null;
    }

    public LisChoAnsItemAdapter getAdapter() {
        return itemAdapter;
    }
}
