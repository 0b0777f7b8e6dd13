/*
 * Shows a material question. initView inflates the layout and stores the title and material views.
 * initData then fills them from mEntity, so initView must run first or initData dereferences null
 * views.
 */
package com.evrirex.parentsmeeting.modules.homeworkpapertest.activity.page;

import android.content.Context;
import android.view.View;

import com.evrirex.parentsmeeting.modules.homeworkpapertest.R;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.entity.HomeworkPublicParams;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.QuestionPager;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.entity.QuestionEntity;
import com.evrirex.parentsmeeting.modules.homeworkpapertest.widget.textview.MTextView;

/**
 * 材料题（拍照作答）：显示题干与材料，作答由所在的组合页拍照完成
 */
public class MaterialTopicPager extends QuestionPager {

    private HomeworkPublicParams publicParams;

    public MaterialTopicPager(Context context, QuestionEntity entity) {
        super(context, entity);
    }

    @Override
    protected View initView(int type) {
        // Inflated with a null root, so no parent layout params are applied at this point.
        mView = mInflater.inflate(R.layout.page_question_material, null);
        mTitle = mView.findViewById(R.id.mtv_page_question_material_title);
        mTvMaterial = mView.findViewById(R.id.mtv_page_question_material_content);
        return mView;
    }

    @Override
    public void initData() {
        mTitle.setMutuallyText(mEntity.getTitle());
        // Hides the material view when the list is null or empty, so no blank block is shown.
        if (mEntity.getMaterial() != null && mEntity.getMaterial().size() > 0) {
            mTvMaterial.setVisibility(View.VISIBLE);
            mTvMaterial.setMutuallyText(mEntity.getMaterial());
        } else {
            mTvMaterial.setVisibility(View.GONE);
        }
    }

    @Override
    public void initListener() {
    }

    public void setPublicParams(HomeworkPublicParams publicParams) {
        this.publicParams = publicParams;
    }
}
