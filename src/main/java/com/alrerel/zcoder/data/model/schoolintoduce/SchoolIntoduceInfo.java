/*
 * Serializable holder for one list of SchoolIntoduceItemInfo entries, set and fetched whole
 * through plain accessors; it is null until setList is called.
 */
package com.alrerel.zcoder.data.model.schoolintoduce;

import java.io.Serializable;
import java.util.List;

public class SchoolIntoduceInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<SchoolIntoduceItemInfo> list;

    public List<SchoolIntoduceItemInfo> getList() {
        return list;
    }

    public void setList(List<SchoolIntoduceItemInfo> list) {
        this.list = list;
    }
}
