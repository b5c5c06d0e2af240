/*
 * Holds where static resources such as images are found: a base uri, a token, and two view strings
 * named small and middle. It is a Serializable holder with getter and setter pairs and no other
 * logic, so any field stays null until it is set.
 */
package com.lanmevan.doctor.bean;

import java.io.Serializable;

public class CdnInfo implements Serializable {

    private String uri;
    private String token;
    private String smallView;
    private String middleView;

    public String getUri() {
        return uri;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSmallView() {
        return smallView;
    }

    public void setSmallView(String smallView) {
        this.smallView = smallView;
    }

    public String getMiddleView() {
        return middleView;
    }

    public void setMiddleView(String middleView) {
        this.middleView = middleView;
    }

    @Override
    public String toString() {
        // Prints all four fields, token included; a field that was never set appears as the text
        // null.
        return "CdnInfo{" +
                "uri='" + uri + '\'' +
                ", token='" + token + '\'' +
                ", smallView='" + smallView + '\'' +
                ", middleView='" + middleView + '\'' +
                '}';
    }
}
