/*
 * Maps an event category number to a fixed Chinese display name through one static switch, with no
 * state. Any number the switch does not list gets an empty string.
 */
package com.evrirex.base.live.framework.playback.metadata;

public class LocalCourseName {

    /**
     * Each case sets the name and breaks, so the order of the cases (2004 before 2000, for
     * example) does not change the result.
     */
    public static String getName(int ircType) {
        // Left unchanged for any number the switch does not list, so callers get "" for those and
        // cannot tell them from a category with a blank name.
        String name = "";
        switch (ircType) {
            case 1:
                name = "互动题";
                break;
            case 2:
                name = "红包";
                break;
            case 106:
                name = "大班未来课件";
                break;
            case 108:
                name = "大班NB实验";
                break;
            case 110:
                name = "大班二期大题互动";
                break;
            case 112:
                name = "英语1v2 语音测评";
                break;
            case 114:
                name = "roleplay";
                break;
            case 116:
                name = "投票";
                break;
            case 118:
                name = "大班AI主观题";
                break;
            case 1000:
                name = "文科新课件";
                break;
            case 1001:
                name = "文科新课件平台";
                break;
            case 2004:
                name = "回放英语1v2 视频态";
                break;
            case 2000:
                name = "英语1v2 小组互动";
                break;
            case 2002:
                name = "英语1v2  语音点名";
                break;
            case 2003:
                name = "语音点名";
                break;
            case 190:
                name = "口令互动";
                break;
            case 133:
                name = "超级演讲秀";
                break;
            case 139:
                name = "通用h5";
                break;
            case 199:
                name = "拍照上墙";
                break;
            case 135:
                name = "拍照答题";
                break;
            default:
                break;
        }
        return name;
    }
}
