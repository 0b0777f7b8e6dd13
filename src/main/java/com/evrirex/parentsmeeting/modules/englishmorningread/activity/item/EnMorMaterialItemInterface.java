/*
 * The contract that each page of the reading pager implements. It covers building the view from a
 * layout, binding an item together with its position, automatic playback of the original
 * recording, pausing, reacting to an evaluation result, and teardown.
 */
package com.evrirex.parentsmeeting.modules.englishmorningread.activity.item;

import android.view.View;
import android.view.ViewGroup;

import com.evrirex.parentsmeeting.modules.englishmorningread.entity.MaterialInfoEntity;

/**
 * 跟读翻页里的一页（单词、句子或段落）：建视图、绑数据、原音视频自动播放、暂停、评测结果和销毁
 */
public interface EnMorMaterialItemInterface {
    int getLayoutResId();

    View initView(ViewGroup container);

    View getView();

    void bindData(MaterialInfoEntity entity, int position);

    void autoPlayYuanVideo();

    void pauseVoiceAndVideoPlaying();

    void onSpeechResult();

    void onDestroy();
}
