/*
 * Decodes AAC frames into 16-bit stereo PCM with a MediaCodec and plays each decoded chunk
 * straight away through a MyAudioTrack. Callers run start or prepare once, then call decode per
 * frame, then stop to release both the player and the codec. The count field records decode calls
 * that found no output ready.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.aipraise;

import android.media.AudioFormat;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise.MyAudioTrack;

import java.io.IOException;
import java.nio.ByteBuffer;

class AACDecoderUtil {
    private static final String TAG = "AACDecoderUtil";
    private final static int KEY_SAMPLE_RATE = 44100;
    private final static int KEY_CHANNEL_COUNT = 2;
    private MediaCodec mDecoder;
    private int count = 0;
    private MyAudioTrack mPlayer;

    public void start() {
        prepare();
    }

    /**
     * Creates and initialises the player before the codec, so if codec creation throws IOException
     * the method returns false while the player stays initialised. On success the codec is
     * configured for 44100 Hz stereo AAC LC and started.
     */
    public boolean prepare() {
        mPlayer = new MyAudioTrack(KEY_SAMPLE_RATE, AudioFormat.CHANNEL_OUT_STEREO, AudioFormat.ENCODING_PCM_16BIT);
        mPlayer.init();
        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, "audio/mp4a-latm");
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, KEY_CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, KEY_SAMPLE_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            // The key "is-adts" set to 1 tells the decoder that each input buffer begins with an
            // ADTS header.
            mediaFormat.setInteger("is-adts", 1);
            mediaFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            // AAC AudioSpecificConfig
            byte[] data = new byte[]{(byte) 0x12, (byte) 0x10};
            ByteBuffer csd = ByteBuffer.wrap(data);
            mediaFormat.setByteBuffer("csd-0", csd);
            mDecoder.configure(mediaFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (mDecoder == null) {
            return false;
        }
        mDecoder.start();
        return true;
    }

    /**
     * Both dequeue calls use a zero timeout, so decode never waits: if no input buffer is free the
     * frame is dropped. It then drains every output buffer that is ready, plays it and hands it
     * back to the codec. Any exception is logged and swallowed.
     */
    public void decode(final byte[] data, final int offset, final int length) {
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            long kTimeOutUs = 0;
            int inputBufIndex = mDecoder.dequeueInputBuffer(kTimeOutUs);
            if (inputBufIndex >= 0) {
                ByteBuffer dstBuf = inputBuffers[inputBufIndex];
                dstBuf.clear();
                dstBuf.put(data, offset, length);
                // The size is length because the data was written from position 0 after clear; the
                // presentation time and flags are both zero.
                mDecoder.queueInputBuffer(inputBufIndex, 0, length, 0, 0);
            }
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            int outputBufIndex = mDecoder.dequeueOutputBuffer(bufferInfo, kTimeOutUs);
            // Counts once per call, not per missing buffer: after three calls that find no output
            // ready, getCount returns 3.
            if (outputBufIndex < 0) {
                count = count + 1;
            }
            byte[] buf = null;
            while (outputBufIndex >= 0) {
                ByteBuffer outBuf = outputBuffers[outputBufIndex];
                buf = new byte[bufferInfo.size];
                outBuf.get(buf);
                outBuf.clear();
                mPlayer.playAudioTrack(buf, 0, bufferInfo.size);
                // The buffer is given back only after its bytes are copied out and played, because
                // the codec may reuse it.
                mDecoder.releaseOutputBuffer(outputBufIndex, false);
                outputBufIndex = mDecoder.dequeueOutputBuffer(bufferInfo, kTimeOutUs);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
            e.printStackTrace();
        }
    }

    public int getCount() {
        return count;
    }

    /**
     * Each release sits inside one try block, so an exception from the player skips stopping the
     * codec.
     */
    public void stop() {
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
