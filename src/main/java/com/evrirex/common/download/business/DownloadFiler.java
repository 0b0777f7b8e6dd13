/*
 * Builds every on-disk path the download layer uses, from three roots that intialize fills in: the
 * external "courseres" folder (courseware, praise audio, lottie, badges and so on), a resource
 * folder for each sub-project, and the internal files folder for Unity assets. intialize must run
 * before any getter, because the getters read courseWare, resourceDir and appContext. Paths built
 * from URLs pass through requireInside, which rejects any result that canonicalizes outside its
 * base folder. isAttachReady joins a sub-project folder, its version text file and ResourcesDetail
 * to decide whether that resource set is ready to use.
 */
package com.evrirex.common.download.business;

import android.content.Context;
import android.content.res.AssetManager;
import android.net.Uri;
import android.text.TextUtils;

import com.airbnb.lottie.AssertUtil;
import com.airbnb.lottie.compat.LottieFactory;
import com.evrirex.common.base.BaseApplication;
import com.evrirex.common.config.AppConfig;
import com.evrirex.common.download.DownloadLogger;
import com.evrirex.common.resources.ResourcesDetail;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.lib.frameutils.file.XesFileUtils;
import com.evrirex.lib.framework.are.ContextManager;
import com.evrirex.lib.log.Loger;
import com.evrirex.lib.log.XesLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URI;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DownloadFiler {
    private static Context appContext;
    /**
     * Pipe-separated image extensions; makePathWithQuery tests a lower-cased suffix with a plain
     * substring containment check against this whole string.
     */
    private static final String withQuerySuffixes = "jpeg|gif|jpg|png|svg|webp";
    static String courseWare;
    /**
     * True only when the external courseres folder exists after intialize has tried to create it.
     */
    static boolean fileWritable;
    private static String resourceDir;

    /**
     * Returns a new formatter on each call, so no instance is shared across threads;
     * SimpleDateFormat is not thread-safe.
     */
    public static SimpleDateFormat getDateFormat() {
        return new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    }

    public static void intialize(Context context) {
        appContext = context.getApplicationContext();
        // The external folder can be null, for example when shared storage is unavailable, so
        // courseWare stays null and fileWritable false in that case.
        File coureDir = context.getExternalFilesDir("courseres");
        if (coureDir != null && !coureDir.exists()) {
            coureDir.mkdirs();
        }
        courseWare = coureDir != null ? coureDir.getAbsolutePath() : null;
        fileWritable = coureDir != null && coureDir.exists();
        //初始化动态加载文件
        File dir = context.getDir("resources", Context.MODE_PRIVATE);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File extDir = context.getExternalFilesDir("resources");
        if (extDir != null && !extDir.exists()) {
            extDir.mkdirs();
        }
        // The private internal folder wins whenever it exists; the external one is used only when
        // the internal one could not be created and the external one exists.
        if (dir.exists() || extDir == null) {
            resourceDir = dir.getAbsolutePath();
        } else {
            resourceDir = extDir.getAbsolutePath();
        }
        ResourcesPrinter.print("processName : " + BaseApplication.getCurProcessName(context));
        // Must follow the assignments of courseWare and resourceDir, since it writes into both.
        createNomediaFile();
        // Lottie folders are derived from resourceDir, so this call cannot move above the
        // resourceDir choice.
        String[] lottieDirs = getLottieDirs();
        LottieFactory.intialize(lottieDirs);
        AssertUtil.intialize(context, lottieDirs);
        ResourcesDetail.intialize(context);
    }

    /**
     * Places an empty .nomedia file in both roots so the Android media scanner skips them. Both
     * steps share one try, so an IOException on the courseware marker also skips the resource
     * marker, and the error is only logged.
     */
    private static void createNomediaFile() {
        try {
            if (!TextUtils.isEmpty(courseWare)) {
                File noMediaFile = new File(courseWare + File.separator + ".nomedia");
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                }
            }
            if (!TextUtils.isEmpty(resourceDir)) {
                File noMediaFile = new File(resourceDir + File.separator + ".nomedia");
                if (!noMediaFile.exists()) {
                    noMediaFile.createNewFile();
                }
            }
        } catch (IOException e) {
            Loger.e(e.toString());
        }
    }

    public static boolean isFileWritable() {
        return fileWritable;
    }

    /**
     * Only the part before the last "?" is tested, and the test is case-sensitive: "a/b.zip?v=2"
     * is true, "a/b.ZIP" is false. A "?" at index 0 is not stripped.
     */
    public static boolean isZipCompress(String url) {
        int idx = url.lastIndexOf("?");
        if (idx > 0) {
            url = url.substring(0, idx);
        }
        return url.endsWith(".zip");
    }

    public static String getSavedName(String url) {
        boolean isZip = isZipCompress(url);
        int idx = url.lastIndexOf("?");
        if (idx > 0) {
            url = url.substring(0, idx);
        }
        // Both separator kinds are handled; the larger index is whichever of them appears last.
        int s = Math.max(url.lastIndexOf("/"), url.lastIndexOf("\\"));
        if (s > 0) {
            url = url.substring(s + 1);
        }
        if (isZip) {
            // Safe to search for "." here, because isZip guarantees the name ends in ".zip".
            url = url.substring(0, url.lastIndexOf("."));
        }
        return url;
    }

    public static String getCourseDir() {
        return courseWare;
    }

    /**
     * starts is in seconds and is multiplied to milliseconds; zero or negative means the current
     * time. The result is courseWare plus a yyyyMMdd folder in the device time zone.
     */
    private static String getCoureseDir(long starts) {
        Date date = null;
        if (starts > 0) {
            date = new Date(starts * 1000);
        } else {
            date = new Date(System.currentTimeMillis());
        }
        String fmt = getDateFormat().format(date);
        return courseWare + File.separator + fmt;
    }

    public static String getCourseDir(long starts, int courseId) {
        return DownloadFiler.getCourseDir(starts, courseId, true);
    }

    /**
     * Gives courseWare/date/courseId. When online is true, it only reports to DownloadLogger
     * whether the folder already exists; nothing is created.
     */
    public static String getCourseDir(long starts, int courseId, boolean online) {
        String coureseDir = getCoureseDir(starts) + File.separator + courseId;
        if (online) {
            File courseres = new File(coureseDir);
            if (courseres.exists()) {
                DownloadLogger.on_course_success(coureseDir);
            } else {
                DownloadLogger.on_course_loading(coureseDir);
            }
        }
        return coureseDir;
    }

    /**
     * Passes online=false, so no logging happens. The saved name is checked against the course
     * folder, and an escaping name throws IllegalArgumentException.
     */
    public static String getCourseDir(long starts, int courseId, String url) {
        String baseDir = getCourseDir(starts, courseId, false);
        return requireInside(baseDir, baseDir + File.separator + getSavedName(url));
    }

    public static String getFixCourseDir(String url) {
        return requireInside(getTotalCourse(), getTotalCourse() + File.separator + getSavedName(url));
    }

    /**
     * Compares canonical forms so that ".." and symlinks are resolved first. Example: base
     * "/x/total" with target "/x/total/../etc" canonicalizes to "/x/etc" and throws. It returns
     * the original target, not its canonical form. A canonicalization IOException is logged and
     * then also ends in the throw.
     */
    private static String requireInside(String baseDir, String target) {
        try {
            String base = new File(baseDir).getCanonicalPath();
            String path = new File(target).getCanonicalPath();
            // The separator suffix keeps a sibling such as "/x/total2" from passing as inside
            // "/x/total".
            if (path.equals(base) || path.startsWith(base + File.separator)) {
                return target;
            }
        } catch (IOException e) {
            Loger.e(e.toString());
        }
        throw new IllegalArgumentException("path outside of " + baseDir + ": " + target);
    }

    public static String getTotalCourse() {
        return courseWare + File.separator + "total";
    }

    public static String getPublicDir() {
        return courseWare + File.separator + "publicRes";
    }

    public static String getPublicDir(String url) {
        return DownloadFiler.getPublicDir(url, true);
    }

    public static String getPublicDir(String url, boolean online) {
        String publicDir = requireInside(getPublicDir(), getPublicDir() + File.separator + getSavedName(url));
        if (online) {
            File publics = new File(publicDir);
            if (publics.exists()) {
                DownloadLogger.on_course_success(publicDir);
            } else {
                DownloadLogger.on_course_loading(publicDir);
            }
        }
        return publicDir;
    }

    public static String getCommonDir() {
        return courseWare + File.separator + "commons";
    }

    //公用资源需要单独处理
    public static String getCommonDir(String url) {
        try {
            String path = URI.create(url).getPath();//获取除了域名和端口的其他路径
            String actionDir = path.substring(0, path.lastIndexOf("/"));
            // No separator is inserted, since actionDir already begins with "/" when taken from a
            // URI path.
            String targetDir = requireInside(getCommonDir(), getCommonDir() + actionDir);
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonDir();
    }

    /**
     * In-progress downloads are named by id with ".tmp"; getKeepPath uses the same folder with
     * ".kep".
     */
    public static String getDownloads(String fid) {
        return getDownloadsDir() + File.separator + fid + ".tmp";
    }

    public static String getDownloadsDir() {
        return courseWare + File.separator + "downloads";
    }

    public static String getBackDownloads(String courseId) {
        return courseWare + File.separator + "backdownloads" + File.separator + courseId;
    }

    public static String getKeepPath(String file) {
        return courseWare + File.separator + "downloads" + File.separator + file + ".kep";
    }

    public static String getExamInfoDir() {
        return courseWare + File.separator + "examInfo";
    }

    public static String getExamInfoDir(String file) {
        return getExamInfoDir() + File.separator + file;
    }

    public static String getVitualVideoDir() {
        return courseWare + File.separator + "virtualVideo";
    }

    public static String getVitualVideo(String view, String url) {
        return getVitualVideoDir() + File.separator + view + File.separator + url + ".mp4";
    }

    public static String getVitualVideoDownloading(String view, String url) {
        return getVitualVideoDir() + File.separator + view + File.separator + url + ".download";
    }

    public static String getPadResourcePath(String key) {
        File publicDir = new File(courseWare + File.separator + "padResources");
        return new File(publicDir, key).getAbsolutePath();
    }

    /**
     * 语音资源目录，classType为空时使用default
     */
    public static String getPraiseDir(String classType) {
        // A null or empty classType maps to "default", so every praise-family getter below shares
        // one fallback folder.
        if (TextUtils.isEmpty(classType)) {
            classType = "default";
        }
        return courseWare + File.separator + classType;
    }

    public static String getStuNameDir(String classType) {
        return getPraiseDir(classType) + File.separator + "stu";
    }

    /**
     * Each resource kind below comes as a pair under the classType folder: ".download" for the
     * file being fetched and ".aac" for the finished one.
     */
    public static String getStuNameDownloading(String classType, String teamId) {
        return getStuNameDir(classType) + File.separator + teamId + ".download";
    }

    public static String getStuNameDownloaded(String classType, String teamId) {
        return getStuNameDir(classType) + File.separator + teamId + ".aac";
    }

    public static String getPraiseVideoDownloading(String classType, String id) {
        return getPraiseVideoDir(classType) + File.separator + id + ".download";
    }

    public static String getPraiseVideoDir(String classType) {
        return getPraiseDir(classType) + File.separator + "praise";
    }

    public static String getPraiseVideoDownloaded(String classType, String tag) {
        return getPraiseVideoDir(classType) + File.separator + tag + ".aac";
    }

    public static String getPartRightDownloading(String classType, String id) {
        return getPartRightDir(classType) + File.separator + id + ".download";
    }

    public static String getPartRightDir(String classType) {
        return getPraiseDir(classType) + File.separator + "partright";
    }

    public static String getPartRightDownloaded(String classType, String id) {
        return getPartRightDir(classType) + File.separator + id + ".aac";
    }

    public static String getNoPartakeDownloading(String classType, String id) {
        return getNoPartakeDir(classType) + File.separator + id + ".download";
    }

    public static String getNoPartakeDir(String classType) {
        return getPraiseDir(classType) + File.separator + "nopartake";
    }

    public static String getNoPartakeDownloaded(String classType, String id) {
        return getNoPartakeDir(classType) + File.separator + id + ".aac";
    }

    /**
     * The title-follow and pairs-follow pairs add a question-id subfolder and name files by num.
     */
    public static String getTitleFollowDownloading(String classType, String num, String quesId) {
        return getTitleFollowDir(classType, quesId) + File.separator + num + ".download";
    }


    public static String getTitleFollowDir(String classType, String quesId) {
        return getPraiseDir(classType) + File.separator + "titlefollow" + File.separator + quesId;
    }

    public static String getTitleFollowDownloaded(String classType, String num, String quesId) {
        return getTitleFollowDir(classType, quesId) + File.separator + num + ".aac";
    }


    public static String getPairsFollowDownloading(String classType, String num, String quesId) {
        return getPairsFollowDir(classType, quesId) + File.separator + num + ".download";
    }

    public static String getPairsFollowDir(String classType, String quesId) {
        return getPraiseDir(classType) + File.separator + "pairsfollow" + File.separator + quesId;
    }

    public static String getPairsFollowDownloaded(String classType, String num, String quesId) {
        return getPairsFollowDir(classType, quesId) + File.separator + num + ".aac";
    }

    public static String getEncourageDownloading(String classType, String id) {
        return getEncourageDir(classType) + File.separator + id + ".download";
    }

    public static String getEncourageDir(String classType) {
        return getPraiseDir(classType) + File.separator + "encourage";
    }

    public static String getEncourageDownloaded(String classType, String id) {
        return getEncourageDir(classType) + File.separator + id + ".aac";
    }

    public static String get1v1SpeakVideoDir(String classType) {
        return getPraiseDir(classType) + File.separator + "1v1speak";
    }

    public static String get1v1SpeakVideoDownloading(String classType, String tag) {
        return get1v1SpeakVideoDir(classType) + File.separator + tag + ".download";
    }

    public static String get1v1SpeakVideoDownloaded(String classType, String tag) {
        return get1v1SpeakVideoDir(classType) + File.separator + tag + ".aac";
    }

    public static String get1v1PraiseVideoDir(String classType) {
        return getPraiseDir(classType) + File.separator + "1v1praise";
    }

    public static String get1v1PraiseVideoDownloading(String classType, String tag) {
        return get1v1PraiseVideoDir(classType) + File.separator + tag + ".download";
    }

    public static String get1v1PraiseVideoDownloaded(String classType, String tag) {
        return get1v1PraiseVideoDir(classType) + File.separator + tag + ".aac";
    }

    public static String get1v1EncourageVideoDir(String classType) {
        return getPraiseDir(classType) + File.separator + "1v1encourage";
    }

    public static String get1v1EncourageVideoDownloading(String classType, String tag) {
        return get1v1EncourageVideoDir(classType) + File.separator + tag + ".download";
    }

    public static String get1v1EncourageVideoDownloaded(String classType, String tag) {
        return get1v1EncourageVideoDir(classType) + File.separator + tag + ".aac";
    }

    public static String getCorrectDir() {
        return courseWare + File.separator + "correct";
    }

    /**
     * Correct, lights, badge and barrage images follow the same ".download"/".png" naming, keyed
     * by the given string.
     */
    public static String getCorrectDownloaded(String array) {
        return getCorrectDir() + File.separator + array + ".png";
    }

    public static String getCorrectDownloading(String array) {
        return getCorrectDir() + File.separator + array + ".download";
    }

    public static String getLightsDir() {
        return courseWare + File.separator + "lights";
    }

    public static String getLightsDownloaded(String lightCount) {
        return getLightsDir() + File.separator + lightCount + ".png";
    }

    public static String getLightsBackDir() {
        return getLightsDir() + File.separator + "background";
    }

    public static String getLightsBackDownloaded(String lightCount) {
        return getLightsBackDir() + File.separator + lightCount + ".png";
    }

    public static String getBadgeDir() {
        return courseWare + File.separator + "badge";
    }

    public static String getBadgeDownloaded(String badgeId) {
        return getBadgeDir() + File.separator + badgeId + ".png";
    }

    public static String getLottieDir() {
        return courseWare + File.separator + "lottie";
    }

    public static String getStickerDir() {
        return courseWare + File.separator + "sticker";
    }

    public static String getLottieDownloading(String name) {
        return getLottieDir() + File.separator + name + ".download";
    }

    public static String getBarrageDir() {
        return courseWare + File.separator + "barrage";
    }


    public static String getBarrageDownloaded(String barrageId) {
        return getBarrageDir() + File.separator + barrageId + ".png";
    }

    public static String getBarrageDownloading(String barrageId) {
        return getBarrageDir() + File.separator + barrageId + ".download";
    }

    public static String getCoursewareV2Dir() {
        return courseWare + File.separator + "coursewareV2";
    }

    /**
     * Behaves the same as getCommonDir(String) and resolves into the same commons tree.
     */
    public static String getCoursewareV2DirCommon(String url) {
        try {
            String path = URI.create(url).getPath();//获取除了域名和端口的其他路径
            String actionDir = path.substring(0, path.lastIndexOf("/"));
            String targetDir = requireInside(getCommonDir(), getCommonDir() + actionDir);
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCommonDir();
    }

    /**
     * Passing -1 as starts selects today's date folder. Result: course folder/moduleid/URL folder,
     * with the file name stripped. Any failure falls back to the bare course folder rather than
     * throwing.
     */
    public static String getCoursewareV2Dir(int courseId, String moduleid, String url) {
        try {
            String path = URI.create(url).getPath();//获取除了域名和端口的其他路径
            String actionDir = path.substring(0, path.lastIndexOf("/"));

            String baseDir = getCourseDir(-1, courseId, false);
            String targetDir = requireInside(baseDir, baseDir + File.separator + moduleid + actionDir);
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCourseDir(-1, courseId, false);
    }

    /**
     * Like getCoursewareV2Dir but keeps the full URL path, file name included, so it names a file
     * rather than a folder.
     */
    public static String getCoursewareV2DirWithEnd(int courseId, String moduleid, String url) {
        try {
            String path = URI.create(url).getPath();//获取除了域名和端口的其他路径
            String baseDir = getCourseDir(-1, courseId, false);
            String targetDir = requireInside(baseDir, baseDir + File.separator + moduleid + path);
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCourseDir(-1, courseId, false);
    }


    /**
     * Has the side effect of creating the parent folders. unifykeyName may contain subfolders,
     * since the parent is taken from the combined path.
     */
    public static File getUnityBundleFile(String unifykeyName) {
        File bundleFile = new File(DownloadFiler.getUnityBundleDir() + File.separator + unifykeyName);
        File parentFile = bundleFile.getParentFile();
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        return bundleFile;
    }

    public static File getUnityPackageFile(String unifykeyName) {
        File bundleFile = new File(DownloadFiler.getUnityPackageDir() + File.separator + unifykeyName);
        File parentFile = bundleFile.getParentFile();
        if (parentFile != null) {
            if (!parentFile.exists()) {
                parentFile.mkdirs();
            }
        }
        return bundleFile;
    }

    public static String getUnityBundleDir() {
        // Unity assets sit in internal app storage, not under courseWare, and need appContext from
        // intialize.
        return appContext.getFilesDir().getAbsolutePath() + "/Unity/UnityBundle";
    }

    public static String getUnityPackageDir() {
        return appContext.getFilesDir().getAbsolutePath() + "/Unity/Packages";
    }

    /**
     * Folds the query into the file name for image URLs, so each query variant gets its own file.
     * Example: path "/img/a.png" with query "w=10&h=2" becomes "/img/a_w%3D10%26h%3D2.png". For
     * other extensions, or with no query, the path is returned unchanged.
     */
    public static String makePathWithQuery(Uri uri) {
        String path = null;
        if (uri == null) {
            return null;
        }

        String query = uri.getQuery();
        path = uri.getPath();
        if (!TextUtils.isEmpty(query)) {

            int index = path.lastIndexOf(".");
            if (index != -1) {

                // Skips a path ending in ".", which would have no suffix to test.
                if(index < path.length()-1){
                    String fileSuffix = path.substring(index+1);
                    if(withQuerySuffixes.contains(fileSuffix.toLowerCase())){
                        String encodeQuery;
                        try {
                            encodeQuery = URLEncoder.encode(query);
                            StringBuilder stringBuilder = new StringBuilder(path);
                            // The insert goes at the dot index, so the query lands before the
                            // extension and the extension stays last.
                            stringBuilder.insert(index,"_"+encodeQuery);
                            path = stringBuilder.toString();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }




            }
        }

        return path;
    }

    /**
     * Same layout as getCoursewareV2DirWithEnd, but it parses with android.net.Uri and folds image
     * queries into the name through makePathWithQuery. Failures, including an escape from the
     * course folder, fall back to the bare course folder.
     */
    public static String getCoursewareV2DirEndWithQuery(int courseId, String moduleid, String url) {
        String path;
        try {
            Uri uri = Uri.parse(url);
            String query = uri.getQuery();
            path = uri.getPath();
            if (!TextUtils.isEmpty(query)) {

                path = makePathWithQuery(uri);
                XesLog.dt("DownloadFilter","getCoursewareV2DirEndWithQuery:"+path);

            }
            String baseDir = getCourseDir(-1, courseId, false);
            String targetDir = requireInside(baseDir, baseDir + File.separator + moduleid + path);
            return targetDir;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return getCourseDir(-1, courseId, false);
    }



    /**
     * Removes every backslash, then appends the remainder straight onto commons with no separator.
     * Unlike getCommonDir(String), an escaping result throws instead of falling back.
     */
    public static String getCoursewareV2UrlDownloadedCommon(String url) {
        String cleanUrl = url.replaceAll("\\\\", "");
        String targetDir = requireInside(getCommonDir(), getCommonDir() + cleanUrl);
        return targetDir;
    }

    public static String getCoursewareV2Font(String url) {
        url = url.replaceAll("\\\\", "");

        // Keeps the last segment together with its leading "/", so the file lands directly in
        // commons/font, whatever folders the URL had.
        String path = url.substring(url.lastIndexOf("/"));
        if (TextUtils.isEmpty(path)) {
            return getCoursewareV2UrlDownloadedCommon(url);
        }
        String targetDir = requireInside(getSignalCourseWareFontDir(), getCommonDir() + File.separator + "font" + path);
        return targetDir;
    }

    public static String getSignalCourseWareFontDir() {
        return getCommonDir() + File.separator + "font";
    }
    /**
     * Same backslash stripping as the common variant, but under course folder/moduleid; an
     * escaping result throws.
     */
    public static String getCoursewareV2UrlDownloaded(int courseId, String moduleid, String url) {
        String cleanUrl = url.replaceAll("\\\\", "");
        String baseDir = getCourseDir(-1, courseId, false);
        String targetDir = requireInside(baseDir, baseDir + File.separator + moduleid + cleanUrl);
        return targetDir;
    }

    /**
     * 根据名称判断是否时以debug模式添加的模块
     */
    public static boolean debugModule(String subProjectName) {

        // Only whether the asset opens matters. Any open failure, such as a missing asset, is
        // printed and leaves debug false.
        boolean debug = false;
        InputStream is = null;
        try {
            AssetManager assetManager = appContext.getAssets();
            //注意项目名称必须上传位置固定，与目录名保持一一对应，否则会读取不到文件
            is = assetManager.open(subProjectName + ".devSupport");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (is != null) {
            debug = true;
        }
        XesFileUtils.closeIO(is);
        return debug;
    }

    /**
     * 第三方依赖已经准备并且解压完成
     */
    public static boolean isAttachReady(String subProjectName) {

        /**
         * 以debug模式放进去的不用网络下载
         */
        if (!AppConfig.isPulish && debugModule(subProjectName)) {
            return true;
        }
        String target = DownloadFiler.getResourceDir(subProjectName);
        File dir = new File(target);
        if (!dir.exists()) {
            return false;
        }
        // A missing version file reads as "NULL", so it fails the equality test unless the app
        // version is that same text.
        String versionTxt = DownloadFiler.getVersionText(subProjectName);
        String appVersion = DownloadFiler.getAppVersion();
        if (appVersion.equals(versionTxt)) {

            // Only when the folder exists and the stored version matches the current app version
            // does ResourcesDetail get the final say, using the "resourceReady" marker.
            boolean ready = ResourcesDetail.checkSubFiles(subProjectName, "resourceReady");
            return ready;
        }
        return false;
    }

    public static String getSpeechModel() {
        return getResourceDir(ModuleConfig.speechsdk) + File.separator + "speech.model";
    }

    public static String getReactDirectory() {
        return getResourceDir(ModuleConfig.reactlibs);
    }

    public static String getReactBundle() {
        return getResourceDir(ModuleConfig.reactbundle);
    }

    public static String getAppVersion() {
        return AppConfig.APP_SUB_VERSION_CODE;
    }

    /**
     * Version files share one "versions" folder under resourceDir, one ".txt" per sub-project.
     */
    private static String getVersionPath(String subproject) {
        return resourceDir + File.separator + "versions" + File.separator + subproject + ".txt";
    }

    public static String getResourceDir(String subproject) {
        return resourceDir + File.separator + subproject;
    }

    public static String getVersionText(String subproject) {
        String text = DownloadFiler.getFileString(DownloadFiler.getVersionPath(subproject));
        // The literal "NULL" stands in for a missing or unreadable file, so callers can compare
        // without a null check.
        if (text == null) {
            text = "NULL";
        }
        return text;
    }

    /**
     * Overwrites the whole file using the platform default charset. A write failure is only
     * printed, so isAttachReady later sees a mismatched or missing version.
     */
    public static void setVersionText(String subproject, String text) {
        String target = DownloadFiler.getVersionPath(subproject);
        File tfile = new File(target);
        File tdir = tfile.getParentFile();
        if (!tdir.exists()) {
            tdir.mkdirs();
        }
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(target);
            fos.write(text.getBytes());
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        XesFileUtils.closeIO(fos);
    }

    public static String drawablePath(String assertName) {
        if (assertName == null) {
            return null;
        }
        return resourceDir + File.separator + assertName;
    }

    /**
     * Searches each sub-project's resource folder in ModuleConfig order and returns the first
     * existing match, or null. One leading slash or backslash is removed from the name. Example:
     * name "/a.mp3" with path "raw" tries resourceDir/livevideo/raw/a.mp3 first.
     */
    public static String getRawResPath(String projectname, String path) {
        if (TextUtils.isEmpty(projectname)) {
            return null;
        }
        String[] projects = ModuleConfig.getAllProjects();
        projectname = projectname.startsWith("/") || projectname.startsWith("\\") ? projectname.substring(1) : projectname;
        for (String pj : projects) {
            String file = getResourceDir(pj) + File.separator + path + File.separator + projectname;
            if (new File(file).exists()) {
                return file;
            }
        }
        return null;
    }

    /**
     * Uses the same lookup as getRawResPath, with the same order, stripping and null result.
     */
    public static String getTypePath(String projectname, String path) {
        if (TextUtils.isEmpty(projectname)) {
            return null;
        }
        String[] projects = ModuleConfig.getAllProjects();
        projectname = projectname.startsWith("/") || projectname.startsWith("\\") ? projectname.substring(1) : projectname;
        for (String pj : projects) {
            String file = getResourceDir(pj) + File.separator + path + File.separator + projectname;
            if (new File(file).exists()) {
                return file;
            }
        }
        return null;
    }

    public static String downloadPath(String subproject) {
        return resourceDir + File.separator + "download" + File.separator + subproject + ".download";
    }

    /**
     * One "lotties" folder per sub-project, in ModuleConfig order; intialize hands the array to
     * both LottieFactory and AssertUtil.
     */
    private static String[] getLottieDirs() {
        String[] projects = ModuleConfig.getAllProjects();
        String[] dirs = new String[projects.length];
        for (int i = 0; i < projects.length; i++) {
            dirs[i] = getResourceDir(projects[i]) + File.separator + "lotties";
        }
        return dirs;
    }


    /**
     * 获取ai模型文件下载的文件夹
     *
     * @param speechSdkName 模型的文件名
     */
    public static String getAiModelDownloadFileDir(String speechSdkName) {
        // Uses the context from ContextManager rather than appContext, under the external folder
        // named by speech_ai_sdk.
        return ContextManager.getContext().getExternalFilesDir(ModuleConfig.speech_ai_sdk).getAbsolutePath() + File.separator + speechSdkName;
    }

    /**
     * 下载后的模型zip文件路径
     *
     * @param speechSdkName sdk名称
     * @param speechModule  对应的模块
     */
    public static String getAiModelDownloadFilePath(String speechSdkName, String speechModule) {
        return getAiModelDownloadFileDir(speechSdkName) + File.separator + speechModule + ".zip";
    }

    /**
     * Returns null for a missing file or any read error. Lines are joined with no separator, so
     * "1.2\n" reads as "1.2" and multi-line content runs together.
     */
    private static String getFileString(String path) {
        File file = new File(path);
        if (!file.exists()) {
            return null;
        }
        BufferedReader reader = null;
        String ret = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(path)));
            String line = null;
            StringBuilder sb = new StringBuilder();
            while ((line = reader.readLine()) != null) {
                sb.append(line);
            }
            ret = sb.toString();
        } catch (Exception e) {
            // 读取失败时返回null
        } finally {
            XesFileUtils.closeIO(reader);
        }
        return ret;
    }
}
