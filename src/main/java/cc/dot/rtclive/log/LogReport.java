/*
 * Builds JSON telemetry reports for a stream player (server list results, play start, stop, stalls
 * and heartbeats) and uploads them to a configured server over HTTP. Each send method stamps the
 * shared commonHeader with serv, ts and pri, serializes a JSONObject through it and pushes the
 * string onto a BlockQueue. The consumer started in the constructor is given that queue and
 * mLogSendreport, which posts each message with OkHttp. A failed post is re-queued after five
 * seconds while the message's delayTime budget lasts. initWithParam sets the target URL and header
 * identity before reports are useful, and destroyLogManger stops the consumer and the retry timer.
 */
package cc.dot.rtclive.log;

import android.content.Context;
import android.util.Log;

import cc.dot.rtclive.RtcMediaPlayer;
import cc.dot.rtclive.logger.Logger;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LogReport extends LogReportBase {
    private static final String TAG = "LogReport";
    public String mUserID;
    public String mAppID;
    public String mPsID;
    public String mPostSever;
    OkHttpClient mhttpClient = null;

    private static int TIMEOFTIMER = 16;

    private MessageConsumer mconsumer = null;
    private BlockQueue mblokingQueue = null;
    private Boolean mHasStopped = false;
    /**
     * Read once per instance and later copied into commonHeader.agent by initWithParam.
     */
    private String VERSION_SDK = RtcMediaPlayer.getVersion();
    /**
     * A single header object reused by every report: each send method overwrites serv, ts and pri
     * before serializing, so a report carries whatever header values are set when toString runs.
     */
    private LogRpt_Header commonHeader = null;
    private int REPORTTERVAL = 2;
    /**
     * One timer shared by all failed uploads to delay their re-queueing; after destroyLogManger
     * cancels it, schedule throws IllegalStateException, which the failure callback catches.
     */
    private Timer mFailTimer = new Timer();
    private Context mcontext;

    private Lock lockStats = new ReentrantLock();
    public Map<String, StatsCaculation> mmapStats = new HashMap<>();

    /**
     * Set to the current time when an upload starts while mFailecount is zero, so it marks the
     * start of a run of uploads that are not yet failing.
     */
    private long mbegineScheduler = 0; //记录开始心跳内容
    /**
     * Incremented on every failed post, whether or not a retry is scheduled, and reset to zero by
     * any HTTP response.
     */
    private int mFailecount = 0;


    /**
     * The three null checks always pass in a fresh instance because the fields start null. The
     * consumer starts draining the queue at once, before initWithParam has set mPostSever.
     */
    public LogReport(Context context) {
        mcontext = context;
        if (commonHeader == null ) {
            commonHeader = new LogRpt_Header();
        }

        if (mblokingQueue == null) {
            mblokingQueue = new BlockQueue();
        }

        if (mconsumer == null) {
            mconsumer = new MessageConsumer(mblokingQueue, mLogSendreport);
        }
        mconsumer.start();
    }

    /**
     * The stop flag is cleared before the empty message is added, so the consumer, woken by that
     * message, can see the request. The empty message goes straight onto the queue because
     * addToBlokingQueue would drop it.
     */
    public void destroyLogManger() {

        LogMessage lmessage = new LogMessage("");
        if( mblokingQueue != null )
        {
            //通知退出
            mconsumer.mContinue = false;
            //popqueue, 释放出来加入空的来停止线程
            mblokingQueue.add(lmessage);
        }
        // Discards pending retry tasks; later failures can no longer schedule retries.
        mFailTimer.cancel();
    }

    /**
     * Strips the hyphens from a random UUID, turning its 36-character text into 32 hex characters;
     * the fixed literal is returned only if UUID generation throws.
     */
    private String getUUIDRandom() {
        String secret = "secret";
        try {
            secret = UUID.randomUUID().toString().replace("-", "");
        } catch (Exception e) {

        }
        return secret;
    }

    /**
     * Call before sending reports: it fills the header's identity fields and sets the upload URL.
     * DeviceInfo.init runs before the DeviceInfo getters read from it.
     */
    public void initWithParam(String a, String ps, String postServer) {
        mAppID = a;
        mPsID = ps;

        commonHeader.version = 1;
        commonHeader.appId = a;
        commonHeader.psId = ps;
        commonHeader.agent = VERSION_SDK + "";

        DeviceInfo.init(mcontext);
        if( mcontext != null )
            commonHeader.refuresh(mcontext);

        // Any exception here skips the remaining assignments; for example, if getOSver throws,
        // dev, tid and lip keep their earlier values. cip and sip are blanked on each call.
        try {
            commonHeader.os = DeviceInfo.getOSver();
            commonHeader.dev = DeviceInfo.getDeviceModel();
            commonHeader.cip = "";
            // Each initWithParam call gives the header a new random tid.
            commonHeader.tid = getUUIDRandom();
            commonHeader.lip = NetUtils.getLocalIpV4Address();
            commonHeader.sip = "";
        } catch (Exception e) {

        }
        // Assigned after the try block, so the URL is set even when device lookups fail.
        mPostSever = postServer;
    }

    /**
     * initWithParam blanks cip, so calling it again after this erases the value set here.
     */
    public void updateClientIp(String s) {
            commonHeader.cip = s;
    }

    @Override
    protected void addToBlokingQueue(String report) {

        // Each send method starts with an empty report and only fills it if JSON building
        // succeeds, so a report whose building threw arrives here empty and is silently dropped.
        if (!report.isEmpty()) {
            LogMessage lmessage = new LogMessage(report);
            if (mblokingQueue != null) {
                mblokingQueue.add(lmessage);
                Logger.i("report log:" + report);
            }
        }
    }

    /**
     * Receives a LogMessage from the consumer. It returns at once when needUpload is false;
     * otherwise it starts an asynchronous POST and does not wait for the result.
     */
    private LogReportBase.LogSendListener mLogSendreport = new LogSendListener() {
        @Override
        public void onNeedlogUpload(Object o, boolean needUpload) {
            if (!needUpload) {
                return;
            }

            try {
                // Built lazily on the first upload and reused afterwards, with a 20 s ping
                // interval, a 5 s connect timeout and retry on connection failure.
                if (mhttpClient == null) {
                    mhttpClient = (new OkHttpClient()).newBuilder()
                            .pingInterval(20000, TimeUnit.MILLISECONDS)
                            .connectTimeout(5000, TimeUnit.MILLISECONDS)
                            .retryOnConnectionFailure(true)
                            .build();
                }

                MediaType JSON = MediaType.parse("application/json; charset=utf-8");
                LogMessage lmessage = (LogMessage) o;
                if( mFailecount == 0 ) {
                    mbegineScheduler = System.currentTimeMillis();
                }

                // delayTime is the message's attempt budget. The post-decrement tests the old
                // value, and both sending and failing consume a unit. For a message with delayTime
                // 3: the first post sees 3 and leaves 2; the failure sees 2, schedules a retry and
                // leaves 1; the retry post sees 1 and leaves 0; a second failure sees 0 and stops.
                // That is two posts in total.
                if (lmessage.delayTime--  > 0) {
                    RequestBody body = RequestBody.create(JSON, lmessage.param);
                    Request mRequest = new Request.Builder()
                            .url(mPostSever).post(body)
                            .build();
                    // enqueue returns immediately, and the callbacks run later on OkHttp's
                    // threads.
                    mhttpClient.newCall(mRequest)
                            .enqueue(new Callback() {
                                @Override
                                public void onFailure(Call call, IOException e) {
                                    // The same LogMessage object is re-added, so its decremented
                                    // delayTime carries over into the retry.
                                    if (lmessage.delayTime-- > 0) {
                                        TimerTask extralTimeTask = new TimerTask() {
                                            @Override
                                            public void run() {
                                                //重新加入队列.
                                                if( mblokingQueue != null ) {
                                                    mblokingQueue.add(lmessage);
                                                }
                                            }
                                        };
                                        try {
                                            mFailTimer.schedule(extralTimeTask, 5000L);
                                        } catch (IllegalStateException ex) {
                                            // timer already cancelled by destroyLogManger
                                        }
                                    }
                                    mFailecount++;

                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {

                                    int mFailecount_last = mFailecount;
                                    // Any response counts as success, because the status code is
                                    // not checked, so a server error response also resets the
                                    // failure count.
                                    mFailecount = 0;
                                    // Closing the response releases its connection back to the
                                    // client.
                                    response.close();
                                }
                            });
                }
            } catch (Exception e) {
                // Catches synchronous errors such as an unset or malformed mPostSever URL; the
                // message is then lost and no retry is scheduled.
                Log.e(TAG, ("reprot log " + e.getMessage()));
            }
        }
    };

    /* 服务器列表上报 */
    public void sendServerListSuccess(String url, long dns, long timedelay) {
        String report = "";
        try {
            // serv is 720 for every report in this class; pri 0 marks the server-list reports, and
            // the code/msg pair gives the outcome, here 0 and Success.
            commonHeader.serv = 720;

            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 0;
            JSONObject param = new JSONObject();
            param.put("url", url);
            param.put("code", 0);
            param.put("msg", "Success");
            param.put("dns", dns);
            param.put("delay", timedelay);

            // The header serializes itself together with the parameter object; any exception
            // leaves report empty.
            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 服务器列表获取失败上报 */
    public void sendServerListNoStream(String url, int dns, long timedelay) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 0;
            JSONObject param = new JSONObject();
            param.put("url", url);

            // Code 100 marks a server-list request that did not find the stream.
            param.put("code", 100);
            param.put("msg", "Stream not found");
            param.put("dns", dns);
            param.put("delay", timedelay);

            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 服务器列表超时 */
    public void sendServerListTimeout(String url, int dns, long timedelay) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 0;
            JSONObject param = new JSONObject();
            param.put("url", url);


            // Code 15 marks a server-list request that timed out.
            param.put("code", 15);
            param.put("msg", "Connection timed out");
            param.put("dns", dns);
            param.put("delay", timedelay);

            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 任播开始成功 */
    public void sendBeginPlaySuccess(String url, String node, int dns, long time_delay, String uid, String udid) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            // pri 720 marks a play-start report; the Success and timeout variants differ only in
            // code and msg.
            commonHeader.pri = 720;     //开始任播

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("node", node);
            param.put("code", 0);
            param.put("msg", "Success");
            param.put("dns", dns);
            param.put("delay", time_delay);
            param.put("uid", uid);
            param.put("udid", udid);

            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 任播开始失败超时 */
    public void sendBeginPlayTimeout(String url, String node, int dns, long time_delay, String uid, String udid) {
        String report = "";
        try {
            //当开始任播失败时，功能号720
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 720;     //开始任播

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("node", node);
            // Code 15 with pri 720 marks a play start that timed out.
            param.put("code", 15);
            param.put("msg", "Connection timed out");
            param.put("dns", dns);
            param.put("delay", time_delay);

            param.put("uid", uid);
            param.put("udid", udid);

            report = commonHeader.toString(param);

        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 停止上报成功 */
    public void sendPlayStop(String url, String node, int dns, int bufDur, int latency, float avgFps, float fps,
                             int playBuf, int hbDur, String uid,
                             int catonNumNet, int catonDurNet, long trafficFlow, float afps, String udid, long timeError) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            // pri 721 with code 0 marks a stop report; bufType and the decoder stall counts are
            // always sent as 0 here.
            commonHeader.pri = 721;     //停止上报

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("node", node);
            param.put("code", 0);
            param.put("msg", "Success");
            param.put("dns", dns);
            param.put("bufType", 0);
            param.put("bufDur", bufDur);
            param.put("latency", latency);
            param.put("timeError", timeError);

            param.put("avgFps", avgFps);
            param.put("fps", fps);

            param.put("playBuf", playBuf);
            param.put("hbDur", hbDur);
            // The byte counter supplied by the caller is reported under the key bytes.
            param.put("bytes", trafficFlow);
            param.put("uid", uid);
            param.put("udid", udid);

            param.put("catonNumNet", catonNumNet);
            param.put("catonDurNet", catonDurNet);

            param.put("catonNumDec", 0);
            param.put("catonDurDec", 0);

            param.put("afps", afps);

            report = commonHeader.toString(param);

        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 被动停止上报 */
    public void sendPlayStopPassive(String url, String node, int dns, int bufDur, int latency, float avgFps,
                                    float fps, int playBuf, int hbDur, String uid, long trafficFlow, String udid, String msg) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 721;     //停止上报

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("node", node);

            // Code 20 marks a stop the player did not request; msg is supplied by the caller.
            // Unlike sendPlayStop, this report has no dns, timeError or stall fields.
            param.put("code", 20);
            param.put("msg", msg);
            param.put("bufType", 0);
            param.put("bufDur", bufDur);
            param.put("latency", latency);


            param.put("avgFps", avgFps);
            param.put("fps", fps);

            param.put("playBuf", playBuf);
            param.put("hbDur", hbDur);
            param.put("bytes", trafficFlow);
            param.put("uid", uid);
            param.put("udid", udid);

            report = commonHeader.toString(param);

        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 卡顿开始 */
    public void sendPlayJunkBegin(String url, String node, String runningId, String uid, String udid) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 722;     //卡顿开始

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            // sessionid ties this pri 722 stall-begin report to the pri 723 end report sent by
            // sendPlayJunkEnd with the same runningId.
            param.put("sessionid", runningId);
            param.put("node", node);
            param.put("bufType", 1);

            param.put("uid", uid);
            param.put("udid", udid);

            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }


    /* 卡顿结束 */
    public void sendPlayJunkEnd(String url, String node, String runningId, String uid, int duation, String udid) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 723;     //卡顿结束

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("node", node);
            param.put("sessionid", runningId);

            param.put("bufType", 1);
            // The stall length passed as duation is reported as bufDur, with bufType 1 as in the
            // begin report.
            param.put("bufDur", duation);

            param.put("uid", uid);
            param.put("udid", udid);

            report = commonHeader.toString(param);
        } catch (Exception e) {

        }
        addToBlokingQueue(report);
    }

    /* 心跳上报 */
    public void realSendHeartBeat(String report) {
        // Queues a string built earlier by getHeartBeatData; an empty string, which
        // getHeartBeatData returns on failure, is ignored.
        addToBlokingQueue(report);
    }

    /* 心跳上报 */
    public String getHeartBeatData(String url, String node, String runningid, int latency, float avgFps, int fps,
                                   int playBuf, int hbDur, String uid,
                                   int catonNumNet, int catonDurNet, long trafficFlow, float afps, String udid, long timeError, double rtt) {
        String report = "";
        try {
            commonHeader.serv = 720;
            commonHeader.ts = System.currentTimeMillis();
            commonHeader.pri = 724;

            JSONObject param = new JSONObject();
            param.put("url", url);

            String[] num = url.split("/");
            param.put("uri", num[num.length - 1]);

            param.put("sessionid", runningid);
            param.put("node", node);

            param.put("latency", latency);
            param.put("timeError", timeError);

            param.put("avgFps", avgFps);
            param.put("fps", fps);

            param.put("playBuf", playBuf);
            param.put("hbDur", hbDur);
            param.put("bytes", trafficFlow);
            param.put("uid", uid);
            param.put("udid", udid);
            // rtt is multiplied by 1000 and truncated toward zero, so 0.0456 becomes 45.
            int rttInt = (int) (rtt*1000);
            param.put("rtt", rttInt);

            //网络卡顿上报
            param.put("catonNumNet", catonNumNet);
            param.put("catonDurNet", catonDurNet);

            // Decoder stall fields are always 0; only the network stall counts come from the
            // caller.
            param.put("catonNumDec", 0);
            param.put("catonDurDec", 0);

            param.put("afps", afps);

            report = commonHeader.toString(param);

        } catch (Exception e) {

        }
        return report;
    }
}
