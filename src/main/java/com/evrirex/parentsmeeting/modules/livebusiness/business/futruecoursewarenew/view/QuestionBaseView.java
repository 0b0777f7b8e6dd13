/*
 * Holds what every native question view shares: the context, the question data, the live session
 * info and the logger. Subclasses inflate view and assign rvQuestionOption, then call
 * setItemDecoration to space the option items using margins taken from plugin mode 62.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futruecoursewarenew.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.business.futurecourseware.entity.QuestionInfo;
import com.evrirex.parentsmeeting.modules.livevideo.business.LogToFile;
import com.evrirex.parentsmeeting.modules.livevideo.business.graycontrol.LivePluginUtil;
import com.evrirex.parentsmeeting.modules.livevideo.entity.LiveGetInfo;

public class QuestionBaseView {
    protected QuestionAnswerListener questionAnswerListener;
    protected Context mContext;
    protected View view;
    protected QuestionInfo questionInfo;
    protected RecyclerView rvQuestionOption;
    protected LiveGetInfo mGetInfo;
    protected LogToFile mLogtf;

    public QuestionBaseView(Context mContext,QuestionInfo questionInfo,LiveGetInfo getInfo, LogToFile logtf){
        this.mContext = mContext;
        this.questionInfo = questionInfo;
        this.mGetInfo = getInfo;
        this.mLogtf = logtf;
    }

    /**
     * rvQuestionOption must already be assigned. Each call adds one more decoration, and
     * RecyclerView adds up the offsets from all of them.
     */
    protected void setItemDecoration() {
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // The first item is indented by content_margin and every later item by
                // option_margin, with both dp values converted to px on each layout pass. A
                // position of -1 (NO_POSITION), given to a view without an adapter position, gets
                // no indent.
                int position = parent.getChildAdapterPosition(view);
                if (position==0){ //第一个条目使用内容边距
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "content_margin"));//px;
                }else if (position>0){
                    outRect.left = XesDensityUtils.dp2px(LivePluginUtil.getPropertyByModeId(mGetInfo, 62, "option_margin"));//px;
                }else{
                    outRect.left = 0;
                }
            }
        });
    }
}
