/*
 * Drives one real-time speech-evaluation WebSocket session. It picks the English or Chinese
 * endpoint, builds the JSON control package from the param map, and queues audio blocks handed in
 * through set so that getBodyDataPackage can return them one per call; getEndDataPackage supplies
 * the closing "end" text. parseJson turns each server message's code and action into a status
 * (-100 failure, 0 success, 1 waiting, 2 disconnected) and calls parseResult to fill scores and
 * decide on an early stop. setWebSocketOpenTime should run before the "started" message arrives,
 * because that message measures the handshake from it and sets the time later durations start
 * from. The best intermediate score, the time it was reached and the collected multirec scores
 * persist across calls for the whole session.
 */
package com.garrora.speechonline.recognizer2;

import android.text.TextUtils;

import com.garrora.speechonline.speechrecognizer.PhoneScoreOnline;
import com.garrora.speechonline.speechrecognizer.ResultOnlineEntity;
import com.garrora.speechonline.utils.FileUtil;
import com.garrora.speechonline.utils.SpeechEvaluationUtil;
import com.evrirex.lib.framework.config.AppHostInfo;
import com.evrirex.lib.log.Loger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WXPassOnlineDataSourceVoiceEvaluation implements WXPassOnlineDataSourceProvider {
    /**
     * First-in, first-out audio queue: set appends to the tail and getBodyDataPackage removes from
     * the head, so an empty queue makes ArrayList.remove(0) throw IndexOutOfBoundsException.
     */
    private List<byte[]> mBlkData = new ArrayList<>();
    /**
     * Codes that make parseJson report -100 when they arrive with action "close" or "finish"; on
     * "finish" the error number is also set to 1401.
     */
    private Integer[] errorCodeArray = {300701501, 300701502, 300701503, 300701504, 300701505, 300701506, 300701507,
            300701508, 300701509, 300701601, 300701602, 300701703, 300701705, 300701801, 300701802};
    /**
     * Codes that end the evaluation with status 2 on "close", while on "finish" they give success
     * or -100 with 1402, depending on whether parseResult finds usable data.
     */
    private Integer[] evaluationNoChangeCodeArray = {300701701, 300701702, 300701704, 300701706};
    /**
     * Only read by parseResult: a final message whose code is listed here skips the early-stop
     * check. 300701702 and 300701704 are also in the no-change list, which decides their branch in
     * parseJson.
     */
    private Integer[] evaluationSuccessCodeArray = {10000, 20000, 300701702, 300701704};
    /**
     * Lists filled from the arrays in the constructor so that membership can be tested with
     * contains.
     */
    private List<Integer> errorCodeList = new ArrayList<>();
    private List<Integer> evaluationNoChangeCodeList = new ArrayList<>();
    private List<Integer> evaluationCodeSuccessList = new ArrayList<>();
    /**
     * Only multirec totals with idx > -1 are added. The list is never cleared and is summarised by
     * getTotalScoreResultString when a finish message is logged.
     */
    private List<Integer> evaluationScoreResultList = new ArrayList<>();//存储中间的分数
    private Map<String, String> param;

    private String businessType;
    /**
     * Set when the "started" message arrives; every business duration logged later is measured
     * from this moment.
     */
    private long webSocketHandTime;
    private long webSocketOpenTime;
    private boolean isDebugFile = false;
    private int speechLocalContent = 0;
    private boolean isEnglish = true;

    /**
     * Best intermediate score that passed the early-return threshold and the time it was first
     * reached; the auto-stop check compares against both.
     */
    private long lastReturnScoreTime = 0;
    private long lastReturnScore = 0;
    public WXPassOnlineDataSourceVoiceEvaluation(Map<String, String> param) {
        this.param = param;
        errorCodeList.addAll(Arrays.asList(errorCodeArray));
        evaluationNoChangeCodeList.addAll(Arrays.asList(evaluationNoChangeCodeArray));
        evaluationCodeSuccessList.addAll(Arrays.asList(evaluationSuccessCodeArray));
        businessType = param.get("business_type");
        isEnglish = SpeechEvaluationUtil.isEnglish(param);
        lastReturnScoreTime = 0;
        lastReturnScore = 0;

        // Debug branch: reads the first entry that listFiles returns from the speechLocalFile
        // directory. If its text is digits only, it is parsed as a code that replaces the code of
        // any "finish" message; a digit string beyond int range makes parseInt throw.
        if (isDebugFile) {
            File file = new File(param.get("speechLocalFile"));
            if (!file.exists()) {
                file.mkdirs();
            }
            File[] files = file.listFiles();
            if (files != null && files.length != 0) {
                String fileContent = FileUtil.getFileContent(files[0].getAbsolutePath());
                if (!TextUtils.isEmpty(fileContent) && TextUtils.isDigitsOnly(fileContent)) {
                    speechLocalContent = Integer.parseInt(fileContent);
                }
            }
        }
    }

    @Override
    public void set(byte[] blk_data) {
        mBlkData.add(blk_data);
    }

    /**
     * One random id per instance, reused as the session id in every log call.
     */
    private UUID mSid = UUID.randomUUID();

    @Override
    public String getSid() {
        String uuid = mSid.toString();
        return TextUtils.isEmpty(uuid) ? "" : uuid;
    }

    @Override
    public String getServiceURL() {
        // isEnglish is computed once in the constructor, so the endpoint stays the same for the
        // life of the instance.
        if (isEnglish) {
            return AppHostInfo.getHostWSSOpenAi() + "/aispeech/evl-realtime/en-standard";
        } else {
            return AppHostInfo.getHostWSSOpenAi() + "/aispeech/evl-realtime/zh-standard";
        }
    }

    @Override
    public Map<String, Object> getUrlHashMapParam() {
        HashMap<String, Object> urlParam = new HashMap<>();
        urlParam.put("mod", "px-1.0");
        return urlParam;
    }

    @Override
    public Map<String, Object> getBodyHashMapParam() {
        HashMap<String, Object> body = new HashMap<>();
        return body;
    }

    @Override
    public String getFirstDataPackage() throws Exception {
        // The control package goes out first and carries the reference text, scoring options and
        // voice-activity settings, each taken from the param map through SpeechEvaluationUtil.
        JSONObject jsonObject_control = new JSONObject();
        jsonObject_control.put("mime_type", "wav");

        String assessRef = param.get("assess_ref");
        JSONObject jsonObject_assess_ref = new JSONObject();
        jsonObject_assess_ref.put("text", assessRef);
        jsonObject_assess_ref.put("core_type", SpeechEvaluationUtil.getCoreType(param));
        jsonObject_assess_ref.put("rank", 100);
        jsonObject_assess_ref.put("support_repeat", false);
        jsonObject_assess_ref.put("grade_tight", SpeechEvaluationUtil.getgrade_tight(param));
        jsonObject_assess_ref.put("is_pinyin", SpeechEvaluationUtil.getIsPinYin(param));

        jsonObject_control.put("assess_ref", jsonObject_assess_ref);
        jsonObject_control.put("need_url", true);

        JSONObject jsonObject_control_param = new JSONObject();
        jsonObject_control_param.put("is_convert_number", true);
        jsonObject_control_param.put("vad_max_sec", -1);
        jsonObject_control_param.put("vad_pause_sec", SpeechEvaluationUtil.getvad_pause_sec(param));
        jsonObject_control_param.put("vad_st_sil_sec", SpeechEvaluationUtil.getvad_st_sil_sec(param));
        jsonObject_control_param.put("suffix_penal_quick", SpeechEvaluationUtil.getsuffix_penal_quick(param));
        jsonObject_control.put("control_param", jsonObject_control_param);

        String userid = param.get("user_info");
        // user_info is added only when non-empty, and it is stored as a JSON string rather than a
        // nested object.
        if (!TextUtils.isEmpty(userid)) {
            JSONObject jsonObjectUserInfo = new JSONObject();
            jsonObjectUserInfo.put("userid", userid);
            jsonObjectUserInfo.put("client", "android");
            jsonObject_control.put("user_info", jsonObjectUserInfo.toString());
        }
        Loger.d("Speech WebSocketManager", "发送 控制包数据： " + jsonObject_control.toString());

        SnoLogEval.putWebSocketSendFirstPackage(businessType, isEnglish, assessRef,getSid());
        return jsonObject_control.toString();
    }

    @Override
    public String getEndDataPackage() throws Exception {
        Loger.d("Speech WebSocketManager", "发送 结束包数据： end");
        SnoLogEval.putWebSocketSendEndPackage(businessType, isEnglish,getSid());
        // The end package is the plain text "end", not JSON.
        return "end";
    }

    @Override
    public byte[] getBodyDataPackage(ByteArrayOutputStream baos) throws Exception {
        // The returned array holds everything in baos, not just this block, so it equals the new
        // block only when the stream was empty before the write.
        baos.write(mBlkData.remove(0));
        return baos.toByteArray();
    }

    /**
     * 返回结果的状态码： -100 失败   0   成功  1 正在等待数据  2 断开连接
     *
     * @param text    要解析的json字符串
     * @param timeout 是否超时
     */
    @Override
    public ResultOnlineEntity parseJson(String text, boolean timeout) {
        ResultOnlineEntity resultOnlineEntity = new ResultOnlineEntity();
        try {
            JSONObject jsonObjectResult = new JSONObject(text);
            // optInt gives 0 when "code" is missing, and no branch accepts 0, so such a message
            // falls to the final else and yields -100.
            int code = jsonObjectResult.optInt("code");
            String action = jsonObjectResult.optString("action");
            // The debug override only replaces codes on "finish" messages, so handshake, close and
            // intermediate messages keep the server's code.
            if(isDebugFile&&speechLocalContent!=0){
                if("finish".equals(action)){
                    Loger.d("Speech WebSocketManager", "需要降级码值："+speechLocalContent);
                    code = speechLocalContent;
                }
            }

            // Branches are tested in order and the first match wins; each needs both a code and an
            // action, so a known code with an unexpected action reaches the final else.
            if (20000 == code && "started".equals(action)) {
                Loger.d("Speech WebSocketManager", "连接 WebSocket 成功");
                //连接成功
                resultOnlineEntity.setStatus(1);
                String requestId = jsonObjectResult.optString("requestId");

                webSocketHandTime = System.currentTimeMillis();
                // If setWebSocketOpenTime was never called, webSocketOpenTime is 0 and this
                // duration equals the current epoch time in milliseconds.
                long duration = webSocketHandTime - webSocketOpenTime;
                SnoLogEval.putWebSocketHand(businessType, isEnglish, duration, action,requestId,getSid());
            } else if (20000 == code && "close".equals(action)) {
                Loger.d("Speech WebSocketManager", "断开 WebSocket 成功");
                //断开连接
                resultOnlineEntity.setStatus(2);
            } else if (evaluationNoChangeCodeList.contains(code)
                    && "close".equals(action)) {
                //不降级，直接断开
                Loger.d("Speech WebSocketManager", "WebSocket 测评异常，断开链接");
                resultOnlineEntity.setStatus(2);

            } else if (errorCodeList.contains(code) && "close".equals(action)) {
                //降级
                Loger.d("Speech WebSocketManager", "WebSocket 异常断开");
                resultOnlineEntity.setStatus(-100);

            } else if(10000==code&&"result".equals(action)){
                // For intermediate results parseResult returns true only on an auto-stop or on a
                // rec.score result with idx > -1 and score >= 60; status 0 then ends the session
                // early with these scores.
                boolean is_final = parseResult(jsonObjectResult, resultOnlineEntity,false);
                if(is_final) {
                    //主动截停，使用返回结果
                    Loger.d("Speech WebSocketManager", "WebSocket 中间结果，主动 截停，返回成功");
                    String data = jsonObjectResult.optString("data");
                    String requestId = jsonObjectResult.optString("requestId");
                    long businessDuration = System.currentTimeMillis() - webSocketHandTime;
                    SnoLogEval.putWebSocketServiceSuccessOnline(businessType, isEnglish, businessDuration, String.valueOf(code),
                            requestId, resultOnlineEntity.getScore(),
                            "", data,getSid(),action,timeout);
                    resultOnlineEntity.setStatus(0);
                }else{
                    resultOnlineEntity.setStatus(1);
                }
            } else if (20000 == code&&"finish".equals(action)) {
                Loger.d("Speech WebSocketManager", "WebSocket 返回最终结果");
                String data = jsonObjectResult.optString("data");
                String requestId = jsonObjectResult.optString("requestId");
                String url = jsonObjectResult.optString("url");
                long businessDuration = System.currentTimeMillis() - webSocketHandTime;
                // The return value is ignored here: a 20000 finish is reported as success even if
                // data is missing and no score was filled.
                parseResult(jsonObjectResult, resultOnlineEntity,true);
                resultOnlineEntity.setStatus(0);
                String totalScoreResult = SpeechEvaluationUtil.getTotalScoreResultString(evaluationScoreResultList);
                SnoLogEval.putWebSocketServiceSuccessOnline(businessType, isEnglish, businessDuration, String.valueOf(code),
                        requestId, resultOnlineEntity.getScore(),
                        totalScoreResult, data,getSid(),action,timeout);
                SnoLogEval.putWebSocketServiceFinish(businessType, isEnglish, url, code, requestId, data,getSid());
            } else if (evaluationNoChangeCodeList.contains(code)&&"finish".equals(action)) {
                // Usable means parseResult returned true. For word and sentence types that happens
                // for success-list codes or an auto-stop; for multirec it needs at least one
                // collected score.
                boolean isUsefulData = parseResult(jsonObjectResult, resultOnlineEntity,true);
                String data = jsonObjectResult.optString("data");
                String requestId = jsonObjectResult.optString("requestId");
                if (isUsefulData) {
                    Loger.d("Speech WebSocketManager", "WebSocket 测评失败  不降级，但获取数据成功");
                    long businessDuration = System.currentTimeMillis() - webSocketHandTime;
                    String totalScoreResult = SpeechEvaluationUtil.getTotalScoreResultString(evaluationScoreResultList);
                    SnoLogEval.putWebSocketServiceSuccessOnline(businessType, isEnglish, businessDuration, String.valueOf(code),
                            requestId, resultOnlineEntity.getScore(),
                            totalScoreResult, data,getSid(),action,timeout);
                    resultOnlineEntity.setStatus(0);
                } else {

                    Loger.d("Speech WebSocketManager", "WebSocket 测评失败 不降级，但获取数据失败");
                    SnoLogEval.putWebSocketServiceErrorEvalOnline(businessType, isEnglish, String.valueOf(code),
                            data, requestId,getSid(),timeout);
                    resultOnlineEntity.setStatus(-100);
                    // 1402 marks a failed evaluation with no usable data, 1401 on the error-code
                    // path marks one that needs a downgrade, and 1133 marks a message that could
                    // not be parsed.
                    resultOnlineEntity.setErrorNo(1402);
                }
                String url = jsonObjectResult.optString("url");
                SnoLogEval.putWebSocketServiceFinish(businessType, isEnglish, url, code, requestId, data,getSid());
            } else if (errorCodeList.contains(code)&&"finish".equals(action)) {
                Loger.d("Speech WebSocketManager", "WebSocket 测评失败 需要降级");
                String data = jsonObjectResult.optString("data");
                String requestId = jsonObjectResult.optString("requestId");
                SnoLogEval.putWebSocketServiceErrorEvalOnline(businessType, isEnglish, String.valueOf(code),
                        data, requestId,getSid(),timeout);
                resultOnlineEntity.setStatus(-100);
                resultOnlineEntity.setErrorNo(1401);
                String url = jsonObjectResult.optString("url");
                SnoLogEval.putWebSocketServiceFinish(businessType, isEnglish, url, code, requestId, data,getSid());
            } else {
                Loger.d("Speech WebSocketManager", "WebSocket 测评失败 返回了未知错误");
                resultOnlineEntity.setStatus(-100);
            }
            // The sub-number is set on every path that does not throw, success included, and it
            // holds the code after any debug override.
            resultOnlineEntity.setErrorSubNo(code);
            return resultOnlineEntity;
        } catch (JSONException e) {
            // Also catches JSONException thrown from parseResult, such as
            // multirec.getJSONObject(0) on an element that is not an object.
            Loger.e("PassDataSourceVoiceEvaluation", "解析测评失败", e);
            resultOnlineEntity.setStatus(-100);
            resultOnlineEntity.setErrorNo(1133);
            return resultOnlineEntity;
        }
    }

    private void parseCommonParam(JSONObject jsonObject_data, ResultOnlineEntity result) {
        // Missing fields read as 0, so a data object without scores still overwrites any earlier
        // values with 0.
        int total_score = jsonObject_data.optInt("total_score");
        int speech_duration = jsonObject_data.optInt("speech_duration");
        int integrity = jsonObject_data.optInt("integrity");
        int pron_score = jsonObject_data.optInt("pron_score");

        result.setScore(total_score);
        try {
            // Integer division to whole seconds: 2500 ms becomes 2 and 999 ms becomes 0.
            result.setSpeechDuration(speech_duration / 1000);
        } catch (Exception e) {
            result.setSpeechDuration(0);
        }
        result.setPronScore(pron_score);

        // The fluency score is set only when a "fluency" object is present; otherwise it is left
        // unchanged.
        JSONObject fluency = jsonObject_data.optJSONObject("fluency");
        if (fluency != null) {
            result.setFluencyScore(fluency.optInt("overall"));
        }
    }

    /**
     * Fills result from the "data" object and returns whether it can be used now: for intermediate
     * messages that means stop early, for final ones it means the data is valid.
     */
    private boolean parseResult(JSONObject jsonObjectResult, ResultOnlineEntity result,boolean is_final) throws JSONException {

        JSONObject jsonObject_data = jsonObjectResult.optJSONObject("data");
        if (jsonObject_data == null) {
            return false;
        }

        // The code is read again from the raw JSON, so the debug override applied in parseJson has
        // no effect on the success-list check below.
        int code = jsonObjectResult.optInt("code");

        parseCommonParam(jsonObject_data, result);

        String core_type = jsonObject_data.optString("core_type");
        if ("cn.word.score".equals(core_type) || "cn.snt.score".equals(core_type) || "en.word.score".equals(core_type) || "en.snt.score".equals(core_type)) {
            List<PhoneScoreOnline> phoneScoreList = SpeechEvaluationUtil.getPhoneScoreList(jsonObject_data);
            // An empty phone list returns false before anything is stored, but parseCommonParam
            // has already set the common scores.
            if(phoneScoreList.isEmpty()){
                return false;
            }
            result.setLstPhonemeScore(phoneScoreList);
            // The early-stop check runs for intermediate messages and for final messages whose
            // code is not in the success list; otherwise the method falls through to return true.
            if(!is_final||!evaluationCodeSuccessList.contains(code)){
                boolean autoStop = false;
                String businessType = param.get("business_type");
                if(SpeechEvaluationUtil.isAutoStopEval(businessType)){
                    //未获得最终结果，并且当前配置处理自动截停
                    int total_score = jsonObject_data.optInt("total_score");
                    int early_return_score = SpeechEvaluationUtil.getearly_return_score(param);
                    // Scores below the threshold return false without touching the stored best
                    // score or its time.
                    if(total_score<early_return_score){
                        // 没有达到设置的有效分数，直接放弃
                        return false;
                    }
                    // Worked case with a threshold of 60 and an early-return limit of 1.5 s (1500
                    // ms): 70 at t=0 becomes the new best and returns false; 70 at t=1000 gives a
                    // difference of 1000 and returns false; 65 at t=2000 gives 2000 > 1500 and
                    // stops. The stored time moves only when the score strictly rises.
                    if(lastReturnScore < total_score){
                        lastReturnScore = total_score;
                        lastReturnScoreTime = System.currentTimeMillis();
                        return false;
                    }else{
                        //未超过之前的分数
                        long differenceTime = System.currentTimeMillis() - lastReturnScoreTime;
                        float maxEarlyReturnTime = SpeechEvaluationUtil.getearly_return_sec(param)*1000;
                        if(differenceTime>maxEarlyReturnTime){
                            //该时间内的分数没有发生变换，返回最后一次的结果
                            Loger.d("Speech WebSocketManager", "超过设置分数：" + total_score + " ，已经超过设置时间，" + differenceTime / 1000f + " 秒后开始自动截停");
                            autoStop = true;
                        }else{
                            Loger.d("Speech WebSocketManager", "超过设置分数：" + total_score + " ，未超过设置时间，" + differenceTime / 1000f + " 秒后开始自动截停");
                        }
                        // The elapsed time is recorded whether or not the limit was passed, but
                        // only when the score did not rise.
                        result.setDifferenceTime(differenceTime);
                    }
                }
                return autoStop;
            }
        } else if ("en.multirec.score".equals(core_type) || "cn.multirec.score".equals(core_type)) {
            // Only the first multirec entry is read; any others are ignored.
            JSONArray multirec = jsonObject_data.optJSONArray("multirec");
            if (multirec == null || multirec.length() <= 0) {
                result.setNewSenIdx(-1);
            } else {
                JSONObject jsonObject = multirec.getJSONObject(0);
                // A missing idx defaults to -1, and the score is then shown but not added to the
                // session list.
                int idx = jsonObject.optInt("idx", -1);
                int totalScore = jsonObject.optInt("total_score");
                String rec = jsonObject.optString("rec");
                // 识别结果转为大写
                if (!TextUtils.isEmpty(rec)) {
                    rec = rec.toUpperCase();
                }
                List<PhoneScoreOnline> phoneScoreVoiceEvaluationList = new ArrayList<>();
                PhoneScoreOnline phoneScoreVoiceEvaluation = new PhoneScoreOnline(rec, totalScore);
                phoneScoreVoiceEvaluationList.add(phoneScoreVoiceEvaluation);


                result.setLstPhonemeScore(phoneScoreVoiceEvaluationList);
                result.setNewSenIdx(idx);
                result.setScore(totalScore);
                if (idx > -1) {
                    evaluationScoreResultList.add(totalScore);
                }
            }
            // Intermediate multirec messages always return false. A final one returns true if any
            // score was collected earlier in the session, even when this message had none.
            if (!evaluationScoreResultList.isEmpty()&&is_final) {
                //有分数，并且到达最后结束状态
                return true;
            }else{
                return false;
            }

        } else if ("cn.rec.score".equals(core_type) || "en.rec.score".equals(core_type)) {
            String rec = jsonObject_data.optString("rec");
            int totalScore = jsonObject_data.optInt("total_score");
            if (TextUtils.isEmpty(rec)) {
                return false;
            }
            // optInt defaults to 0 here, so a missing idx passes the idx > -1 test. A score of 59
            // fails and 60 passes.
            int idx = jsonObject_data.optInt("idx");
            if (idx > -1 && totalScore >= 60) {
                //有分数
                result.setNewSenIdx(idx);
            } else {
                //无效测评
                return false;
            }
        } else {
            //其他情况，需要等待结束包再返回
            return false;
        }
        return true;
    }

    @Override
    public void cancel() {
        // Cancel and stop only write log events; the session itself is not touched here.
        SnoLogEval.putWebSocketServiceCancel(businessType,true,isEnglish,getSid());
    }

    @Override
    public void stop() {
        SnoLogEval.putWebSocketServiceStop(businessType,true, isEnglish,getSid());
    }

    @Override
    public void setWebSocketOpenTime() {
        // Must be called when the socket opens, before the "started" message, for the handshake
        // duration to be meaningful.
        webSocketOpenTime = System.currentTimeMillis();
    }
}
