/*
 * Wraps a native video library behind a process-wide singleton that starts, switches and stops
 * rendering onto Android surfaces. It also keeps a VideoEvent for each surface so that each
 * session's start, window setup and stop are reported for analytics. Every public java* entry
 * point checks that the library loaded and calls the matching native method, using the surface's
 * hash code as the session key. It then updates the event list and notifies the registered
 * UserCallBack listeners. A stop must pass the same object its start used, because the key is that
 * object's hash code, and the static onWindoInit searches the same list by that key.
 */
package com.evrirex.parentsmeeting.module.videoplayer.media;

import android.graphics.RectF;
import android.util.Log;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.util.ArrayList;

public class RtcCutVideo {
    /**
     * Declared before the static block, so it is already set when a load failure is logged there.
     */
    private static String TAG = RtcCutVideo.class.getSimpleName();

    /**
     * Stays false if loading fails, and every public method then returns without calling native
     * code, which would otherwise throw UnsatisfiedLinkError.
     */
    static boolean load;

    static {
        try {
            System.loadLibrary("cut_video");
            load = true;
        } catch (Throwable e) {
            Log.e(TAG, "loadLibrary", e);
        }
    }

    private static final RtcCutVideo ourInstance = new RtcCutVideo();

    public static RtcCutVideo getInstance() {
        return ourInstance;
    }

    /**
     * Listeners are notified after each start and stop, in the order they were added; a listener
     * added twice is called twice.
     */
    ArrayList<UserCallBack> callBacks = new ArrayList<>();

    public void addCall(UserCallBack userCallBack) {
        callBacks.add(userCallBack);
    }

    public void removeCall(UserCallBack userCallBack) {
        callBacks.remove(userCallBack);
    }

    private RtcCutVideo() {
    }

    /**
     * Entries are keyed by the hash code passed to the native call and are removed on stop. A
     * later start with the same hash code therefore creates a new event.
     */
    ArrayList<VideoEvent> arrayList = new ArrayList<>();

    /**
     * Only the first start for a hash code since its last stop builds and reports an event. Repeated starts are
     * ignored here.
     */
    private void videoStart(int type, int hashCode, float x, float y, float width, float height, long uid, int code) {
        VideoEvent videoEvent = null;
        for (int i = 0; i < arrayList.size(); i++) {
            VideoEvent item = arrayList.get(i);
            if (item.getHashCode() == hashCode) {
                videoEvent = item;
                break;
            }
        }
        if (videoEvent == null) {
            videoEvent = new VideoEvent();
            videoEvent.setType(type);
            videoEvent.setUid(uid);
            videoEvent.setHashCode(hashCode);
            videoEvent.setRect(new RectF(x, y, width, height));
            arrayList.add(videoEvent);
            videoEvent.onStart(code);
        }
    }

    /**
     * An unknown hash code is ignored. A found event is removed from the list after its stop report.
     */
    private void videoStop(int hashCode, int thisStatus) {
        VideoEvent videoEvent = null;
        for (int i = 0; i < arrayList.size(); i++) {
            VideoEvent item = arrayList.get(i);
            if (item.getHashCode() == hashCode) {
                videoEvent = item;
                break;
            }
        }
        if (videoEvent != null) {
            videoEvent.onStop(thisStatus);
            arrayList.remove(videoEvent);
        }
    }

    /**
     * These are bound from the library loaded in the static block and receive the session key
     * along with the surface; their int results are passed on as status codes.
     */
    private native int start(Surface surface, int hashCode, float x, float y, float width, float height, long uid, int type);

    private native int startRtmp(Surface surface, int hashCode, float x, float y, float width, float height, long uid, int type);

    private native int changeRtmp(Surface surface, int hashCode, long currentTimeMillis, int svgAcontroller, int index);

    private native void didCapturedVideoData(RTCVideoData rtcVideoData);

    private native int stop(Surface surface, int hashCode, long currentTimeMillis);

    private native int stopRtmp(Surface surface, int hashCode, long currentTimeMillis);


    /**
     * The key here is the holder's hash code, not its Surface's, so the matching stop must use the
     * SurfaceHolder overload of javastop. Listeners hear about every call, including repeats that
     * videoStart ignores.
     */
    public void javastart(SurfaceHolder surface, float x, float y, float width, float height, long uid, int type) {
        if (load) {
            Log.d(TAG, "javastart:uid=" + uid + ",holder=" + surface.hashCode());
            int code = start(surface.getSurface(), surface.hashCode(), x, y, width, height, uid, type);
            videoStart(1, surface.hashCode(), x, y, width, height, uid, code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStart(uid, code);
            }
        }
    }

    public void javastart(Surface surface, float x, float y, float width, float height, long uid, int type) {
        if (load) {
            Log.d(TAG, "javastart:uid=" + uid + ",holder=" + surface.hashCode());
            int code = start(surface, surface.hashCode(), x, y, width, height, uid, type);
            videoStart(1, surface.hashCode(), x, y, width, height, uid, code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStart(uid, code);
            }
        }
    }

    /**
     * Same as javastart but goes through the RTMP native path, and the event is tagged with type 2
     * instead of 1.
     */
    public void javaStartRtmp(Surface surface, float x, float y, float width, float height, long uid, int type) {
        if (load) {
            Log.d(TAG, "javaStartRtmp:uid=" + uid + ",holder=" + surface.hashCode());
            int code = startRtmp(surface, surface.hashCode(), x, y, width, height, uid, type);
            videoStart(2, surface.hashCode(), x, y, width, height, uid, code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStart(uid, code);
            }
        }
    }

    /**
     * Only forwards to native code and logs the result; no event or listener is touched.
     */
    public void javaChangeRtmp(Surface surface, long currentTimeMillis, int anInt, int i) {
        if (load) {
            int code = changeRtmp(surface, surface.hashCode(), currentTimeMillis, anInt, i);
            Log.d(TAG, "javaChangeRtmp:uid=" + currentTimeMillis + ",holder=" + surface.hashCode() + ",status=" + code);
        }
    }

    public void javadidCapturedVideoData(RTCVideoData videoData) {
        if (load) {
            didCapturedVideoData(videoData);
        }
    }

    /**
     * The event's stop report carries the native stop result, while listeners receive the
     * timestamp passed in, not that result.
     */
    public void javastop(SurfaceHolder surface, long currentTimeMillis) {
        if (load) {
            Log.d(TAG, "javastop: holder=" + surface.hashCode());
            int code = stop(surface.getSurface(), surface.hashCode(), currentTimeMillis);
            videoStop(surface.hashCode(), code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStop(currentTimeMillis);
            }
        }
    }

    /**
     * Must receive the same Surface object that was given to javastart or javaStartRtmp, since the
     * event key is its hash code.
     */
    public void javastop(Surface surface, long currentTimeMillis) {
        if (load) {
            Log.d(TAG, "javastop: holder=" + surface.hashCode());
            int code = stop(surface, surface.hashCode(), currentTimeMillis);
            videoStop(surface.hashCode(), code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStop(currentTimeMillis);
            }
        }
    }

    /**
     * videoStop does not check the event type, so this method and javastop each close events
     * created by either start path.
     */
    public void javaStopRtmp(Surface surface, long currentTimeMillis) {
        if (load) {
            Log.d(TAG, "javaStopRtmp: holder=" + surface.hashCode());
            int code = stopRtmp(surface, surface.hashCode(), currentTimeMillis);
            videoStop(surface.hashCode(), code);
            for (int i = 0; i < callBacks.size(); i++) {
                callBacks.get(i).onStop(currentTimeMillis);
            }
        }
    }

    /**
     * Maps the pixel-format code to a readable name for the log, falling back to "0" for unknown
     * codes. It then forwards the window setup details to the live event whose key matches; a key
     * with no started session is only logged.
     */
    public static void onWindoInit(long uid, int hashCode, int code, int f, int openError, long winSurfacePoint) {
        String formatStr = "0";
        if (f == SDL_FCC_I420) {
            formatStr = "SDL_FCC_I420";
        } else if (f == SDL_FCC_RV32) {
            formatStr = "SDL_FCC_RV32";
        } else if (f == SDL_FCC__AMC) {
            formatStr = "SDL_FCC__AMC";
        }
        Log.d(TAG, "onWindoInit:uid=" + uid + ",hashCode=" + hashCode + ",code=" + code + ",f=" + f + "," + formatStr + ",winsurfacePoint=" + winSurfacePoint);
        VideoEvent videoEvent = null;
        ArrayList<VideoEvent> event = RtcCutVideo.getInstance().arrayList;
        for (int i = 0; i < event.size(); i++) {
            VideoEvent item = event.get(i);
            if (item.getHashCode() == hashCode) {
                videoEvent = item;
                break;
            }
        }
        if (videoEvent != null) {
            videoEvent.onWindoInit(code, f, formatStr, openError, winSurfacePoint);
        }
    }

    /**
     * Packs four characters into one int with the first in the lowest byte: a fills bits 0–7, b
     * bits 8–15, c bits 16–23 and d bits 24–31.
     */
    static int SDL_FOURCC(char a, char b, char c, char d) {
        return (a) | (b << 8) | (c << 16) | (d << 24);
    }

    /**
     * Compared against the format code f in onWindoInit.
     */
    private static final int SDL_FCC_I420 = SDL_FOURCC('I', '4', '2', '0');
    private static final int SDL_FCC_RV32 = SDL_FOURCC('R', 'V', '3', '2');
    private static final int SDL_FCC__AMC = SDL_FOURCC('_', 'A', 'M', 'C');
}
