/*
 * Describes one advertisement: its id, name, image, link and content, plus the title, image,
 * description and link used when it is shared, and two flags. Per the field comments, isShare says
 * whether sharing is allowed and bannerButton marks an install button. No method here enforces
 * either flag, so the share fields can hold values whether isShare is true or false. Instances are
 * plain Serializable holders, and MainCommercial carries them in its commercials list.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

/**
 * 广告独立bean
 *
 */

public class Commercial implements Serializable {

    private String commercialID; //广告ID
    private String commercialName; //广告名称
    private String commercialImg; //广告图片
    private String commercialLink; //广告链接
    private String commercialContent; //广告内容
    /**
     * Defaults to false when never set. Its accessors are isShare() and setIsShare(), so call
     * sites must use those exact names.
     */
    private boolean isShare; //是否可以分享

    /**
     * These four share fields are independent of the commercial fields above; no getter falls back
     * from one group to the other.
     */
    private String shareTitle; //分享标题
    private String shareImg; //分享图片
    private String shareDesc; //推介词语
    private String shareLink; //分享链接
    /**
     * Defaults to false until set; read it through isBannerButton().
     */
    private boolean bannerButton;  //安装按钮

    public String getCommercialID() {
        return commercialID;
    }

    public void setCommercialID(String commercialID) {
        this.commercialID = commercialID;
    }

    public String getCommercialName() {
        return commercialName;
    }

    public void setCommercialName(String commercialName) {
        this.commercialName = commercialName;
    }

    public String getCommercialImg() {
        return commercialImg;
    }

    public void setCommercialImg(String commercialImg) {
        this.commercialImg = commercialImg;
    }

    public String getCommercialLink() {
        return commercialLink;
    }

    public void setCommercialLink(String commercialLink) {
        this.commercialLink = commercialLink;
    }

    public String getCommercialContent() {
        return commercialContent;
    }

    public void setCommercialContent(String commercialContent) {
        this.commercialContent = commercialContent;
    }

    public String getShareImg() {
        return shareImg;
    }

    public void setShareImg(String shareImg) {
        this.shareImg = shareImg;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Assigns the flag directly; there is no side effect on the share fields.
     */
    public void setIsShare(boolean isShare) {
        this.isShare = isShare;
    }

    public String getShareTitle() {
        return shareTitle;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public String getShareDesc() {
        return shareDesc;
    }

    public void setShareDesc(String shareDesc) {
        this.shareDesc = shareDesc;
    }

    public String getShareLink() {
        return shareLink;
    }

    public void setShareLink(String shareLink) {
        this.shareLink = shareLink;
    }

    public boolean isBannerButton() {
        return bannerButton;
    }

    public void setBannerButton(boolean bannerButton) {
        this.bannerButton = bannerButton;
    }

    @Override
    public String toString() {
        // Lists every field in declaration order, both flags included. This lets one log line show
        // an ad's display data next to its share data.
        return "Commercial{" +
                "commercialID='" + commercialID + '\'' +
                ", commercialName='" + commercialName + '\'' +
                ", commercialImg='" + commercialImg + '\'' +
                ", commercialLink='" + commercialLink + '\'' +
                ", commercialContent='" + commercialContent + '\'' +
                ", isShare=" + isShare +
                ", shareTitle='" + shareTitle + '\'' +
                ", shareImg='" + shareImg + '\'' +
                ", shareDesc='" + shareDesc + '\'' +
                ", shareLink='" + shareLink + '\'' +
                ", bannerButton=" + bannerButton +
                '}';
    }
}
