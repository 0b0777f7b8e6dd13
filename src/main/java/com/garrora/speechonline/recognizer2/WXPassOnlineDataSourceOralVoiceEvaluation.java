/*
 * Supplies an oral-evaluation WebSocket session with what it sends and interprets what it
 * receives, choosing English or Chinese once from the request parameters. The constructor fixes
 * the language, its error-code list and the business type. getServiceURL picks the endpoint,
 * getFirstDataPackage builds the JSON control frame, getBodyDataPackage hands out queued audio
 * blocks one per call, and getEndDataPackage gives the closing text. parseJson turns each server
 * message into a ResultOnlineEntity through the language's parser, which also times the handshake
 * from setWebSocketOpenTime and the result from the handshake. Every report uses the same random
 * session id.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.Loger;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPassOnlineDataSourceOralVoiceEvaluation implements WXPassOnlineDataSourceProvider {

    /**
     * Audio blocks queued by set() and taken oldest first, one per getBodyDataPackage call.
     */
    private List<byte[]> mBlkData = new ArrayList<>();
    /**
     * Created once per instance, so every report from this provider carries the same id.
     */
    private UUID mSid = UUID.randomUUID();
    private String[] errorCodeArrayChinese = {"3003104000", "3003105000", "3003105001"};
    private String[] errorCodeArrayEnglish = {"3003204000", "3003205000", "3003205001"};

    private boolean isEnglish = true;


    /**
     * Filled once in the constructor with the three codes for the chosen language; the parsers
     * treat only these codes as errors.
     */
    private List<String> errorCodeList = new ArrayList<>();

    private Map<String, String> param;
    private long webSocketOpenTime; // WebSocket open 时间戳
    private String businessType;
    private long webSocketHandTime; //握手成功的时间戳

    public WXPassOnlineDataSourceOralVoiceEvaluation(Map<String, String> param)
    {
        this.param = param;
        // The language is fixed here and later decides the error list, the service path and which
        // parser handles each message.
        this.isEnglish = SpeechEvaluationUtil.isEnglish(param);
        if (isEnglish) {
            errorCodeList.addAll(Arrays.asList(errorCodeArrayEnglish));
        } else {
            errorCodeList.addAll(Arrays.asList(errorCodeArrayChinese));
        }

        businessType = param.get("business_type");
    }



    @Override
    public void set(byte[] blk) {
        mBlkData.add(blk);
    }

    @Override
    public String getServiceURL() {
        // Same host for both languages; only the path differs.
        if (isEnglish) {
            return AppHostInfo.getHostWSSOpenAi()+ "/aidata/eva/core";
        } else {
            return AppHostInfo.getHostWSSOpenAi() + "/aispeech/dolphin/oral-realtime";
        }
    }



    @Override
    public String getSid() {
        String id = mSid.toString();
        return TextUtils.isEmpty(id) ? "" : id;
    }

    @Override
    public Map<String, Object> getUrlHashMapParam()
    {
        // A new empty map on each call, so the signing step gets no URL or body parameters from
        // this provider.
        Map<String, Object> mapParam = new HashMap<>();
        return mapParam;
    }

    @Override
    public Map<String, Object> getBodyHashMapParam() {
        Map<String, Object> mapParam = new HashMap<>();
        return mapParam;
    }

    @Override
    public String getFirstDataPackage() throws Exception {
        // subject, type, grade and question are added only when non-empty, and each added field is
        // also appended to info for the log. For example, subject "math" and grade "3" give the
        // info text "subject: math grade: 3".
        JSONObject object = new JSONObject();
        StringBuilder info = new StringBuilder();
        // 学科,
        String subject = param.get("subject");
        if (!TextUtils.isEmpty(subject)) {
            object.put("subject", subject);
            info.append("subject: ");
            info.append(subject);
        }

        // type
        String type = param.get("type");
        if (!TextUtils.isEmpty(type)) {
            object.put("type", type);
            info.append(" type: ");
            info.append(type);
        }
        // 年级,
        String grade = param.get("grade");

        if (!TextUtils.isEmpty(grade)) {
            // grade is sent as a number, so "3" becomes 3, and a non-numeric grade throws
            // NumberFormatException out of this method.
            object.put("grade", Integer.parseInt(grade));
            info.append(" grade: ");
            info.append(grade);
        }

        // 问题
        String question = param.get("question");
        if (!TextUtils.isEmpty(question)) {
            object.put("question", question);
            info.append(" question: ");
            info.append(question);
        }

        // 返回语音识别文本的形式，1为流式返回
        object.put("asr_result", 1);
        object.put("middle_state", 1);

        // 设置学生信息
        String stuInfo = param.get("user_info");
        // Put without an emptiness check; with org.json a null value removes the key, so a missing
        // user_info leaves no student field.
        object.put("student", stuInfo);
        // 关键词
        String keyword = param.get("keyword");
        if (!TextUtils.isEmpty(keyword)) {
            // The keyword text must be a JSON array literal, otherwise the JSONException ends the
            // method.
            object.put("keyword", new JSONArray(keyword));
        }

        Loger.d("Speech WebSocketManager", "发送 控制包数据： " + object.toString());
        SnoLogEval.putWebSocketSendFirstPackage(businessType, isEnglish, info.toString(), getSid());
        return object.toString();
    }

    @Override
    public String getEndDataPackage() throws Exception {
        // The end package is the plain text "end"; it is logged and reported before being
        // returned.
        Loger.d("Speech WebSocketManager", "发送 结束包数据： end");
        SnoLogEval.putWebSocketSendEndPackage(businessType, isEnglish, getSid());
        return "end";
    }

    @Override
    public byte[] getBodyDataPackage(ByteArrayOutputStream arrayOutputStream) throws Exception {

        // Takes at most one block per call. With blocks A and B queued, the first call returns A's
        // bytes, the second B's, and a third returns only what the stream already held, which is
        // nothing for the fresh stream SpeechWxCallable passes. A null block is removed but writes
        // nothing.
        if (!mBlkData.isEmpty()) {
            byte[] data = mBlkData.remove(0);
            if (data != null) {
                arrayOutputStream.write(data);
            }
        }
        return arrayOutputStream.toByteArray();
    }

    @Override
    public void cancel() {
        // Only reports; queued audio and timestamps are left as they are.
        SnoLogEval.putWebSocketServiceCancel(businessType, true, isEnglish, getSid());
    }

    @Override
    public void stop() {
        SnoLogEval.putWebSocketServiceStop(businessType, true, isEnglish, getSid());
    }


    @Override
    public void setWebSocketOpenTime() {
        webSocketOpenTime = System.currentTimeMillis();
    }


    @Override
    public ResultOnlineEntity parseJson(String message, boolean xesAsr) {
        ResultOnlineEntity entity = new ResultOnlineEntity();

        try {
            JSONObject object = new JSONObject(message);
            if (isEnglish) {
                parseEnglish(object, entity);
            } else {
                parseChinese(object, entity);
            }
        } catch (JSONException e) {
            // A message that is not valid JSON is caught, so the caller still gets an entity.
            e.printStackTrace();
            // 无法解析的中间结果etc
            int status = -100;
            entity.setStatus(status);
            entity.setStatus(1133);
        }

        return entity;
    }

    /**
     * Sets the entity's status from the message's code, and timings come from the two stored
     * timestamps. Codes that match no branch leave the entity as constructed and log nothing.
     */
    private void parseChinese(JSONObject object, ResultOnlineEntity entity) {
        String code = object.optString("code");
        object.optString("msg");
        String traceId = object.optString("requestId");

        // The handshake branch stores the handshake time and reports its gap from the open time;
        // opening at 1000 ms and handshaking at 1250 ms reports 250.
        if ("3003102000".equals(code)) {
            Loger.d("Speech WebSocketManager", "连接 WebSocket 成功");
            entity.setStatus(1);
            webSocketHandTime = System.currentTimeMillis();
            long time = webSocketHandTime - webSocketOpenTime;
            SnoLogEval.putWebSocketHand(businessType, isEnglish, time, "", traceId, getSid());
        } else if ("3003102001".equals(code)) {
            // The other listed progress codes only set status 1 and report nothing.
            entity.setStatus(1);
        } else if ("3003102002".equals(code)) {
            entity.setStatus(1);
        }else if ("3003102003".equals(code)) {
            entity.setStatus(1);
        } else if ("20000".equals(code)) {
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                String contentProbability = data.optString("ContentProbability");
                String logicProbability = data.optString("LogicProbability");
                String fluentProbabilit = data.optString("FluentProbability");
                entity.setContentProbability(contentProbability);
                entity.setLogicProbability(logicProbability);
                entity.setFluentProbabilit(fluentProbabilit);
                entity.setStatus(0);
                String resultScore = "ContentProbability: " + contentProbability
                        + ", LogicProbability: " + logicProbability
                        + ", FluentProbability: " + fluentProbabilit;
                // Result time is measured from the handshake, not from the open.
                long executeTime = System.currentTimeMillis() - webSocketHandTime;
                SnoLogEval.putWebSocketServiceSuccessOnline(businessType, isEnglish, executeTime,
                        code, traceId, 0, resultScore, data.toString(), getSid(), "", false);
            }
        } else if (errorCodeList.contains(code)) {
            entity.setStatus(-100);
            JSONObject data = object.optJSONObject("data");
            String resultScore = "";
            if (data == null) {
                resultScore = object.toString();
            } else {
                resultScore = data.toString();
            }
            SnoLogEval.putWebSocketServiceErrorEvalOnline(businessType, isEnglish, code,
                    resultScore, traceId, getSid(), false);
        }
    }

    /**
     * Follows the same steps as parseChinese, with six progress codes after the handshake code and
     * three different result fields.
     */
    private void parseEnglish(JSONObject object, ResultOnlineEntity entity) {
        String code = object.optString("code");
        object.optString("msg");
        String traceId = object.optString("requestId");
        if ("3003202000".equals(code)) {
            Loger.d("Speech WebSocketManager", "连接 WebSocket 成功");
            entity.setStatus(1);
            webSocketHandTime = System.currentTimeMillis();
            long time = webSocketHandTime - webSocketOpenTime;
            SnoLogEval.putWebSocketHand(businessType, isEnglish, time, "", traceId, getSid());
        } else if ("3003202001".equals(code)) {
            entity.setStatus(1);
        } else if ("3003202002".equals(code)) {
            entity.setStatus(1);
        }else if ("3003202003".equals(code)) {
            entity.setStatus(1);
        } else if ("3003202004".equals(code)) {
            entity.setStatus(1);
        } else if ("3003202005".equals(code)) {
            entity.setStatus(1);
        } else if ("3003202006".equals(code)) {
            entity.setStatus(1);
        } else if ("20000".equals(code)) {
            JSONObject data = object.optJSONObject("data");
            if (data != null) {
                String fluentScore = data.optString("FluentScore");
                String pronounceScore = data.optString("PronounceScore");
                String themeScore = data.optString("ThemeScore");
                entity.setFluentScore(fluentScore);
                entity.setPronounceScore(pronounceScore);
                entity.setThemeScore(themeScore);
                entity.setStatus(0);
                String resultScore = "FluentScore: " + fluentScore
                        + ", PronounceScore: " + pronounceScore
                        + ", ThemeScore: " + themeScore;
                // Like the Chinese branch, this time runs from the handshake.
                long executeTime = System.currentTimeMillis() - webSocketHandTime;
                SnoLogEval.putWebSocketServiceSuccessOnline(businessType, isEnglish, executeTime,
                        code, traceId, 0, resultScore, data.toString(), getSid(), "", false);
            }
        } else if (errorCodeList.contains(code)) {
            // Errors report data, or the whole message when data is absent, under the English
            // error list chosen in the constructor.
            entity.setStatus(-100);
            JSONObject data = object.optJSONObject("data");
            String resultScore = "";
            if (data == null) {
                resultScore = object.toString();
            } else {
                resultScore = data.toString();
            }
            SnoLogEval.putWebSocketServiceErrorEvalOnline(businessType, isEnglish, code,
                    resultScore, traceId, getSid(), false);
        }
    }
}
