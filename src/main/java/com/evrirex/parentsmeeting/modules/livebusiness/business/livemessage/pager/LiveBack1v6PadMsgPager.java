/*
 * Provides a read-only chat bar for 1v6 playback on tablets. It inflates a hotkey row whose input,
 * hot-word and voice buttons are disabled. A tap anywhere on the root view only shows a toast
 * saying speaking is forbidden during playback. Every message callback is a no-op, so no chat is
 * shown.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.pager;

import android.content.Context;
import android.content.res.Configuration;
import android.view.View;
import android.widget.ImageView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.common.base.BasePager;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.entity.LiveBackMessageEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.business.livemessage.mvp.IBackMsgView;
import com.evrirex.parentsmeeting.modules.livebusiness.widget.BigLiveToast;

public class LiveBack1v6PadMsgPager extends BasePager implements IBackMsgView {

    private ImageView ivInputMsg;
    private ImageView ivHotWord;
    private ImageView ivVoiceword;


    public LiveBack1v6PadMsgPager(Context context) {
        super(context);
        initData();
        initListener();
    }

    @Override
    public View initView() {
        mView = View.inflate( mContext, R.layout.layout_1v6_msg_pad_hotkey, null );
        ivInputMsg = mView.findViewById( R.id.live_business_iv_msg_input );
        ivHotWord = mView.findViewById( R.id.live_business_iv_hot_word );
        ivVoiceword = mView.findViewById( R.id.live_business_iv_voice_word );
        // All three buttons stay disabled, because chat input is not allowed in playback.
        ivInputMsg.setEnabled( false );
        ivHotWord.setEnabled( false );
        ivVoiceword.setEnabled( false );
        return mView;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        // The listener sits on the whole root view, so any tap on the bar shows the toast before
        // the click is reported to analytics.
        mView.setOnClickListener( new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                BigLiveToast.showToast( "回放期间禁止发言" );
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        } );
    }

    /**
     * Incoming playback messages are ignored by this pager.
     */
    @Override
    public void addMsg(LiveBackMessageEntity msgEntity) {

    }

    @Override
    public void removeAllMsg() {

    }

    @Override
    public void removeOverMsg(long selectMeeage) {

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {

    }
}
