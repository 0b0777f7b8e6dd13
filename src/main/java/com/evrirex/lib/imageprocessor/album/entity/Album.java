/*
 * Serializable value for one album: a display title, a uri and its list of photos, with identity
 * decided by the uri alone.
 */
package com.evrirex.lib.imageprocessor.album.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 相册
 */
public class Album implements Serializable {

    /**
     * Kept fixed so that serialized albums stay readable while the class keeps compatible fields.
     */
    private static final long serialVersionUID = 5702699517846159671L;
    private String title;//名称
    private String albumUri;//相册uri
    private ArrayList<PhotoEntity> photos;//相册图片集合

    /**
     * The albumThumbnailUri argument is stored as albumUri, the field that equality and hashing
     * use.
     */
    public Album(String title, String albumThumbnailUri, ArrayList<PhotoEntity> photos) {
        this.title = title;
        this.albumUri = albumThumbnailUri;
        this.photos = photos;
    }

    public String getAlbumUri() {
        return albumUri;
    }


    public void setAlbumUri(String albumUri) {
        this.albumUri = albumUri;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public ArrayList<PhotoEntity> getPhotos() {
        return photos;
    }

    public void setPhotos(ArrayList<PhotoEntity> photos) {
        this.photos = photos;
    }

    /**
     * Equality and hash follow albumUri only; title and photos are ignored. With a null uri, the
     * hash is 0.
     */
    @Override
    public int hashCode() {
        if (albumUri == null) {
            return 0;
        }
        return albumUri.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Album)) {
            return false;
        }
        // Two albums whose uris are both null compare equal, which matches their shared hash of 0.
        return albumUri == null ? (((Album) obj).getAlbumUri() == null) : albumUri.equals(
                ((Album) obj).getAlbumUri());
    }
}
