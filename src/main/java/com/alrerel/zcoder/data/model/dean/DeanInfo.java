/*
 * Serializable holder for one list of DeanItemInfo entries, stored and returned whole; the list
 * stays null until setList is called.
 */
package com.alrerel.zcoder.data.model.dean;

import java.io.Serializable;
import java.util.List;

public class DeanInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    // 院长信息列表
    private List<DeanItemInfo> list;

    public List<DeanItemInfo> getList() {
        return list;
    }

    public void setList(List<DeanItemInfo> list) {
        this.list = list;
    }
}
