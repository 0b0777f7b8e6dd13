/*
 * A disabled message-input bar for playback: its input, hot-word and voice icons are switched off,
 * and tapping the container only shows a toast saying that speaking is not allowed during
 * playback.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.message.backview;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.evrirex.base.live.framework.plugin.pluginview.BaseLivePluginView;
import com.evrirex.lib.frameutils.listener.OnUnDoubleClickListener;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class LiveBackMessage1v6PadInputView extends BaseLivePluginView {

    private ImageView ivInputMsg;
    private ImageView ivHotWord;
    private ImageView ivVoiceword;
    private ConstraintLayout clContainer;

    public LiveBackMessage1v6PadInputView(@NonNull Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.layout_1v6_msg_pad_hotkey_new;
    }

    @Override
    public void initViews() {
        super.initViews();
        ivInputMsg = findViewById(R.id.live_business_iv_msg_input);
        ivHotWord = findViewById(R.id.live_business_iv_hot_word);
        ivVoiceword = findViewById(R.id.live_business_iv_voice_word);
        clContainer = findViewById(R.id.cl_msg_input_container);
        // The icons are disabled so that taps reach the container listener below instead of
        // opening input.
        ivInputMsg.setEnabled(false);
        ivHotWord.setEnabled(false);
        ivVoiceword.setEnabled(false);
        // The listener only reports with a toast; it never enables any input.
        clContainer.setOnClickListener(new OnUnDoubleClickListener() {
            @Override
            public void onUnDoubleClick(View view) {
                BigLiveToast.showToast("回放期间不能发言");
            }
        });
    }

}
