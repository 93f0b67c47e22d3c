/*
 * Serializable holder for two opening-hours descriptions, one for the library and one for the lab,
 * kept as plain strings with matching getters and setters.
 */
package com.alrerel.zcoder.data.model.campuseinfo;

import java.io.Serializable;

public class OpeningHoursInfo implements Serializable {

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
   
    private String library_desc;
    private String lab_desc;
	public String getLibrary_desc() {
		return library_desc;
	}
	public void setLibrary_desc(String library_desc) {
		this.library_desc = library_desc;
	}
	public String getLab_desc() {
		return lab_desc;
	}
	public void setLab_desc(String lab_desc) {
		this.lab_desc = lab_desc;
	}
   
}
