/*
 * A ContentProvider that serves as a command channel rather than a data store. The static helpers
 * pack a command into ContentValues and call update on the provider's URI. update routes "record"
 * to counter bookkeeping and "check" to upload throttling. Counters are kept under keys in the
 * "unifylog" SharedPreferences and mirrored in mapCount. Upload timing uses mLastSendTime and
 * logCount. Because every call goes through the provider, this state lives in the provider's
 * process, whichever process makes the call.
 */
package com.evrirex.lib.unifylog;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.evrirex.lib.cache.sharePrefrence.SharePrefrenceCache;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.lib.log.XesLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UnifyLogProvider extends ContentProvider {

    /**
     * Caches the latest sum for each key. Once a key is cached, its value replaces a fresh read
     * from preferences, so writes made to those preferences elsewhere are not seen.
     */
    private HashMap<String,Integer> mapCount=new HashMap<>();

    @Override
    public boolean onCreate() {
        // No state is set up here; the preferences object is created on first use in
        // recordLogCount.
        return false;
    }

    /**
     * Counts one log toward the batch threshold on every call. Any exception, such as an
     * unavailable provider, is printed and swallowed.
     */
    public static void checkWrite(){
        try{
            ContentValues contentValues=new ContentValues();
            contentValues.put("what","check");
            contentValues.put("num",1);
            ContextManager.getApplication().getContentResolver().update(UnifyLogConstants.getUnifyUri(),contentValues,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * type selects the counter family, action selects which counter, and count is the amount added
     * or recorded. Exceptions are swallowed, as in checkWrite.
     */
    public static void record(int type,int action,int count) {
        try {
            ContentValues contentValues=new ContentValues();
            contentValues.put("what","record");
            contentValues.put("type",type);
            contentValues.put("action",action);
            contentValues.put("num",count);
            ContextManager.getApplication().getContentResolver().update(UnifyLogConstants.getUnifyUri(),contentValues,null,null);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // A missing or unknown "what" does nothing, and the method always returns 0. The two
        // helpers always supply the integer keys that are unboxed below.
        String what=values.getAsString("what");
        if("record".equals(what))
        {
            int type=values.getAsInteger("type");
            int count=values.getAsInteger("num");
            recordLogCount(type, values.getAsInteger("action"), count);
        }
        else if("check".equals(what))
        {
            int count=values.getAsInteger("num");
            checkSendUp(count);
        }
        return 0;
    }


    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    private SharePrefrenceCache sharePrefrenceCache;

    /**
     * Monitor type: action 1 adds to the monitor log count, action 2 adds to the monitor upload
     * count, and action 3 only appends a detail entry. Type -1 adds to the error count whatever
     * the action. Any other type: actions 1 and 2 add to the other counts, and action 3 adds to
     * the success count and also appends a detail entry. Any other action leaves spkey empty, so
     * no counter changes.
     */
    void recordLogCount(int type,int action, int count) {
        try {
            // Locks on this provider instance so that the read-modify-write of preferences and
            // mapCount is not interleaved by concurrent update calls.
            synchronized (this){
                if (sharePrefrenceCache == null) {
                    // Created lazily because getContext() is needed and onCreate does no setup.
                    sharePrefrenceCache = new SharePrefrenceCache(getContext(), "unifylog", 0);
                }
                String spkey = "";
                if (type == UnifyLogConstants.APPID_TYPE_MONITOR) {
                    if (action == 1) {
                        spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_COUNT_MONITOR;
                    } else if (action== 2) {
                        spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_UPLOAD_COUNT_MONITOR;
                    } else if (action == 3) {

                        List<String> listdetail;
                        String monitorlist=sharePrefrenceCache.getString(UnifyLogConstants.SP_LAST_SESSION_MONITOR_DETAIL);
                        if (!TextUtils.isEmpty(monitorlist)) {
                            listdetail = JsonUtil.fromJsonList(monitorlist, String.class);
                        } else {
                            listdetail = new ArrayList<>();
                        }
                        // Each entry is the time without a date, then "_" and the count. It is
                        // appended to a JSON string list, and nothing here trims that list.
                        listdetail.add(UnifyLogUtil.getFormatTimeNoDate(System.currentTimeMillis()) + "_" + count);
                        sharePrefrenceCache.putString(UnifyLogConstants.SP_LAST_SESSION_MONITOR_DETAIL, JsonUtil.toJson
                                (listdetail));

                    }
                } else if (type==-1) {
                    spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_ERROR_COUNT;

                } else {
                    if (action == 1) {
                        spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_COUNT_OTHER;
                    } else if (action == 2) {
                        spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_UPLOAD_COUNT_OTHER;
                    } else if (action == 3) {
                        spkey = UnifyLogConstants.SP_LAST_SESSION_LOG_UPSUCCESS_OTHER;
                        List<String> listdetail;
                        String loglist=sharePrefrenceCache.getString(UnifyLogConstants.SP_LAST_SESSION_LOG_DETAIL);
                        if (!TextUtils.isEmpty(loglist)) {
                            listdetail = JsonUtil.fromJsonList(loglist, String.class);
                        } else {
                            listdetail = new ArrayList<>();
                        }
                        listdetail.add(UnifyLogUtil.getFormatTimeNoDate(System.currentTimeMillis()) + "_" + count);
                        sharePrefrenceCache.putString(UnifyLogConstants.SP_LAST_SESSION_LOG_DETAIL, JsonUtil.toJson
                                (listdetail));
                    }
                }
                // Example: the preferences hold 10 and the key is not cached. A count of 5 gives
                // 15, which is stored and cached. The next call with 3 reads 15 from the cache and
                // stores 18.
                if (!TextUtils.isEmpty(spkey)) {
                    int sum = 0;
                    if (!mapCount.containsKey(spkey)) {
                        sum = sharePrefrenceCache.getInt(spkey);
                    } else {
                        sum = mapCount.get(spkey);
                    }
                    sum += count;
                    sharePrefrenceCache.putInt(spkey, sum,true);
                    mapCount.put(spkey, sum);
                    // Only non-monitor keys are logged, with the "sp_last_session_" prefix
                    // removed, for example "log_count_other=18".
                    if(!spkey.contains("monitor"))
                    {
                        XesLog.it("dev_unifylog",spkey.replace("sp_last_session_","")+"="+sum);
                    }

                }
            }
        } catch (Exception e) {
            // Any failure in the bookkeeping is reported as a "record_log" system log carrying the
            // exception text, not rethrown.
            Map<String,String> log=new HashMap<>();
            log.put("exception",e.toString());
            UnifyLog.simpleSysLog("record_log",log);
        }
    }
    private long mLastSendTime=0;
    private int logCount=0;
    /**
     * Because mLastSendTime starts at 0, the first check always sends. Once the interval has
     * elapsed it sends without adding count. Otherwise counts build up until they reach 30 (0 in
     * debug, so every check sends). Example: a total of 29 and then one more check reaches 30 and
     * sends.
     */
    public synchronized void checkSendUp(int count)
    {
        if(System.currentTimeMillis()-mLastSendTime>=UnifyLogConstants.max_upload_time)
        {
            send();
        }
        else {
            logCount += count;
            if (logCount >= (UnifyLog.isDebug?0:UnifyLogConstants.LOG_PACKAGE_COUNT)) {
                send();
            }
        }
    }

    private void send() {
        // The timestamp is set before UnifyLog.send and logCount is reset after it. This restarts
        // both the time window and the batch count.
        mLastSendTime=System.currentTimeMillis();
        UnifyLog.send(false);
        logCount = 0;
    }
}
