/*
 * Tracks which classroom interactions are open, keyed by numeric notice code, in one shared map
 * from code to state. Two paths write it: handleNotice reads live notice payloads and handleTopic
 * reads topic snapshots. Each stores 1 when an interaction is active and 0 when it is not.
 * getCurrentInteractionState returns one active entry, or null. The singleton is created lazily;
 * release clears everything and drops it so the next getInstance rebuilds it, while onLiveInited
 * resets only the states.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.remind;

import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.core.LiveCrashReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class InteractionHelper {
    private static InteractionHelper instance = null;
    /**
     * Fixed list of 15 codes filled by the constructor and handed out through getNoticeCodeList;
     * handleNotice does not check against it.
     */
    private List<Integer> noticeCodeList = new ArrayList<>();
    /**
     * Maps notice code to 1 (active) or 0 (inactive). An absent code means no message has set it
     * yet.
     */
    private HashMap<Integer, Integer> map = new HashMap<>();
    /**
     * TAG is declared at the bottom but is a compile-time constant, so it is already set when this
     * field initializer runs.
     */
    private Logger logger = LoggerFactory.getLogger(TAG);

    private InteractionHelper() {
        noticeCodeList.clear();
        noticeCodeList.add(106);
        noticeCodeList.add(107);
        noticeCodeList.add(108);
        noticeCodeList.add(109);
        noticeCodeList.add(110);
        noticeCodeList.add(112);
        noticeCodeList.add(113);
        noticeCodeList.add(115);
        noticeCodeList.add(116);
        noticeCodeList.add(117);
        noticeCodeList.add(118);
        noticeCodeList.add(119);
        noticeCodeList.add(125);
        noticeCodeList.add(133);
        noticeCodeList.add(135);
    }

    /**
     * Creation has no locking, so callers are expected to reach it from a single thread.
     */
    public static InteractionHelper getInstance() {
        if (instance == null) {
            instance = new InteractionHelper();
        }
        return instance;
    }

    /**
     * This also empties noticeCodeList. A caller that kept the old reference sees an empty list,
     * while the next getInstance builds a new instance with the list refilled.
     */
    public void release() {
        noticeCodeList.clear();
        map.clear();
        instance = null;
    }

    /**
     * Resets interaction states but keeps the code list.
     */
    public void onLiveInited() {
        map.clear();
    }

    public void handleNotice(JSONObject jsonObject, int noticeCode) {
        if (jsonObject == null) {
            return;
        }
        // Code 106 reads "open". Codes 107 and 117 treat status 3 as closed, and 109 and 125 treat
        // status 2 as closed. Because optInt defaults to 0, a missing status counts as active. For
        // example, 107 with status 3 stores 0, while 107 with status 1 or no status stores 1.
        if (noticeCode == 106) {
            updateState(noticeCode, jsonObject.optBoolean("open", false) ? 1 : 0);
        } else if (noticeCode == 107) {
            updateState(noticeCode, (jsonObject.optInt("status") != 3) ? 1 : 0);
        } else if (noticeCode == 109) {
            updateState(noticeCode, (jsonObject.optInt("status") != 2) ? 1 : 0);
        } else if (noticeCode == 117) {
            updateState(noticeCode, (jsonObject.optInt("status") != 3) ? 1 : 0);
        } else if (noticeCode == 125) {
            updateState(noticeCode, (jsonObject.optInt("status") != 2) ? 1 : 0);
        } else if (jsonObject.has("pub")) {
            updateState(noticeCode, jsonObject.optBoolean("pub", false) ? 1 : 0);
        }
    }

    public void handleTopic(JSONObject jsonObject, boolean isTeacher) {
        if (jsonObject == null) {
            return;
        }
        try {
            // Only the first key that matches in this chain is applied. A topic holding both
            // openGift and vote updates 106 and leaves 108 alone.
            if (jsonObject.optJSONObject("openGift") != null) {
                updateState(106, jsonObject.optJSONObject("openGift").optBoolean("open", false) ? 1 : 0);
            } else if (jsonObject.optJSONObject("danmu") != null) {
                updateState(107, (jsonObject.optJSONObject("danmu").optInt("status") == 3) ? 0 : 1);
            } else if (jsonObject.optJSONObject("vote") != null) {
                updateState(108, jsonObject.optJSONObject("vote").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("link_mic") != null) {
                // link_mic is read from an "open" boolean here, while handleNotice derives 109
                // from status.
                updateState(109, jsonObject.optJSONObject("link_mic").optBoolean("open") ? 1 : 0);
            } else if (jsonObject.optJSONObject("interact_test") != null) {
                updateState(110, jsonObject.optJSONObject("interact_test").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("slide_test") != null) {
                updateState(112, jsonObject.optJSONObject("slide_test").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("slide_bigtest") != null) {
                updateState(113, jsonObject.optJSONObject("slide_bigtest").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("slide_voice") != null) {
                updateState(115, jsonObject.optJSONObject("slide_voice").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("nbexperi_test") != null) {
                updateState(116, jsonObject.optJSONObject("nbexperi_test").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("rolePlay") != null) {
                updateState(117, (jsonObject.optJSONObject("rolePlay").optInt("status") == 3) ? 0 : 1);
            } else if (jsonObject.optJSONObject("chat_interact") != null) {
                updateState(118, jsonObject.optJSONObject("chat_interact").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("aisubject") != null) {
                updateState(119, jsonObject.optJSONObject("aisubject").optBoolean("pub") ? 1 : 0);
            } else if (jsonObject.optJSONObject("video_mic_f") != null || jsonObject.optJSONObject("video_mic") != null) {
                // Teachers read video_mic_f and everyone else reads video_mic. If only the other
                // role's key is present, the branch is taken but nothing is stored, so a teacher
                // seeing only video_mic leaves 125 unchanged.
                if (isTeacher) {
                    if (jsonObject.optJSONObject("video_mic_f") != null) {
                        updateState(125, jsonObject.optJSONObject("video_mic_f").optBoolean("open") ? 1 : 0);
                    }
                }
                if (!isTeacher) {
                    if (jsonObject.optJSONObject("video_mic") != null) {
                        updateState(125, jsonObject.optJSONObject("video_mic").optBoolean("open") ? 1 : 0);
                    }
                }
            } else if (jsonObject.optJSONObject("group_speak") != null || jsonObject.optJSONObject("group_speak_f") != null) {
                // The group_speak keys follow the same teacher and student split as the video_mic
                // keys, storing under 133.
                if (isTeacher) {
                    if (jsonObject.optJSONObject("group_speak_f") != null) {
                        updateState(133, jsonObject.optJSONObject("group_speak_f").optBoolean("pub") ? 1 : 0);
                    }
                }
                if (!isTeacher) {
                    if (jsonObject.optJSONObject("group_speak") != null) {
                        updateState(133, jsonObject.optJSONObject("group_speak").optBoolean("pub") ? 1 : 0);
                    }
                }
            } else if (jsonObject.optJSONObject("slide_speaker") != null) {
                updateState(135,
                        jsonObject.optJSONObject("slide_speaker").optBoolean("pub") ? 1 : 0);
            }
        } catch (Exception e) {
            // Failures are reported to LiveCrashReport, and any state written before the exception
            // stays in place.
            e.printStackTrace();
            LiveCrashReport.postCatchedException("InteractionHelper", e);
        }
    }

    public InteractionState getCurrentInteractionState() {
        // HashMap iteration order is not insertion order. When several codes are active, the one
        // returned is whichever the map yields first, not the most recent. Stored states are only
        // 0 or 1, so state > 0 means active.
        for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
            int code = entry.getKey();
            int state = entry.getValue();
            if (state > 0) {
                InteractionState interactionState = new InteractionState(code, state);
                logger.d("current interaction: " + interactionState);
                return interactionState;
            }
        }
        return null;
    }

    public List<Integer> getNoticeCodeList() {
        return noticeCodeList;
    }

    private void updateState(int noticeCode, int state) {
        // put replaces any earlier state for this code, so the last message for a code wins.
        map.put(noticeCode, state);
    }

    /**
     * Snapshot of one active interaction, returned to callers with public mutable fields.
     */
    public static class InteractionState {
        public int noticeCode;
        public int state;

        public InteractionState(int code, int state) {
            this.noticeCode = code;
            this.state = state;
        }

        @Override
        public String toString() {
            return "InteractionState{" +
                    "noticeCode=" + noticeCode +
                    ", state=" + state +
                    '}';
        }
    }

    private static final String TAG = "InteractionHelper";
}
