/*
 * Collects hardware and system identifiers for the running Android device. Most getters first read
 * a cached value from the key-value store returned by TalDeviceStoreUtil, and probe the system
 * only when that value is empty. getDeviceInfo gathers the values into one map. getTalDeviceId
 * builds a lasting prefixed id from the first source it finds: Android ID, a real OAID, a SHA-1 of
 * hardware values, or a random UUID. The OAID arrives asynchronously: the callback form of getOAID
 * races a MiitHelper lookup against a main-thread timeout and stores the winner in mOaid, which
 * the no-argument getOAID and generateDeviceId read later.
 */
package com.garrora.user.device.helper;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaDrm;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.garrora.user.device.utils.MD5Utils;
import com.garrora.user.device.utils.PermissionsUtil;
import com.garrora.user.device.utils.Sha1Utils;
import com.garrora.user.device.utils.TalDeviceLoggerFactory;
import com.garrora.user.device.utils.TalDeviceStoreUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

public class DeviceInfoHelper {

    /**
     * Keyed by Application, so repeated getInstance calls with the same Application share one
     * helper, and with it the in-memory OAID and the probed sdcard path.
     */
    private static Map<Application, DeviceInfoHelper> instances = new HashMap<>();

    private Application mApplication;
    private DisplayMetrics displayMetrics;
    /**
     * Empty until the callback form of getOAID settles. After that it holds either a real OAID or,
     * after a failure or timeout, the generated device id, which starts with PREFIX.
     */
    private String mOaid = "";
    private final String PREFIX = "TAL22";

    private DeviceInfoHelper(Application application) {
        mApplication = application;
        try {
            // If the resources lookup throws, displayMetrics stays null and both resolution
            // getters then store and report 0.
            this.displayMetrics = application.getResources().getDisplayMetrics();
        } catch (Exception e) {
            Log.e("TalDevice", "get displayMetrics failed");
        }
    }

    public static DeviceInfoHelper getInstance(Application application) {
        if (instances.containsKey(application)) {
            return instances.get(application);
        }
        DeviceInfoHelper instance = new DeviceInfoHelper(application);
        instances.put(application, instance);
        return instance;
    }

    /**
     * Starts an OAID lookup with a 1000 ms timeout and a callback that ignores the result. The
     * result still lands in mOaid and the store, so later getOAID() and getDeviceInfo calls see
     * it.
     */
    public void getOaidInit() {
        getOAID(new AppIdsUpdater() {
            @Override
            public void onIdsAvalid(String paramString, boolean paramBoolean) {

            }
        }, 1000);
    }

    /**
     * Each getter runs in this order, so the first call probes and caches every value. The "oaid"
     * entry is empty unless the callback form of getOAID has already settled on this instance, and
     * "adid" is always empty.
     */
    public Map<String, String> getDeviceInfo() {
        Map<String, String> deviceInfoMap = new HashMap<>();
        deviceInfoMap.put("udid", getTalDeviceId());
        deviceInfoMap.put("anid", getAndroidId());
        deviceInfoMap.put("oaid", getOAID());
        deviceInfoMap.put("imei", getImei());
        deviceInfoMap.put("imei2", getImei2());
        deviceInfoMap.put("brand", getBrand());
        deviceInfoMap.put("model", getModel());
        deviceInfoMap.put("resolution_w", getResolutionWidth() + "");
        deviceInfoMap.put("resolution_h", getResolutionHeight() + "");
        deviceInfoMap.put("system", "android");
        deviceInfoMap.put("adid", "");
        deviceInfoMap.put("sdid", getSdcardCid());
        deviceInfoMap.put("seno", getSeno());
        deviceInfoMap.put("dmnu", getDrmUid());
        deviceInfoMap.put("ram", getRAMTotalSize());
        deviceInfoMap.put("rom", getROMTotalSize());
        deviceInfoMap.put("sensor_list", getSensorList());
        deviceInfoMap.put("cpu_num", getCPUCoresNum() + "");
        return deviceInfoMap;
    }

    /*
    获取设备id
     */
    public String getTalDeviceId() {
        // A non-empty stored id is reused until judgeClearTalDeviceId blanks it. An empty value or
        // a failed store read falls through to generating and persisting a new id.
        try {
            String deviceId = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_DEVICE_ID, "");
            if (!TextUtils.isEmpty(deviceId)) {
                return deviceId;
            }
        } catch (Exception e) {
            Log.e("TalDevice", "get device id failed");
        }
        String newTalDeviceId = generateDeviceId();
        TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DEVICE_ID, newTalDeviceId);
        return newTalDeviceId;
    }

    //判断是否清理设备id
    public boolean judgeClearTalDeviceId() {
        // Nothing changes on first run, when no model is stored yet. Otherwise a changed
        // Build.MODEL blanks the stored device id, so the next getTalDeviceId regenerates it, and
        // the new model becomes the reference. The method returns true in every case.
        String lastModel = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_DEVICE_MODEL, "");
        if (!TextUtils.isEmpty(lastModel)) {
            String model = Build.MODEL != null ? Build.MODEL : "";
            if (!model.equals(lastModel)) {
                TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DEVICE_ID, "");
                TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DEVICE_MODEL, model);
            }
        }
        return true;
    }

    /**
     * 获取Android id
     *
     * @return Android id
     */
    @SuppressLint({"HardwareIds"})
    public String getAndroidId() {
        try {
            String aid = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_ANDROID_ID, "");
            if (TextUtils.isEmpty(aid)) {
                aid = Settings.Secure.getString(mApplication.getContentResolver(), Settings.Secure.ANDROID_ID);
                // The fixed value compared here is treated like a missing id. An empty result is
                // stored as empty, so this system read runs again on every call, and an empty
                // Android ID never feeds generateDeviceId.
                if (TextUtils.isEmpty(aid) || aid.equals("9774d56d682e549c")) {
                    aid = "";
                }
                TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_ANDROID_ID, aid);
                TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集AndroidId");
            }
            return aid;
        } catch (Exception e) {
            Log.e("TalDevice", "get android id failed");
            return "";
        }
    }

    /**
     * Returns only the in-memory value. It neither reads the store nor starts a lookup, so it is
     * empty before the callback form has run or loaded a stored value.
     */
    public String getOAID() {
        return this.mOaid;
    }

    /**
     * Resolves the OAID from memory first, then the store, then MiitHelper. The callback flag is
     * true for a real OAID, and false for the device-id fallback (it starts with PREFIX) or an
     * empty id.
     */
    public void getOAID(final AppIdsUpdater appIdsUpdater, long timeoutInMills) {
        if (appIdsUpdater == null) {
            return;
        }
        if (!TextUtils.isEmpty(mOaid)) {
            appIdsUpdater.onIdsAvalid(mOaid, !mOaid.startsWith(PREFIX));
            return;
        }
        try {
            String oaid = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_OAID, "");
            if (!TextUtils.isEmpty(oaid)) {
                setMiitIds(oaid);
                appIdsUpdater.onIdsAvalid(oaid, !oaid.startsWith(PREFIX));
                return;
            }
        } catch (Exception e) {
            Log.e("TalDevice", "get oaId failed");
        }
        // A one-element array lets the timeout, the MiitHelper result and the exception path share
        // a single flag. Whichever sets it first reports, so appIdsUpdater is called once per
        // lookup.
        final boolean[] hasFinish = new boolean[1];

        // Uses the main looper so that the timeout runnable and the posted MiitHelper result run
        // on the same thread and cannot both pass the hasFinish check.
        final Handler handler = new Handler(Looper.getMainLooper());
        // 超时后以设备id代替oaid
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (!hasFinish[0]) {
                    hasFinish[0] = true;
                    // On timeout the generated device id stands in for the OAID and is persisted,
                    // so later calls return it from the store with no new lookup. Because it
                    // starts with PREFIX, the flag is false and generateDeviceId will not hash it
                    // again. If no device id is stored yet, generateDeviceId reads mOaid while it
                    // is still empty.
                    setMiitIds(getTalDeviceId());
                    TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_OAID, mOaid);
                    appIdsUpdater.onIdsAvalid(mOaid, !TextUtils.isEmpty(mOaid) && !mOaid.startsWith(PREFIX));
                }
            }
        };
        // The timeout is armed before the lookup starts, so a lookup that never calls back still
        // ends in a result.
        handler.postDelayed(runnable, timeoutInMills);

        try {
            new MiitHelper(new MiitHelper.AppIdsUpdater() {
                @Override
                public void OnIdsAvalid(final String oaid, String paramString2, String paramString3) {
                    // Posts the result to the main handler instead of handling it in place, so it
                    // runs in order with the timeout runnable.
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (!hasFinish[0]) {
                                hasFinish[0] = true;
                                // Cancels the pending timeout so it does not fire later. The flag
                                // alone would already stop that timeout from reporting.
                                handler.removeCallbacks(runnable);
                                if (!TextUtils.isEmpty(oaid)) {
                                    setMiitIds(oaid);
                                    TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_OAID, mOaid);
                                    // A non-empty OAID from the lookup is reported with true,
                                    // without a PREFIX check.
                                    appIdsUpdater.onIdsAvalid(oaid, true);
                                } else {
                                    setMiitIds(getTalDeviceId());
                                    TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_OAID, mOaid);
                                    appIdsUpdater.onIdsAvalid(mOaid, !TextUtils.isEmpty(mOaid) && !mOaid.startsWith(PREFIX));
                                }
                            }
                        }
                    });
                }
            }).getDeviceIds(mApplication);
        } catch (Throwable e) {
            // If building MiitHelper or calling getDeviceIds throws, the fallback runs at once on
            // the calling thread and cancels the timeout, but only while no other path has
            // reported.
            if (!hasFinish[0]) {
                hasFinish[0] = true;
                handler.removeCallbacks(runnable);
                setMiitIds(getTalDeviceId());
                TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_OAID, mOaid);
                appIdsUpdater.onIdsAvalid(mOaid, !TextUtils.isEmpty(mOaid) && !mOaid.startsWith(PREFIX));
            }
        }
        // Reached only when a lookup was started; the memory and store shortcuts return before
        // this line.
        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集OAID");
    }

    /**
     * 获取分辨率宽
     *
     * @return 屏幕分辨率宽
     */
    public int getResolutionWidth() {
        // Zero marks an uncached width. When displayMetrics is null, 0 is stored and the next call
        // probes again. For example, a widthPixels of 1080 is stored and then returned from the
        // store on later calls.
        int resolution = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_RESOLUTION_WIDTH, 0);
        if (resolution != 0) {
            return resolution;
        } else {
            if (this.displayMetrics != null) {
                resolution = this.displayMetrics.widthPixels;
            }
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_RESOLUTION_WIDTH, resolution);
        }
        return resolution;
    }

    /**
     * 获取分辨率高
     *
     * @return 屏幕分辨率高
     */
    public int getResolutionHeight() {
        // Same caching as the width getter, using heightPixels; a stored 0 means not yet known.
        int resolution = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_RESOLUTION_HEIGHT, 0);
        if (resolution != 0) {
            return resolution;
        } else {
            if (this.displayMetrics != null) {
                resolution = this.displayMetrics.heightPixels;
            }
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_RESOLUTION_HEIGHT, resolution);
        }
        return resolution;
    }

    /**
     * 获取IMEI
     *
     * @return 获取IMEI
     */
    public String getImei() {
        // A stored "unknown" records that an earlier read returned nothing; it stops further reads
        // and becomes "" in the return. Without READ_PHONE_STATE, or when an exception is thrown,
        // nothing is stored, so the read is retried on the next call.
        String imei = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_IMEI, "");
        if (TextUtils.isEmpty(imei)) {
            try {
                if (PermissionsUtil.checkPermissions(mApplication, Manifest.permission.READ_PHONE_STATE)) {
                    TelephonyManager telephonyManager = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                    if (!TextUtils.isEmpty(imei)) {
                        TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_IMEI, imei);
                        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei");
                    } else {
                        TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_IMEI, "unknown");
                        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei-null");
                    }
                } else {
                    TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei-无权限");
                }

            } catch (SecurityException e) {
                Log.e("TalDevice", "get imei failed,SecurityException");
            } catch (Exception e) {
                Log.e("TalDevice", "get imei failed,Exception");
            }
        }
        imei = "unknown".equals(imei) ? "" : imei;
        return imei == null ? "" : imei;
    }

    /**
     * 获取IMEI2
     *
     * @return 获取IMEI2
     */
    public String getImei2() {
        // Same caching as getImei, but reads slot 1. getDeviceId(int) is called only on API 23 and
        // above. On lower levels nothing is stored, and the method returns "" each time.
        String imei2 = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_IMEI2, "");
        if (TextUtils.isEmpty(imei2)) {
            try {
                TelephonyManager telephonyManager = (TelephonyManager) mApplication.getSystemService(Context.TELEPHONY_SERVICE);
                if (PermissionsUtil.checkPermissions(mApplication, Manifest.permission.READ_PHONE_STATE)) {
                    if (Build.VERSION.SDK_INT >= 23) {
                        imei2 = telephonyManager.getDeviceId(1);
                        if (!TextUtils.isEmpty(imei2)) {
                            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_IMEI2, imei2);
                            TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei2");
                        } else {
                            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_IMEI2, "unknown");
                            TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei2-null");
                        }
                    }
                } else {
                    TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Imei2-无权限");
                }
            } catch (SecurityException e) {
                Log.e("TalDevice", "get imei failed,SecurityException");
            } catch (Exception e) {
                Log.e("TalDevice", "get imei failed,Exception");
            }
        }
        imei2 = "unknown".equals(imei2) ? "" : imei2;
        return imei2 == null ? "" : imei2;
    }

    /*
    获取UUID
     */
    public String getUUID() {
        // Produces a fresh random value on each call and never caches it; generateDeviceId hashes
        // one only as its last resort.
        return UUID.randomUUID().toString();
    }

    /**
     * 获取设备厂商/品牌
     *
     * @return 设备品牌/厂商
     */
    public String getBrand() {
        // An empty Build.BRAND is stored as empty, so it is read again on each call.
        String brand = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_DEVICE_BRAND, "");
        if (TextUtils.isEmpty(brand)) {
            brand = Build.BRAND != null ? Build.BRAND : "";
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DEVICE_BRAND, brand);
            TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集Brand");
        }
        return brand;
    }

    /**
     * 获取设备型号
     *
     * @return 设备型号
     */
    public String getModel() {
        // The model cached here is also the reference that judgeClearTalDeviceId compares against
        // Build.MODEL, since both use KEY_DEVICE_MODEL.
        String model = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_DEVICE_MODEL, "");
        if (TextUtils.isEmpty(model)) {
            try {
                model = Build.MODEL != null ? Build.MODEL : "";
                TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DEVICE_MODEL, model);
            } catch (Exception e) {
                Log.e("TalDevice", "get model failed");
            }
        }
        return model;
    }

    /*
    生成设备Id
     */
    private String generateDeviceId() {
        // Tries sources in this order, and the two-digit code after "TAL22" records which one was
        // hashed: 05 Android ID, 07 real OAID, 99 hardware SHA-1, 00 random UUID. The digest is
        // uppercased. Only the 00 path gives a different id each time an id is generated.
        String aid = getAndroidId();
        if (!TextUtils.isEmpty(aid)) {
            return "TAL22" + "05" + MD5Utils.disgest(aid).toUpperCase();
        }
        String oaid = getOAID();
        // An OAID starting with PREFIX is itself a generated id, so it is skipped rather than
        // hashed into another id.
        if (!TextUtils.isEmpty(oaid) && !oaid.startsWith(PREFIX)) {
            return "TAL22" + "07" + MD5Utils.disgest(oaid).toUpperCase();
        }
        String sha1_str = getSha1DeviceInfo();
        if (!TextUtils.isEmpty(sha1_str)) {
            return "TAL22" + "99" + MD5Utils.disgest(sha1_str).toUpperCase();
        }
        return "TAL22" + "00" + MD5Utils.disgest(getUUID()).toUpperCase();
    }

    /**
     * Returns "" unless at least one of seno, sdcard CID or DRM id is non-empty. Model,
     * resolution, RAM and ROM are then appended as they are, in this fixed order, so changing the
     * order or any part changes the hash and every 99-coded id generated afterwards.
     */
    public String getSha1DeviceInfo() {
        String seno = getSeno();
        String sdcardCid = getSdcardCid();
        String drmUid = getDrmUid();
        if (TextUtils.isEmpty(seno) && TextUtils.isEmpty(sdcardCid) && TextUtils.isEmpty(drmUid)) {
            return "";
        }
        String rawData = seno + sdcardCid + drmUid + getModel() + getResolutionWidth() + getResolutionHeight() + getRAMTotalSize() + getROMTotalSize();
        // Removes newlines so the digest does not depend on line breaks inside any part.
        rawData = rawData.replaceAll("\n", "");
        String sha1_str = Sha1Utils.encryptToSHA(rawData);
        return sha1_str;
    }

    private void setMiitIds(String str) {
        mOaid = str;
    }

    /**
     * Returns "" on every call and stores nothing.
     */
    @SuppressLint({"NewApi", "MissingPermission"})
    public String getSeno() {
        return "";
    }

    /**
     * 获取Sdcard Cid
     *
     * @return Sdcard Cid
     */
    public String getSdcardCid() {
        // "unknown" is the stored marker for a failed probe. It prevents a retry, and the caller
        // gets "".
        String sdcardCid = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_SDID, "");
        if (!TextUtils.isEmpty(sdcardCid)) {
            return "unknown".equals(sdcardCid) ? "" : sdcardCid;
        }

        // Builds a path such as "/sys/block/mmcblk1/device/cid" from the probed block-device
        // directory.
        String path = getSdcardDevicePath() + "cid";

        try {
            FileReader fr = new FileReader(path);
            BufferedReader br = new BufferedReader(fr);
            sdcardCid = br.readLine().trim();
        } catch (Exception e1) {
            try {
                // If the card file cannot be read, the UFS id file is tried instead. If both fail,
                // sdcardCid stays empty and "unknown" is stored.
                FileReader fr = new FileReader("/sys/ufs/ufsid");
                BufferedReader br = new BufferedReader(fr);
                sdcardCid = br.readLine().trim();
            } catch (Exception e2) { }
        }
        if (TextUtils.isEmpty(sdcardCid)) {
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_SDID, "unknown");
            sdcardCid = "";
        } else {
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_SDID, sdcardCid);
        }
        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集sdcardCid+" + sdcardCid);
        return sdcardCid;
    }

    /**
     * 获取Ram Totoal Size
     *
     * @return Ram Totoal Size
     */
    public String getRAMTotalSize() {
        // Only a non-empty stored value is returned from the cache. A stored "0" counts as
        // non-empty, so a failed read is never retried.
        String totoalRamSize = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_RAM, "");
        if (!TextUtils.isEmpty(totoalRamSize)) {
            return totoalRamSize;
        }
        FileReader localFileReader = null;
        Long result = new Long(0L);
        try {
            // Reads only the first line of /proc/meminfo, for example "MemTotal:  3809356 kB".
            // Splitting on whitespace makes field 1 the size in kB.
            localFileReader = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(localFileReader, 8192);
            String line = localBufferedReader.readLine();
            String[] arrayOfString = line.split("\\s+");
            for (String field : arrayOfString) {
                Log.i(line, field + "\t");
            }
            int j = Integer.valueOf(arrayOfString[1]);
            // Converts kB to bytes in long arithmetic, so large sizes do not overflow int. For
            // example, 3809356 * 1024L = 3900780544.
            result = new Long(j * 1024L);
            localBufferedReader.close();
        } catch (IOException localIOException) {
            localIOException.printStackTrace();
        }
        totoalRamSize = String.valueOf(result);
        TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_RAM, totoalRamSize);
        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集ram:" + totoalRamSize);
        return totoalRamSize;
    }

    /**
     * 获取DrmUid
     *
     * @return DrmUid
     */
    public String getDrmUid() {
        // Uses the same "unknown" marker scheme as getSdcardCid.
        String drmUid = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_DMNU, "");
        if (!TextUtils.isEmpty(drmUid)) {
            return "unknown".equals(drmUid) ? "" : drmUid;
        }
        StringBuilder str = new StringBuilder();
        try {
            if (Build.VERSION.SDK_INT >= 18) {
                // Builds the scheme UUID from two fixed 64-bit halves. If the scheme is
                // unsupported, the MediaDrm constructor throws, and the empty catch leaves the
                // result empty.
                UUID WIDEVINE_UUID = new UUID(-1301668207276963122L, -6645017420763422227L);
                MediaDrm mediaDrm = new MediaDrm(WIDEVINE_UUID);
                byte[] deviceUniqueId = mediaDrm.getPropertyByteArray(MediaDrm.PROPERTY_DEVICE_UNIQUE_ID);
                if (deviceUniqueId != null) {
                    // Base64.DEFAULT wraps long output and ends it with a newline; the replaceAll
                    // below strips these before the value is cached.
                    str.append(Base64.encodeToString(deviceUniqueId, Base64.DEFAULT));
                }
                mediaDrm.release();
            }
        } catch (Exception e) {
        }
        drmUid = str.toString();
        drmUid = drmUid.replaceAll("\n", "");
        if (TextUtils.isEmpty(drmUid)) {
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DMNU, "unknown");
            drmUid = "";
        } else {
            TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_DMNU, drmUid);
        }
        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集DrmUid:" + drmUid);
        return drmUid;
    }

    /**
     * 获取ROM Total Size
     *
     * @return ROM Total Size
     */
    public String getROMTotalSize() {

        // Caches the total bytes of the filesystem that holds the external storage directory, as a
        // decimal string.
        String totalRomSize = TalDeviceStoreUtil.getSharedPrefUtil(mApplication).getValue(KEY_ROM, "");
        if (!TextUtils.isEmpty(totalRomSize)) {
            return totalRomSize;
        }
        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        totalRomSize = String.valueOf(stat.getTotalBytes());
        TalDeviceStoreUtil.getSharedPrefUtil(mApplication).setValue(KEY_ROM, totalRomSize);
        TalDeviceLoggerFactory.getLogger("TalDevice").i("系统采集rom:" + totalRomSize);
        return totalRomSize;
    }

    /**
     * Kept only in memory. While it is empty, getSdcardDevicePath probes again.
     */
    private String sdcardDevicePath = "";

    /*##################### 系统采集 定义相关 #####################*/
    /**
     * 系统追踪ID
     */
    public static final String KEY_DEVICE_ID = "tal_device_device_id_key";
    /**
     * AndroidId
     */
    public static final String KEY_ANDROID_ID = "tal_device_android_id_key";
    /**
     * oaid
     */
    public static final String KEY_OAID = "tal_device_oaid_id_key";
    /**
     * imei
     */
    public static final String KEY_IMEI = "tal_device_imei_id_key";
    /**
     * imei2
     */
    public static final String KEY_IMEI2 = "tal_device_imei2_id_key";
    /**
     * 设备分辨率宽度
     */
    public static final String KEY_RESOLUTION_WIDTH = "tal_device_resolution_w_key";
    /**
     * 设备分辨率高度
     */
    public static final String KEY_RESOLUTION_HEIGHT = "tal_device_resolution_h_key";
    /**
     * 设备厂商
     */
    public static final String KEY_DEVICE_BRAND = "tal_device_brand_key";
    /**
     * 设备型号
     */
    public static final String KEY_DEVICE_MODEL = "tal_device_model_key";
    /**
     * TF卡Cid
     */
    public static final String KEY_SDID = "tal_device_sdid_key";
    /**
     * 设备的DrmUid
     */
    public static final String KEY_DMNU = "tal_device_dmnu_key";
    /**
     * 设备运存大小
     */
    public static final String KEY_RAM = "tal_device_ram_key";
    /**
     * 设备存储大小
     */
    public static final String KEY_ROM = "tal_device_rom_key";

    /**
     * Callback for the OAID lookup. The string is the resolved id, which may be the device-id
     * fallback, and the boolean says whether it is a real OAID.
     */
    public interface AppIdsUpdater {
        void onIdsAvalid(String paramString, boolean paramBoolean);
    }

    /**
     * 获取Sdcard Device路径
     *
     * @return Sdcard Device路径
     */
    private String getSdcardDevicePath() {
        // Probes only while the path is empty, so when no card directory is found, every call
        // probes again.
        if (sdcardDevicePath.isEmpty()) {
            initSdcardDevicePath();
        }
        return sdcardDevicePath;
    }

    /**
     * Reads the type file of mmcblk0, mmcblk1 and mmcblk2 in that order, each in its own try, so a
     * missing file skips only that block. A path set by a later block replaces an earlier one.
     */
    private void initSdcardDevicePath() {
        String path = "";
        Boolean is_device = false;
        try {
            FileReader fr = new FileReader("/sys/block/mmcblk0/device/type");
            BufferedReader br = new BufferedReader(fr);
            is_device = br.readLine().toLowerCase().contentEquals("sd");
            if (is_device != null)
                path = "/sys/block/mmcblk0/device/";
        } catch (Exception e) {
        }

        try {
            FileReader fr = new FileReader("/sys/block/mmcblk1/device/type");
            BufferedReader br = new BufferedReader(fr);
            is_device = br.readLine().toLowerCase().contentEquals("sd");
            if (is_device != null)
                path = "/sys/block/mmcblk1/device/";
        } catch (Exception e) {
        }
        try {
            FileReader fr = new FileReader("/sys/block/mmcblk2/device/type");
            BufferedReader br = new BufferedReader(fr);
            is_device = br.readLine().toLowerCase().contentEquals("sd");
            if (is_device != null)
                path = "/sys/block/mmcblk2/device/";
        } catch (Exception e) {
        }
        sdcardDevicePath = path;
    }

    /**
     * 获取手机cpu核数
     *
     * @return cpu核数
     */
    public int getCPUCoresNum() {
        // Counts entries named "cpu" followed by exactly one digit. Pattern.matches requires a
        // full match, so for example cpu0 through cpu7 give 8, while cpufreq does not match.
        class CpuFilter implements FileFilter {
            @Override
            public boolean accept(File pathname) {
                if (Pattern.matches("cpu[0-9]", pathname.getName())) {
                    return true;
                }
                return false;
            }
        }
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // If the directory cannot be read, listFiles returns null. The exception from
            // files.length is then caught, and 1 is returned.
            File[] files = dir.listFiles(new CpuFilter());
            Log.d("DeviceUtils", "CPU Count: " + files.length);
            return files.length;
        } catch (Exception e) {
            Log.d("DeviceUtils", "CPU Count: Failed.");
            e.printStackTrace();
            return 1;
        }
    }

    /**
     * Not cached. Returns the sensor names in List.toString form, such as "[A, B]", or "" when
     * there are no sensors or the lookup throws.
     */
    @SuppressLint("NewApi")
    private String getSensorList() {
        String sensorList = "";
        try {
            SensorManager sensorManager = (SensorManager) mApplication.getSystemService(Context.SENSOR_SERVICE);
            List<Sensor> mSensorList = sensorManager.getSensorList(Sensor.TYPE_ALL);
            if (mSensorList != null && mSensorList.size() > 0) {
                List<String> stringList = new ArrayList<>(mSensorList.size());
                for (Sensor sensor : mSensorList) {
                    // Appending "" turns a null name into the text "null" instead of adding a null
                    // element.
                    stringList.add(sensor.getName() + "");
                }
                sensorList = stringList.toString();
            }
        } catch (Exception e) {
        }
        return sensorList;
    }
}
