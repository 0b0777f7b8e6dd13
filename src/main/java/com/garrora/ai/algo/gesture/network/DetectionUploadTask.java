/*
 * Runs as a Runnable that sends one gesture detection record and its frame to the server. The
 * constructor captures the device upload permission and chooses how the frame is encoded. run then
 * posts the detection metadata through FlowHttpClient on the current thread, and starts the file
 * upload only when the reply passes isSuccessCode.
 */
package com.garrora.ai.algo.gesture.network;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.garrora.ai.algo.gesture.entity.TalGestureDataBean;
import com.garrora.ai.algo.gesture.entity.TalGestureDetBean;
import com.garrora.ai.algo.gesture.interfaces.TalHttpCallbackListener;
import com.garrora.ai.algo.gesture.utils.DataEncoder;
import com.garrora.ai.algo.gesture.utils.DeviceChecker;
import com.garrora.ai.algo.gesture.utils.ImageConverter;
import com.garrora.ai.algo.gesture.utils.SdkStatus;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DetectionUploadTask implements Runnable {

    private final TalGestureDataBean gestureData;
    private final ImageConverter imageConverter;
    private final boolean isUploadEnabled;
    private final boolean usesConverter;
    private String encodedData = "";

    private static final String LOG_TAG = "";

    public DetectionUploadTask(Context context, TalGestureDataBean talDataBean) {
        gestureData = talDataBean;
        isUploadEnabled = DeviceChecker.isUploadAllowed(context);
        SdkStatus.init(context);
        imageConverter = new ImageConverter(context);
        // Pixel format 5 selects the ImageConverter path in uploadDetection; any other value
        // writes the raw bytes Base64-encoded.
        usesConverter = gestureData.gestureDetBean.pixelFormat == 5;
    }

    private void uploadDetection(TalGestureDetBean gestureDetBean, int[] resultArray) {
        Map<String, String> requestData = new HashMap<>(2);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("result_json", Arrays.toString(resultArray));
        } catch (JSONException e) {
            Log.d(LOG_TAG, "getRequestMap e:" + e);
        }

        Gson gson = new Gson();
        String mGestureData = gson.toJson(gestureDetBean);

        requestData.put("sourceRemark", mGestureData);
        requestData.put("data", jsonObject.toString());

        // The returned string is later opened as a file path by FlowHttpClient.uploadFile, so an
        // empty result stops the upload in isSuccessCode.
        if (imageConverter == null || !usesConverter) {
            encodedData = DataEncoder.writeToFile(Base64.encode(gestureData.data, Base64.DEFAULT));
        } else {
            byte[] convertedBytes = imageConverter.convert(gestureData.data, gestureDetBean.width, gestureDetBean.height);
            encodedData = DataEncoder.writeToFile(convertedBytes);
        }
        // The converter is released as soon as the frame is encoded, before the network call, so
        // it is not held during HTTP.
        if (imageConverter != null) {
            imageConverter.release();
        }

        // postFlowData runs on this thread and calls back here. onFinish fires only for an HTTP
        // 200 reply, with the code field parsed from its JSON body.
        FlowHttpClient.postFlowData(requestData, new TalHttpCallbackListener() {
            @Override
            public void onError(Exception e) {
                Log.i(LOG_TAG, "requestFlowData e:" + e);
            }

            @Override
            public void onFinish(int code) {
                if (isSuccessCode(code)) {
                    FlowHttpClient.uploadFile(encodedData);
                }
            }
        });
    }

    /**
     * Combines the server code with the permission captured at construction and the SDK status
     * read at callback time. For example, code 2000000 with an empty path still returns false.
     */
    private boolean isSuccessCode(int code) {
        return code == 2000000 && isUploadEnabled && !TextUtils.isEmpty(encodedData) && SdkStatus.isEnabled();
    }
    @Override
    public void run() {
        if (gestureData != null) {
            uploadDetection(gestureData.gestureDetBean, gestureData.result);
        }
    }
}
