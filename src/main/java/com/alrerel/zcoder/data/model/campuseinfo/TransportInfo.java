/*
 * Serializable holder for how to reach a campus: bus, s_bus_desc and saloon_car descriptions, plus
 * a longitude and a latitude.
 */
package com.alrerel.zcoder.data.model.campuseinfo;

import java.io.Serializable;

public class TransportInfo implements Serializable{

    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
   
    private String bus_desc;
    private String s_bus_desc;
    private String saloon_car;
    /**
     * Coordinates are kept as strings, so any numeric use needs parsing by the caller, which must
     * also handle a null or malformed value.
     */
    private String longitude;
    private String latitude;
	public String getBus_desc() {
		return bus_desc;
	}
	public void setBus_desc(String bus_desc) {
		this.bus_desc = bus_desc;
	}
	public String getS_bus_desc() {
		return s_bus_desc;
	}
	public void setS_bus_desc(String s_bus_desc) {
		this.s_bus_desc = s_bus_desc;
	}
	public String getSaloon_car() {
		return saloon_car;
	}
	public void setSaloon_car(String saloon_car) {
		this.saloon_car = saloon_car;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}
    
   
}
