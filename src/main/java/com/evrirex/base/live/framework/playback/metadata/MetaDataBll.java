/*
 * Turns playback metadata events into notice payloads for interactive question types.
 * startQuestion and endQuestion each switch on the event's integer irc type, build a fresh
 * JSONObject with its own "type" code and an open/close marker, and copy selected fields from the
 * event's JSON with org.json's lenient getters. Every built payload goes through the two onNotice
 * overloads. They attach a display name, map the type code to a topic through NoticeToTopic, and
 * wrap the payload under that topic when the two differ. Unhandled irc types and JSON errors yield
 * null, and the live-room provider is read only to take a recording-time limit from plugin config.
 */
package com.evrirex.base.live.framework.playback.metadata;

import android.text.TextUtils;

import com.evrirex.base.live.framework.interfaces.ILiveRoomProvider;
import com.evrirex.base.live.framework.playback.bean.MetaDataEvent;
import com.evrirex.base.live.framework.playback.bean.MetaDataIrcEntity;
import com.evrirex.base.live.framework.playback.constant.CompatNoticeCode;
import com.evrirex.base.live.framework.utils.LivePluginConfigUtil;
import com.evrirex.base.live.framework.utils.NoticeToTopic;
import com.evrirex.lib.log.XesLog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeps no per-call state; the only field besides the log tag is the provider, so one instance can
 * serve repeated start and end calls in any order.
 */
public class MetaDataBll {
    /**
     * Log tag passed to XesLog for every start, end and notice trace written by this class.
     */
    private String TAG = "MetaDataBll";
    /**
     * May be null; the only reader is case 133 of startQuestion, which checks for null before
     * using it.
     */
    private ILiveRoomProvider liveRoomProvider;

    /**
     * Stores the provider as given, null included, and does no other setup.
     */
    public MetaDataBll(ILiveRoomProvider provider) {
        liveRoomProvider = provider;
    }

    /**
     * Builds the opening notice for an event, or returns null when the irc type has no case here
     * or building the payload throws. The event must be non-null: the log line below dereferences
     * it outside any try, so a null event throws instead of returning null.
     */
    public MetaDataIrcEntity startQuestion(MetaDataEvent metaDataEvent) {
        XesLog.dt(TAG, "startQuestion:category=" + metaDataEvent.getIrcType());
        // Each case builds its payload and returns straight from inside its try, so the break
        // after a catch runs only on failure and falls through to the null return at the end.
        switch (metaDataEvent.getIrcType()) {
            case 110:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 113);
                    jsonObject.put("pub", true);
                    // When the event carries no JSON, the payload holds only "type" and "pub".
                    // onNotice can still map it, because that step reads only "type".
                    if (js != null) {
                        // optInt and optString never throw on a missing key; they give 0 and the
                        // empty string, so absent source fields show up as zeros or empty strings
                        // rather than as missing keys.
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        // The duration is the event's end time minus its begin time, e.g. begin
                        // 120 and end 180 give 60; the result is negative if the end comes before
                        // the begin.
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("gold", js.optInt("gold"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        // dotId is copied only when the key exists, so consumers can tell "no dot"
                        // apart from a real dot id of 0.
                        if (js.has("dotId")) {
                            jsonObject.put("dotId", js.optInt("dotId"));
                        }
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 118 maps to notice 119. Unlike its end counterpart, this payload carries gold
            // but no computed time or "from" field.
            case 118:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 119);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        // The outgoing key is interactId while the source key is interactionId;
                        // most cases here rename it the same way.
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("interactType", js.optInt("interactType"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        jsonObject.put("packageAttr", js.optInt("packageAttr"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("planId", js.optInt("planId"));
                        jsonObject.put("gold", js.optInt("gold"));
                        jsonObject.put("timeLimit", js.optInt("timeLimit"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("resourceId", js.optString("resourceId"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));

                    }
                    return onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 106:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 112);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        jsonObject.put("gold", js.optInt("gold"));
                        if (js.has("dotId")) {
                            jsonObject.put("dotId", js.optInt("dotId"));
                        }
                        jsonObject.put("interactType", js.optInt("interactType"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));

                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));

                        // aisubject is sent only on start for type 106; the end case for 106
                        // leaves it out.
                        jsonObject.put("aisubject", js.optInt("aisubject"));
                        jsonObject.put("eventtype", js.optString("eventtype"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 108 opens notice 116, and type 116 below opens notice 108, so the incoming and
            // outgoing codes are swapped between these two cases.
            case 108:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 116);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        jsonObject.put("experiType", js.optInt("experiType"));
                        jsonObject.put("resourceIds", js.optString("resourceIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 116:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 108);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("pattern", js.optString("pattern"));
                        // getJSONArray throws JSONException when "options" is missing or not an
                        // array. The catch below logs it and this type then returns null instead
                        // of a payload without options.
                        jsonObject.put("options", this.parseArray(js.getJSONArray("options")));
                        jsonObject.put("hascorrect", js.optBoolean("hascorrect"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            // Type 117 uses a numeric status (2 here, 3 in endQuestion) as its open/close marker
            // instead of the pub flag.
            case 114:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 117);
                    jsonObject.put("status", 2);
                    if (js != null) {
                        jsonObject.put("from", js.optInt("from"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("gold", js.optInt("gold"));

                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject.put("role", js.optString("role"));
                        jsonObject.put("roles", js.optString("roles"));

                        // The outgoing time comes from the source's timeLimit on start, while the
                        // end case for 114 reads the source's "time" key.
                        jsonObject.put("time", js.optInt("timeLimit"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 133:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 135);
                    jsonObject1.put("pub", true);
                    if (js != null) {
                        jsonObject1.put("interactId", js.optString("interactionId"));
                        jsonObject1.put("packageId", js.optInt("packageId"));
                        jsonObject1.put("pageIds", js.optString("pageIds"));
                        jsonObject1.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject1.put("time", js.optInt("timeLimit"));
                        jsonObject1.put("gold", js.optInt("gold"));
                        // Starts from the event's timeLimit (0 if absent) so there is a value to
                        // send when no provider is available.
                        int maxTime = js.optInt("timeLimit");
                        try {
                            // the plugin config's maximum recording time overrides the time limit
                            if (liveRoomProvider != null) {
                                // With a provider present, the plugin config's maxVideoTime for
                                // module "186" replaces timeLimit entirely, even when it is
                                // smaller or larger.
                                maxTime = LivePluginConfigUtil.getIntValue(liveRoomProvider.getModule("186"), "maxVideoTime");
                            }
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                        // recordTime holds the config limit when it was read, else the event's
                        // timeLimit; time above always holds the raw timeLimit.
                        jsonObject1.put("recordTime", maxTime);
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 135:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 136);
                    jsonObject1.put("pub", true);
                    if (js != null) {
                        jsonObject1.put("loadType", js.optInt("loadType"));
                        // Prefers interactionId and falls back to interactId only when the former
                        // is missing or empty. For example, {"interactionId":"",
                        // "interactId":"k9"} sends "k9".
                        String interactionId = js.optString("interactionId");
                        if (TextUtils.isEmpty(interactionId)) {
                            jsonObject1.put("interactId", js.optString("interactId"));
                        } else {
                            jsonObject1.put("interactId", interactionId);
                        }
                        jsonObject1.put("time", js.optInt("time"));
                        jsonObject1.put("gold", js.optInt("gold"));
                        jsonObject1.put("coursewareId", js.optInt("coursewareId"));

                        jsonObject1.put("packageId", js.optInt("packageId"));
                        jsonObject1.put("pageIds", js.optString("pageIds"));
                        jsonObject1.put("pageType", js.optString("pageType"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 199 maps to notice 183 and marks the start with "state" true, while its end
            // case marks closing with "pub" false.
            case 199:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 183);
                    jsonObject1.put("state", true);
                    if (js != null) {
                        jsonObject1.put("loadType", js.optInt("loadType"));
                        String interactionId = js.optString("interactionId");
                        if (TextUtils.isEmpty(interactionId)) {
                            jsonObject1.put("interactId", js.optString("interactId"));
                        } else {
                            jsonObject1.put("interactId", interactionId);
                        }
                        jsonObject1.put("time", js.optInt("time"));
                        jsonObject1.put("gold", js.optInt("gold"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 2 sets no pub flag. Its isRob value is read back from this payload by onNotice
            // to decide the display name.
            case 2:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jss = new JSONObject();
                    jss.put("type", 105);
                    if (js != null) {
                        jss.put("interactId", js.optString("interactionId"));
                        // isRob is stored as an int, so a missing source value becomes 0 and the
                        // display-name suffix is not added.
                        jss.put("isRob", js.optInt("isRob"));
                    }
                    return this.onNotice(metaDataEvent, jss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jss = new JSONObject();
                    jss.put("type", 110);
                    jss.put("pub", true);
                    if (js != null) {
                        jss.put("interactId", js.optString("interactionId"));
                        // nonce is sent only on start; the end case for type 1 does not copy it.
                        jss.put("nonce", js.optString("nonce"));
                        jss.put("gold", js.optInt("gold"));
                        // optJSONArray returns null when testIds is missing or not an array, and
                        // org.json's put with a null value removes the key, so the payload then
                        // simply lacks testIds.
                        jss.put("testIds", js.optJSONArray("testIds"));
                        jss.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                    }
                    return this.onNotice(metaDataEvent, jss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 112:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 115);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        jsonObject.put("gold", js.optInt("gold"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("interactType", js.optInt("interactType"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 139 maps to notice 137 and carries H5 page settings; ratio, showBack and
            // showLoad are copied only when the source has them.
            case 139:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 137);
                    jsonObject.put("pub", true);
                    if (js != null) {
                        jsonObject.put("h5Type", js.optInt("h5Type"));
                        jsonObject.put("h5Url", js.optString("h5Url"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        if (js.has("ratio")) {
                            jsonObject.put("ratio", js.optInt("ratio"));
                        }
                        jsonObject.put("operationId", js.optString("operationId"));
                        jsonObject.put("forceClose", js.optBoolean("forceClose"));

                        // showBack and showLoad appear only on start; the end case for 139 does
                        // not forward them.
                        if (js.has("showBack")) {
                            jsonObject.put("showBack", js.optBoolean("showBack"));
                        }
                        if (js.has("showLoad")) {
                            jsonObject.put("showLoad", js.optBoolean("showLoad"));
                        }
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 190:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 190);
                    if (js != null) {
                        // The two-argument optString uses interactId only when interactionId is
                        // absent. Unlike the TextUtils check in cases 135 and 199, an
                        // interactionId that is present but empty is kept as "".
                        jsonObject.put("interactId", js.optString("interactionId", js.optString("interactId")));
                        // bizId is filled from the source's gold value, read as a string, e.g.
                        // gold 50 becomes "50".
                        jsonObject.put("bizId", js.optString("gold"));
                        jsonObject.put("word_interact", js.optString("word"));
                        // pub is copied as a string from the source, so it is "" when absent and
                        // "true" when the source holds boolean true.
                        jsonObject.put("pub", js.optString("pub"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }

        // Reached for unlisted irc types and after any caught failure above.
        return null;
    }

    /**
     * Builds the closing notice for an event. It follows the same null-return rules as
     * startQuestion and also needs a non-null event, but it handles a partly different set of
     * types.
     */
    public MetaDataIrcEntity endQuestion(MetaDataEvent metaDataEvent) {
        XesLog.dt(TAG, "endQuestion:category=" + metaDataEvent.getIrcType());
        // Compared with startQuestion, this switch adds 1000, 1001, 2000 and 2004 and has no case
        // for type 2, so ending a type-2 event returns null.
        switch (metaDataEvent.getIrcType()) {
            case 116:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 108);
                    jsonObject.put("pub", false);

                    if (js != null) {
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("pattern", js.optString("pattern"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 114:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 117);
                    jsonObject.put("status", 3);
                    if (js != null) {
                        jsonObject.put("from", js.optInt("from"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("packageId", js.optInt("packageId"));

                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject.put("role", js.optString("role"));
                        jsonObject.put("time", js.optInt("time"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 1001 produces notice 1105 with status "on" even though it comes from
            // endQuestion. The braces scope its local variable to this case.
            case 1001: {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", 1105);
                    jsonObject.put("status", "on");
                    JSONObject js = metaDataEvent.getJSONObject();
                    if (js != null) {
                        // This case keeps the key name interactionId in the output rather than
                        // renaming it to interactId, and it reads interactType as a string.
                        jsonObject.put("interactionId", js.optString("interactionId"));
                        jsonObject.put("interactType", js.optString("interactType"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            }
            // The closing notice for 133 reads time and recordTime straight from the event JSON
            // and does not consult the plugin config as the start case does.
            case 133:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 135);
                    jsonObject1.put("pub", false);
                    if (js != null) {
                        jsonObject1.put("interactId", js.optString("interactionId"));
                        jsonObject1.put("packageId", js.optInt("packageId"));
                        jsonObject1.put("pageIds", js.optString("pageIds"));
                        jsonObject1.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject1.put("time", js.optInt("time"));
                        jsonObject1.put("gold", js.optInt("gold"));
                        jsonObject1.put("recordTime", js.optInt("recordTime"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 135:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 136);
                    // The closing notice for 135 uses "state" false, while the start case for 135
                    // sets "pub" true.
                    jsonObject1.put("state", false);
                    if (js != null) {
                        jsonObject1.put("loadType", js.optInt("loadType"));
                        String interactionId = js.optString("interactionId");
                        if (TextUtils.isEmpty(interactionId)) {
                            jsonObject1.put("interactId", js.optString("interactId"));
                        } else {
                            jsonObject1.put("interactId", interactionId);
                        }
                        jsonObject1.put("time", js.optInt("time"));
                        jsonObject1.put("gold", js.optInt("gold"));
                        jsonObject1.put("coursewareId", js.optInt("coursewareId"));

                        jsonObject1.put("packageId", js.optInt("packageId"));
                        jsonObject1.put("pageIds", js.optString("pageIds"));
                        jsonObject1.put("pageType", js.optString("pageType"));
                        jsonObject1.put("coursewareId", js.optInt("coursewareId"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 199:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject1 = new JSONObject();
                    jsonObject1.put("type", 183);
                    // Closing 199 is marked with pub false rather than the state key used on
                    // start, so a consumer checking only one key sees only one side.
                    jsonObject1.put("pub", false);
                    if (js != null) {
                        jsonObject1.put("loadType", js.optInt("loadType"));
                        String interactionId = js.optString("interactionId");
                        if (TextUtils.isEmpty(interactionId)) {
                            jsonObject1.put("interactId", js.optString("interactId"));
                        } else {
                            jsonObject1.put("interactId", interactionId);
                        }
                        jsonObject1.put("time", js.optInt("time"));
                        jsonObject1.put("gold", js.optInt("gold"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 1:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jss = new JSONObject();
                    jss.put("type", 110);
                    jss.put("pub", false);
                    if (js != null) {
                        jss.put("interactId", js.optString("interactionId"));
                        jss.put("gold", js.optInt("gold"));
                        jss.put("testIds", js.optJSONArray("testIds"));
                        // The duration is recomputed from the event's end and begin times, just as
                        // in the start case for type 1.
                        jss.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                    }
                    return this.onNotice(metaDataEvent, jss);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 106:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 112);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        jsonObject.put("gold", js.optInt("gold"));
                        if (js.has("dotId")) {
                            jsonObject.put("dotId", js.optInt("dotId"));
                        }
                        jsonObject.put("interactType", js.optInt("interactType"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));

                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));

                        // This end payload keeps eventtype but not aisubject, which start
                        // includes.
                        jsonObject.put("eventtype", js.optString("eventtype"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 108:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();

                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 116);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        jsonObject.put("experiType", js.optInt("experiType"));
                        jsonObject.put("resourceIds", js.optString("resourceIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The end notice for 118 adds a computed time and a "from" string, which the start
            // notice lacks, and it drops gold.
            case 118:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 119);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("interactType", js.optInt("interactType"));
                        jsonObject.put("loadType", js.optInt("loadType"));

                        jsonObject.put("packageAttr", js.optInt("packageAttr"));
                        jsonObject.put("packageId", js.optInt("packageId"));

                        jsonObject.put("planId", js.optInt("planId"));

                        jsonObject.put("timeLimit", js.optInt("timeLimit"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("resourceId", js.optString("resourceId"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        // "from" is read as a string here but as an int in the type-114 payloads,
                        // so the same key can carry different JSON types depending on the notice.
                        jsonObject.put("from", js.optString("from"));
                        jsonObject.put("interactId", js.optString("interactionId"));

                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            case 112:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 115);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        // The end notice for 112 carries no time or gold, unlike the start notice
                        // for 112.
                        jsonObject.put("loadType", js.optInt("loadType"));
                        jsonObject.put("interactType", js.optInt("interactType"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));

                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 110:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 113);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        jsonObject.put("packageId", js.optInt("packageId"));
                        jsonObject.put("pageIds", js.optString("pageIds"));
                        jsonObject.put("coursewareId", js.optInt("coursewareId"));
                        jsonObject.put("time", metaDataEvent.getEndTime() - metaDataEvent.getBeginTime());
                        // "from" is included only on close for type 110; start does not send it.
                        jsonObject.put("from", js.optString("from"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("gold", js.optInt("gold"));
                        jsonObject.put("loadType", js.optInt("loadType"));
                        if (js.has("dotId")) {
                            jsonObject.put("dotId", js.optInt("dotId"));
                        }
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 139:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 137);
                    jsonObject.put("pub", false);
                    if (js != null) {
                        jsonObject.put("h5Type", js.optInt("h5Type"));
                        jsonObject.put("h5Url", js.optString("h5Url"));
                        jsonObject.put("interactId", js.optString("interactionId"));
                        if (js.has("ratio")) {
                            jsonObject.put("ratio", js.optInt("ratio"));
                        }
                        jsonObject.put("operationId", js.optString("operationId"));
                        // showBack and showLoad are not forwarded when closing, so the close
                        // payload never carries them.
                        jsonObject.put("forceClose", js.optBoolean("forceClose"));
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case 190:
                try {
                    JSONObject js = metaDataEvent.getJSONObject();
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", 190);
                    if (js != null) {
                        jsonObject.put("interactId", js.optString("interactionId"));
                        jsonObject.put("bizId", js.optString("gold"));
                        jsonObject.put("word_interact", js.optString("word"));
                        // pub is the literal string "false", not a boolean, so it matches the
                        // string type that start copies for this case.
                        jsonObject.put("pub", "false");
                    }
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // The type code comes from a named constant instead of a literal, and status "off"
            // marks closing.
            case 1000:
                // The object is created before the try, so if a put throws, the partly filled
                // object is simply discarded, and the method returns null.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", CompatNoticeCode.ARTS_H5_COURSEWARE);
                    json.put("status", "off");
                    JSONObject js = metaDataEvent.getJSONObject();
                    if (js != null) {
                        json.put("interactionId", js.optString("interactionId"));
                        json.put("interactType", js.optString("interactType"));
                    }
                    return this.onNotice(metaDataEvent, json);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Type 2000 ignores the event's JSON entirely and sends only the fixed code -10001.
            case 2000:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", -10001);
                    // toString runs before the put, so "events" holds the text of the object as it
                    // stands, {"type":-10001}.
                    jsonObject.put("events", jsonObject.toString());
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            // Same pattern as 2000 with -10003, so "events" becomes the text {"type":-10003}.
            case 2004:
                try {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("type", -10003);
                    jsonObject.put("events", jsonObject.toString());
                    return this.onNotice(metaDataEvent, jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
        // Unhandled irc types and caught failures end here with null.
        return null;
    }

    /**
     * Turns an array into an object keyed by 1-based position strings, e.g. ["A","B"] becomes
     * {"1":"A","2":"B"}; an empty array gives an empty object.
     */
    private JSONObject parseArray(JSONArray jsonArray) {
        JSONObject jsonObject = new JSONObject();
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // The expression evaluates left to right, so i + 1 is summed first and then made a
                // string: at i = 0 the key is "1", not "01".
                jsonObject.put(i + 1 + "", jsonArray.get(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }

    /**
     * Picks the display name for the event and hands off to the overload that builds the entity;
     * the name comes from LocalCourseName using the incoming irc type, not the outgoing notice
     * code.
     */
    private MetaDataIrcEntity onNotice(MetaDataEvent metaDataEvent, JSONObject jsonObject) {
        String pkgAPPName = LocalCourseName.getName(metaDataEvent.getIrcType());
        // Only irc type 2 can get the suffix, and the check reads isRob from the built payload,
        // which the type-2 case filled from the event's JSON.
        if (metaDataEvent.getIrcType() == 2) {
            int isRob = jsonObject.optInt("isRob");
            if (isRob == 1) {
                pkgAPPName = pkgAPPName + " 拼手速";
            }
        }
        return onNotice(jsonObject, pkgAPPName);
    }

    /**
     * Wraps a payload and a display name into a MetaDataIrcEntity, or returns null when the
     * payload's "type" cannot be read.
     */
    private MetaDataIrcEntity onNotice(JSONObject jsonObject, String pkgAPPName) {
        try {
            // getString turns the numeric type into text, e.g. 113 becomes "113"; it throws
            // JSONException if "type" is absent, which the catch turns into a null result.
            String eourceType = jsonObject.getString("type");
            // The mapped topic decides both the entity's irc type and whether the payload gets
            // wrapped below.
            String ctxType = NoticeToTopic.getTopic(eourceType);
            MetaDataIrcEntity metaDataIrcEntity = new MetaDataIrcEntity();
            metaDataIrcEntity.setIrcType(ctxType);
            metaDataIrcEntity.setIrcName(pkgAPPName);
            XesLog.dt(TAG, "onNotice:ircType=" + eourceType + "," + ctxType + ",name=" + pkgAPPName + ",js=" + jsonObject);
            // When mapping leaves the code unchanged, the payload is stored as is and no wrapper
            // is added.
            if (eourceType.equals(ctxType)) {
                metaDataIrcEntity.setJsonObject(jsonObject);
            } else {
                // wrap the notice under its mapped topic key
                JSONObject jsonObject1 = new JSONObject();
                // Otherwise the payload is nested under the topic key. For instance, type "113"
                // mapped to topic T gives {T: {"type":113, ...}}, while the entity's irc type is
                // T.
                jsonObject1.put(ctxType, jsonObject);
                metaDataIrcEntity.setJsonObject(jsonObject1);
            }
            return metaDataIrcEntity;
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }
}
