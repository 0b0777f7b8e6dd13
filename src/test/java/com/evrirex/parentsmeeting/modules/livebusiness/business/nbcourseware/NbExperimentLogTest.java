/*
 * Checks that the NB experiment's submit record, sno 4.1, passes the answer time through with
 * answerType "click". It covers two versions of the logger. The room version finds its
 * LiveAndBackDebug through ProxUtil by context. The plugin version takes an ILiveLogger directly.
 * Each fake logger copies the record's fields into one map, which the assertions read.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.business.nbcourseware;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.evrirex.base.live.framework.livelogger.ILiveLogger;
import com.evrirex.parentsmeeting.modules.livevideo.business.LiveAndBackDebug;
import com.evrirex.parentsmeeting.modules.livevideo.util.ProxUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

/**
 * The NB experiment's submit record (sno 4.1), in the old room and in the plugin room, keeps the
 * student's answer time beside the click.
 */
@RunWith(RobolectricTestRunner.class)
public class NbExperimentLogTest {

    /**
     * The same application context is used to register the fake logger and to clear it afterwards.
     */
    private final Application context = RuntimeEnvironment.getApplication();
    /**
     * Filled by whichever fake logger method the code under test calls.
     */
    private final Map<String, String> logged = new HashMap<>();

    @After
    public void clear() {
        // Removes the fake LiveAndBackDebug so it does not outlive this test's context
        // registration.
        ProxUtil.getProxUtil().clear(context);
    }

    @Test
    public void submitRecordKeepsTheAnswerTime() {
        // Registered under LiveAndBackDebug for this context; only the interaction channel copies
        // its data, so the assertions fail if the record goes elsewhere.
        ProxUtil.getProxUtil().put(context, LiveAndBackDebug.class, new LiveAndBackDebug() {
            @Override
            public void umsAgentDebugSys(String eventId, Map<String, String> mData) {
            }

            @Override
            public void umsAgentDebugInter(String eventId, Map<String, String> mData) {
                logged.putAll(mData);
            }

            @Override
            public void umsAgentDebugPv(String eventId, Map<String, String> mData) {
            }
        });

        // The final argument, 42, is the answer time expected back as the string "42".
        NbExperimentLog.nbExpriSno_4_1(context, true, "nb-3011-1", false, 42);

        assertEquals("42", logged.get("answerTime"));
        assertEquals("click", logged.get("answerType"));
    }

    @Test
    public void pluginSubmitRecordKeepsTheAnswerTime() {
        // The plugin version receives its logger as an argument; only log2SnoClick records, so the
        // record must go through the click channel.
        com.evrirex.parentsmeeting.modules.livebusiness.plugin.nbcourseware.NbExperimentLog.nbExpriSno_4_1(new ILiveLogger() {
            @Override
            public void log2SnoSys(String eventName, Map params) {
            }

            @Override
            public void log2SnoPv(String eventName, Map params) {
            }

            @Override
            public void log2SnoClick(String eventName, Map params) {
                logged.putAll(params);
            }

            @Override
            public void log2Kibana(String eventName, Map params) {
            }

            @Override
            public void log2Huatuo(String eventName, Map params) {
            }

            @Override
            public void log2HuatuoException(String eventName, Map params, Throwable e) {
            }

            @Override
            public void log2Debug(String eventName, Map params) {
            }
        }, true, "nb-3011-1", false, 42);

        // The same values are expected as in the room version: the time as a string and the answer
        // type "click".
        assertEquals("42", logged.get("answerTime"));
        assertEquals("click", logged.get("answerType"));
    }
}
