package org.webrtc;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

/**
 * Stand-in for WebRTC (org.webrtc, with this app's fork classes; the native engine can't run on the JVM) (fork class): the hardware (MediaCodec) H.264 decoder; supported when the device lists a
 * hardware video/avc decoder.
 */
public class MediaCodecVideoDecoder {
    public static boolean isH264HwSupported() {
        try {
            for (MediaCodecInfo info : new MediaCodecList(MediaCodecList.REGULAR_CODECS).getCodecInfos()) {
                if (info.isEncoder() || info.getName().startsWith("OMX.google.") || info.getName().startsWith("c2.android.")) {
                    continue;
                }
                for (String type : info.getSupportedTypes()) {
                    if ("video/avc".equalsIgnoreCase(type)) {
                        return true;
                    }
                }
            }
        } catch (RuntimeException ignored) {
            // no codec list: no hardware decoder
        }
        return false;
    }

    public static VideoDecoderFactory createFactory() {
        return new VideoDecoderFactory() {
            @Override
            public String getImplementationName() {
                return "MediaCodec";
            }
        };
    }
}
