/*
 * Serializable wrapper around a list of CampuseItemInfo entries; the list stays null until setList
 * is called.
 */
package com.alrerel.zcoder.data.model.campuseinfo;

import java.io.Serializable;
import java.util.List;

public class CampuseInfo implements Serializable {
	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	private List<CampuseItemInfo> list;

	public List<CampuseItemInfo> getList() {
		return list;
	}

	public void setList(List<CampuseItemInfo> list) {
		this.list = list;
	}

}
