/*
 * Connects native live-class code with H5 courseware running in a WebView, in both directions.
 * Messages from the page come back to postMessage through the StaticWeb built in the constructor.
 * They are dispatched by their "type" field and handed to the registered Receiver by posting to
 * the WebView's queue. Outgoing signals go through the Sender, which wraps command lists in a JSON
 * envelope and evaluates javascript:transmitToCourseware(...) on the page. setReceiver must be
 * called before page events arrive, because events seen while no receiver is set are dropped.
 * logIndex is shared between the page-change events and the H5 log path.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.canvastriplescreen.webcourseware;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.tencent.smtt.sdk.WebView;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.log.LoggerFactory;
import com.evrirex.lib.log.XesLog;
import com.evrirex.lib.log.logger.Logger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.question.web.StaticWeb;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import java.util.List;

import org.json.JSONObject;

public class SignalH5JSBridge implements StaticWeb.OnMessage{
    private static final String TAG = "SignalH5JSBridge";
    private static final String tplJsonTemplate = "{\"type\":\"tplJson\",\"data\":%s}";
    /**
     * Envelope for command batches: the type, a JSON array of commands, the server time, and three
     * 0/1 flags for whole-state reset, sliced delivery and last slice.
     */
    private static final String cmdTemplate = "{\"type\":\"%s\",\"data\":%s,\"time\":%s,\"isTotal\":%s," +
            "\"isSlice\":%s,\"sliceEnd\":%s}";

    private static final String scrollTemplate = "{\"type\":\"setScrollH\",\"data\":{\"scale\":%s}}";
    private Logger logger = LoggerFactory.getLogger(TAG);

    public interface Protocol {
        interface Receiver {
            /**
             * 页面加载完成
             */
            void onLoadComplete(Object jsonObject);

            /**
             * 资源加载完成
             */
            void onTplLoadComplete(Object jsonObject);

            /**
             * 翻页
             */
            void onPageChanged(boolean isSuccess, Object jsonObject);
        }

        interface Sender {
            /**
             * 重置恢复信令
             */
            void resetCmd(List<String> cmds, boolean isTotal, long serverTime);

            /**
             * 透传信令
             */
            void playCmd(List<String> cmds, long serverTiem);

            void sendSimpleJson(String json);

            void scrollTo(float pos, float y);
        }
    }

    /**
     * Sequence number for the next forwarded H5 log, starting at 1; it limits forwarding to 20
     * logs until a page change resets it.
     */
    private int logIndex = 1;
    private LiveAndBackDebug liveAndBackDebug;
    private Protocol.Receiver mReceiver;
    private final WebView mWebView;
    private final StaticWeb mStaticWeb;

    public SignalH5JSBridge(Context context, WebView webView) {
        this.mWebView = webView;
        // Passes this bridge as the message handler, so messages from the page come back to
        // postMessage.
        mStaticWeb = new StaticWeb(context , mWebView, "", System.currentTimeMillis(), this);
    }

    /**
     * Hands out the StaticWeb built around this bridge; the messages it receives are delivered
     * back here through postMessage.
     */
    public Object getJSInterface(){
        return mStaticWeb;
    }

    public LiveAndBackDebug getLiveAndBackDebug() {
        // Resolved lazily from the WebView's context and cached once found; it stays null and is
        // tried again on the next call while no WebView or context exists.
        if(liveAndBackDebug==null && mWebView!=null && mWebView.getContext()!=null){
            liveAndBackDebug = ProxUtil.getProxUtil().get(mWebView.getContext(), LiveAndBackDebug.class);
        }
        return liveAndBackDebug;
    }

    @Override
    public void postMessage(String defaultClassId, String name, final JSONObject jsonObject, String s1) {
        // Null payloads and payloads without a type are ignored, and unknown types fall to the
        // default branch and do nothing.
        if (jsonObject != null) {
            Log.d(TAG, "postMessage: " + jsonObject.toString());
            String type = jsonObject.optString("type");
            if (TextUtils.isEmpty(type)) {
                return;
            }
            switch (type) {
                case "changePageComplete": {
                    // H5课件切换课件成功
                    if (mReceiver != null && mWebView != null) {
                        // The receiver callback runs later from the WebView's message queue, not
                        // on the thread that delivered the message.
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onPageChanged(true, jsonObject);
                            }
                        });
                    }
                    // A page change, whether it succeeds or fails, resets the log counter, so each
                    // page gets its own allowance of 20 logs.
                    logIndex = 1;
                }
                break;
                case "changePageFail": {
                    if (mReceiver != null && mWebView != null) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onPageChanged(false, jsonObject);
                            }
                        });
                    }
                    logIndex = 1;
                }
                break;
                case "loadComplete": {
                    // H5课件加载完成
                    if (mReceiver != null && mWebView != null) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onLoadComplete(jsonObject);
                            }
                        });
                    }
                }
                break;
                case "tplLoadComplete": {
                    if (mReceiver != null && mWebView != null) {
                        mWebView.post(new Runnable() {
                            @Override
                            public void run() {
                                mReceiver.onTplLoadComplete(jsonObject);
                            }
                        });
                    }
                }
                break;
                case "sendH5Log":
                    // At most 20 logs, indices 1 to 20, are forwarded between page changes; later
                    // ones are only noted locally.
                    if(logIndex < 21) {
                        // The index is captured before the increment, so the posted task reports
                        // this log's number even if more logs arrive before it runs; e.g. the
                        // third log is reported as 3 while logIndex already reads 4.
                        final int index = logIndex;
                        if (mWebView != null) {
                            mWebView.post(new Runnable() {
                                @Override
                                public void run() {
                                    String url = mWebView != null ? mWebView.getUrl() : "";
                                    String data = jsonObject.optString("data");
                                    SnoLog.snoCourseWareLog(getLiveAndBackDebug(), data, index, url);
                                    XesLog.dt("signalCourseWareSnoLog", index + ":" + data);
                                }
                            });
                        }
                        logIndex ++;
                    }else{
                        XesLog.dt("signalCourseWareSnoLog", "log超出20条限制，不上报");
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public void testCourseWare() {
        if (mStaticWeb != null) {
            mStaticWeb.testCourseware();
        }
    }

    private final Protocol.Sender mSender = new Protocol.Sender() {
        @Override
        public void resetCmd(List<String> cmds, boolean isTotal, long serverTime) {
            // Null or empty lists send nothing.
            if (XesEmptyUtils.isEmpty(cmds)) {
                return;
            }
            final int ROUND_COUNT = 1000;
            int fromIndex = 0;
            int endIndex = ROUND_COUNT;
            boolean sliceStart;
            boolean sliceEnd;

            int totalCmdCount = cmds.size();

            // isSlice is the same for every chunk: it is 1 only when the list is larger than one
            // chunk.
            sliceStart = totalCmdCount > ROUND_COUNT;

            // Sends the list in chunks of 1000 and marks the last chunk with sliceEnd. E.g. 2500
            // commands go out as 0-1000, 1000-2000 and 2000-2500, the third with sliceEnd=1.
            // Exactly 1000 commands go out as one chunk with isSlice=0 and sliceEnd=1.
            do {
                sliceEnd = endIndex >= totalCmdCount;

                // The final chunk is clipped at totalCmdCount, so subList never gets an end past
                // the list.
                onResetCmd(cmds.subList(fromIndex, sliceEnd ? totalCmdCount : endIndex), sliceStart
                        , sliceEnd, isTotal, serverTime);

                fromIndex = ROUND_COUNT + fromIndex;
                endIndex = ROUND_COUNT + endIndex;

            } while (fromIndex < endIndex && fromIndex < totalCmdCount);
        }

        @Override
        public void playCmd(List<String> cmds, long serverTime) {
            // Live commands go out as one batch with no slicing, and empty lists send nothing.
            if (XesEmptyUtils.isEmpty(cmds)) {
                return;
            }
            onPlayCmd(cmds, serverTime);
        }

        @Override
        public void sendSimpleJson(String json) {
            if (mWebView != null) {
                // The json text is pasted straight into the script call, so it must be a valid
                // JavaScript expression.
                mWebView.loadUrl("javascript:transmitToCourseware(" + json + ")");
            }
        }

        @Override
        public void scrollTo(float pos, final float y) {
            // Only y reaches the page, as the scale field; pos is not sent.
            sendSimpleJson(String.format(scrollTemplate,y));
        }
    };

    public Protocol.Sender getSender() {
        return mSender;
    }

    public void setReceiver(Protocol.Receiver receiver) {
        mReceiver = receiver;
    }

    private void onPlayCmd(List<String> cmds, long serverTime) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            // Each command string is inserted verbatim, so each must already be JSON text; e.g.
            // {"x":1} and {"y":2} become [{"x":1},{"y":2}].
            for (int i = 0; i < cmds.size(); i++) {
                sb.append(cmds.get(i));
                if (i < cmds.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            String cmdsJson = sb.toString();

            // Pass-through commands always carry 0 for all three flags.
            String js = String.format(cmdTemplate, "playCmd", cmdsJson, serverTime + "", "0", "0", "0");
            mSender.sendSimpleJson(js);

            logger.d("信令透传：" + js);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onResetCmd(List<String> cmds, boolean sliceStart, boolean sliceEnd, boolean isTotal, long serverTime) {
        try {
            StringBuilder sb = new StringBuilder();
            sb.append("[");
            for (int i = 0; i < cmds.size(); i++) {
                sb.append(cmds.get(i));
                if (i < cmds.size() - 1) {
                    sb.append(",");
                }
            }
            sb.append("]");
            String cmdsJson = sb.toString();

            // The flags become 1 or 0; e.g. the final chunk of a sliced full reset carries isTotal
            // 1, isSlice 1 and sliceEnd 1.
            String js = String.format(cmdTemplate, "resetCmd", cmdsJson,
                    serverTime + "", isTotal ? "1" : "0", sliceStart ? "1" : "0", sliceEnd ? "1" : "0");
            mSender.sendSimpleJson(js);

            logger.d("信令透传：" + js);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
