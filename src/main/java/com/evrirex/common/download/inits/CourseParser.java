/*
 * Turns one courseware JSON response into a sorted list of DownloadTask objects for templates,
 * resource packs, exam and barrage zips, V2 courseware files, virtual and AI videos, and material,
 * pad, public, static, Lottie, AI model and sticker resources. parseCourseWare walks each plan in
 * "lists" and then the response-wide sections, adding one task per usable entry. It then orders
 * all tasks by getTaskOrder. Along the way it writes per-plan version strings and infos JSON into
 * ShareDataManager, and reads the cached infos back when a later response carries an empty array.
 * parseCourseWareAssetJson expands a V2 asset manifest already on disk into more tasks, and
 * timeStamp gives the current epoch seconds.
 */
package com.evrirex.common.download.inits;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.download.StickerResTask;
import com.evrirex.common.download.business.DownloadFiler;
import com.evrirex.common.download.task.AiSpeechModeTask;
import com.evrirex.common.download.task.BarrageTask;
import com.evrirex.common.download.task.CoursePubTask;
import com.evrirex.common.download.task.CourseResTask;
import com.evrirex.common.download.task.CourseV2Task;
import com.evrirex.common.download.task.DownloadTask;
import com.evrirex.common.download.task.ExamInfoTask;
import com.evrirex.common.download.task.LottieResTask;
import com.evrirex.common.download.task.MaterialLibraryTask;
import com.evrirex.common.download.task.PadResourceTask;
import com.evrirex.common.download.task.PraiseTask;
import com.evrirex.common.download.task.StaticResTask;
import com.evrirex.common.download.task.VirtualVideoTask;
import com.evrirex.common.resources.ResourcesPrinter;
import com.evrirex.common.sharedata.ShareDataManager;
import com.evrirex.common.util.AiModelVersionUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Has only static members and no instance state; results depend on the arguments, the shared data
 * store, files on disk and the clock.
 */
public class CourseParser {
    /**
     * ShareDataManager key for the comma list of plan ids followed by a day stamp; only
     * non-preload parses write it, after the plan loop.
     */
    public static final String PRELOAD_VERSIONS = "xes_preload_versions";

    /**
     * Builds the full task list for one response. Required fields are fetched with get*, so a
     * missing hosts.cdns, lists, planId, stime or infos, or a missing template or isNBExperiment
     * field in any info, throws out of the method and no list is returned. Optional sections use
     * opt* and are skipped when absent. isPreload is passed to most task constructors and,
     * together with isPlayBack, gates the V2 courseware section; stuCouId reaches only the
     * PraiseTask entries.
     */
    public static List<DownloadTask> parseCourseWare(JSONObject entity,
                                                     String stuCouId, boolean isPreload, boolean isPlayBack) throws Exception {
        // Dumps the whole raw entity through ResourcesPrinter before any parsing, so a response
        // that later throws still shows up in that output.
        ResourcesPrinter.print("CourseResInit " + entity.toString());
        // Collects every plan id followed by a comma across all plans; the day stamp is added
        // after the loop. For example, plans 101 and 102 give "101,102," followed by eight digits.
        StringBuilder sb = new StringBuilder();
        JSONObject jsonHosts = entity.getJSONObject("hosts");
        JSONArray cdns = jsonHosts.getJSONArray("cdns");
        // Copies hosts.cdns into a plain array that is passed unchanged to most task types below
        // as their CDN list; an empty cdns array gives a zero-length array, not null.
        String[] cdnArray = new String[cdns.length()];
        for (int i = 0; i < cdnArray.length; i++) {
            String cdn = cdns.getString(i);
            cdnArray[i] = cdn;
        }

        JSONArray lists = entity.getJSONArray("lists");
        int listsLength = lists.length();
        List<DownloadTask> downloadTasks = new ArrayList<>();

        // One pass per plan: first the version string and infos cache, then the infos, exam,
        // barrage, V2 courseware, video, AI video, material and pad sections, each appending to
        // the same list in that order before the final sort.
        for (int i = 0; i < listsLength; i++) {
            JSONObject jsonObject = lists.getJSONObject(i);
            int planId = jsonObject.getInt("planId");
            long stime = jsonObject.getLong("stime");
            // versions is optional; when it is absent, the version string stored for the plan
            // becomes empty.
            JSONArray versions = jsonObject.optJSONArray("versions");
            sb.append(planId);
            sb.append(",");
            StringBuilder sb1 = new StringBuilder();
            // Joins the versions with commas and no trailing comma, because the last index skips
            // the separator. For example, ["3","5","8"] gives "3,5,8", and a single version gives
            // just that version.
            if (versions != null) {
                for (int j = 0; j < versions.length(); j++) {
                    String version = versions.getString(j);
                    if (j == versions.length() - 1) {
                        sb1.append(version);
                    } else {
                        sb1.append(version);
                        sb1.append(",");
                    }
                }
            }
            String verStr = sb1.toString();
            // Stored under the bare plan id string, replacing any earlier value for that plan on
            // every parse; this includes an empty string when versions is missing.
            ShareDataManager.getInstance().put(String.valueOf(planId), verStr, 2, true);

            JSONArray infos = jsonObject.getJSONArray("infos");
            int infosLength = infos.length();
            // Stays empty whenever the response carries infos, so the cache read below replaces
            // infos only when the response array is empty.
            String infosCacheStr = "";
            // A non-empty infos array is cached under planId + "infos". An empty one falls back to
            // the last array cached for the same plan, so a plan seen earlier with infos still
            // yields its template and resource tasks. If nothing was cached, the default "" leaves
            // infos empty and the loop below does nothing.
            if (infosLength > 0) {
                ShareDataManager.getInstance().put(String.valueOf(planId) + "infos", infos.toString(), 2, true);
            } else {
                infosCacheStr = ShareDataManager.getInstance().getString(planId + "infos", "", 2);
            }
            if (!TextUtils.isEmpty(infosCacheStr)) {
                infos = new JSONArray(infosCacheStr);
                infosLength = infos.length();
            }
            for (int j = 0; j < infosLength; j++) {
                JSONObject info = infos.getJSONObject(j);
                // isTemplate, templateUrl and templateMd5 are read with getString, so every info
                // must carry all three keys even when it is not a template; a missing key throws
                // out of parseCourseWare.
                String isTemplate = info.getString("isTemplate").trim();
                String templateUrl = info.getString("templateUrl").trim();
                String templateMd5 = info.getString("templateMd5").trim();

                String templateName;
                // The name is the last path segment without its extension; for example,
                // "a/b/tpl_01.zip" gives "tpl_01". The last dot must come after the last slash,
                // otherwise substring gets a reversed range and throws.
                if (!TextUtils.isEmpty(templateUrl)) {
                    templateName = templateUrl.substring(templateUrl.lastIndexOf("/") + 1, templateUrl.lastIndexOf("."));
                } else {
                    templateName = "";
                }

                // A template task needs isTemplate to be exactly "1" after trimming, plus a URL.
                // isInteract defaults to 1 when absent, so only an explicit other value suppresses
                // the task and just logs it.
                if (isTemplate.equals("1") && !TextUtils.isEmpty(templateUrl)) {
                    int isInteract = info.optInt("isInteract", 1);
                    if (isInteract == 1) {
                        // The three booleans after cdnArray mark the kind of CourseResTask:
                        // (true,false,false) for a template here, (false,true,false) for an NB
                        // experiment and (false,false,true) for an ordinary resource below.
                        downloadTasks.add(new CourseResTask(planId, stime, templateUrl, templateMd5, templateName, cdnArray, true, false, false, isPreload));
                        ResourcesPrinter.print("isInteract为1");
                    } else {
                        ResourcesPrinter.print("isInteract不符合:" + isInteract);
                    }
                }

                // isNBExperiment uses getBoolean, so it is required on every info, whereas
                // resourceUrl and resourceMd5 default to empty strings.
                boolean nbExperiment = info.getBoolean("isNBExperiment");
                String resourceUrl = info.optString("resourceUrl").trim();
                String resourceMd5 = info.optString("resourceMd5").trim();
                String resourceName;
                // Uses the same last-segment rule as the template name.
                if (!TextUtils.isEmpty(resourceUrl)) {
                    resourceName = resourceUrl.substring(resourceUrl.lastIndexOf("/") + 1, resourceUrl.lastIndexOf("."));
                } else {
                    resourceName = "";
                }
                // A resource task is added whenever a URL exists, regardless of isTemplate or
                // isInteract, so one info can yield both a template and a resource task;
                // isNBExperiment only picks which flag is set.
                if (!TextUtils.isEmpty(resourceUrl)) {
                    if (nbExperiment) {
                        downloadTasks.add(new CourseResTask(planId, stime, resourceUrl, resourceMd5, resourceName, cdnArray, false, true, false, isPreload));
                    } else {
                        downloadTasks.add(new CourseResTask(planId, stime, resourceUrl, resourceMd5, resourceName, cdnArray, false, false, true, isPreload));
                    }
                }
            }

            // Exam zips need only a non-empty zip_path, so id and zip_md5 may be empty strings.
            // Each element is expected to be a JSON object.
            JSONArray examInfos = jsonObject.optJSONArray("examInfo");
            if (examInfos != null) {
                int examInfosLength = examInfos.length();
                for (int j = 0; j < examInfosLength; j++) {
                    JSONObject itemExamInfo = examInfos.optJSONObject(j);
                    String id = itemExamInfo.optString("id");
                    String zip_path = itemExamInfo.optString("zip_path");
                    String zip_md5 = itemExamInfo.optString("zip_md5");

                    if (!TextUtils.isEmpty(zip_path)) {
                        downloadTasks.add(new ExamInfoTask(id, zip_path, zip_md5, cdnArray, isPreload));
                    }
                }
            }

            // Barrage tasks take only url, md5 and isPreload; unlike most tasks here they get no
            // CDN list.
            JSONArray currencyBarrages = jsonObject.optJSONArray("currencyBarrage");
            if (currencyBarrages != null) {
                int currencyBarragesLen = currencyBarrages.length();
                for (int j = 0; j < currencyBarragesLen; j++) {
                    JSONObject itemCurrencyBarrage = currencyBarrages.optJSONObject(j);
                    String url = itemCurrencyBarrage.optString("url");
                    String md5 = itemCurrencyBarrage.optString("md5");

                    if (!TextUtils.isEmpty(url)) {
                        downloadTasks.add(new BarrageTask(url, md5, isPreload));
                    }
                }
            }

            // The V2 courseware and signalling-template tasks are built only for playback or
            // non-preload parses, and only when CoursewareV2Parser.parseCourseWareIsSign accepts
            // the whole entity.
            if ((isPlayBack || !isPreload) && CoursewareV2Parser.parseCourseWareIsSign(entity)) {
                JSONArray coursewares = jsonObject.optJSONArray("coursewares");
                if (coursewares != null) {
                    for (int k = 0; k < coursewares.length(); k++) {
                        // Each courseware can add a compressed jssdk task, a project task, an
                        // asset task plus whatever its local asset manifest lists, and one task
                        // per font, all sharing cdnArray.
                        JSONObject jsonOb = coursewares.optJSONObject(k);

                        String coursewareId = jsonOb.optString("coursewareId");
                        JSONObject jsonJssdk = jsonOb.optJSONObject("jssdk");
                        if (jsonJssdk != null) {
                            String jssdkZipUrl = jsonJssdk.optString("jssdkZipUrl");
                            String jssdkZipMd5 = jsonJssdk.optString("jssdkZipMd5");
                            if (!TextUtils.isEmpty(jssdkZipUrl)) {
                                // The jssdk zip goes to a directory derived from its URL alone,
                                // not from the plan or courseware, and is flagged compressed.
                                // Every V2 task in this method passes 0 as the third constructor
                                // argument.
                                CourseV2Task task1 = new CourseV2Task(jssdkZipUrl, jssdkZipMd5, 0, DownloadFiler.getCoursewareV2DirCommon(jssdkZipUrl));
                                task1.setCdns(cdnArray);
                                task1.setCompress(true);
                                downloadTasks.add(task1);
                            }
                        }

                        String projectUrl = jsonOb.optString("projectUrl");
                        String projectMd5 = jsonOb.optString("projectMd5");
                        if (!TextUtils.isEmpty(projectUrl)) {
                            // Project and asset files target the path that
                            // getCoursewareV2UrlDownloaded builds from the plan id, courseware id
                            // and URL; unlike the jssdk zip, they are not flagged compressed.
                            CourseV2Task task1 = new CourseV2Task(projectUrl, projectMd5, 0, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, projectUrl));
                            task1.setCdns(cdnArray);
                            downloadTasks.add(task1);
                        }

                        String assetUrl = jsonOb.optString("assetUrl");
                        String assetMd5 = jsonOb.optString("assetMd5");
                        if (!TextUtils.isEmpty(assetUrl)) {
                            CourseV2Task task1 = new CourseV2Task(assetUrl, assetMd5, 0, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl));
                            task1.setCdns(cdnArray);
                            downloadTasks.add(task1);

                            // The manifest is read from the same path the asset task writes to, so
                            // it adds tasks only when an earlier download left the file there; if
                            // the file is absent, the returned list is empty. A parse error in
                            // that file throws out of parseCourseWare.
                            ArrayList<CourseV2Task> tasks = parseCourseWareAssetJson(planId, coursewareId, DownloadFiler.getCoursewareV2UrlDownloaded(planId, coursewareId, assetUrl));
                            downloadTasks.addAll(tasks);
                        }

                        JSONArray fontsUrls = jsonOb.optJSONArray("fontsUrls");
                        if (fontsUrls != null) {
                            for (int l = 0; l < fontsUrls.length(); l++) {
                                // Each fontsUrls element is expected to be an object. Font targets
                                // come from the URL alone and are not flagged compressed.
                                JSONObject jsonFont = fontsUrls.optJSONObject(l);
                                String fontUrl = jsonFont.optString("fontUrl");
                                String fontMd5 = jsonFont.optString("fontMd5");
                                if (!TextUtils.isEmpty(fontUrl)) {
                                    CourseV2Task task1 = new CourseV2Task(fontUrl, fontMd5, 0, DownloadFiler.getCoursewareV2Font(fontUrl));
                                    task1.setCdns(cdnArray);

                                    downloadTasks.add(task1);
                                }
                            }
                        }
                    }
                }

                // Reads the response's own infos again instead of the cached copy used above, so a
                // plan whose response infos is empty adds no signalling templates here.
                JSONArray infoss = jsonObject.optJSONArray("infos");
                if (infoss != null) {
                    for (int k = 0; k < infoss.length(); k++) {
                        JSONObject info = infoss.optJSONObject(k);
                        String signalling = info.optString("signalling");
                        String isTemplate = info.optString("isTemplate");
                        // Both signalling and isTemplate must read as "1". optString turns a
                        // numeric 1 into "1" too, so either JSON form matches.
                        if (TextUtils.equals("1", signalling) && TextUtils.equals("1", isTemplate)) {
                            String templateMd5 = info.optString("templateMd5");
                            String templateUrl = info.optString("templateUrl");
                            String coursewareIdd = info.optString("coursewareId");

                            if (!TextUtils.isEmpty(templateUrl)) {
                                // An empty md5 becomes null before the task is built, as in the
                                // asset manifest, while the other V2 tasks pass an empty md5
                                // through unchanged.
                                if (TextUtils.isEmpty(templateMd5)) {
                                    templateMd5 = null;
                                }
                                // Each info names its own coursewareId, which together with the
                                // plan id and URL selects the target directory; the template zip
                                // is flagged compressed.
                                CourseV2Task task1 = new CourseV2Task(templateUrl, templateMd5, 0, DownloadFiler.getCoursewareV2Dir(planId, coursewareIdd, templateUrl));
                                task1.setCdns(cdnArray);
                                task1.setCompress(true);
                                downloadTasks.add(task1);
                            }
                        }
                    }
                }
            }

            {
                // Only the first videoHost entry is used, as a prefix. Each videoPath value is
                // itself JSON text that is parsed again, and its key is passed to the task. For
                // example, host "h/" with mp4Url "v/1.mp4" under key "k1" gives a task for
                // "h/v/1.mp4" with "k1".
                JSONObject videoInfo = jsonObject.optJSONObject("videoInfo");
                if (videoInfo != null) {
                    JSONArray videoHost_arr = videoInfo.optJSONArray("videoHost");
                    String hostUrl = null;
                    if (videoHost_arr != null && videoHost_arr.length() > 0) {
                        hostUrl = videoHost_arr.getString(0);
                    }
                    if (!TextUtils.isEmpty(hostUrl)) {
                        JSONObject videoPath = videoInfo.optJSONObject("videoPath");
                        if (videoPath != null) {
                            Iterator<String> vKey = videoPath.keys();
                            while (vKey.hasNext()) {
                                String next = vKey.next();
                                String nextStr = videoPath.optString(next);
                                // videoPath values must be JSON text; a value that cannot be
                                // parsed throws out of parseCourseWare.
                                JSONObject nextObject = new JSONObject(nextStr);
                                String mp4Url = nextObject.optString("mp4Url");

                                Log.d("evrirex", String.format("planId=%s, videoHost=%s, key=%s, mp4Url=%s", planId, hostUrl, next, mp4Url));
                                if (!TextUtils.isEmpty(next)) {
                                    if (!TextUtils.isEmpty(mp4Url)) {
                                        String urlStr = hostUrl + mp4Url;
                                        downloadTasks.add(new VirtualVideoTask(planId + "", urlStr, next, isPreload));
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // This block and aiVideo below build PraiseTask entries with fixed type codes:
            // stuNameVideo 0, praiseVideo 1, encourageVideo 2, partRightVideo 3, noPartakeVideo 7,
            // titleFollowVideo 8 and pairsFollowVideo 9. Here the third argument is the literal
            // "aivideoback" instead of the plan id string. Every entry needs both url and md5.
            JSONObject playbackAIVideo = jsonObject.optJSONObject("playbackAIVideo");
            if (playbackAIVideo != null) {
                JSONObject stuNameVideo = playbackAIVideo.optJSONObject("stuNameVideo");
                if (stuNameVideo != null) {
                    String nameUrl = stuNameVideo.optString("url");
                    String nameMd5 = stuNameVideo.optString("md5");
                    if (!TextUtils.isEmpty(nameUrl) && !TextUtils.isEmpty(nameMd5)) {
                        downloadTasks.add(new PraiseTask(nameUrl, nameMd5, "aivideoback", stuCouId, 0));
                    }
                }




                JSONArray praiseVideo_arr = playbackAIVideo.optJSONArray("praiseVideo");
                // The null check and the count guard mean an absent or empty array adds nothing,
                // and the aobject null check skips elements that are not objects.
                int praiseVideoCount = praiseVideo_arr != null ? praiseVideo_arr.length() : 0;
                if (praiseVideo_arr != null && praiseVideoCount > 0) {
                    for (int a = 0; a < praiseVideoCount; a++) {
                        JSONObject aobject = praiseVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String praiseUrl = aobject.optString("url");
                            String praiseMd5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(praiseUrl) && !TextUtils.isEmpty(praiseMd5)) {
                                downloadTasks.add(new PraiseTask(praiseUrl, praiseMd5, "aivideoback", stuCouId, 1));
                            }
                        }
                    }
                }

                JSONArray encourageVideo_arr = playbackAIVideo.optJSONArray("encourageVideo");
                int encouragVideoCount = encourageVideo_arr != null ? encourageVideo_arr.length() : 0;
                if (encourageVideo_arr != null && encouragVideoCount > 0) {
                    for (int a = 0; a < encouragVideoCount; a++) {
                        JSONObject aobject = encourageVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String encourageUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(encourageUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(encourageUrl, md5, "aivideoback", stuCouId, 2));
                            }
                        }
                    }
                }

                JSONArray partRightVideo_arr = playbackAIVideo.optJSONArray("partRightVideo");
                int partRightVideoCount = partRightVideo_arr != null ? partRightVideo_arr.length() : 0;
                if (partRightVideo_arr != null && partRightVideoCount > 0) {
                    for (int a = 0; a < partRightVideoCount; a++) {
                        JSONObject aobject = partRightVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String partRightUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(partRightUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(partRightUrl, md5, "aivideoback", stuCouId, 3));
                            }
                        }
                    }
                }

                JSONArray noPartakeVideo_arr = playbackAIVideo.optJSONArray("noPartakeVideo");
                int noPartakeVideoCount = noPartakeVideo_arr != null ? noPartakeVideo_arr.length() : 0;
                if (noPartakeVideo_arr != null && noPartakeVideoCount > 0) {
                    for (int a = 0; a < noPartakeVideoCount; a++) {
                        JSONObject aobject = noPartakeVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String noPartakeUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(noPartakeUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(noPartakeUrl, md5, "aivideoback", stuCouId, 7));
                            }
                        }
                    }
                }


                // Despite its name, this is an object whose keys map to arrays. Each key is passed
                // as the extra last argument; for example, key "q2" holding two valid entries
                // yields two type-8 tasks carrying "q2".
                JSONObject titleFollowVideo_arr = playbackAIVideo.optJSONObject("titleFollowVideo");
                if (titleFollowVideo_arr != null) {
                    Iterator<String> vKey = titleFollowVideo_arr.keys();
                    while (vKey != null && vKey.hasNext()) {
                        String next = vKey.next();
                        JSONArray nextArr = titleFollowVideo_arr.optJSONArray(next);
                        int nextCount = nextArr != null ? nextArr.length() : 0;
                        if (nextArr != null && nextCount > 0) {
                            for (int b = 0; b < nextCount; b++) {
                                JSONObject aobject = nextArr.optJSONObject(b);
                                if (aobject != null) {
                                    String videoUrl = aobject.optString("url");
                                    String md5 = aobject.optString("md5");
                                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(md5)) {
                                        downloadTasks.add(new PraiseTask(videoUrl, md5, "aivideoback", stuCouId, 8, next));
                                    }
                                }

                            }
                        }
                    }
                }


                // Walks keys and arrays the same way as titleFollowVideo, but with type code 9.
                JSONObject pairsFollowVideo_arr = playbackAIVideo.optJSONObject("pairsFollowVideo");
                if (pairsFollowVideo_arr != null) {
                    Iterator<String> vKey = pairsFollowVideo_arr.keys();
                    while (vKey != null && vKey.hasNext()) {
                        String next = vKey.next();
                        JSONArray nextArr = pairsFollowVideo_arr.optJSONArray(next);
                        int nextCount = nextArr != null ? nextArr.length() : 0;
                        if (nextArr != null && nextCount > 0) {
                            for (int b = 0; b < nextCount; b++) {
                                JSONObject aobject = nextArr.optJSONObject(b);
                                if (aobject != null) {
                                    String videoUrl = aobject.optString("url");
                                    String md5 = aobject.optString("md5");
                                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(md5)) {
                                        downloadTasks.add(new PraiseTask(videoUrl, md5, "aivideoback", stuCouId, 9, next));
                                    }
                                }

                            }
                        }
                    }
                }


            }


            // Uses the same categories and codes as the playback block, but passes the plan id
            // string as the third argument. It also reads three speak categories, codes 4, 5 and
            // 6, that the playback block does not.
            JSONObject aiVideo = jsonObject.optJSONObject("aiVideo");
            if (aiVideo != null) {
                JSONObject stuNameVideo = aiVideo.optJSONObject("stuNameVideo");
                if (stuNameVideo != null) {
                    String nameUrl = stuNameVideo.optString("url");
                    String nameMd5 = stuNameVideo.optString("md5");
                    if (!TextUtils.isEmpty(nameUrl) && !TextUtils.isEmpty(nameMd5)) {
                        downloadTasks.add(new PraiseTask(nameUrl, nameMd5, planId + "", stuCouId, 0));
                    }

                }



                JSONArray praiseVideo_arr = aiVideo.optJSONArray("praiseVideo");
                int praiseVideoCount = praiseVideo_arr != null ? praiseVideo_arr.length() : 0;
                if (praiseVideo_arr != null && praiseVideoCount > 0) {
                    for (int a = 0; a < praiseVideoCount; a++) {
                        JSONObject aobject = praiseVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String praiseUrl = aobject.optString("url");
                            String praiseMd5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(praiseUrl) && !TextUtils.isEmpty(praiseMd5)) {
                                downloadTasks.add(new PraiseTask(praiseUrl, praiseMd5, planId + "", stuCouId, 1));
                            }
                        }
                    }
                }

                JSONArray encourageVideo_arr = aiVideo.optJSONArray("encourageVideo");
                int encouragVideoCount = encourageVideo_arr != null ? encourageVideo_arr.length() : 0;
                if (encourageVideo_arr != null && encouragVideoCount > 0) {
                    for (int a = 0; a < encouragVideoCount; a++) {
                        JSONObject aobject = encourageVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String encourageUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(encourageUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(encourageUrl, md5, planId + "", stuCouId, 2));
                            }
                        }
                    }
                }

                JSONArray partRightVideo_arr = aiVideo.optJSONArray("partRightVideo");
                int partRightVideoCount = partRightVideo_arr != null ? partRightVideo_arr.length() : 0;
                if (partRightVideo_arr != null && partRightVideoCount > 0) {
                    for (int a = 0; a < partRightVideoCount; a++) {
                        JSONObject aobject = partRightVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String partRightUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(partRightUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(partRightUrl, md5, planId + "", stuCouId, 3));
                            }
                        }
                    }
                }

                JSONArray noPartakeVideo_arr = aiVideo.optJSONArray("noPartakeVideo");
                int noPartakeVideoCount = noPartakeVideo_arr != null ? noPartakeVideo_arr.length() : 0;
                if (noPartakeVideo_arr != null && noPartakeVideoCount > 0) {
                    for (int a = 0; a < noPartakeVideoCount; a++) {
                        JSONObject aobject = noPartakeVideo_arr.optJSONObject(a);
                        if (aobject != null) {
                            String noPartakeUrl = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(noPartakeUrl) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(noPartakeUrl, md5, planId + "", stuCouId, 7));
                            }
                        }
                    }
                }


                JSONObject titleFollowVideo_arr = aiVideo.optJSONObject("titleFollowVideo");
                if (titleFollowVideo_arr != null) {
                    Iterator<String> vKey = titleFollowVideo_arr.keys();
                    while (vKey != null && vKey.hasNext()) {
                        String next = vKey.next();
                        JSONArray nextArr = titleFollowVideo_arr.optJSONArray(next);
                        int nextCount = nextArr != null ? nextArr.length() : 0;
                        if (nextArr != null && nextCount > 0) {
                            for (int b = 0; b < nextCount; b++) {
                                JSONObject aobject = nextArr.optJSONObject(b);
                                if (aobject != null) {
                                    String videoUrl = aobject.optString("url");
                                    String md5 = aobject.optString("md5");
                                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(md5)) {
                                        downloadTasks.add(new PraiseTask(videoUrl, md5, planId + "", stuCouId, 8, next));
                                    }
                                }

                            }
                        }
                    }
                }


                JSONObject pairsFollowVideo_arr = aiVideo.optJSONObject("pairsFollowVideo");
                if (pairsFollowVideo_arr != null) {
                    Iterator<String> vKey = pairsFollowVideo_arr.keys();
                    while (vKey != null && vKey.hasNext()) {
                        String next = vKey.next();
                        JSONArray nextArr = pairsFollowVideo_arr.optJSONArray(next);
                        int nextCount = nextArr != null ? nextArr.length() : 0;
                        if (nextArr != null && nextCount > 0) {
                            for (int b = 0; b < nextCount; b++) {
                                JSONObject aobject = nextArr.optJSONObject(b);
                                if (aobject != null) {
                                    String videoUrl = aobject.optString("url");
                                    String md5 = aobject.optString("md5");
                                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(md5)) {
                                        downloadTasks.add(new PraiseTask(videoUrl, md5, planId + "", stuCouId, 9, next));
                                    }
                                }

                            }
                        }
                    }
                }


                // speakVideo, speakPraiseVideo and speakEncourageVideo map to codes 4, 5 and 6
                // respectively, with the same url and md5 requirement.
                JSONArray speakVideo_arr = aiVideo.optJSONArray("speakVideo");
                int speakVideoCount = speakVideo_arr != null ? speakVideo_arr.length() : 0;
                if (speakVideo_arr != null && speakVideoCount > 0) {
                    for (int h = 0; h < speakVideoCount; h++) {
                        JSONObject aobject = speakVideo_arr.optJSONObject(h);
                        if (aobject != null) {
                            String url = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(url, md5, planId + "", stuCouId, 4));
                            }
                        }
                    }
                }
                JSONArray speakPraiseVideo_arr = aiVideo.optJSONArray("speakPraiseVideo");
                int speakPraiseVideoCount = speakPraiseVideo_arr != null ? speakPraiseVideo_arr.length() : 0;
                if (speakPraiseVideo_arr != null && speakPraiseVideoCount > 0) {
                    for (int h = 0; h < speakPraiseVideoCount; h++) {
                        JSONObject aobject = speakPraiseVideo_arr.optJSONObject(h);
                        if (aobject != null) {
                            String url = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(url, md5, planId + "", stuCouId, 5));
                            }
                        }
                    }
                }

                JSONArray speakEncourageVideo_arr = aiVideo.optJSONArray("speakEncourageVideo");
                int speakEncourageVideoCount = speakEncourageVideo_arr != null ? speakEncourageVideo_arr.length() : 0;
                if (speakEncourageVideo_arr != null && speakEncourageVideoCount > 0) {
                    for (int h = 0; h < speakEncourageVideoCount; h++) {
                        JSONObject aobject = speakEncourageVideo_arr.optJSONObject(h);
                        if (aobject != null) {
                            String url = aobject.optString("url");
                            String md5 = aobject.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PraiseTask(url, md5, planId + "", stuCouId, 6));
                            }
                        }
                    }
                }
            }



            // Each materialLibrary item lists sources whose "sources" field is JSON text. Its
            // "video" value becomes a MaterialLibraryTask without any emptiness check, and items
            // with no sources are skipped by the continue.
            JSONArray jsonArr = jsonObject.optJSONArray("materialLibrary");
            int talentMore = jsonArr != null ? jsonArr.length() : 0;
            if (talentMore > 0) {
                for (int i1 = 0; i1 < talentMore; i1++) {
                    JSONObject jsonObject1 = jsonArr.optJSONObject(i1);
                    if (jsonObject1 != null) {
                        int type = jsonObject1.optInt("type");

                        JSONArray jsonSources = jsonObject1.optJSONArray("sources");
                        if (jsonSources == null || jsonSources.length() == 0) {
                            continue;
                        }
                        for (int j = 0; j < jsonSources.length(); j++) {
                            JSONObject sources = jsonSources.optJSONObject(j);
                            String objString = sources.optString("sources");
                            // An inner sources string that is missing or is not JSON makes this
                            // constructor throw, which ends the whole parse.
                            JSONObject videoObj = new JSONObject(objString);
                            String url = videoObj.optString("video");
                            downloadTasks.add(new MaterialLibraryTask(url, isPreload));
                        }
                    }
                }
            }

            // Each iPad entry can add a thumbnail task and a video task, plus one task per
            // interactionPath item. Each is added only when both its URL and md5 are present, and
            // all use the shared cdnArray.
            JSONArray iPadResources = jsonObject.optJSONArray("ipadResources");
            int iPadSize = iPadResources != null ? iPadResources.length() : 0;
            for (int i2 = 0; i2 < iPadSize; i2++) {
                JSONObject jsonObject2 = iPadResources.optJSONObject(i2);
                if (jsonObject2 != null) {

                    String thumbnail = jsonObject2.optString("thumbnail");
                    String thumbnailMd5 = jsonObject2.optString("thumbnailMd5");
                    if (!TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(thumbnailMd5)) {
                        downloadTasks.add(new PadResourceTask(cdnArray, thumbnail, thumbnailMd5, isPreload));
                    }

                    String videoUrl = jsonObject2.optString("videoUrl");
                    String videoMd5 = jsonObject2.optString("videoMd5");
                    if (!TextUtils.isEmpty(videoUrl) && !TextUtils.isEmpty(videoMd5)) {
                        downloadTasks.add(new PadResourceTask(cdnArray, videoUrl, videoMd5, isPreload));
                    }

                    JSONArray iPadInteractionPath = jsonObject2.optJSONArray("interactionPath");
                    int iPadInteractionPathSize = iPadInteractionPath != null ? iPadInteractionPath.length() : 0;
                    for (int i3 = 0; i3 < iPadInteractionPathSize; i3++) {
                        JSONObject jsonObject3 = iPadInteractionPath.optJSONObject(i3);
                        if (jsonObject3 != null) {
                            String url = jsonObject3.optString("url");
                            String md5 = jsonObject3.optString("md5");
                            if (!TextUtils.isEmpty(url) && !TextUtils.isEmpty(md5)) {
                                downloadTasks.add(new PadResourceTask(cdnArray, url, md5, isPreload));
                            }
                        }
                    }
                }
            }

        }
        // The day stamp uses the device's default locale and the current clock, so parses of the
        // same plans on the same day produce the same string.
        String versionCache = new SimpleDateFormat("yyyyMMdd", Locale.getDefault()).format(
                new Date(System.currentTimeMillis()));
        sb.append(versionCache);
        // Only non-preload parses record the plan list, so a preload never replaces what the last
        // full parse stored.
        if (!isPreload) {
            ShareDataManager.getInstance().put(PRELOAD_VERSIONS, sb.toString(), 2);
        }

        // The formulas and fonts sections run in their own try block. An exception there is
        // printed and swallowed, tasks already added are kept, and the NBResource block below
        // still runs.
        try {
            JSONObject resourcesObject = entity.optJSONObject("resources");

            if (resourcesObject != null) {
                JSONArray formulas_arr = resourcesObject.optJSONArray("formulas");
                // URLs and md5s are parallel arrays matched by index; for example, formulas[1]
                // pairs with formulasMd5[1]. An entry is used only when both are non-empty, and
                // the md5 array must be present whenever the URL array has items.
                JSONArray formulasMd5_arr = resourcesObject.optJSONArray("formulas" + "Md5");
                int formulasCount = formulas_arr != null ? formulas_arr.length() : 0;
                for (int i = 0; i < formulasCount; i++) {
                    String resPath = formulas_arr.optString(i);
                    String resMd5 = formulasMd5_arr.optString(i);
                    if (!TextUtils.isEmpty(resPath)) {
                        if (!TextUtils.isEmpty(resMd5)) {
                            downloadTasks.add(new CoursePubTask(resPath, resMd5, cdnArray, isPreload));
                        }
                    }
                }
                JSONArray fonts_arr = resourcesObject.optJSONArray("fonts");
                JSONArray fontsMd5_arr = resourcesObject.optJSONArray("fonts" + "Md5");
                int fontsCount = fonts_arr != null ? fonts_arr.length() : 0;
                for (int i = 0; i < fontsCount; i++) {
                    String resPath = fonts_arr.optString(i);
                    String resMd5 = fontsMd5_arr.optString(i);
                    if (!TextUtils.isEmpty(resPath)) {
                        if (!TextUtils.isEmpty(resMd5)) {
                            downloadTasks.add(new CoursePubTask(resPath, resMd5, cdnArray, isPreload));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is a separate try block, so a failure in the formulas or fonts section does not
        // skip the NBResource experiments, and the reverse also holds.
        try {
            JSONObject resourcesObject = entity.optJSONObject("resources");
            if (resourcesObject != null) {
                JSONObject nbResource = resourcesObject.optJSONObject("NBResource");
                if (nbResource != null) {
                    JSONArray addExperiment_arr = nbResource.optJSONArray("addExperiment");
                    int addExpCount = addExperiment_arr != null ? addExperiment_arr.length() : 0;
                    for (int ne = 0; ne < addExpCount; ne++) {
                        JSONObject aexp = addExperiment_arr.optJSONObject(ne);
                        String id = aexp.optString("id");
                        String zip_path = aexp.optString("zip_path");
                        String zip_md5 = aexp.optString("zip_md5");
                        if (!TextUtils.isEmpty(zip_path)) {
                            if (!TextUtils.isEmpty(zip_md5)) {
                                // Response-wide experiments belong to no plan, so planId and stime
                                // are 0 and the experiment id serves as the name; the flags follow
                                // the NB experiment pattern used for infos.
                                downloadTasks.add(new CourseResTask(0, 0, zip_path, zip_md5, id, cdnArray, false, true, false, isPreload));
                            }
                        }

                    }

                    // freeExperiment is handled exactly like addExperiment; both need zip_path and
                    // zip_md5.
                    JSONArray freeExperiment_arr = nbResource.optJSONArray("freeExperiment");
                    int freeExpCount = freeExperiment_arr != null ? freeExperiment_arr.length() : 0;
                    for (int ne = 0; ne < freeExpCount; ne++) {
                        JSONObject aexp = freeExperiment_arr.optJSONObject(ne);
                        String id = aexp.optString("id");
                        String zip_path = aexp.optString("zip_path");
                        String zip_md5 = aexp.optString("zip_md5");
                        if (!TextUtils.isEmpty(zip_path)) {
                            if (!TextUtils.isEmpty(zip_md5)) {
                                CourseResTask task = new CourseResTask(0, 0, zip_path, zip_md5, id, cdnArray, false, true, false, isPreload);
                                downloadTasks.add(task);
                            }
                        }

                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        // Each key of "static" maps to an array of zips. A task needs both zipPath and zipUrl,
        // while zipMd5 may be empty and sort defaults to 0. The lottie, aiModel and sticker
        // sections below sit inside this branch, so they are read only when a "static" object is
        // present.
        JSONObject jsonStatic = entity.optJSONObject("static");
        if (jsonStatic != null) {
            Iterator<String> vKey = jsonStatic.keys();
            while (vKey.hasNext()) {
                String next = vKey.next();
                JSONArray nextArr = jsonStatic.optJSONArray(next);
                int nextCount = nextArr == null ? 0 : nextArr.length();
                for (int ne = 0; ne < nextCount; ne++) {
                    JSONObject aexp = nextArr.optJSONObject(ne);

                    String zipName = aexp.optString("zipName");
                    String zip_path = aexp.optString("zipPath");
                    String zip_md5 = aexp.optString("zipMd5");
                    String zipUrl = aexp.optString("zipUrl");
                    int sort = aexp.optInt("sort");

                    if (!TextUtils.isEmpty(zip_path) && !TextUtils.isEmpty(zipUrl)) {
                        downloadTasks.add(new StaticResTask(cdnArray, zipName, zip_path, zipUrl, zip_md5, sort, isPreload));
                    }
                }
            }


            // Each lottie key is passed as the group argument to LottieResTask, and each entry
            // under it needs only a non-empty zipPath.
            JSONObject jsonStaticRes = entity.optJSONObject("lottie");
            if (jsonStaticRes != null) {
                Iterator<String> vKey3 = jsonStaticRes.keys();
                while (vKey3.hasNext()) {
                    String praiseType = vKey3.next();
                    JSONArray praiseArr = jsonStaticRes.optJSONArray(praiseType);
                    int praiseCount = praiseArr != null ? praiseArr.length() : 0;
                    for (int ne = 0; ne < praiseCount; ne++) {
                        JSONObject aexp = praiseArr.optJSONObject(ne);

                        String zipName = aexp.optString("zipName");
                        String zip_path = aexp.optString("zipPath");
                        String zip_md5 = aexp.optString("zipMd5");
                        String zipUrl = aexp.optString("praiseType");

                        if (!TextUtils.isEmpty(zip_path)) {
                            LottieResTask lottieTask = new LottieResTask(cdnArray, praiseType, zipName, zip_path, zipUrl, zip_md5);
                            downloadTasks.add(lottieTask);
                        }
                    }
                }
            }

            // Voice test models are filtered by AiModelVersionUtil.checkIsDownloadAiModel using
            // the entry's start and end versions; a model that fails that check is not queued even
            // when zipPath is set.
            JSONObject aimodelObject = entity.optJSONObject("aiModel");
            if (aimodelObject != null) {
                JSONArray voiceTestModels = aimodelObject.optJSONArray("voiceTestModel");
                if (voiceTestModels != null && voiceTestModels.length() > 0) {
                    for (int aimodel = 0; aimodel < voiceTestModels.length(); aimodel++) {
                        JSONObject aimodelIteminfo = voiceTestModels.optJSONObject(aimodel);
                        String zipName = aimodelIteminfo.optString("zipName");
                        String zip_path = aimodelIteminfo.optString("zipPath");
                        String zip_md5 = aimodelIteminfo.optString("zipMd5");
                        String startVersion = aimodelIteminfo.optString("startVersion");
                        String endVersion = aimodelIteminfo.optString("endVersion");
                        boolean checkIsDownloadAiModel = AiModelVersionUtil.checkIsDownloadAiModel(startVersion, endVersion);
                        if (!TextUtils.isEmpty(zip_path) && checkIsDownloadAiModel) {
                            downloadTasks.add(new AiSpeechModeTask(cdnArray, zipName, zip_path, zip_md5));
                        }

                    }
                }


            }

            // Stickers named "pc_models" are skipped before their path is read; the rest need a
            // zipPath.
            JSONArray stickerArray = entity.optJSONArray("sticker");
            if (stickerArray != null) {
                int size = stickerArray.length();
                for (int ne = 0; ne < size; ne++) {
                    JSONObject jsonObject = stickerArray.optJSONObject(ne);
                    String zipName = jsonObject.optString("zipName");
                    if ("pc_models".equals(zipName)) {
                        continue;
                    }
                    String zip_path = jsonObject.optString("zipPath");
                    String zip_md5 = jsonObject.optString("zipMd5");
                    if (!TextUtils.isEmpty(zip_path)) {
                        downloadTasks.add(new StickerResTask(cdnArray, zipName, zip_path, zip_md5));
                    }
                }
            }

        }
        // Sorts tasks by ascending getTaskOrder. Collections.sort is stable, so tasks with equal
        // order keep the order they were added in above. For example, A(2), B(1), C(2) come out as
        // B, A, C.
        Collections.sort(downloadTasks, new Comparator<DownloadTask>() {
            @Override
            public int compare(DownloadTask lhs, DownloadTask rhs) {
                int lSourceType = lhs.getTaskOrder();
                int rSourceType = rhs.getTaskOrder();
                if (lSourceType == rSourceType) {
                    return 0;
                } else if (lSourceType < rSourceType) {
                    return -1;
                } else {
                    return 1;
                }
            }
        });
        return downloadTasks;
    }

    /**
     * Expands a V2 asset manifest stored at assetPath into download tasks for the same plan and
     * courseware. An empty path, a missing file or empty file text returns an empty list.
     * Otherwise the text must be a JSON object with an "assets" array whose items each carry an
     * "asset" JSON string holding both "file" and "zip" arrays; a missing array throws.
     */
    public static ArrayList<CourseV2Task> parseCourseWareAssetJson(int planId, String coursewareId, String assetPath) throws Exception {
        ArrayList<CourseV2Task> downloadTasks = new ArrayList<>();
        if (TextUtils.isEmpty(assetPath)) {
            return downloadTasks;
        }

        File assetFile = new File(assetPath);
        if (!assetFile.exists()) {
            return downloadTasks;
        }
        String assetJson = CoursewareV2Parser.readTextFile(assetPath);
        if (TextUtils.isEmpty(assetJson)) {
            return downloadTasks;
        }
        JSONObject oji = new JSONObject(assetJson);
        JSONArray assets = oji.optJSONArray("assets");
        for (int i = 0; i < assets.length(); i++) {
            // The asset value is JSON text nested in a string, so it is parsed a second time;
            // items with no asset string are skipped.
            String asset = assets.optJSONObject(i).optString("asset");
            if (TextUtils.isEmpty(asset)) {
                continue;
            }
            JSONObject object = new JSONObject(asset);
            JSONArray files = object.optJSONArray("file");
            // Plain files target the directory from getCoursewareV2DirWithEnd and are not
            // compressed, while the zips below use getCoursewareV2Dir and are flagged compressed.
            // In both loops an empty md5 becomes null.
            for (int j = 0; j < files.length(); j++) {
                JSONObject file = files.optJSONObject(j);
                String md5 = file.optString("md5");
                String url = file.optString("url");
                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(md5)) {
                        md5 = null;
                    }

                    CourseV2Task task = new CourseV2Task(url, md5, 0L, DownloadFiler.getCoursewareV2DirWithEnd(planId, coursewareId, url));
                    downloadTasks.add(task);
                }
            }

            JSONArray zips = object.optJSONArray("zip");
            for (int j = 0; j < zips.length(); j++) {
                JSONObject file = zips.optJSONObject(j);
                String md5 = file.optString("md5");
                String url = file.optString("url");

                if (!TextUtils.isEmpty(url)) {
                    if (TextUtils.isEmpty(md5)) {
                        md5 = null;
                    }

                    CourseV2Task task = new CourseV2Task(url, md5, 0L, DownloadFiler.getCoursewareV2Dir(planId, coursewareId, url));
                    task.setCompress(true);
                    downloadTasks.add(task);
                }
            }
        }

        return downloadTasks;
    }


    /**
     * Returns the current time in whole seconds since the epoch, truncated; for example, 12345678
     * ms gives "12345".
     */
    public static String timeStamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }
}
