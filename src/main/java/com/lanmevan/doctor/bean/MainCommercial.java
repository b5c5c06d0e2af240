/*
 * Bundles a set of ads with related data: a hotline string, a broker tools download URL, the last
 * update time, a declared ad count, the Commercial list and CdnInfo for static resources. count is
 * stored as given and is not derived from the size of commercials, so the two can disagree. It is
 * a Serializable holder with no logic.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告集合bean
 *
 */

public class MainCommercial implements Serializable {

    private String zly400; //咨询热线
    private String brokerToolsDownloadURL; //经纪人辅助下载链接
    /**
     * Last update time of the ads as a raw long; it is not converted here.
     */
    private long updatedAt; //获取的广告的最后更新时间
    private int count; //广告总数
    private List<Commercial> commercials; //具体的广告
    /**
     * Resource location data; it is null when the data has none, since no default is created.
     */
    private CdnInfo cdn;  // 图片等静态资源存放在七牛cdn

    public String getZly400() {
        return zly400;
    }

    public void setZly400(String zly400) {
        this.zly400 = zly400;
    }

    public String getBrokerToolsDownloadURL() {
        return brokerToolsDownloadURL;
    }

    public void setBrokerToolsDownloadURL(String brokerToolsDownloadURL) {
        this.brokerToolsDownloadURL = brokerToolsDownloadURL;
    }

    public long getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(long updatedAt) {
        this.updatedAt = updatedAt;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<Commercial> getCommercials() {
        return commercials;
    }

    public void setCommercials(List<Commercial> commercials) {
        this.commercials = commercials;
    }

    public CdnInfo getCdn() {
        return cdn;
    }

    public void setCdn(CdnInfo cdn) {
        this.cdn = cdn;
    }

    @Override
    public String toString() {
        // Nests each Commercial's toString and the CdnInfo toString, so the cdn token appears in
        // this output too.
        return "MainCommercial{" +
                "zly400='" + zly400 + '\'' +
                ", brokerToolsDownloadURL='" + brokerToolsDownloadURL + '\'' +
                ", updatedAt=" + updatedAt +
                ", count=" + count +
                ", commercials=" + commercials +
                ", cdn=" + cdn +
                '}';
    }
}
