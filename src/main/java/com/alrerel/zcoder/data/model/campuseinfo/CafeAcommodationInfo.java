/*
 * Serializable holder for one cafe description string, whose getter and setter use camel-case
 * names unlike the field.
 */
package com.alrerel.zcoder.data.model.campuseinfo;

import java.io.Serializable;

public class CafeAcommodationInfo implements Serializable {

	/**
	 * serialVersionUID
	 */
	private static final long serialVersionUID = 1L;
	
	private String cafe_desc;

	public String getCafeDesc() {
		return cafe_desc;
	}

	public void setCafeDesc(String cafe_desc) {
		this.cafe_desc = cafe_desc;
	}
  
}
