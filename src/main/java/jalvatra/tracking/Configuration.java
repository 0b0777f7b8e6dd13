/*
 * Constants shared by the posture and light-sampling checks: a face-to-screen distance limit, a
 * sitting-angle threshold, and light sample interval, weight and cap.
 */
package jalvatra.tracking;

public class Configuration {
    //坐姿标准人脸与屏幕间距
    public static final float FACE_DISTANCE_LIMIT = 20F;
    //坐姿标准-坐姿角度
    public static final float SIT_STANDARD = 20;
    //光照采样间隔 单位：ms
    public static final int CAMERA_LIGHT_VOLATILIZE_DURATION = 5 * 1000;

    // 取样点权重
    public static final float WEIGHT_CAMERA_LIGHT = 0.3F;

    // 最多取样30个光照点
    public static final int CAMERA_LIGHT_COUNT_LIMIT = 30;
}
