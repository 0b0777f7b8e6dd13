package com.evrirex.parentsmeeting.modules.livepublic.nbh5courseware.business;

import com.evrirex.parentsmeeting.modules.livepublic.entity.NbCourseWareEntity;

/**
 * 课件  播放/停止   监听
 */
public interface H5CoursewareAction {
    /**
     * @param mCourseWareEntity 课件数据
     * @param nbH5Scripts       课件播放命令
     */
    void onH5Courseware(NbCourseWareEntity mCourseWareEntity, String nbH5Scripts);

}
