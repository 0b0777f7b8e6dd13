/*
 * Playback-side driver that watches a fixed set of message keys and pauses the player when a
 * message's beginTime matches the current playback second. It remembers the key and interactionId
 * of the last such message. A test button added in the constructor reads that stored pair when
 * clicked, toggles the player and raises a question-close event. Before any matching message
 * arrives, both stored values are still null.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.plugin.interactcontrol.driver;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.plugin.BaseLivePluginDriver;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.player.PlayerActionBridge;
import com.evrirex.parentsmeeting.modules.livebusiness.eventkeys.question.QuestionActionBridge;

import org.json.JSONException;
import org.json.JSONObject;

public class InteractControlRecordDriver extends BaseLivePluginDriver {

    private String ircKey;
    private String interactionId;

    /**
     * 回放使用
     */
    public InteractControlRecordDriver(ILiveRoomProvider liveRoomProvider, Bundle intent) {
        super(liveRoomProvider, intent);


        // The button is handed to the room provider for its test-button area; its click reads
        // ircKey and interactionId when the click happens, not when the button is built.
        Button button = new Button(liveRoomProvider.getWeakRefContext().get());
        button.setText("倒计时结束");
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // Inside this anonymous listener getClass() is the listener's class, not the
                // driver's.
                PlayerActionBridge.toggle(getClass());
                QuestionActionBridge.questionNeedCloseEvent(getClass(), ircKey, interactionId);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        liveRoomProvider.addTestButton(button);
    }

    @Override
    public void onMessage(String websocketKey, String jsonData) {
        try {
            JSONObject jsonObject = new JSONObject(jsonData);
            // getJSONObject throws when "properties" is absent, so such a message is dropped for
            // every key, matching or not, and only the stack trace is printed.
            JSONObject properties = jsonObject.getJSONObject("properties");

            switch (websocketKey) {
                case "106":
                case "146":
                case "1":
                case "110":
                case "108":
                case "137":
                case "112":
                case "114":

                    // Read from the top level, not from properties; optLong yields 0 when the
                    // field is missing.
                    long beginTime = jsonObject.optLong("beginTime");
                    jsonObject.optLong("endTime");

                    ircKey = websocketKey;

                    interactionId = properties.optString("interactionId");

                    // Integer division truncates, so a playtime of 65999 becomes 65 and is
                    // compared with beginTime in whole units.
                    long currentTime = mLiveRoomProvider.getPlaybackProvider().getCurrentPlaytime()/1_000;

                    Log.d("InteractControl","beginTime==="+beginTime + "currentTime==="+currentTime);

                    // Exact equality: with beginTime 65, a message handled at playtime 66000 (66)
                    // does not pause.
                    if (currentTime == beginTime) {
                        PlayerActionBridge.pause(InteractControlRecordDriver.class);
                    }

                    break;
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

    }
}
