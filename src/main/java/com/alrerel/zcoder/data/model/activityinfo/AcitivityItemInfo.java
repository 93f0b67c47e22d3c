/*
 * Serializable activity entry holding a link url and an image_url, both exposed only through
 * getters.
 */
package com.alrerel.zcoder.data.model.activityinfo;

import java.io.Serializable;

public class AcitivityItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private String image_url;

    public String getUrl() {
        return url;
    }

    public String getImage_url() {
        return image_url;
    }
}
