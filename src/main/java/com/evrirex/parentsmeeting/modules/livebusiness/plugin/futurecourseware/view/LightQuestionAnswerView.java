/*
 * Plugin view for light question-answer options placed in the "ppt" region. It builds one
 * LightAnswerView per answer string inside a horizontal options container. The caller owns the
 * list the option views are collected into, so it can later show, hide or update them by index. It
 * also offers a helper that closes the soft keyboard for the window this view is in.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.evrirex.base.live.framework.live.bean.LiveViewRegion;
import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.interfaces.LightAnswerClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.futurecourseware.view.lightanswer.LightAnswerView;

import java.util.List;

/**
 * 描述：轻问答选项视图
 */
public class LightQuestionAnswerView extends BaseLivePluginView {

    private LinearLayout mOptionsRoot;
    protected DLLoggerToDebug mLogtf;
    protected LiveViewRegion liveViewRegion;
    /**
     * Horizontal padding of 2dp, converted to pixels once and applied to every option's root.
     */
    private int mPadding;

    public LightQuestionAnswerView(@NonNull Context context, DLLoggerToDebug mLogtf) {
        super(context);
        this.mLogtf = mLogtf;
        liveViewRegion = new LiveViewRegion("ppt");
        initView();
    }

    @Override
    public int getLayoutId() {
        return R.layout.live_business_light_answer_new;
    }

    private void initView() {
        mOptionsRoot = getInflateView().findViewById(R.id.ll_options_root);
        mPadding = XesDensityUtils.dp2px(2);

    }

    /**
     * For each answer at index i, creates a hidden option bound to i, classStatus and the answer
     * text. It appends the option to the caller's list and to the container in the same order, so
     * list index, child order and option index match. An empty answers list adds nothing. Existing
     * list entries and children are kept, so each call appends after them.
     */
    public void init(List<LightAnswerView> mLightAnswerViews, List<String> answers, int classStatus, LightAnswerClickListener mLightAnswerClickListener) {
        for (int i = 0; i < answers.size(); i++) {
            LightAnswerView mNewAnswerView = new LightAnswerView(mContext);
            // Pads only left and right, which keeps neighbouring options 4px apart horizontally
            // with no vertical change.
            mNewAnswerView.getOptionRoot().setPadding(mPadding, 0, mPadding, 0);
            mNewAnswerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // Options start GONE; they only appear when the caller makes them visible through the
            // list it passed in.
            mNewAnswerView.setVisibility(View.GONE);
            mNewAnswerView.setClickListener(mLightAnswerClickListener);
            mNewAnswerView.setAnswerInfo(i, classStatus, answers.get(i));

            // The same object goes into the caller's list and into the layout, so changes made
            // through the list show on screen.
            mLightAnswerViews.add(mNewAnswerView);
            mOptionsRoot.addView(mNewAnswerView);

            mLogtf.d("轻问答：初始化并添加选项view_" + i);
        }
    }

    /**
     * Does nothing if the views were never looked up or the input service is unavailable.
     */
    public void hideInputMode(){
        if(mOptionsRoot == null){
            return;
        }
        InputMethodManager imm =(InputMethodManager) mOptionsRoot.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm == null){
            return;
        }
        // Uses the options container's window token, so it closes the keyboard of whatever field
        // is focused in that window, not only one inside this view.
        imm.hideSoftInputFromWindow(mOptionsRoot.getWindowToken(), 0);
    }

    public LiveViewRegion getLiveViewRegion() {
        return liveViewRegion;
    }

}
