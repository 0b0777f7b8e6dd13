package com.garrora.recording.encoder;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/* Stand-in (stubs/) for the camera recording SDK's muxer: it prepares, starts and stops the recording's tracks
 * for the output file path. */
public class MediaMuxerWrapper {
    private final String mPath;
    private final List<MediaEncoder> mEncoders = new ArrayList<>();
    private boolean mRecording;

    public MediaMuxerWrapper(String path) throws IOException {
        if (path == null || path.isEmpty()) {
            throw new IOException("no output path");
        }
        mPath = path;
    }

    void addEncoder(MediaEncoder encoder) {
        mEncoders.add(encoder);
    }

    public void prepare() throws IOException {
        for (MediaEncoder encoder : mEncoders) {
            encoder.prepare();
        }
    }

    public void startRecording() {
        mRecording = true;
    }

    public void stopRecording() {
        if (mRecording) {
            mRecording = false;
            for (MediaEncoder encoder : mEncoders) {
                encoder.stop();
            }
        }
    }

    public String getFilePath() {
        return mPath;
    }
}
