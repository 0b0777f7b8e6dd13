/*
 * Names the downloadable sub-projects as string constants. allProjects fixes the subset, and its
 * order, that the resource lookups scan. getAllProjects returns a copy, so callers such as
 * getAllPackages can rewrite entries in place without changing the shared list. speechsdk,
 * courseware, reactlibs, reactbundle and speech_ai_sdk are constants only and not part of that
 * list.
 */
package com.evrirex.common.download.business;

public class ModuleConfig {
    public static final String aievaluation = "aievaluation";
    public static final String chineserecite = "chineserecite";
    public static final String englishbook = "englishbook";
    public static final String englishmorningread = "englishmorningread";
    public static final String speechsdk = "speechsdk";
    public static final String courseware = "courseware";
    public static final String livevideo = "livevideo";
    public static final String livepublic = "livepublic";
    public static final String groupclass = "groupclass";
    public static final String livebusiness = "livebusiness";
    public static final String newinstantvideo = "newinstantvideo";
    public static final String verticalresource = "verticalresource";
    public static final String homeworkpapertest = "homeworkpapertest";
    public static final String reactlibs = "reactlibs";
    public static final String reactbundle = "reactbundle";
    public static final String prefix = "com.evrirex.parentsmeeting.modules.";

    public static final String chinesepreview = "chinesepreview";
    public static final String listenread = "listenread";
    public static final String chineseyoungguide = "chineseyoungguide";
    public static final String speech_ai_sdk = "speech_ai_sdk";

    // 每次返回新数组，调用方可以修改
    public static String[] getAllProjects() {
        return allProjects.clone();
    }

    /**
     * Order matters: resource lookups return the first sub-project whose folder holds the file, so
     * earlier entries take precedence.
     */
    private static final String[] allProjects = new String[]{
            livevideo,
            livepublic,
            groupclass,
            livebusiness,
            aievaluation,
            chineserecite,
            chinesepreview,
            englishbook,
            englishmorningread,
            listenread,
            newinstantvideo,
            homeworkpapertest,
            chineseyoungguide,
            verticalresource,
    };
    public static String DEPEND_MODULES = "modules";

    /**
     * Builds each full package name from a fresh copy. Example: livevideo becomes
     * "com.evrirex.parentsmeeting.modules.livevideo".
     */
    public static String[] getAllPackages() {
        String[] packs = getAllProjects();
        for (int i = 0; i < packs.length; i++) {
            packs[i] = prefix + packs[i];
        }
        return packs;
    }

}
