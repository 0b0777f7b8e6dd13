/*
 * Decodes ADTS-framed AAC with a MediaCodec decoder and plays the resulting PCM through a
 * MyAudioTrack. prepare, or start, which just calls it, creates the player and configures and
 * starts a stereo 44100 Hz AAC-LC decoder. decode feeds one chunk and writes all output that is
 * ready at that moment to the player. stop releases both. decode must follow a successful prepare,
 * because it reads the decoder's buffer arrays before entering its try block.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.aipraise;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;
import android.util.Log;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

class AACDecoderUtil {
    private MediaCodec mDecoder;
    /**
     * These constants feed both the decoder format and the player, which keeps the two matched.
     */
    private static final int KEY_CHANNEL_COUNT = 2;
    private static final int KEY_SAMPLE_RATE = 44100;

    private static final String TAG = "AACDecoderUtil";
    private MyAudioTrack mPlayer;
    /**
     * Counts decode calls whose first output poll found nothing ready.
     */
    private int count = 0;
    public void start(){
        prepare();
    }
    public boolean prepare() {
        // The player is created before the decoder, so it exists even when codec setup then fails
        // and prepare returns false.
        mPlayer = new MyAudioTrack(KEY_SAMPLE_RATE,12,KEY_CHANNEL_COUNT);
        mPlayer.init();
        try {
            mDecoder = MediaCodec.createDecoderByType(MediaFormat.MIMETYPE_AUDIO_AAC);
            //初始化MediaFormat对象
            MediaFormat mediaFormat = new MediaFormat();
            mediaFormat.setString(MediaFormat.KEY_MIME, MediaFormat.MIMETYPE_AUDIO_AAC);
            mediaFormat.setInteger(MediaFormat.KEY_CHANNEL_COUNT, KEY_CHANNEL_COUNT);
            mediaFormat.setInteger(MediaFormat.KEY_SAMPLE_RATE, KEY_SAMPLE_RATE);
            mediaFormat.setInteger(MediaFormat.KEY_BIT_RATE, 128000);
            mediaFormat.setInteger(MediaFormat.KEY_IS_ADTS, 1);
            mediaFormat.setInteger("aac-profile", MediaCodecInfo.CodecProfileLevel.AACObjectLC);
            //AAC-LC
            byte[] keyData = new byte[]{0x12, 0x10};
            // Given to the decoder as the "csd-0" codec-specific configuration before configure is
            // called.
            mediaFormat.setByteBuffer("csd-0", ByteBuffer.wrap(keyData));
            mDecoder.configure(mediaFormat, null, null, 0);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
        if (mDecoder == null) {
            return false;
        }
        // Runs only after configure succeeded. An IOException above returns false without starting
        // anything.
        mDecoder.start();
        return true;
    }
    public void decode(byte[] buf, int offset, int length) {
        ByteBuffer[] inputBuffers = mDecoder.getInputBuffers();
        ByteBuffer[] outputBuffers = mDecoder.getOutputBuffers();
        try {
            // A zero timeout means no waiting: if no input buffer is free, this chunk is dropped
            // rather than queued.
            int inputBufferIndex = mDecoder.dequeueInputBuffer(0);
            if(inputBufferIndex >= 0){
                //数据填充
                ByteBuffer inputBuffer = inputBuffers[inputBufferIndex];
                ((Buffer) inputBuffer).clear();
                // The chunk must fit in the input buffer. An overflow throws and is caught below,
                // so the chunk is lost.
                inputBuffer.put(buf,offset,length);
                //把数据传给解码器
                mDecoder.queueInputBuffer(inputBufferIndex, 0, length,0 , 0);
            }
            //解码
            MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
            // Also a zero timeout. Any negative index, including format or buffer-change signals,
            // counts as an empty poll and skips the drain loop.
            int outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo,  0);
            if(outputBufferIndex < 0){
                count ++;
            }
            byte[] outData;
            // Drains every buffer ready now, so one input chunk can produce zero, one or several
            // writes to the player.
            while(outputBufferIndex >= 0) {
                ByteBuffer outPutBuffer = outputBuffers[outputBufferIndex];
                outData = new byte[bufferInfo.size];
                outPutBuffer.get(outData);
                ((Buffer) outPutBuffer).clear();
                //播放音频
                mPlayer.playAudioTrack(outData, 0, bufferInfo.size);
                // Hands the buffer back without rendering. Without this, the codec would run out
                // of output buffers and stall.
                mDecoder.releaseOutputBuffer(outputBufferIndex, false);
                outputBufferIndex = mDecoder.dequeueOutputBuffer(bufferInfo, 0);
            }
        }catch (Exception e){
            Log.e("AACDecoderUtil",e.toString());
            e.printStackTrace();
        }
    }
    public int getCount(){
        return count;
    }
    /**
     * Releases the player first and then stops and releases the decoder. Exceptions are printed,
     * not rethrown.
     */
    public void stop(){
        try {
            if (mPlayer != null) {
                mPlayer.release();
                mPlayer = null;
            }
            if (mDecoder != null) {
                mDecoder.stop();
                mDecoder.release();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
