/*
 * Serializable record of one former dean: avatar image URL, name, birthday, deathday and a
 * description, all held as Strings and exposed only through getters.
 */
package com.alrerel.zcoder.data.model.dean;

import java.io.Serializable;

public class DeanItemInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String avatar_url;
    private String name;
    private String birthday;
    private String deathday;
    private String desc;

    public String getAvatar_url() {
        return avatar_url;
    }

    public String getName() {
        return name;
    }

    public String getBirthday() {
        return birthday;
    }

    public String getDeathday() {
        return deathday;
    }

    public String getDesc() {
        return desc;
    }
}
