/*
 * Keeps static registries of AudioTrack and SoundPool instances, each tagged with a running
 * creation number and an Exception captured where it was added. The first add of either kind
 * records a start time and hooks activity lifecycle callbacks on the application. Each activity
 * destruction then schedules a check 5.5 seconds later; if either registry still holds entries,
 * their numbers, states and captured stack traces are packed into a map and sent as an error log
 * event. Each add should be paired with the matching remove so released players leave the
 * registries.
 */
package com.evrirex.common.audio;

import android.app.Activity;
import android.app.Application;
import android.media.AudioTrack;
import android.media.SoundPool;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.evrirex.common.base.BaseApplication;
import com.evrirex.lib.analytics.umsagent.UmsAgentManager;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.AppMainHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * AudioTrack 集中的列表管理
 * */
public class XesAudioTrackList {
    static String TAG = "XesAudioTrackList";
    /**
     * Lists and maps mirror each other: each add puts into both and each remove takes from both.
     */
    private static ArrayList<AudioTrack> audioTracks = new ArrayList<>();
    private static ArrayList<SoundPool> soundPools = new ArrayList<>();
    private static HashMap<AudioTrack,AudioEntity> audioExceptionHashMap = new HashMap<>();
    private static HashMap<SoundPool,AudioEntity> soundPoolExceptionHashMap = new HashMap<>();
    /**
     * Counts every add of either kind and is never decreased, so indexes are unique across tracks
     * and pools: adding a track, a pool, then a track gives indexes 1, 2 and 3.
     */
    private static int times = 0;
    private static long startTime = 0;
    /**
     * Guards the one-time lifecycle registration; startTime holds the wall-clock millisecond of
     * the first add.
     */
    private static boolean isInit = false;

    public static void addAudioTrack(AudioTrack audioTrack){
        audioTracks.add(audioTrack);//保存引用
        times++;//number
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.setIndex(times);
        // State is read at add time, so the reported value is the state then, not at report time.
        audioEntity.setState(audioTrack.getState());
        audioEntity.setException(new Exception());// exception 记录调用位置
        audioExceptionHashMap.put(audioTrack, audioEntity);
        Log.e(TAG,"addAudioTrack:audioTracks="+audioTracks.size()+",isInit="+isInit);
        // Only the first add of either kind registers callbacks; later adds skip this, so the
        // callback is added once while isInit stays true.
        if(!isInit){
            startTime = System.currentTimeMillis();
            isInit = true;
            init(ContextManager.getApplication());
        }
    }

    /**
     * Same bookkeeping as addAudioTrack, but null is ignored and no state is recorded for pools.
     */
    public static void addSoundPool(SoundPool soundPool){
        if(soundPool==null){
            return;
        }
        soundPools.add(soundPool);
        times++;
        AudioEntity audioEntity = new AudioEntity();
        audioEntity.setIndex(times);
        audioEntity.setException(new Exception());
        soundPoolExceptionHashMap.put(soundPool, audioEntity);
        Log.e(TAG,"addSoundPool:soundPools="+soundPools.size()+",isInit="+isInit);
        if(!isInit){
            startTime = System.currentTimeMillis();
            isInit = true;
            init(ContextManager.getApplication());
        }
    }

    /**
     * Drops the list entry and the captured trace; times is untouched, so surviving entries keep
     * their original indexes.
     */
    public static void removeAudioTrack(AudioTrack audioTrack){
        audioTracks.remove(audioTrack);
        audioExceptionHashMap.remove(audioTrack);
        Log.e(TAG,"removeAudioTrack:audioTracks="+audioTracks.size());
    }

    public static void removeSoundPool(SoundPool soundPool){
        if(soundPool==null){
            return;
        }
        soundPools.remove(soundPool);
        soundPoolExceptionHashMap.remove(soundPool);
        Log.e(TAG,"removeSoundPool:soundPools="+soundPools.size());
    }

    /**
     * Only onActivityDestroyed acts: every destroyed activity triggers a delayed report of
     * whatever is still registered.
     */
    public static void init(Application application){
        application.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(@NonNull Activity activity) {

            }

            @Override
            public void onActivityResumed(@NonNull Activity activity) {

            }

            @Override
            public void onActivityPaused(@NonNull Activity activity) {

            }

            @Override
            public void onActivityStopped(@NonNull Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(@NonNull Activity activity) {
                uploadLog(activity);
            }
        });
    }

    /**
     * Only the activity class is captured, so the delayed task can name the destroyed screen
     * without referring to the activity itself.
     */
    public static void uploadLog(Activity activity){
        Class name = activity.getClass();
        AppMainHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    Log.e(TAG,"uploadLog:exception="+audioExceptionHashMap.size()+","+soundPoolExceptionHashMap.size()+",name="+name);
                    // Nothing is sent when both registries are empty, so a fully released set of
                    // players produces no event.
                    if(!audioExceptionHashMap.isEmpty()||!soundPoolExceptionHashMap.isEmpty()){
                        Map<String, String> map = new HashMap<>();
                        // The map is filled before logtype and name are added; any failure while
                        // building or sending is caught and printed.
                        uploadLog(map);
                        map.put("logtype","error");
                        map.put("name",""+name);
                        UmsAgentManager.systemLog(BaseApplication.getContext(), EVENT_ID, map);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        },5500);
    }

    private static final String EVENT_ID="audio_track_v4";
    /**
     * Writes counters and two JSON arrays into the given map; size1 and size2 are registry sizes,
     * and each array element holds an entry's index, stack trace text and state.
     */
    public static void uploadLog(Map<String, String> map){
        map.put("times",""+times);
        map.put("startTime",""+startTime);
        map.put("size1",""+audioExceptionHashMap.size());
        Set<AudioTrack> sets = audioExceptionHashMap.keySet();
        JSONArray jsonArray = new JSONArray();
        for(AudioTrack key:sets){
            AudioEntity audioEntity = audioExceptionHashMap.get(key);
            if(audioEntity!=null){
                int index = audioEntity.getIndex();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index",index);
                    // getStackTraceString turns the Exception captured at add time into text
                    // listing the call chain that registered the track.
                    jsonObject.put("exception",""+android.util.Log.getStackTraceString(audioEntity.getException()));
                    jsonObject.put("state",""+audioEntity.getState());
                    jsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Arrays are added only when non-empty, so a report can carry size1 without errarr_audio.
        if(jsonArray.length()>0){
            map.put("errarr_audio",jsonArray.toString());
        }

        map.put("size2",""+soundPoolExceptionHashMap.size());
        Set<SoundPool> sets1 = soundPoolExceptionHashMap.keySet();
        JSONArray jsonArray1 = new JSONArray();
        for(SoundPool key:sets1){
            AudioEntity audioEntity = soundPoolExceptionHashMap.get(key);
            if(audioEntity!=null){
                int index = audioEntity.getIndex();
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("index",index);
                    jsonObject.put("exception",""+android.util.Log.getStackTraceString(audioEntity.getException()));
                    // addSoundPool never sets state, so this field holds whatever AudioEntity
                    // keeps by default.
                    jsonObject.put("state",""+audioEntity.getState());
                    jsonArray1.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // Same rule as the track array: errarr_sound appears only when at least one pool entry was
        // written.
        if(jsonArray1.length()>0){
            map.put("errarr_sound",jsonArray1.toString());
        }
    }
}
