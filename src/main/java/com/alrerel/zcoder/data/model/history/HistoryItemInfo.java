/*
 * Serializable record of one history entry: a description text, a numeric id, and four image URLs.
 * These are a year image URL with a separate pad variant, and a description image URL with an
 * original-size variant. Every field is set and read through a plain accessor with no checks, so
 * each string stays null until its setter runs.
 */
package com.alrerel.zcoder.data.model.history;

import java.io.Serializable;

public class HistoryItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String year_image_url;

    private String pad_year_image_url;

    private String desc;

    private String desc_image_url;

    private String desc_original_image_url;

    /**
     * Primitive long, so an entry whose id was never set reads as 0 rather than null.
     */
    private long id;

    public String getYear_image_url() {
        return year_image_url;
    }

    public void setYear_image_url(String year_image_url) {
        this.year_image_url = year_image_url;
    }

    public String getPad_year_image_url() {
        return pad_year_image_url;
    }

    public void setPad_year_image_url(String pad_year_image_url) {
        this.pad_year_image_url = pad_year_image_url;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDesc_image_url() {
        return desc_image_url;
    }

    public void setDesc_image_url(String desc_image_url) {
        this.desc_image_url = desc_image_url;
    }

    public String getDesc_original_image_url() {
        return desc_original_image_url;
    }

    public void setDesc_original_image_url(String desc_original_image_url) {
        this.desc_original_image_url = desc_original_image_url;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
}
