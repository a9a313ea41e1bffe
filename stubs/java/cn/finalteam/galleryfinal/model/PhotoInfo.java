/*
 * Replacement for GalleryFinal's PhotoInfo (cn.finalteam.galleryfinal), which no registry serves:
 * one picked image.
 */
package cn.finalteam.galleryfinal.model;

public class PhotoInfo {

    private final String photoPath;

    public PhotoInfo(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoPath() {
        return photoPath;
    }
}
