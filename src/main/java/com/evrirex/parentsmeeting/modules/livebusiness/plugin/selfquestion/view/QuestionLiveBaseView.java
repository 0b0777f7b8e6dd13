/*
 * Shared state and option spacing for a native in-class question view. The constructor stores the
 * context, question, size settings and logger. A subclass inflates view, assigns rvQuestionOption,
 * then calls setItemDecoration. Margins come from ViewSizeEntity in dp.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.view;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evrirex.base.live.framework.livelogger.DLLoggerToDebug;
import com.evrirex.lib.frameutils.screen.XesDensityUtils;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.entity.ViewSizeEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.basequestion.interfaces.QuestionAnswerListener;
import com.evrirex.parentsmeeting.modules.livebusiness.plugin.selfquestion.entity.QuestionEntity;

/**
 * 自己出的题（随堂题）在原生答题器里一道题的公共部分：子类先给 view 和 rvQuestionOption 赋值再调 setItemDecoration
 */
public class QuestionLiveBaseView {
    protected QuestionAnswerListener questionAnswerListener;
    protected Context mContext;
    protected View view;
    protected QuestionEntity questionEntity;
    protected RecyclerView rvQuestionOption;
    protected ViewSizeEntity viewSizeEntity;
    protected DLLoggerToDebug mLogtf;

    public QuestionLiveBaseView(Context context, QuestionEntity questionEntity, ViewSizeEntity viewSizeEntity, DLLoggerToDebug logtf) {
        this.mContext = context;
        this.questionEntity = questionEntity;
        this.viewSizeEntity = viewSizeEntity;
        this.mLogtf = logtf;
    }

    /**
     * 第一个条目左边距为内容边距，其余为选项间距（dp）
     */
    protected void setItemDecoration() {
        // RecyclerView adds up the offsets of every decoration, so each extra call to this method
        // adds the margins again.
        rvQuestionOption.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // getChildAdapterPosition returns RecyclerView.NO_POSITION (-1) for a view without
                // an adapter position, and the last branch gives that view no offset.
                int position = parent.getChildAdapterPosition(view);
                if (position == 0) {
                    // Only the left edge is set: a contentMargin of 16 dp is converted to pixels
                    // before the first option, and each later option sits optionMargin dp to the
                    // right of its neighbour.
                    outRect.left = XesDensityUtils.dp2px(viewSizeEntity.getContentMargin());
                } else if (position > 0) {
                    outRect.left = XesDensityUtils.dp2px(viewSizeEntity.getOptionMargin());
                } else {
                    outRect.left = 0;
                }
            }
        });
    }
}
