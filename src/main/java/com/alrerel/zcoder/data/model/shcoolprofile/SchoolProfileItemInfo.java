/*
 * Serializable school-profile entry with the same four read-only String fields as
 * SchoolIntoduceItemInfo: image URL, name, English name and content.
 */
package com.alrerel.zcoder.data.model.shcoolprofile;

import java.io.Serializable;

public class SchoolProfileItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String image_url;
    private String name;
    private String en_name;
    private String content;

    public String getImage_url() {
        return image_url;
    }

    public String getName() {
        return name;
    }

    public String getEn_name() {
        return en_name;
    }

    public String getContent() {
        return content;
    }
}
