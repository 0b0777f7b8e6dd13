/*
 * Turns class-group JSON replies into entity objects for a class room screen. The main parse reads
 * the reply's JSON object one section at a time and fills a ClassGroupRoomEntity. It groups
 * students two per row, then calls completionStudent to pad that row list when the space-flight
 * section meets its conditions. A second public method walks a chat history array, keeps messages
 * whose embedded text is JSON with type 130, and returns the timestamp of the last entry it read.
 * resetStudent and addStudent build ranking lists of RankStuEnergyEntity from team member arrays
 * and a pair of groups.
 */
package com.evrirex.parentsmeeting.modules.personals.http;

import android.text.TextUtils;
import android.util.Pair;

import com.evrirex.common.http.HttpResponseParser;
import com.evrirex.common.http.ResponseEntity;
import com.evrirex.lib.frameutils.string.XesEmptyUtils;
import com.evrirex.lib.framework.utils.JsonUtil;
import com.evrirex.parentsmeeting.modules.personals.classgroup.utils.SpaceFlightSkinUtils;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupChatInfoEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupMessageEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassGroupRoomEntity;
import com.evrirex.parentsmeeting.modules.personals.entity.classgroup.ClassRoomBlackBoardEntity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Declares no fields, so its methods share no state and one instance can parse many replies in any
 * order.
 */
public class ClassGroupHttpResponseParser extends HttpResponseParser {

    /**
     * Returns null in four cases: the reply has no JSON object, its text is shorter than three
     * characters, creatorInfo is missing, or any exception is thrown inside the try. Otherwise it
     * returns a filled entity. Sections whose key is absent leave their setter uncalled, so a
     * caller must expect null for any nested section except the teacher info.
     */
    public ClassGroupRoomEntity parserClassGroupRoomEntity(ResponseEntity responseEntity) {
        JSONObject object = (JSONObject) responseEntity.getJsonObject();
        if (object == null) {
            return null;
        }
        try {
            // An empty object serializes as "{}", which has length 2 and is less than 3, so an
            // empty reply is rejected here before any entity is built.
            if (object.toString().length() < 3) {
                return null;
            }
            ClassGroupRoomEntity classGroupRoomEntity = new ClassGroupRoomEntity();
            // optString yields an empty string, not null, when the key is missing, so selfId is
            // never null.
            String selfId = object.optString("selfUid");
            classGroupRoomEntity.setSelfId(selfId);

            JSONObject classInfo = object.optJSONObject("classInfo");
            if (classInfo != null) {
                ClassGroupRoomEntity.ClassInfoEntity classInfoEntity = new ClassGroupRoomEntity.ClassInfoEntity();
                classInfoEntity.setClassId(classInfo.optInt("classId"));
                classInfoEntity.setClassName(classInfo.optString("className"));
                classGroupRoomEntity.setClassInfoEntity(classInfoEntity);
            }

            // creatorInfo is the only required section. Without it the method returns null and
            // throws away the classInfo that was already read above.
            JSONObject obj = object.optJSONObject("creatorInfo");
            if (obj != null) {
                ClassGroupRoomEntity.TeacherInfoEntity teacherInfoEntity = new ClassGroupRoomEntity.TeacherInfoEntity();
                teacherInfoEntity.setTeacherId(obj.optString("id"));
                teacherInfoEntity.setJumpUrl(obj.optString("jumpUrl"));
                teacherInfoEntity.setName(obj.optString("name"));
                teacherInfoEntity.setAvatar(obj.optString("avatar"));
                teacherInfoEntity.setIntroduction(obj.optString("introduction"));
                classGroupRoomEntity.setTeacherInfoEntity(teacherInfoEntity);
            } else {
                return null;
            }

            //组装student
            JSONObject studentInfo = object.optJSONObject("studentInfo");
            if (studentInfo != null) {
                JSONArray stuList = studentInfo.optJSONArray("stuList");

                // The students list is built only when the array has at least one element. For a
                // missing or empty array the pair list is never set.
                if (stuList != null && stuList.length() > 0) {
                    List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> list = new ArrayList<>();
                    // The list is attached to the entity before it is filled, so the entity holds
                    // this same list as pairs are added below.
                    classGroupRoomEntity.setStuPairList(list);
                    // Each pass takes two elements, because i is raised once inside the body and
                    // once by the loop. For example, five students at indexes 0 to 4 give the
                    // pairs (0,1), (2,3) and (4,null), which makes three pairs.
                    for (int i = 0; i < stuList.length(); i++) {
                        JSONObject leftStu = stuList.optJSONObject(i);
                        i++;

                        JSONObject rightStu = null;
                        // With an odd count the last right slot has no element, so rightStu stays
                        // null and the pair gets a null right side.
                        if (i < stuList.length()) {
                            rightStu = stuList.optJSONObject(i);
                        }

                        ClassGroupRoomEntity.StuInfoEntity leftStuInfoEntity = null;
                        ClassGroupRoomEntity.StuInfoEntity rightStuInfoEntity = null;
                        // An array element that is not a JSON object makes optJSONObject return
                        // null, so that side of the pair stays null rather than being skipped.
                        if (leftStu != null) {
                            leftStuInfoEntity = new ClassGroupRoomEntity.StuInfoEntity();
                            leftStuInfoEntity.setAvatar(leftStu.optString("avatar"));
                            leftStuInfoEntity.setName(leftStu.optString("name"));
                            leftStuInfoEntity.setId(leftStu.optString("id"));
                            leftStuInfoEntity.setJumpUrl(leftStu.optString("jumpUrl"));
                            // Only isMe equal to 1 marks the current user. A missing key reads as
                            // 0 and gives false.
                            leftStuInfoEntity.setMe(leftStu.optInt("isMe") == 1);
                            leftStuInfoEntity.setAvatarDefault(leftStu.optInt("avatar_default"));
                        }
                        if (rightStu != null) {
                            rightStuInfoEntity = new ClassGroupRoomEntity.StuInfoEntity();
                            rightStuInfoEntity.setAvatar(rightStu.optString("avatar"));
                            rightStuInfoEntity.setName(rightStu.optString("name"));
                            rightStuInfoEntity.setJumpUrl(rightStu.optString("jumpUrl"));
                            rightStuInfoEntity.setId(rightStu.optString("id"));
                            rightStuInfoEntity.setMe(rightStu.optInt("isMe") == 1);
                            rightStuInfoEntity.setAvatarDefault(rightStu.optInt("avatar_default"));
                        }
                        list.add(Pair.create(leftStuInfoEntity, rightStuInfoEntity));
                    }
                }
            }

            // Chat, after-course, blackboard and the later sections are each optional and are
            // parsed on their own. A missing one does not stop the others.
            JSONObject chatInfo = object.optJSONObject("chatInfo");
            if (chatInfo != null) {
                ClassGroupChatInfoEntity classGroupChatInfoEntity = new ClassGroupChatInfoEntity();
                classGroupChatInfoEntity.setChatOpen(chatInfo.optInt("chatOpen"));
                classGroupChatInfoEntity.setBusinessId(chatInfo.optString("businessId"));
                classGroupChatInfoEntity.setPlanId(chatInfo.optString("planId"));
                classGroupChatInfoEntity.setLiveType(chatInfo.optString("liveType"));
                classGroupChatInfoEntity.setRoomId(chatInfo.optString("roomId"));
                classGroupRoomEntity.setChatInfo(classGroupChatInfoEntity);
            }

            JSONObject afterCourseLiveInfo = object.optJSONObject("afterCourseLiveInfo");
            if (afterCourseLiveInfo != null) {
                ClassGroupRoomEntity.AfterCourseLiveInfoEntity afterCourseLiveInfoEntity = new ClassGroupRoomEntity.AfterCourseLiveInfoEntity();
                // stuCourseId is read as a long and planId as an int here, while chatInfo above
                // reads its planId as a string.
                afterCourseLiveInfoEntity.setStuCourseId(afterCourseLiveInfo.optLong("stuCourseId"));
                afterCourseLiveInfoEntity.setPullStream(afterCourseLiveInfo.optInt("pullStream"));
                afterCourseLiveInfoEntity.setPlanId(afterCourseLiveInfo.optInt("planId"));
                afterCourseLiveInfoEntity.setPullType(afterCourseLiveInfo.optInt("pullType"));
                classGroupRoomEntity.setAfterCourseLiveInfo(afterCourseLiveInfoEntity);
            }

            JSONObject blackBoardInfo = object.optJSONObject("blackboardInfo");
            if (blackBoardInfo != null) {
                ClassRoomBlackBoardEntity classRoomBlackBoardEntity = new ClassRoomBlackBoardEntity();
                classRoomBlackBoardEntity.setTitle(blackBoardInfo.optString("title"));
                classRoomBlackBoardEntity.setContent(blackBoardInfo.optString("content"));
                classRoomBlackBoardEntity.setIsRead(blackBoardInfo.optInt("isRead"));
                classRoomBlackBoardEntity.setBlackboardId(blackBoardInfo.optString("blackboardId"));
                classRoomBlackBoardEntity.setReadNum(blackBoardInfo.optInt("readNum"));
                classRoomBlackBoardEntity.setImageUrl(blackBoardInfo.optString("imageUrl"));

                JSONArray noticeText = blackBoardInfo.optJSONArray("noticeText");
                // Both text lists are always set, even when empty, whenever blackboardInfo exists.
                // Array entries that are empty strings are dropped, so a list can be shorter than
                // its JSON array.
                List<String> list1 = new ArrayList<>();
                if (noticeText != null && noticeText.length() > 0) {
                    for (int i = 0; i < noticeText.length(); i++) {
                        if (!TextUtils.isEmpty(noticeText.optString(i))) {
                            list1.add(noticeText.optString(i));
                        }
                    }
                }
                classRoomBlackBoardEntity.setNoticeText(list1);

                JSONArray myReadText = blackBoardInfo.optJSONArray("myReadText");
                List<String> list2 = new ArrayList<>();
                if (myReadText != null && myReadText.length() > 0) {
                    for (int i = 0; i < myReadText.length(); i++) {
                        if (!TextUtils.isEmpty(myReadText.optString(i))) {
                            list2.add(myReadText.optString(i));
                        }
                    }
                }
                classRoomBlackBoardEntity.setMyReadText(list2);

                classGroupRoomEntity.setBlackboardInfo(classRoomBlackBoardEntity);
            }

            JSONObject classCircle = object.optJSONObject("classCircle");
            if (classCircle != null) {
                ClassGroupRoomEntity.ClassCircle circle = new ClassGroupRoomEntity.ClassCircle();
                circle.setName(classCircle.optString("name"));
                circle.setJumpUrl(classCircle.optString("jumpUrl"));
                circle.setRemindStat(classCircle.optInt("remindStat"));
                classGroupRoomEntity.setClassCircle(circle);
            }

            JSONObject spaceflight = object.optJSONObject("spaceflight");
            if (spaceflight != null) {
                ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = new ClassGroupRoomEntity.SpaceFlightEntity();
                spaceFlightEntity.setIsOpen(spaceflight.optInt("isOpen"));
                spaceFlightEntity.setCurrentArrive(spaceflight.optString("currentArrive"));
                spaceFlightEntity.setJumpUrl(spaceflight.optString("jumpUrl"));
                spaceFlightEntity.setEnergyUpdate(spaceflight.optInt("energyUpdate"));
                spaceFlightEntity.setActivityType(spaceflight.optInt("activityType"));
                spaceFlightEntity.setEnergyRate(spaceflight.optInt("energyRate"));
                classGroupRoomEntity.setSpaceFlight(spaceFlightEntity);
            }

            JSONObject blackboardVideo = object.optJSONObject("blackboardVideo");
            // The video section is kept only when it has a non-empty videoUrl. A section with just
            // a cover image is ignored.
            if (blackboardVideo != null && !TextUtils.isEmpty(blackboardVideo.optString("videoUrl"))) {
                ClassGroupRoomEntity.BlackboardVideoEntity entity = new ClassGroupRoomEntity.BlackboardVideoEntity();
                entity.setVideoUrl(blackboardVideo.optString("videoUrl"));
                entity.setCoverUrl(blackboardVideo.optString("coverUrl"));
                classGroupRoomEntity.setBlackboardVideo(entity);
            }

            JSONObject teacherNotice = object.optJSONObject("teacherNotice");
            // has("jumpUrl") is true even when the value is an empty string, so an empty link
            // still creates the notice.
            if (teacherNotice != null && teacherNotice.has("jumpUrl")) {
                ClassGroupRoomEntity.TeacherNoticeEntity entity = new ClassGroupRoomEntity.TeacherNoticeEntity();
                entity.setButton(teacherNotice.optString("button"));
                entity.setJumpUrl(teacherNotice.optString("jumpUrl"));
                // The JSON key here is noticeTxt, not noticeText.
                entity.setNoticeText(teacherNotice.optString("noticeTxt"));
                entity.setType(teacherNotice.optInt("type"));
                entity.setSubType(teacherNotice.optInt("subType"));
                entity.setIsClose(teacherNotice.optInt("isClose"));
                entity.setLiveTime(teacherNotice.optString("liveTime"));
                entity.setLiveId(teacherNotice.optInt("liveId"));
                entity.setTextIcon(teacherNotice.optString("textIcon"));
                classGroupRoomEntity.setTeacherNotice(entity);
            }

            JSONObject taskList = object.optJSONObject("taskList");
            if (taskList != null) {
                ClassGroupRoomEntity.TaskListObjEntity entity = new ClassGroupRoomEntity.TaskListObjEntity();
                entity.setAvatar(taskList.optString("avatar"));
                entity.setIsOpen(taskList.optInt("isOpen"));
                entity.setTips(taskList.optString("tips"));

                // The task list is set only when the task array has elements, and elements that
                // are not objects are skipped. With no array, the entity's task field is left
                // untouched while the outer taskList object is still set at the end.
                JSONArray taskList1 = taskList.optJSONArray("task");
                if (taskList1 != null && taskList1.length() > 0) {
                    List<ClassGroupRoomEntity.TaskListArrEntity> listArr = new ArrayList<>();
                    for (int i = 0; i < taskList1.length(); i++) {
                        JSONObject task = taskList1.optJSONObject(i);
                        if (task != null) {
                            ClassGroupRoomEntity.TaskListArrEntity item = new ClassGroupRoomEntity.TaskListArrEntity();
                            item.setName(task.optString("name"));
                            item.setDescription(task.optString("description"));
                            item.setButton(task.optString("button"));
                            item.setType(task.optInt("type"));
                            item.setExtTxt(task.optString("extTxt"));
                            item.setExtIcon(task.optString("extIcon"));
                            item.setStatus(task.optInt("status"));
                            // The task's jumpUrl value is stored through setJumpUlr, with that
                            // spelling.
                            item.setJumpUlr(task.optString("jumpUrl"));
                            item.setLiveId(task.optInt("liveId"));
                            listArr.add(item);
                        }
                    }
                    entity.setTask(listArr);
                }
                classGroupRoomEntity.setTaskList(entity);
            }

            JSONObject album = object.optJSONObject("album");
            if (album != null) {
                // album and calendar use the same entity type and the same two keys, but they are
                // stored in separate fields.
                ClassGroupRoomEntity.ClassCalendarEntity entity = new ClassGroupRoomEntity.ClassCalendarEntity();
                entity.setIsUpdate(album.optInt("isUpdate"));
                entity.setJumpUrl(album.optString("jumpUrl"));
                classGroupRoomEntity.setAlbum(entity);
            }

            JSONObject calendar = object.optJSONObject("calendar");
            if (calendar != null) {
                ClassGroupRoomEntity.ClassCalendarEntity entity = new ClassGroupRoomEntity.ClassCalendarEntity();
                entity.setIsUpdate(calendar.optInt("isUpdate"));
                entity.setJumpUrl(calendar.optString("jumpUrl"));
                classGroupRoomEntity.setCalendar(entity);
            }

            JSONObject badgeInfo = object.optJSONObject("badgeInfo");
            if (badgeInfo != null) {
                ClassGroupRoomEntity.BadgeInfo entity = new ClassGroupRoomEntity.BadgeInfo();
                entity.setName(badgeInfo.optString("name"));
                entity.setIsUpdate(badgeInfo.optInt("isUpdate"));
                entity.setJumpUrl(badgeInfo.optString("jumpUrl"));
                classGroupRoomEntity.setBadgeInfo(entity);
            }

            JSONObject togetherTime = object.optJSONObject("togetherTime");
            if (togetherTime != null) {
                ClassGroupRoomEntity.TogetherTimeEntity entity = new ClassGroupRoomEntity.TogetherTimeEntity();
                entity.setCurrentTime(togetherTime.optLong("currentTime"));
                entity.setChatOpenTime(togetherTime.optLong("chatOpenTime"));
                entity.setChatUpTime(togetherTime.optLong("chatUpTime"));
                entity.setCounselorLiveTime(togetherTime.optLong("counselorLiveTime"));
                classGroupRoomEntity.setTogetherTime(entity);
            }

            JSONObject courseInfo = object.optJSONObject("courseInfo");
            if (courseInfo != null) {
                ClassGroupRoomEntity.CourseInfoEntity entity = new ClassGroupRoomEntity.CourseInfoEntity();
                entity.setCategory(courseInfo.optInt("category"));
                classGroupRoomEntity.setCourseInfo(entity);
            }

            JSONObject latestPlan = object.optJSONObject("latestPlan");
            if (latestPlan != null) {
                ClassGroupRoomEntity.LatestPlanEntity entity = new ClassGroupRoomEntity.LatestPlanEntity();
                entity.setStartTime(latestPlan.optLong("startTime"));
                entity.setEndTime(latestPlan.optLong("endTime"));
                classGroupRoomEntity.setLatestPlan(entity);
            }

            JSONObject countdownNotice = object.optJSONObject("countdownNotice");
            if (countdownNotice != null) {
                ClassGroupRoomEntity.CountdownNoticeEntity entity = new ClassGroupRoomEntity.CountdownNoticeEntity();
                entity.setCountdownTime(countdownNotice.optLong("countdownTime"));
                entity.setIcon(countdownNotice.optString("icon"));
                entity.setDescription(countdownNotice.optString("description"));
                entity.setJumpUrl(countdownNotice.optString("jumpUrl"));
                entity.setType(countdownNotice.optString("type"));
                classGroupRoomEntity.setCountdownNotice(entity);
            }

            // These top-level values are read whether or not they are present. Missing strings
            // become empty and missing ints become 0.
            classGroupRoomEntity.setCatText(object.optString("catText"));
            classGroupRoomEntity.setStuClickType(object.optInt("stuClickType"));
            classGroupRoomEntity.setIsTermBegin(object.optInt("isTermBegin"));
            classGroupRoomEntity.setVersionUpdateTxt(object.optString("versionUpdateTxt"));

            // For a nested object, optString returns its JSON text, which JsonUtil then maps to
            // the given class. The list below is mapped from classList text in the same way.
            classGroupRoomEntity.setBlackboardHint(JsonUtil.jsonToObject(object.optString("blackboardHint"), ClassGroupRoomEntity.BlackboardHint.class));
            classGroupRoomEntity.setGrowthTowns(JsonUtil.jsonToObject(object.optString("growthTowns"), ClassGroupRoomEntity.GrowthTowns.class));

            classGroupRoomEntity.setClassLists(JsonUtil.fromJsonList(object.optString("classList"), ClassGroupRoomEntity.ClassList.class));

            // Runs last because it needs both the space-flight section and the student pair list
            // to be set already.
            completionStudent(classGroupRoomEntity);
            return classGroupRoomEntity;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    // 宇宙探险开启且非默认皮肤时, 学生对数为奇数则补一个空对
    private void completionStudent(ClassGroupRoomEntity entity) {
        if (entity == null) {
            return;
        }

        ClassGroupRoomEntity.SpaceFlightEntity spaceFlightEntity = entity.getSpaceFlight();
        if (spaceFlightEntity == null) {
            return;
        }

        // All three conditions must hold. isOpen must equal 1, currentArrive must differ from
        // DEFAULT_SKIN, and activityType, turned into a string, must equal ACTIVITY_TYPE_SD. The
        // pair list is changed in place, so the entity returned by the parse holds the padded
        // list.
        if (spaceFlightEntity.getIsOpen() == 1
                && !SpaceFlightSkinUtils.DEFAULT_SKIN.equals(spaceFlightEntity.getCurrentArrive())
                && SpaceFlightSkinUtils.ACTIVITY_TYPE_SD.equals(String.valueOf(spaceFlightEntity.getActivityType()))) {
            List<Pair<ClassGroupRoomEntity.StuInfoEntity, ClassGroupRoomEntity.StuInfoEntity>> oldPairList = entity.getStuPairList();
            // A null list means no students were parsed, so nothing is added. For example, three
            // pairs become four, and the added fourth pair has null on both sides, so readers must
            // handle null at either side.
            if (oldPairList != null && oldPairList.size() % 2 != 0) {
                oldPairList.add(Pair.create(null, null));
            }
        }
    }

    /**
     * Appends to stuEnergyEntity without clearing it, and does nothing when either group is empty.
     * Entries from firstG always land at even positions and entries from secondG at odd ones, so
     * the added part always has an even length.
     */
    private void resetStudent(List<ClassGroupRoomEntity.RankStuEnergyEntity> stuEnergyEntity, List<ClassGroupRoomEntity.RankStuEnergyEntity> firstG,
                              List<ClassGroupRoomEntity.RankStuEnergyEntity> secondG) {
        if (XesEmptyUtils.isEmpty(firstG) || XesEmptyUtils.isEmpty(secondG)) {
            return ;
        }

        // 两组交替合并, 缺位用id为-1的占位补齐
        int min = 0;
        // min is the smaller group size. When the sizes are equal it takes firstG's size, and
        // neither tail loop below runs.
        if (firstG.size() > secondG.size()) {
            min = secondG.size();
        } else {
            min = firstG.size();
        }
        for (int i = 0; i < min; i++) {
            stuEnergyEntity.add(firstG.get(i));
            stuEnergyEntity.add(secondG.get(i));
        }

        // Example: firstG with three entries and secondG with one gives f0, s0, f1, placeholder,
        // f2, placeholder.
        if (firstG.size() > secondG.size()) {
            for (int i = min; i < firstG.size(); i++) {
                stuEnergyEntity.add(firstG.get(i));
                ClassGroupRoomEntity.RankStuEnergyEntity item = new ClassGroupRoomEntity.RankStuEnergyEntity();
                item.setId("-1");
                stuEnergyEntity.add(item);
            }
        }

        // Here the placeholder comes first in each pair, so the secondG entries keep their odd
        // positions. For example, one firstG entry and two secondG entries give f0, s0,
        // placeholder, s1.
        if (firstG.size() < secondG.size()) {
            for (int i = min; i < secondG.size(); i++) {
                ClassGroupRoomEntity.RankStuEnergyEntity item = new ClassGroupRoomEntity.RankStuEnergyEntity();
                item.setId("-1");
                stuEnergyEntity.add(item);
                stuEnergyEntity.add(secondG.get(i));
            }
        }

    }

    /**
     * Reads the members array of one team and appends an entity for each member that is a JSON
     * object. Other elements are skipped. A missing or empty array adds nothing.
     */
    private void addStudent(JSONObject teamNode, List<ClassGroupRoomEntity.RankStuEnergyEntity> stuEnergyEntity) {
        JSONArray members = teamNode.optJSONArray("members");
        if (members != null && members.length() > 0) {
            for (int j = 0; j < members.length(); j++) {
                JSONObject memberItem = members.optJSONObject(j);
                if (memberItem != null) {
                    memberItem.optString("id");
                    String name = memberItem.optString("name");
                    String avatar = memberItem.optString("avatar");
                    int avatarDefault = memberItem.optInt("avatar_default");
                    // energyValue is kept as text, since optString turns a numeric value into its
                    // string form.
                    String energyValue = memberItem.optString("energyValue");
                    ClassGroupRoomEntity.RankStuEnergyEntity energyEntity = new ClassGroupRoomEntity.RankStuEnergyEntity();
                    energyEntity.setMe(memberItem.optInt("isMe") == 1);
                    // Reads the key realname in lowercase, apart from the display name read above.
                    energyEntity.setRealName(memberItem.optString("realname"));
                    energyEntity.setName(name);
                    energyEntity.setAvatar(avatar);
                    energyEntity.setAvatarDefault(avatarDefault);
                    energyEntity.setScore(energyValue);
                    stuEnergyEntity.add(energyEntity);
                }
            }
        }
    }

    /**
     * Adds matching messages to records in array order and returns the ts of the last object entry
     * read. That value starts at the current time, so a null or empty array, or one with no object
     * entries, returns now.
     */
    public long parserClassRoomChatHistory(JSONArray jsonArray, List<ClassGroupMessageEntity> records) {
        long timestamp = System.currentTimeMillis();
        try {
            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject object = jsonArray.optJSONObject(i);
                    if (null != object){
                        long ts = object.optLong("ts");
                        // timestamp is updated before the text and type checks, so skipped entries
                        // still move it. For example, with entries ts 100 of type 130 and ts 200
                        // of type 131, only the first is added but 200 is returned. A missing ts
                        // reads as 0.
                        timestamp = ts;

                        String contentS = object.optString("text");
                        // An entry with empty text is skipped, but it has already updated
                        // timestamp.
                        if (!TextUtils.isEmpty(contentS)){
                            // Text that is not valid JSON is skipped, and the loop goes on with
                            // the next entry.
                            JSONObject contentJ;
                            try {
                                contentJ = new JSONObject(contentS);
                            } catch (Exception e) {
                                e.printStackTrace();
                                continue;
                            }
                            // Only messages whose inner type is 130 are kept. Because of this
                            // check the type stored below is always 130.
                            if (contentJ.optInt("type") != 130){
                                continue;
                            }

                            ClassGroupMessageEntity chatEntity = new ClassGroupMessageEntity();
                            chatEntity.setType(contentJ.optInt("type"));
                            chatEntity.setName(contentJ.optString("name"));
                            chatEntity.setPath(contentJ.optString("path"));
                            chatEntity.setMsg(contentJ.optString("msg"));
                            chatEntity.setFrom(contentJ.optString("from"));
                            chatEntity.setTo(contentJ.optString("to"));
                            chatEntity.setState(contentJ.optInt("state"));
                            // The nickname comes from the outer record's sender. All other fields
                            // come from the inner text JSON.
                            chatEntity.setNickname(object.optString("sender"));

                            int priority = object.optInt("priority");
                            // Priority 1 maps to local type 1001 and 99 to 1003. Any other
                            // priority leaves the local type unset.
                            if (priority == 1) {
                                chatEntity.setLocalType(1001);
                            } else if (priority == 99) {
                                chatEntity.setLocalType(1003);
                            }

                            chatEntity.setTimestamp(ts);
                            records.add(chatEntity);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // An exception here ends the loop. Records added before it stay in the caller's list,
            // and the last timestamp read is still returned.
            e.printStackTrace();
        }

        return timestamp;
    }
}
