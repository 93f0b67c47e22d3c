/*
 * Serializable holder for one list of SchoolProfileItemInfo entries, set and fetched whole through
 * plain accessors; it is null until setList is called.
 */
package com.alrerel.zcoder.data.model.shcoolprofile;

import java.io.Serializable;
import java.util.List;

public class SchoolProfileInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SchoolProfileItemInfo> list;

    public List<SchoolProfileItemInfo> getList() {
        return list;
    }

    public void setList(List<SchoolProfileItemInfo> list) {
        this.list = list;
    }
}
