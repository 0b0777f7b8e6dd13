/*
 * Gathers identifying facts about the running app and device, behind one process-wide instance
 * created by getInstance. The constructor reads the package name, app version code, build fields,
 * hardware serial and Android ID once and keeps them in final fields, so later getters only return
 * stored values. The APK signing block, certificate SHA-1 and local addresses are computed when
 * requested instead, and only the address map is cached after its first build. Values read in the
 * constructor may be null when the platform refuses or fails to supply them.
 */
package io.openinstall;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;

import io.openinstall.apk.ApkSigningBlock;
import io.openinstall.apk.ApkSigningBlockFinder;
import io.openinstall.util.Logger2;
import io.openinstall.util.PermissionChecker2;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.channels.FileChannel;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Enumeration;
import java.util.IdentityHashMap;
import java.util.Locale;

public class DeviceInfo2 {

    /**
     * Guards creation of the single instance, so concurrent first calls build only one.
     */
    private static final Object lock = new Object();
    private static DeviceInfo2 instance;
    private final Context context;
    private final String packageName;
    private final String systemVersion;
    private final Integer versionCode;
    private final String model;
    private final String buildId;
    private final String displayId;
    private final String brand;
    private final String serial;
    private final String androidId;

    private IdentityHashMap localAddresses = null;

    private Logger2 logger = Logger2.getLogger("SystemInformation");

    public static DeviceInfo2 getInstance(Context context) {
        synchronized (lock) {
            if (instance == null) {
                // The application context is kept rather than the caller's, so the singleton does
                // not hold an activity alive; later calls ignore their context argument.
                context = context.getApplicationContext();
                instance = new DeviceInfo2(context);
            }
        }
        return instance;
    }

    @SuppressLint("HardwareIds")
    private DeviceInfo2(Context context) {
        this.context = context;
        packageName = this.context.getPackageName();
        systemVersion = Build.VERSION.RELEASE;
        PackageManager packageManager = this.context.getPackageManager();
        // Stays null if the package lookup fails, so getVersionCode can return null.
        Integer versionCode = null;
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(this.context.getPackageName(), 0);
            versionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        this.versionCode = versionCode;
        model = Build.MODEL;
        buildId = Build.ID;
        displayId = Build.DISPLAY;
        brand = Build.BRAND;
        String serial = null;
        // Before Android O the serial is a plain field; from O on it needs a permission check and
        // getSerial, and it stays null when the permission is missing or the call throws.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            serial = Build.SERIAL;
        } else if (PermissionChecker2.canReadSerial(this.context)) {
            try {
                serial = Build.getSerial();
            } catch (SecurityException ignored) {
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.serial = serial;
        // Stays null if the settings lookup throws, so getAndroidId can return null.
        String id = null;
        try {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            e.printStackTrace();
        }
        androidId = id;
    }

    /**
     * Reads this app's own APK file, locates the signing block and returns its data as URL-safe
     * Base64 without line breaks; returns an empty string when no block or no data is found, and
     * null when opening or reading fails.
     */
    public String getApkSignature() {
        String srcDir = context.getApplicationInfo().sourceDir;
        ApkSigningBlock block;
        FileChannel fc = null;
        try {
            fc = new RandomAccessFile(srcDir, "r").getChannel();
            block = ApkSigningBlockFinder.find(fc);
            if (block == null) {
                return "";
            }
            byte[] encode = block.getData();
            if (encode == null) {
                return "";
            }
            byte[] signature = Base64.encode(encode, Base64.URL_SAFE | Base64.NO_WRAP);
            return new String(signature, "UTF-8");
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The channel is closed on every path, including the early returns for a missing block
            // or missing data.
            if (fc != null) {
                try {
                    fc.close();
                } catch (IOException e) {
                    // ignore
                }
            }
        }
        return null;
    }

    public String getPackageName() {
        return packageName;
    }

    /**
     * Hex-encodes the SHA-1 of the first signing certificate as colon-separated uppercase byte
     * pairs, for example bytes 0x0A and 0xFF give "0A:FF"; returns null on any failure.
     */
    public String getSignatureSha1() {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] cert = packageInfo.signatures[0].toByteArray();

            byte[] digests = MessageDigest.getInstance("SHA1").digest(cert);
            StringBuilder builder = new StringBuilder();
            String sha;
            for (byte d : digests) {
                sha = Integer.toHexString(d & 0xFF).toUpperCase(Locale.US);
                // Single-digit hex values get a leading zero, so each byte is exactly two
                // characters.
                if (sha.length() == 1) {
                    builder.append("0");
                }
                builder.append(sha).append(":");
            }
            sha = builder.toString();
            // Drops the trailing colon left by the loop.
            return sha.substring(0, sha.length() - 1);
        } catch (PackageManager.NameNotFoundException ignored) {
        } catch (NoSuchAlgorithmException e) {
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public String getSystemVersion() {
        return systemVersion;
    }

    public Integer getVersionCode() {
        return versionCode;
    }

    public String getModel() {
        return model;
    }

    public String getBuildId() {
        return buildId;
    }

    public String getDisplayId() {
        return displayId;
    }

    public String getBrand() {
        return brand;
    }

    public String getSerial() {
        return serial;
    }

    public String getAndroidId() {
        return androidId;
    }

    /**
     * Built once and cached; later calls return the same map even if interfaces have changed
     * since. Each non-loopback address of every interface becomes one value.
     */
    public IdentityHashMap getLocalAddresses() {
        if (localAddresses != null) {
            return localAddresses;
        }

        // The map is stored before the scan, so an exception partway leaves the entries gathered
        // so far cached for all later calls.
        localAddresses = new IdentityHashMap();

        try {
            // getNetworkInterfaces may return null, which ends the loop at once and leaves the map
            // empty.
            for (Enumeration<NetworkInterface> networkInterfaces = NetworkInterface.getNetworkInterfaces(); networkInterfaces != null && networkInterfaces.hasMoreElements(); ) {
                NetworkInterface networkInterface = networkInterfaces.nextElement();
                for (Enumeration<InetAddress> inetAddresses = networkInterface.getInetAddresses(); inetAddresses.hasMoreElements(); ) {
                    InetAddress address = inetAddresses.nextElement();
                    // Loopback addresses are skipped, so only addresses of other interfaces are
                    // recorded.
                    if (address.isLoopbackAddress()) {
                        continue;
                    }
                    String key = "fuqd";
                    // a new String instance per address, so the identity map keeps every entry
                    String string = new String(key);
                    localAddresses.put(string, address.getHostAddress());
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return localAddresses;
    }
}
