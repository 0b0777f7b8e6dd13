/*
 * Shows a material's stem as a plain paragraph card. initView inflates the layout and looks up the
 * scroll view and text view, and bindData then writes the entity's stem into that text view, so
 * initView must run first. The playback, speech-result and destroy hooks of the item interface do
 * nothing here.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.item;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evrirex.parentsmeeting.modules.englishmorningread.R;
import com.evrirex.parentsmeeting.modules.englishmorningread.customwidget.MyScrollview;
import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;

public class EnglishParagraphItemNew implements EnMorMaterialItemInterface {
    Context mContext;
    private View mView;
    private MyScrollview scrollView;
    private TextView tvParagraph;

    /**
     * Holds the entity from the last bindData call; it is read only to set the paragraph text.
     */
    private MaterialInfoEntity materialInfoEntity;

    public EnglishParagraphItemNew(Context context) {
        mContext = context;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.item_english_paragraph_new;
    }

    @Override
    public View initView(ViewGroup container) {
        // Inflated with a null parent, so the view is not attached to the container. A new view is
        // built on every call, and the earlier one is dropped.
        mView = LayoutInflater.from(container.getContext()).inflate(getLayoutResId(), null);
        scrollView = mView.findViewById(R.id.sv_item_english_paragraph);
        tvParagraph = mView.findViewById(R.id.id_item_english_dialogue_dialogue);
        return mView;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void bindData(MaterialInfoEntity entity, int position) {
        this.materialInfoEntity = entity;
        tvParagraph.setText(this.materialInfoEntity.getStem());
    }

    @Override
    public void autoPlayYuanVideo() {

    }

    @Override
    public void pauseVoiceAndVideoPlaying() {

    }


    @Override
    public void onSpeechResult() {

    }

    @Override
    public void onDestroy() {

    }
}
