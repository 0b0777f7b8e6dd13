/*
 * Feeds a bundled raw audio resource through the recognition decoder on a background thread and
 * reports every decoded result to the listener, logging start and end timestamps. start() returns
 * immediately. The worker reads the resource in 3200-byte chunks, decodes each as 16-bit samples,
 * then sends a zeroed end-of-input chunk and exits. Parameters passed to setParameter are kept in
 * a map that the shown code only fills and clears. Each result carries the session id created at
 * construction.
 */
package com.garrora.speech.offline;

import android.content.Context;
import android.util.Log;

import com.garrora.speech.android.CFunUtil;
import com.garrora.speech.asr.JavaTalAsrJni;
import com.garrora.speech.asr.SpeechLog;
import com.garrora.speech.asr.talAsrJni;
import com.garrora.speech.speechrecognizer.EvaluatorListener;
import com.garrora.speech.speechrecognizer.ResultEntity;
import com.garrora.speech.speechrecognizer.SpeechEvaluatorInter;
import com.garrora.wxspeech.speechrecognizer.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckCPUPerformance implements SpeechEvaluatorInter {

    static String TAG = "CheckCPUPerformance";

    private Context mContext;
    private Map<String, String> mParams;
    private UUID mSid;
    JavaTalAsrJni javaTalAsrJni;

    public void setJavaTalAsrJni(JavaTalAsrJni javaTalAsrJni) {
        this.javaTalAsrJni = javaTalAsrJni;
    }

    public CheckCPUPerformance(Context context) {
        // The id is created once per instance, so results from every start() call share it.
        mSid = UUID.randomUUID();
        mParams = new HashMap<>();
        mContext = context;
    }

    @Override
    public void setParameter(String key, String value) {
        mParams.put(key, value);
    }


    /**
     * 清除参数
     */
    @Override
    public void clearParameter() {
        try {
            mParams.clear();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void start(final EvaluatorListener evaluatorListener) throws IOException {
        /**
         *  启动处理线程
         */
        Thread thread = new Thread("CheckCPUPerformance") {
            @Override
            public void run() {
                /**
                 *  送入语音数据给计算引擎
                 */
                byte[] buffer = new byte[3200];
                // The converter is sized to the full 3200-byte buffer.
                CFunUtil readCFun = new CFunUtil(buffer.length);
                InputStream is = null;
                //读取评测音频
                try {
                    is = mContext.getResources().openRawResource(R.raw.recogtest);
                    if (is != null) {
                        try {
                            evaluatorListener.onBeginOfSpeech();
                            SpeechLog.i(TAG, "start:" + System.currentTimeMillis());
                            while (true) {
                                // A read may return fewer than 3200 bytes; the decoder is given
                                // read / 2 samples, so 3200 gives 1600 and 3199 gives 1599.
                                int read = is.read(buffer);
                                if (read != -1) {
                                    SpeechLog.i(TAG, "buffer:" + read);
                                    short[] data = readCFun.byteToShortArray(buffer);
                                    SpeechLog.i(TAG, "short buffer:" + data.length);
                                    String out = talAsrJni.RecogDecode(data, read / 2, false);
                                    ResultEntity resultEntity = parseResultJson(out);
                                    // parseResultJson never returns null, so setSid needs no null
                                    // check.
                                    resultEntity.setSid(mSid);
                                    evaluatorListener.onResult(resultEntity);
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("1  ").append(out).append("\n");
                                    SpeechLog.i(TAG, sb.toString());
                                    // Zeroing after each chunk means a shorter later read is
                                    // followed by zeros rather than stale bytes from the previous
                                    // chunk.
                                    Arrays.fill(buffer, (byte) 0);
                                } else {
                                    // At end of stream, 512 samples from the zeroed buffer are
                                    // sent with the last argument true to obtain the closing
                                    // result, and the loop then ends.
                                    Arrays.fill(buffer, (byte) 0);
                                    String out = talAsrJni.RecogDecode(readCFun.byteToShortArray(buffer), 512,
                                            true);
                                    ResultEntity resultEntity = parseResultJson(out);
                                    resultEntity.setSid(mSid);
                                    evaluatorListener.onResult(resultEntity);
                                    SpeechLog.i(TAG, "end:" + System.currentTimeMillis() + " status:" + resultEntity.getStatus() + " str:" + resultEntity.getCurString());
                                    StringBuilder sb = new StringBuilder();
                                    sb.append("2  ").append(out).append("\n");
                                    SpeechLog.i(TAG, sb.toString());
                                    if (out.length() > 13) {
                                        sb = new StringBuilder();
                                        sb.append("2  ").append(out).append("\n");
                                        SpeechLog.i(TAG, sb.toString());
                                    }
                                    break;
                                }
                            }
                        } catch (Exception e) {
                            SpeechLog.e(TAG, "RecogDecode,error:", e);
                        }
                    }
                } catch (Exception e) {
                    SpeechLog.e(TAG, "InputStream,error:", e);
                } finally {
                    if (is != null) {
                        try {
                            is.close();
                        } catch (IOException ioe) {
                            ioe.printStackTrace();
                        }
                    }
                }
            }
        };
        thread.start();
    }

    @Override
    public void reSubmit() {

    }

    @Override
    public void stop() {

    }

    @Override
    public void cancel() {

    }

    @Override
    public void transferData(byte[] buffer, int readSize) {

    }

    /**
     * Wraps the decoder's object body in braces. A result above 0 becomes status 0, -3 becomes
     * status 1, and anything else is an error, with -4 reported as 1302. On a JSONException the
     * entity keeps status -100 and is still returned.
     */
    private ResultEntity parseResultJson(String resultStr) {
        ResultEntity resultEntity = new ResultEntity();
        resultEntity.setStatus(-100);
        try {
            JSONObject jsonObject = new JSONObject("{" + resultStr + "}");
            Log.i("yzl_RecogEncodeThread", "content = " + jsonObject.toString());
            int result = jsonObject.getInt("result");
            resultEntity.setResult(result);
            if (result > 0) {
                resultEntity.setStatus(0);
            } else if (result == -3) {
                resultEntity.setStatus(1);
            } else {
                resultEntity.setStatus(-100);
                if (result == -4) {
                    resultEntity.setErrorNo(1302);
                } else {
                    resultEntity.setErrorNo(result);
                }
            }

            // The first nbest entry becomes the current string; a missing array, an empty array or
            // a JSON null first element gives "".
            JSONArray nbest = jsonObject.optJSONArray("nbest");
            if (nbest != null) {
                if (!nbest.isNull(0)) {
                    nbest.getString(0);
                    resultEntity.setCurString(nbest.getString(0));
                } else {
                    resultEntity.setCurString("");
                }
            } else {
                resultEntity.setCurString("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return resultEntity;
    }
}
