/*
 * Serializable wrapper around a list of AcitivityItemInfo entries; the list stays null until
 * setList is called.
 */
package com.alrerel.zcoder.data.model.activityinfo;

import java.io.Serializable;
import java.util.List;

public class AcitivityInfo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	public List<AcitivityItemInfo> getList() {
		return list;
	}

	public void setList(List<AcitivityItemInfo> list) {
		this.list = list;
	}

	private List<AcitivityItemInfo> list;

}
