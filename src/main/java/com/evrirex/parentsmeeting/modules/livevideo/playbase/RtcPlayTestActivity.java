/*
 * A test screen, routed at "/playbase/test", that binds three input fields and pause, restart and
 * play buttons from its layout. Pause and restart act on rtcPlayer only when a player exists. The
 * play button only shows a toast. play() creates an RtcPlayer from the inherited context and
 * starts it with mToken, and onStop destroys any existing player, passing false.
 */
package com.evrirex.parentsmeeting.modules.livevideo.playbase;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.evrirex.common.base.XesActivity;
import com.evrirex.lib.frameutils.toast.XesToastUtils;
import com.evrirex.parentsmeeting.modules.livevideo.R;

@Route(path = "/playbase/test")
public class RtcPlayTestActivity extends XesActivity {
    public static final String TAG="RtcPlayTestActivity";
    private EditText editTextRoomId;
    private EditText editTextUserid;
    private EditText editTextTeacherId;
    private Button mButton;
    private String mToken;
    RtcPlayer rtcPlayer;
    private FrameLayout mPlayContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rtcplay_test);

        editTextRoomId = (EditText) findViewById(R.id.test_roomid);
        editTextUserid = (EditText) findViewById(R.id.test_userid);
        editTextTeacherId = (EditText) findViewById(R.id.test_teacherid);
        mButton = (Button) findViewById(R.id.test_play);

        findViewById(R.id.test_pause).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap before a player exists does nothing, as does the restart tap below.
                if (rtcPlayer != null) {
                    rtcPlayer.pauseRtcPlayer();
                }
            }
        });

        findViewById(R.id.test_restart).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rtcPlayer != null) {
                    rtcPlayer.reStart();
                }
            }
        });

        mButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception from showing the toast is caught and its stack trace printed, so
                // it does not escape the click handler.
                try {
                    XesToastUtils.showToast("已不支持");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        mPlayContent = (FrameLayout) findViewById(R.id.play_content);

        initPlayer();
    }

    private void initPlayer(){
    }

    private void play(){
        // mContext is not declared here; it comes from XesActivity.
        rtcPlayer = new RtcPlayer(mContext);
        rtcPlayer.initPlay(mToken);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop runs each time the activity leaves the foreground, so the player is torn down
        // whenever the screen is hidden.
        if (rtcPlayer != null) {
            rtcPlayer.destoryRtcPlayer(false);
        }
    }
}
