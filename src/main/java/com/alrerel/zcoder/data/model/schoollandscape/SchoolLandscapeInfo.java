/*
 * Serializable holder for one list of SchoolLandscapeItemInfo entries, set and fetched whole
 * through plain accessors; it is null until setList is called.
 */
package com.alrerel.zcoder.data.model.schoollandscape;

import java.io.Serializable;
import java.util.List;

public class SchoolLandscapeInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SchoolLandscapeItemInfo> list;

    public List<SchoolLandscapeItemInfo> getList() {
        return list;
    }

    public void setList(List<SchoolLandscapeItemInfo> list) {
        this.list = list;
    }
}
