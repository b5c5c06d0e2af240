// Stand-in for the Easemob chat SDK: an image message's picture. In-process, sender and receiver
// share the device, so the receiver's thumbnail is the sender's file.
package com.easemob.chat;

import java.io.Serializable;

public class ImageMessageBody implements Serializable {
    private final String localUrl;

    public ImageMessageBody(String localUrl) {
        this.localUrl = localUrl;
    }

    public String getLocalUrl() {
        return localUrl;
    }

    public String getThumbnailUrl() {
        return localUrl;
    }
}
