/*
 * Serializable holder for one list of HistoryItemInfo entries; the accessors store and return the
 * caller's list reference itself, so later edits to that list show through.
 */
package com.alrerel.zcoder.data.model.history;

import java.io.Serializable;
import java.util.List;

public class HistoryInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<HistoryItemInfo> historyItemInfoList;

    public List<HistoryItemInfo> getHistoryItemInfoList() {
        return historyItemInfoList;
    }

    public void setHistoryItemInfoList(List<HistoryItemInfo> historyItemInfoList) {
        this.historyItemInfoList = historyItemInfoList;
    }
}
