/*
 * Builds a test panel with two buttons that send an open or a stop voice-barrage notice to the
 * presenter given at construction, using TestNoticeModel. The constructor inflates the layout
 * through the supplied LiveViewAction and stores it as the pager's view. Each click hands the
 * presenter to the model and then reports the click to the Sensors Data auto-track helper.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.view;

import android.content.Context;
import android.view.View;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.parentsmeeting.modules.livebusiness.R;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model.TestNoticeModel;
import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveViewAction;
import com.evrirex.parentsmeeting.modules.livevideo.page.LiveBasePager;

/**
 * 语音弹幕测试页面
 */

public class TestPager extends LiveBasePager {
    private TestNoticeModel mNoticeModel;
    private VoiceBarragePresenter mBll;
    private LiveViewAction mLiveViewAction;

    public TestPager(Context context, VoiceBarragePresenter voiceBarrageBll, LiveViewAction liveViewAction) {
        super(context, false);
        mLiveViewAction = liveViewAction;
        mBll = voiceBarrageBll;
        mView = initView();
        // The model is created after initView has run. This works because the listeners read the
        // field only when a button is clicked, and by then it is set.
        mNoticeModel = new TestNoticeModel();
    }

    @Override
    public View initView() {
        // This local view shadows the inherited field; the constructor is what stores the returned
        // view into that field.
        View mView = mLiveViewAction.inflateView(R.layout.live_business_voice_barrage_test_pager);
        mView.findViewById(R.id.open_voice_barrage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mNoticeModel.sendOpenVoiceBarrage(mBll);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        mView.findViewById(R.id.stop_voice_barrage).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        mNoticeModel.sendStopVoiceBarrage(mBll);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        return mView;
    }
}
