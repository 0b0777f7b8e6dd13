/*
 * Records audio through a pluggable recorder and passes its callbacks to receivers in the order
 * they were added. The builder collects config, encoder, recorder and receivers. Construction
 * fills defaults, prepares the encoder with the config, configures the recorder and attaches
 * itself, after which recorder events arrive through the controller methods. Each data buffer goes
 * raw to every receiver and then, if an encoder exists, encoded to every receiver. Control calls
 * pass straight to the recorder.
 */
package com.evrirex.parentsmeeting.module.browser.parrot;

import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseController;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseReceiver;
import com.evrirex.parentsmeeting.module.browser.parrot.base.BaseRecorder;
import com.evrirex.parentsmeeting.module.browser.parrot.base.ParrotConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 录音:录音机读出的 PCM 分给各接收者,设了编码器时再把编码后的数据分给它们
 */
public class Parrot implements BaseController {
    private final BaseRecorder recorder;
    private final DefaultEncoder encoder;
    private final List<BaseReceiver> receivers;

    private Parrot(Builder builder) {
        // Without a recorder, DefaultRecorder is used.
        recorder = builder.recorder != null ? builder.recorder : new DefaultRecorder();
        // May be null; then receivers get only PCM.
        encoder = builder.encoder;
        receivers = builder.receivers;
        // Without a config, the defaults are 16 kHz mono 16-bit microphone input with no length
        // limit.
        ParrotConfig config = builder.config != null ? builder.config : new ParrotConfig.Builder().create();
        // The encoder is prepared with the same config the recorder receives, so both use one
        // sample rate.
        if (encoder != null) {
            encoder.prepare(config);
        }
        recorder.setConfig(config);
        // Registers this object as the controller, so recorder events come back through the
        // methods below.
        recorder.attach(this);
    }

    public void startRecord() {
        recorder.startRecord();
    }

    public void pauseRecord() {
        recorder.pauseRecord();
    }

    public void resumeRecord() {
        recorder.resumeRecord();
    }

    public void stopRecord() {
        recorder.stopRecord();
    }

    public void repeatRecord() {
        recorder.repeatRecord();
    }

    /**
     * The recorder is released first, then each receiver.
     */
    public void destroy() {
        recorder.destroy();
        for (BaseReceiver receiver : receivers) {
            receiver.destroy();
        }
    }

    @Override
    public void onStart() {
        for (BaseReceiver receiver : receivers) {
            receiver.onStart();
        }
    }

    @Override
    public void onResume() {
        for (BaseReceiver receiver : receivers) {
            receiver.onResume();
        }
    }

    @Override
    public void onPause() {
        for (BaseReceiver receiver : receivers) {
            receiver.onPause();
        }
    }

    @Override
    public void onStop() {
        for (BaseReceiver receiver : receivers) {
            receiver.onStop();
        }
    }

    @Override
    public void onRecordDataUpdate(byte[] buffer) {
        // Receivers see the raw PCM before the encoded form of the same buffer.
        for (BaseReceiver receiver : receivers) {
            receiver.onReceivePCMData(buffer);
        }
        if (encoder != null) {
            // For example, a 640-byte buffer is 320 samples and gets a 7600-byte MP3 work buffer.
            byte[] encoded = encoder.encode(buffer);
            // LAME may hold samples back and return nothing; in that case no receiver is called
            // with an empty array.
            if (encoded.length > 0) {
                for (BaseReceiver receiver : receivers) {
                    receiver.onReceiveEncodeData(encoded);
                }
            }
        }
    }

    @Override
    public void onDurationUpdate(long duration) {
        for (BaseReceiver receiver : receivers) {
            receiver.onDurationUpdate(duration);
        }
    }

    @Override
    public void onError(int code, String msg) {
        for (BaseReceiver receiver : receivers) {
            receiver.onError(code, msg);
        }
    }

    /**
     * Every setter is optional; receivers keep the order in which they were added.
     */
    public static class Builder {
        private ParrotConfig config;
        private DefaultEncoder encoder;
        private BaseRecorder recorder;
        private final List<BaseReceiver> receivers = new ArrayList<>();

        public Builder setConfig(ParrotConfig config) {
            this.config = config;
            return this;
        }

        public Builder setEncoder(DefaultEncoder encoder) {
            this.encoder = encoder;
            return this;
        }

        public Builder setRecorder(BaseRecorder recorder) {
            this.recorder = recorder;
            return this;
        }

        public Builder addReceiver(BaseReceiver receiver) {
            receivers.add(receiver);
            return this;
        }

        public Parrot create() {
            return new Parrot(this);
        }
    }
}
