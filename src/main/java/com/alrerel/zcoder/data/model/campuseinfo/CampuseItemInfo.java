/*
 * Serializable record for one campus entry: an id, a title, a color type, an address, and three
 * nested objects for transport, opening hours and the cafe.
 */
package com.alrerel.zcoder.data.model.campuseinfo;

import java.io.Serializable;

public class CampuseItemInfo implements Serializable{
    /**
     * serialVersionUID
     */
    private static final long serialVersionUID = 1L;
    
    private long id;
    private String title;
    private String color_type;
    private String address;
    /**
     * These nested types are Serializable too, because Java serialization of an item writes them
     * along with it; any of them may be null.
     */
    private TransportInfo transport_info;
    private OpeningHoursInfo opening_hours;
    private CafeAcommodationInfo cafe_acommodation;
	public long getId() {
		return id;
	}
	public void setId(long id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getColor_type() {
		return color_type;
	}
	public void setColor_type(String color_type) {
		this.color_type = color_type;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public TransportInfo getTransport_info() {
		return transport_info;
	}
	public void setTransport_info(TransportInfo transport_info) {
		this.transport_info = transport_info;
	}
	public OpeningHoursInfo getOpening_hours() {
		return opening_hours;
	}
	public void setOpening_hours(OpeningHoursInfo opening_hours) {
		this.opening_hours = opening_hours;
	}
	public CafeAcommodationInfo getCafe_acommodation() {
		return cafe_acommodation;
	}
	public void setCafe_acommodation(CafeAcommodationInfo cafe_acommodation) {
		this.cafe_acommodation = cafe_acommodation;
	}

}
