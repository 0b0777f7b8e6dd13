/*
 * Builds the playable role-play script from courseware JSON. The first page's roleplay object
 * supplies the roles and the ordered speeches, and optional group data decides which role the
 * current user plays and which roles are robots. Roles are parsed first into a name-keyed map and
 * a list of heads. Speeches are then linked to those heads by role name, so the role pass must run
 * before the speech pass. getSelfIndex turns the user's 1-based group seat into the zero-based
 * role position used in that matching.
 */
package com.evrirex.parentsmeeting.modules.livebusiness.roleplay.http;

import android.text.TextUtils;
import android.util.Log;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.logerhelper.MobAgent;
import com.evrirex.lib.log.Loger;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayGroupsEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayRequesEntity;
import com.evrirex.parentsmeeting.modules.livebusiness.roleplay.entity.RolePlayerEntity;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RolePlayerHttpResponseParser extends HttpResponseParser {
    /**
     * 新版的组队结构解析
     */
    public RolePlayerEntity parserNewRolePlayGroupAndTestInfos(JSONObject object, RolePlayRequesEntity rolePlayRequesEntity,
                                                               RolePlayGroupsEntity rolePlayGroupsEntity, String userId) {

        // Returns null when pageList is absent, when audio is absent, or on any exception, which
        // is reported through MobAgent and logged. If pageList exists but the first page has no
        // roleplay object, the method returns an entity holding only the test id and the reset
        // fields.
        try {
            RolePlayerEntity rolePlayerEntity = new RolePlayerEntity();

            rolePlayerEntity.setTestId(rolePlayRequesEntity.getInteractionId());

            rolePlayerEntity.setPullDZCount(0);
            rolePlayerEntity.getLstRolePlayerMessage().clear();
            rolePlayerEntity.setNewArts(true);

            logger.i(" rolePlay jsonObject:" + object.toString());

            JSONArray jsonArray = object.optJSONArray("pageList");

            if (jsonArray != null) {

                // Only the first page is read. An empty pageList makes temp null, so the next call
                // throws and the method returns null.
                JSONObject temp = (JSONObject) jsonArray.opt(0);
                JSONObject rolePlayObject = temp.optJSONObject("roleplay");

                if (rolePlayObject != null) {

                    int countDownSeconds = rolePlayRequesEntity.getTime();//倒计时

                    // A null role in the request throws here, and the whole parse returns null. A
                    // role that is empty after newline removal falls back to the default label,
                    // which matters only when no group data is passed.
                    String selfRole = rolePlayRequesEntity.getRole().replaceAll("\n", "");
                    if (TextUtils.isEmpty(selfRole)) {
                        selfRole = "角色A";
                    }

                    rolePlayerEntity.setCountDownSecond(countDownSeconds);

                    JSONObject contentObject = rolePlayObject.optJSONObject("content");
                    // A missing content object throws on this line. Missing speeches or roles
                    // arrays throw once their loops call length().
                    JSONArray jsonArray1 = contentObject.optJSONArray("speeches");
                    JSONArray jsonArray2 = contentObject.optJSONArray("roles");
                    JSONObject audio = rolePlayObject.optJSONObject("audio");

                    //判断audio是否为空
                    if (audio == null) {
                        logger.i("audio is empty");
                        MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", "audio is empty");
                        return null;
                    }

                    // stem may be null, in which case every speech gets a null audio URL.
                    JSONObject stem = rolePlayObject.optJSONObject("audio").optJSONObject("stem");


                    // index is zero-based: a matching member with seat index 3 gives 2, and -1
                    // means no match or no group data.
                    int index = getSelfIndex(userId, rolePlayGroupsEntity);
                    if (index < 0) {
                        Loger.e("RolePlayerPagerThree", "未找到自己的坐标");
                    } else {
                        Loger.i("RolePlayerPagerThree", "自己的坐标是:" + index);
                    }

                    Loger.i("RolePlayerPagerThree","2自己的index是" + index);

                    // Each role's id is its array position, and the seat indexes are compared
                    // against that same position.
                    for (int i = 0; i < jsonArray2.length(); i++) {
                        JSONObject original = jsonArray2.getJSONObject(i);
                        String role = original.optString("role");
                        String name = original.optString("name");
                        String img = original.optString("img");

                        RolePlayerEntity.RolePlayerHead rolePlayerHead = new RolePlayerEntity.RolePlayerHead();

                        //角色
                        if (role != null) {
                            role = role.replaceAll("\n", "");
                        }

                        rolePlayerHead.setRoleName(role);
                        //昵称
                        rolePlayerHead.setNickName(name);
                        //头像
                        rolePlayerHead.setHeadImg(img);
                        rolePlayerHead.setRoleId(i);

                        if (rolePlayGroupsEntity != null) {//有分组信息

                            if (index == i) {//自己
                                rolePlayerHead.setSelfRole(true);
                            }

                            List<RolePlayGroupsEntity.RolePlayGroupMemberEntity> rolePlayGroupMemberEntities =
                                    rolePlayGroupsEntity.getRolePlayGroupMemberEntities();
                            //遍历组别
                            boolean isRobot = true;
                            // Seats are 1-based, so a member with index 2 claims the role at i = 1
                            // and supplies its student id and nickname. Any role that no member
                            // claims is played by a robot. A null member list throws here, and the
                            // parse returns null.
                            for (RolePlayGroupsEntity.RolePlayGroupMemberEntity rolePlayGroupMemberEntity :
                                    rolePlayGroupMemberEntities) {
                                //判断组别角色
                                if (i == rolePlayGroupMemberEntity.getIndex() - 1) {
                                    rolePlayerHead.setStuId(rolePlayGroupMemberEntity.getStuId());
                                    rolePlayerHead.setIrcNickName(rolePlayGroupMemberEntity.getNickName());
                                    isRobot = false;

                                    break;
                                }
                            }

                            rolePlayerHead.setRobot(isRobot);

                        } else {

                            // Without group data, the self role is chosen by exact name match
                            // against the newline-stripped request role, and every other role is a
                            // robot.
                            if (role.equals(selfRole)) { // 用户选定的角色
                                rolePlayerHead.setSelfRole(true);
                                rolePlayerHead.setRobot(false);
                            } else {
                                rolePlayerHead.setRobot(true);
                            }
                        }

                        logger.i(role + ":" + selfRole);

                        // When two roles share a name, the list keeps both heads but the map keeps
                        // only the last one, so speeches for that name attach to the later head.
                        rolePlayerEntity.getMapRoleHeadInfo().put(role, rolePlayerHead);
                        rolePlayerEntity.getLstRoleInfo().add(rolePlayerHead);
                    }

                    for (int i = 0; i < jsonArray1.length(); i++) {
                        JSONObject original = jsonArray1.getJSONObject(i);
                        String roleName = original.optString("role");
                        String words = original.optString("text");
                        int time = original.optInt("time");
                        String audioKey = original.optString("audio");
                        String audioUrl = null;
                        if (audio != null && stem != null) {
                            // A speech's audio field is a key into the stem object, not a URL. A
                            // key absent from stem yields an empty string.
                            audioUrl = stem.optString(audioKey);
                        }

                        if (roleName != null) {
                            roleName = roleName.replaceAll("\n", "");
                        }

                        Map<String, RolePlayerEntity.RolePlayerHead> map = rolePlayerEntity.getMapRoleHeadInfo();

                        RolePlayerEntity.RolePlayerHead rolePlayerHead = map.get(roleName);

                        Loger.i(roleName + " : " + map.containsKey(roleName) + ":" + rolePlayerHead);
                        // A speech whose role has no head gets a fresh placeholder head with
                        // generic labels instead of failing.
                        if (rolePlayerHead == null) {
                            rolePlayerHead = new RolePlayerEntity.RolePlayerHead();
                            rolePlayerHead.setRoleName("角色");
                            rolePlayerHead.setNickName("昵称");
                        }

                        logger.i(roleName + " : " + map.containsKey(roleName) + ":" + rolePlayerHead.isSelfRole());

                        if (rolePlayerHead.isSelfRole()) {
                            // This is overwritten on each self line, so it ends as the position of
                            // the last self speech: self lines at 1 and 4 leave 4.
                            rolePlayerEntity.setSelfLastIndex(i);
                        }

                        RolePlayerEntity.RolePlayerMessage rolePlayerMessage = new RolePlayerEntity.RolePlayerMessage(rolePlayerHead, words, time, audioUrl);
                        // Robot lines also carry the URL as their web voice URL. Other lines hold
                        // it only through the constructor.
                        if (rolePlayerHead.isRobot()) {
                            rolePlayerMessage.setWebVoiceUrl(audioUrl);
                        }

                        // A message's position equals its order in the speeches array, which is
                        // also its order in the message list.
                        rolePlayerMessage.setPosition(i);
                        rolePlayerEntity.getLstRolePlayerMessage().add(rolePlayerMessage);

                    }
                }

                Loger.i("RolePlayerPagerThree", rolePlayerEntity.toString());

                return rolePlayerEntity;
            }


        } catch (Exception e) {
            MobAgent.httpResponseParserError(TAG, "parserNewRolePlayGroupAndTestInfos", e.getMessage());
            logger.e(Log.getStackTraceString(e));

            Loger.i("RolePlayerPagerThree", Log.getStackTraceString(e));
        }

        return null;
    }

    /**
     * 获取index
     */
    private int getSelfIndex(String userId, RolePlayGroupsEntity rolePlayGroupsEntity) {
        // Starts at 0 so that a missing match becomes -1 after the shift below.
        int index = 0;

        if (rolePlayGroupsEntity == null || TextUtils.isEmpty(userId)) {
            Loger.e("RolePlayerPagerThree", "自己的userId为null");
            // This early return applies the same minus-one shift and returns -1, meaning not found.
            return index - 1;
        }

        for (int i = 0; i < rolePlayGroupsEntity.getRolePlayGroupMemberEntities().size(); i++) {

            RolePlayGroupsEntity.RolePlayGroupMemberEntity courseMemberInfo = rolePlayGroupsEntity.getRolePlayGroupMemberEntities().get(i);
            String stuCouId = courseMemberInfo.getStuId();

            Loger.i("RolePlayerPagerThree", "匹配groups stuId:" + stuCouId + " ansIndex=" + courseMemberInfo.getIndex());

            // Compares the user id with each member's stuId string, and the first match wins.
            if (userId.equals(stuCouId)) {
                index = courseMemberInfo.getIndex();

                break;
            }
        }
        // Converts the 1-based seat to a zero-based role position, so seat 1 gives 0. A matched
        // member whose index was parsed as 0 also yields -1, which cannot be told apart from no
        // match.
        index -= 1;
        Loger.i("RolePlayerPagerThree", "自己的index是" + index);
        return index;
    }
}
