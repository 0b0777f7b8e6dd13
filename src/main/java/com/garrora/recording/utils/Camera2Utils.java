/*
 * Static helpers over Android's Camera2 API. Each call fetches the CameraManager from the Context
 * and reads the CameraCharacteristics for a camera id, so no state is kept between calls. Opening
 * a camera goes from a lens-facing lookup, optionally gated by a hardware-level check, to
 * openCamera, whose outcome arrives later through the caller's StateCallback on the given Handler.
 * Preview sizing first tries an exact aspect-ratio match within bounds and then falls back to a
 * minimum-ratio match. The other methods read single characteristics, such as orientation,
 * exposure step, focus and frame-rate ranges, and either return them or only log them.
 */
package com.garrora.recording.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.os.Handler;
import android.util.Log;
import android.util.Range;
import android.util.Rational;
import android.util.Size;

import com.evrirex.common.base.XrsCrashReport;

public class Camera2Utils {

    private static final String TAG = "Camera2Utils";

    /**
     * Asks the stream configuration map whether any output stream can use the given format; a
     * camera with no map reports false, while a failure to read characteristics is thrown to the
     * caller.
     */
    public static boolean isImageFormatSupported(Context context, String cameraId, int format) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        StreamConfigurationMap scaleMap = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        Log.d(TAG, "isImageFormatSupported: " + scaleMap);
        if (scaleMap != null) {
            return scaleMap.isOutputSupportedFor(format);
        }
        return false;
    }

    public static String getFrontCameraId(Context context) throws CameraAccessException {
        return getCameraId(context, CameraCharacteristics.LENS_FACING_FRONT);
    }

    /**
     * Returns the sensor orientation in degrees; an access failure is printed and also yields 0,
     * so callers can't tell it apart from a real 0.
     */
    public static int getOrientation(Context context, String cameraId) {
        CameraManager manager = getCameraManager(context);
        try {
            CameraCharacteristics characteristics = manager.getCameraCharacteristics(cameraId);
            if (characteristics != null) {
                return characteristics.get(CameraCharacteristics.SENSOR_ORIENTATION);
            }
        } catch (CameraAccessException e) {
            e.printStackTrace();
        }
        return 0;
    }

    public static String getFrontCameraId(Context context, int supportedLevel) throws CameraAccessException {
        return getCameraId(context, CameraCharacteristics.LENS_FACING_FRONT, supportedLevel);
    }

    public static String getBackCameraId(Context context) throws CameraAccessException {
        return getCameraId(context, CameraCharacteristics.LENS_FACING_BACK);
    }

    public static String getBackCameraId(Context context, int supportedLevel) throws CameraAccessException {
        return getCameraId(context, CameraCharacteristics.LENS_FACING_BACK, supportedLevel);
    }

    /**
     * Walks the ids in the order the CameraManager lists them and returns the first whose
     * LENS_FACING equals the requested constant; a failure to list ids propagates, but a failure
     * on a single id does not.
     */
    public static String getCameraId(Context context, int lensFacing) throws CameraAccessException {
        String[] cameraIds = getCameraIdList(context);
        for (String cameraId : cameraIds) {
            try {
                CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);

                Integer facing = characteristics.get(CameraCharacteristics.LENS_FACING);
                if (facing != null && facing == lensFacing) {
                    return cameraId;
                }
            } catch (CameraAccessException e) {
                // The unreadable id is reported and skipped so the search goes on with the next
                // camera.
                XrsCrashReport.postCatchedException(new Exception("getCameraId:cameraId=" + cameraId));
            }

        }
        // Null means no readable camera faces that way; openFrontCamera turns this into an
        // exception.
        return null;
    }

    /**
     * Whether or not some camera passes the level check, the id comes from getCameraId(context,
     * lensFacing), so the result is the same as the two-argument lookup; the loop only decides
     * when that lookup runs, and any id read before then can throw.
     */
    public static String getCameraId(Context context, int lensFacing, int supportedLevel) throws CameraAccessException {
        String[] cameraIds = getCameraIdList(context);
        for (String cameraId : cameraIds) {
            CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);

            if (isHardwareLevelSupported(characteristics, supportedLevel)) {

                return getCameraId(context, lensFacing);
            }
        }
        return getCameraId(context, lensFacing);
    }

    /**
     * Hardware levels in ascending capability; isHardwareLevelSupported compares levels by their
     * position here rather than by constant value.
     */
    private static final int[] sortedLevels = {
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL,
            CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_3
    };

    /**
     * Determines if the running Android device
     * is currently supporting a minimum camera
     * hardware level setting. Support levels are
     * rated as follows (ascending order):
     *
     *     INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
     *     INFO_SUPPORTED_HARDWARE_LEVEL_LIMITED
     *     INFO_SUPPORTED_HARDWARE_LEVEL_FULL
     *     INFO_SUPPORTED_HARDWARE_LEVEL_3
     *
     * @param characteristics
     * @param hardwareLevel used for determining affirmative support for the minimum specified hardwareLevel.
     * @return
     */
    public static boolean isHardwareLevelSupported(CameraCharacteristics characteristics, int hardwareLevel) {
        // Null characteristics fall through to the final false.
        if (characteristics != null) {
            int deviceLevel = characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL);
            if (hardwareLevel == deviceLevel) {
                return true;
            } else {
                // Whichever of the requested or device level comes first in the ascending array
                // decides the answer: requested LIMITED on a FULL device hits LIMITED first and
                // returns true, while requested FULL on a LIMITED device hits the device level
                // first and returns false; a level absent from the array never stops the walk.
                for (int level : sortedLevels) {
                    if (hardwareLevel == level) {
                        // Requested minimum camera support is
                        // less than or equal to the current
                        // device camera support level.
                        return true;
                    } else if (deviceLevel == level) {
                        // The device camera support level
                        // does not exceed or equate the
                        // specified minimum supported level.
                        return false;
                    }
                }
            }
        }

        return false; // default to not-supported.
    }

    /**
     * Looked up from the Context on every call rather than cached.
     */
    public static CameraManager getCameraManager(Context context) {
        return (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    private static CameraCharacteristics getCameraCharacteristics(Context context, String cameraId) throws CameraAccessException {
        return getCameraManager(context).getCameraCharacteristics(cameraId);
    }

    private static String[] getCameraIdList(Context context) throws CameraAccessException {
        return getCameraManager(context).getCameraIdList();
    }

    /**
     * Lint's permission check is suppressed, so the caller must hold the camera permission before
     * calling or openCamera fails.
     */
    @SuppressLint("MissingPermission")
    public static String openFrontCamera(Context context, CameraDevice.StateCallback stateCallback, Handler handler) throws CameraAccessException {
        // Asks for a FULL-level front camera, but through getCameraId this resolves to the first
        // front-facing camera whatever its level.
        String frontCameraId = getFrontCameraId(context, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        if (frontCameraId == null) {
            throw new CameraAccessException(CameraAccessException.CAMERA_ERROR, "No front camera");
        }
        // Opening is asynchronous: the returned id only names the camera requested, and success or
        // error is reported to stateCallback on handler.
        getCameraManager(context).openCamera(frontCameraId, stateCallback, handler);
        return frontCameraId;
    }

    @SuppressLint("MissingPermission")
    public static String openBackCamera(Context context, CameraDevice.StateCallback stateCallback, Handler handler) throws CameraAccessException {
        // Same lookup as the front camera, with back-facing lens and FULL level.
        String cameraId = getBackCameraId(context, CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_FULL);
        getCameraManager(context).openCamera(cameraId, stateCallback, handler);
        return cameraId;
    }

    public static void closeCamera(CameraDevice cameraDevice) {
        if (cameraDevice != null) {
            cameraDevice.close();
        }
    }

    /**
     * The exact-ratio search runs first; only when it finds nothing does the minimum-ratio search
     * run, e.g. ratio 16 and multiple 9 looks for a 16:9 size before accepting any wider one.
     */
    public static <T> Size getPreviewSize(Context context, String cameraId, Class<T> classType, int minWidth, int minHeight, int maxRatio, int maxMultiple) throws CameraAccessException {
        Size previewSize = getPreviewSizeByRatio(context, cameraId, classType, minWidth, minHeight, maxRatio, maxMultiple);
        if (previewSize == null) {
            previewSize = getOptimalPreviewSize(context, cameraId, classType, minWidth, minHeight);
        }
        return previewSize;
    }

    /**
     * Returns the first matching size in the order the configuration map lists them, not the
     * largest or closest one.
     */
    public static <T> Size getPreviewSizeByRatio(Context context, String cameraId, Class<T> classType, int minWidth, int minHeight, int maxRatio, int maxMultiple) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        Size[] sizes = getSupportedSizes(characteristics, classType, minWidth, minHeight);
        if (sizes == null) {
            return null;
        }

        // First size with the requested aspect ratio that fits within the given bounds
        for (Size size : sizes) {
            int width = size.getWidth();
            int height = size.getHeight();
            Log.d(TAG, "[" + minWidth + "*" + minHeight + "]" + width + "*" + height);
            // Integer division truncates, so 1920x1080 with ratio 16 and multiple 9 gives
            // 1920/16=120, 120*9=1080 and matches, but 1000x560 gives 62*9=558 and is rejected.
            if (((Math.max(width, height) / maxRatio) * maxMultiple) == Math.min(width, height)) {
                // The minimum width and height act as upper bounds, compared orientation-free as
                // long side and short side; a zero in either skips the bound, so any ratio match
                // is taken.
                if (minWidth == 0 || minHeight == 0 || (Math.max(width, height) <= Math.max(minWidth, minHeight) && Math.min(width, height) <= Math.min(minWidth, minHeight))) {
                    return size;
                }
            }
        }
        return null;
    }

    public static <T> Size getOptimalPreviewSize(Context context, String cameraId, Class<T> classType, int minWidth, int minHeight) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        Size[] sizes = getSupportedSizes(characteristics, classType, minWidth, minHeight);
        if (sizes == null) {
            return null;
        }

        // First size whose aspect ratio is at least the requested one and that fits within the given bounds
        float minRatio = (minWidth == 0 || minHeight == 0) ? 0f : (float) Math.max(minWidth, minHeight) / (float) Math.min(minWidth, minHeight);
        // With bounds 1280x720 the minimum ratio is about 1.78, so a 4:3 size (1.33) is skipped,
        // 1920x1080 passes the ratio but exceeds the bounds, and 1280x720 is returned if listed;
        // zero bounds make every size pass.
        for (Size size : sizes) {
            int width = size.getWidth();
            int height = size.getHeight();
            float ratio = (float) Math.max(width, height) / (float) Math.min(width, height);
            if (ratio >= minRatio) {
                if (minWidth == 0 || minHeight == 0 || (Math.max(width, height) <= Math.max(minWidth, minHeight) && Math.min(width, height) <= Math.min(minWidth, minHeight))) {
                    return size;
                }
            }
        }
        return null;
    }

    /**
     * Returns the output sizes the map lists for the given consumer class; a missing map gives
     * null, which both callers turn into a null size.
     */
    private static <T> Size[] getSupportedSizes(CameraCharacteristics characteristics, Class<T> classType, int minWidth, int minHeight) {
        StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
        if (map != null) {
            return map.getOutputSizes(classType);
        }
        return null;
    }

    /**
     * Only logs each available scene mode constant; nothing is returned.
     */
    public static void getAvailableSceneModes(Context context, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        int[] availableSceneModes = characteristics.get(CameraCharacteristics.CONTROL_AVAILABLE_SCENE_MODES);
        for (int mode : availableSceneModes) {
            Log.d(TAG, "mode: " + mode);
        }
    }

    public static int calculateExposure(Context context, String cameraId, double exposureValue) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        // 曝光步长
        Rational rational = characteristics.get(CameraCharacteristics.CONTROL_AE_COMPENSATION_STEP);
        // Converts exposure value into compensation steps, truncating toward zero: with a step of
        // 1/3, 1.0 gives 3 and 0.5 gives 1; a missing step gives 0.
        return rational == null ? 0 : (int) (exposureValue / rational.doubleValue());
    }

    public static int getMaxAnalogSensitivity(Context context, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        return characteristics.get(CameraCharacteristics.SENSOR_MAX_ANALOG_SENSITIVITY);
    }

    public static float getMinimumFocusDistance(Context context, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        return characteristics.get(CameraCharacteristics.LENS_INFO_MINIMUM_FOCUS_DISTANCE);
    }

    public static float[] getLocalLengths(Context context, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        return characteristics.get(CameraCharacteristics.LENS_INFO_AVAILABLE_FOCAL_LENGTHS);
    }

    /**
     * Logs every advertised AE target range and returns the second one, so the array needs at
     * least two entries.
     */
    public static Range<Integer> getAvailableFpsRanges(Context context, String cameraId) throws CameraAccessException {
        CameraCharacteristics characteristics = getCameraCharacteristics(context, cameraId);
        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        for (Range<Integer> fpsRange : fpsRanges) {
            Log.d(TAG, fpsRange.toString());
        }
        return fpsRanges[1];
    }

    /**
     * Returns null when characteristics can't be read or when no range starts at 10 fps or more.
     */
    public static Range<Integer> getRange(Context context, String cameraId) {
        CameraCharacteristics characteristics = null;
        try {
            characteristics = getCameraCharacteristics(context, cameraId);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            return null;
        }
        Range<Integer>[] fpsRanges = characteristics.get(CameraCharacteristics.CONTROL_AE_AVAILABLE_TARGET_FPS_RANGES);
        Range<Integer> rang = null;
        // The first range with a lower bound of at least 10 is kept; a later one replaces it only
        // if its lower bound is at most 15 and its span is strictly wider. For [15,15], [10,30],
        // [24,30] the result is [10,30]: its span of 20 beats 0, and [24,30] starts above 15.
        for (Range<Integer> fpsRange : fpsRanges) {
            if (fpsRange.getLower() >= 10) {
                if (rang == null) {
                    rang = fpsRange;
                } else {
                    if (fpsRange.getLower() <= 15 && fpsRange.getUpper() - fpsRange.getLower() > rang.getUpper() - rang.getLower()) {
                        rang = fpsRange;
                    }
                }
            }
        }
        Log.d(TAG, "fps rang: " + rang);
        return rang;
    }
}
