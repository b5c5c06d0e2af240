/*
 * Pairs one gallery picture's path, fixed at construction, with a selection flag that starts false
 * and that the picker toggles.
 */
package com.lanmevan.doctor.view.photoPicker;

/**
 * 相册中的一张图片及其是否被选中
 */
public class ImageBean {

    private String absolutePath;
    private boolean isSelected;

    public ImageBean(String absolutePath) {
        this.absolutePath = absolutePath;
    }

    public String getAbsolutePath() {
        return absolutePath;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }
}
