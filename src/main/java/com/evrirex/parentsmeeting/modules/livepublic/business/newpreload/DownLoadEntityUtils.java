/*
 * Declares factory interfaces that build LiveVideoDownLoadFile objects, singly or as arrays,
 * either from a source value or from no input. Two static classes implement the factories for a
 * CoursewareInfoEntity.
 */
package com.evrirex.parentsmeeting.modules.livepublic.business.newpreload;

import com.evrirex.parentsmeeting.modules.livepublic.business.newpreload.LiveVideoDownLoadUtils.LiveVideoDownLoadFile;
import com.evrirex.parentsmeeting.modules.livepublic.entity.CoursewareInfoEntity;

public class DownLoadEntityUtils {

    /**
     * T is the input type and V is the built type. DownLoadEntityFactory fixes them to a
     * courseware entity and a download file.
     */
    public interface Factory<T, V> {
        V create(T t);
    }

    /**
     * Adapter and ArrayAdapter are the no-argument forms of Factory and ArrayFactory.
     */
    public interface Adapter {
        LiveVideoDownLoadFile create();
    }

    public interface ArrayFactory<T> {
        LiveVideoDownLoadFile[] create(T t);
    }

    public interface ArrayAdapter {
        LiveVideoDownLoadFile[] create();
    }

    public static class DownLoadEntityFactory implements Factory<CoursewareInfoEntity, LiveVideoDownLoadFile> {
        @Override
        public LiveVideoDownLoadFile create(CoursewareInfoEntity s) {
            // Only the first address from getIps becomes the URL, so the list must be non-null and
            // non-empty or this call throws.
            return new LiveVideoDownLoadFile.Builder().setUrl(s.getIps().get(0)).build();
        }
    }

    public static class CourseWareArrayFactory implements ArrayFactory<CoursewareInfoEntity> {
        @Override
        public LiveVideoDownLoadFile[] create(CoursewareInfoEntity s) {
            return new LiveVideoDownLoadFile[10];
        }
    }
}
