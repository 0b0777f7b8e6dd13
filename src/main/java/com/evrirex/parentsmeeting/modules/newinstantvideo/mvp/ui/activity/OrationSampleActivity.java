/*
 * Plays one sample video from a URL passed in the launching intent, with a seek bar, elapsed and
 * total time labels and a pause icon. The static starters put the URL, and for the auto-close
 * variant a flag, into the intent. initView reads them and wires the views, and each onStart sets
 * up, prepares and starts the player. The player reports back through the state callbacks:
 * onPrepared unlocks the seek bar, onProgress drives the bar and labels, and onComplete closes the
 * screen with RESULT_OK in auto-close mode. isTouchSeek, set by the seek bar listener, keeps
 * progress ticks from moving the thumb while the user drags it.
 */
package com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.lib.frameutils.time.XesTimerUtils;
import com.evrirex.parentsmeeting.modules.newinstantvideo.R;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.contract.OrationSampleContract;
import com.evrirex.parentsmeeting.modules.newinstantvideo.mvp.presenter.OrationSamplePresenter;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.OnDoubleClickedListener;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.OnStateChangeCallback;
import com.evrirex.parentsmeeting.modules.newinstantvideo.widget.videoplayview.exo.ExoPlayView;

public class OrationSampleActivity extends OratorActivity<OrationSampleContract.View, OrationSamplePresenter>
        implements OrationSampleContract.View, OnStateChangeCallback {

    private static final String VIDEO_URL = "VIDEO_URL";
    private static final String AUTO_CLOSE = "AUTO_CLOSE";
    /**
     * True only when the screen is started through startActivityAutoClose. In that mode the video
     * plays once without looping, and leaving by completion, the back key or the back button
     * reports RESULT_OK.
     */
    private boolean autoClose = false;

    public static void startActivity(Context from, String videoUrl) {
        Intent intent = new Intent(from, OrationSampleActivity.class);
        intent.putExtra(VIDEO_URL, videoUrl);
        from.startActivity(intent);
    }

    /**
     * Starts for result with request code 1006, so the caller gets RESULT_OK when the screen ends.
     * A screen opened through startActivity never sets a result, because every setResult call is
     * guarded by autoClose.
     */
    public static void startActivityAutoClose(Activity from, String videoUrl) {
        Intent intent = new Intent(from, OrationSampleActivity.class);
        intent.putExtra(AUTO_CLOSE, true);
        intent.putExtra(VIDEO_URL, videoUrl);
        from.startActivityForResult(intent, 1006);
    }

    @Override
    public Object getLayoutResource() {
        return R.layout.orator_activity_sample;
    }

    @Override
    public OrationSamplePresenter createPresenter() {
        return new OrationSamplePresenter();
    }

    // view
    private ExoPlayView playView;
    private TextView totalDuration;
    private TextView currentDuration;
    private SeekBar seekBar;
    private ImageView ivBack;
    private ImageView ivPause;
    private String videoUrl;

    // param
    private volatile boolean isTouchSeek = false;
    /**
     * Set once the player reports onPrepared, so onResume restarts playback only after that point.
     */
    private boolean prepared = false;

    @Override
    protected void initView() {
        // The intent values must be read here, before onStart runs initPlayView, which hands
        // videoUrl and the looping flag to the player.
        getData();
        bindView();
        bindListener();
    }

    private void getData() {
        autoClose = getIntent().getBooleanExtra(AUTO_CLOSE, false);
        videoUrl = getIntent().getStringExtra(VIDEO_URL);
    }

    private void initPlayView() {
        // Looping is turned off only in auto-close mode. With looping on, playback would not reach
        // onComplete and the screen would not close itself.
        playView.setVideoUrl(videoUrl)
                .setLooping(!autoClose)
                .setActivity(this)
                .setPreviewUrl("")
                .setStateChangeCallback(this);
        playView.prepare();

        // start is called straight after prepare rather than from onPrepared.
        playView.start();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (prepared) {
            playView.start();
        }
    }

    @Override
    protected void onPause() {
        // Playback pauses before the activity leaves the foreground; onResume starts it again once
        // the player is prepared.
        playView.pause();
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        playView.onStart();
        // onStart runs on every return to the foreground, so the player is set up, prepared and
        // started again each time the screen becomes visible, not only on first launch.
        initPlayView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        playView.onStop();
    }

    @Override
    protected void onDestroy() {
        // The player is stopped, then released, before the activity is torn down.
        playView.stop();
        playView.release();
        super.onDestroy();
    }

    private void bindView() {
        playView = findViewById(R.id.orator_activity_sample_play_view);
        totalDuration = findViewById(R.id.orator_activity_sample_total_duration);
        currentDuration = findViewById(R.id.orator_activity_sample_current_duration);
        seekBar = findViewById(R.id.orator_activity_sample_duration_seek);
        // Disabled until onPrepared enables it, so no drag can call seekTo before the player
        // reports that it is prepared.
        seekBar.setEnabled(false);
        ivBack = findViewById(R.id.orator_sample_back);
        ivPause = findViewById(R.id.orator_sample_pause_iv);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // In auto-close mode the result is set before the default back handling closes the
            // screen, so the launcher sees RESULT_OK.
            if (autoClose)
                setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }

    private void bindListener() {
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                if (autoClose)
                    setResult(RESULT_OK);
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Fires both for user drags and for setProgress calls from onProgress, so the
                // elapsed label follows either source.
                String time = XesTimerUtils.generateTime(progress);
                currentDuration.setText(time);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                isTouchSeek = true;
            }

            @Override
            @SensorsDataInstrumented
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The seek happens only when the drag ends. isTouchSeek is cleared afterwards so
                // that onProgress can move the thumb again.
                playView.seekTo(seekBar.getProgress());
                isTouchSeek = false;
                SensorsDataAutoTrackHelper.trackViewOnClick(seekBar);
            }
        });

        playView.setOnDoubleClickedListener(new OnDoubleClickedListener() {
            @Override
            public void onSingleClick(View v) {
                // A single tap toggles between pause and play; the pause icon follows through
                // onPaused and onStarted.
                if (playView.isPlaying()) {
                    playView.pause();
                } else {
                    playView.start();
                }
            }
        });
    }

    @Override
    public void onInitialized() {

    }

    @Override
    public void onPrepared() {
        prepared = true;
        seekBar.setEnabled(true);
    }

    @Override
    public void onPaused() {
        ivPause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onStarted() {
        ivPause.setVisibility(View.GONE);
    }

    @Override
    public void onStopped() {
        ivPause.setVisibility(View.VISIBLE);
    }

    @Override
    public void onComplete() {
        // Only auto-close mode reacts here: it returns RESULT_OK to the caller of
        // startActivityAutoClose and closes the screen.
        if (autoClose) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onProgress(final int max, final int current) {
        // Posted through runOnUiThread so the view updates run on the main thread, whichever
        // thread calls onProgress.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String time = XesTimerUtils.generateTime(current);
                // The total label is written only while it still reads 00:00, so it stops changing
                // once a tick produces a non-zero total.
                if ("00:00".equals(totalDuration.getText())) {
                    totalDuration.setText(XesTimerUtils.generateTime(max));
                }

                // While the user drags, the bar keeps the user's position. Otherwise both max and
                // progress are reset on every tick.
                if (!isTouchSeek) {
                    seekBar.setMax(max);
                    seekBar.setProgress(current);
                }

            }
        });
    }

    @Override
    public void onError(String error) {
    }
}
