/*
 * Keeps a bounded set of bitmaps keyed by URL in a LinkedList ordered from least to most recently
 * used. A hit in get, check or put moves the entry to the tail, and put evicts from the head when
 * the cache is full, recycling the evicted bitmap. Entries whose bitmap is null or recycled are
 * dropped when get or check finds them. Every lookup is a linear scan through getIndex.
 */
package com.evrirex.common.resident.widget;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.util.LinkedList;

/**
 * 常驻通知图片LRU算法缓存
 */
public class ResidentLRUCache {

    /**
     * The constructor always replaces this default with its argument.
     */
    private int mMaxSize = 6;

    private LinkedList<CacheEntity> queue;

    public ResidentLRUCache(int maxSize) {
        mMaxSize = maxSize;
        queue = new LinkedList<>();
    }

    //获取图片
    public Bitmap get(String k) {
        if (queue == null) {
            return null;
        }
        int index = getIndex(k);
        if (index < 0) {
            return null;
        }
        CacheEntity entry = queue.get(index);
        Bitmap result = null;
        if (entry != null && entry.bitmap != null && !entry.bitmap.isRecycled()) {
            result = entry.bitmap;
            queue.remove(index);
            queue.addLast(entry);
        } else {
            // A stale entry is removed and null is returned, so the caller must reload the image.
            queue.remove(index);
        }
        return result;
    }

    //获取图片索引
    public int getIndex(String k) {
        if (queue == null) {
            return -1;
        }
        // TextUtils.equals lets a null key match an entry with a null url; the first match wins.
        int result = -1;
        for (int i = 0; i < queue.size(); i++) {
            CacheEntity entry = queue.get(i);
            if (TextUtils.equals(k, entry.url)) {
                result = i;
                break;
            }
        }
        return result;
    }

    //添加图片
    public void put(String k, Bitmap bitmap) {
        if (queue == null) {
            return;
        }
        int index = getIndex(k);
        if (index < 0) {
            int size = queue.size();
            // With a limit of 6 and 6 entries, adding a new key removes the head entry and
            // recycles its bitmap, so that bitmap must not still be drawn elsewhere.
            if (size >= mMaxSize) {
                CacheEntity del = queue.removeFirst();
                if (del != null && del.bitmap != null && !del.bitmap.isRecycled()) {
                    del.bitmap.recycle();
                    del.bitmap = null;
                }
            }
            //最新加的放在后面
            queue.offerLast(new CacheEntity(k, bitmap));
        } else {
            // An existing key is only moved to the tail; the bitmap passed in is not stored, and
            // the old one stays.
            CacheEntity entry = queue.get(index);
            queue.remove(index);
            queue.addLast(entry);
        }
    }

    //检查当前图片是否已经有缓存
    public boolean check(String k) {
        if (queue == null) {
            return false;
        }
        int index = getIndex(k);
        if (index >= 0) {
            CacheEntity entry = queue.get(index);
            if (entry != null && entry.bitmap != null && !entry.bitmap.isRecycled()) {
                //把用到的图片放到队尾
                queue.remove(index);
                queue.addLast(entry);
            } else {
                queue.remove(index);
                return false;
            }
            return true;
        }
        return false;
    }


    public class CacheEntity {
        public CacheEntity(String url, Bitmap bitmap) {
            this.url = url;
            this.bitmap = bitmap;
        }

        public String url;
        public Bitmap bitmap;
    }
}
