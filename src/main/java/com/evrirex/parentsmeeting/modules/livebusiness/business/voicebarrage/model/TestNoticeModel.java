/*
 * Fakes server notices for testing. Each method builds a notice JSON of type 107 with a fixed
 * interactId and a status of 1 for open or 2 for stop. It hands the notice straight to the
 * presenter's onNotice with empty strings for the first two arguments. This drives the presenter
 * without a server.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.model;

import com.evrirex.parentsmeeting.modules.livebusiness.business.voicebarrage.presenter.VoiceBarragePresenter;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 模拟服务器返回，测试用
 */
public class TestNoticeModel {

    public void sendOpenVoiceBarrage(VoiceBarragePresenter presenter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 107);
            jsonObject.put("status", 1);
            jsonObject.put("interactId", "12311");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The type 107 is passed both inside the JSON and as the last argument.
        presenter.onNotice("", "", jsonObject, 107);
    }

    public void sendStopVoiceBarrage(VoiceBarragePresenter presenter) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", 107);
            jsonObject.put("status", 2);
            jsonObject.put("interactId", "12311");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        presenter.onNotice("", "", jsonObject, 107);
    }
}
