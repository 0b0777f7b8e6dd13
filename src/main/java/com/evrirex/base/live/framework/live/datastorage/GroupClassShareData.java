/*
 * Holds shared group-class state: group and PK ids, group info, a forced-group string, tokens
 * keyed by role, and a student lookup built lazily from the group info. copy merges another
 * instance into this one and may share its maps by reference.
 */
package com.evrirex.base.live.framework.live.datastorage;

import com.evrirex.base.live.framework.live.entity.GroupHonorGroups3v3;
import com.evrirex.base.live.framework.live.entity.GroupHonorStudent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class GroupClassShareData {
    /**
     * -1 marks an id that has not been assigned yet.
     */
    private int groupId = -1, pkId = -1;
    private GroupHonorGroups3v3 groupInfo;
    private   Map<Long,GroupHonorStudent> studentInfoMap;
    private String entity, forceGroupStr;
    private Map<TokenEnum, String> tokenMap = new ConcurrentHashMap<>();

    public int getGroupId() {
        return groupId;
    }

    public void setGroupId(int groupId) {
        this.groupId = groupId;
    }

    public int getPkId() {
        return pkId;
    }

    public void setPkId(int pkId) {
        this.pkId = pkId;
    }

    public GroupHonorGroups3v3 getGroupInfo() {
        return groupInfo;
    }

    public void setGroupInfo(GroupHonorGroups3v3 groupInfo) {
        this.groupInfo = groupInfo;
    }

    /**
     * Backed by the entity field, which copy() also transfers.
     */
    public String getForceGroupStr() {
        return entity;
    }

    public void setForceGroupStr(String forceGroupStr) {
        entity = forceGroupStr;
    }

    /**
     * 有可用的token
     * @return boolean
     */
    public boolean hasToken() {
        return tokenMap != null && tokenMap.size() > 0;
    }

    public String getToken(TokenEnum tokenEnum) {
        return tokenMap.get(tokenEnum);
    }

    /**
     * Null tokens are skipped, which ConcurrentHashMap needs because it rejects null values; a new
     * token for the same role replaces the old one.
     */
    public void putToken(TokenEnum tokenEnum, String token) {
        if (token != null) {
            tokenMap.put(tokenEnum, token);
        }
    }
    /**
     * The map is built on the first lookup after groupInfo is set, and a rival entry overwrites an
     * own-list entry with the same id. A later setGroupInfo does not rebuild it.
     */
    public  GroupHonorStudent getStudentInfo(long stuId) {
        if(groupInfo==null){
            return  null;
        }
        if(studentInfoMap==null){
            studentInfoMap = new ConcurrentHashMap<>();
            for (GroupHonorStudent groupHonorStudent : groupInfo.getSelfList()) {
                studentInfoMap.put((long) groupHonorStudent.getStuId(), groupHonorStudent);
            }
            for (GroupHonorStudent groupHonorStudent : groupInfo.getRivalList()) {
                studentInfoMap.put((long) groupHonorStudent.getStuId(), groupHonorStudent);
            }
        }
        return studentInfoMap.get(stuId);
    }

    /**
     * Ids, group info and the string are overwritten. Each map is merged into this instance's map
     * when that map exists; when it is null, the other instance's map is taken by reference, so
     * both objects then share it.
     */
    public void copy(GroupClassShareData shareData) {
        groupId = shareData.groupId;
        pkId = shareData.pkId;
        groupInfo = shareData.groupInfo;
        entity = shareData.entity;
        if (tokenMap == null) {
            tokenMap = shareData.tokenMap;
        } else if (shareData.tokenMap != null) {
            tokenMap.putAll( shareData.tokenMap);
        }
        if (studentInfoMap == null) {
            this.studentInfoMap = shareData.studentInfoMap;
        } else if (shareData.studentInfoMap != null) {
            this.studentInfoMap.putAll(shareData.studentInfoMap);
        }
    }

}
