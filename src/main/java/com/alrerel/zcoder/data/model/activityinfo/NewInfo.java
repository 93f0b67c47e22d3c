/*
 * Parses a JSON array into a list of news items with Gson and wraps that list in a serializable
 * holder.
 */
package com.alrerel.zcoder.data.model.activityinfo;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class NewInfo implements Serializable {
	/**
	 * 序列化ID
	 */
	private static final long serialVersionUID = 1L;

	private List<NewItemInfo> list;

	// 从json中生成类并且返回这个类
	public static NewInfo getNewInfoFromJsonData(String data) {
		NewInfo info = new NewInfo();

		// json参数解析
		// 使用一个修饰类型为List<T>
		Type listType = new TypeToken<ArrayList<NewItemInfo>>() {
		}.getType();
		Gson gson = new Gson();
		// A null or empty input string makes Gson return null here, so the returned info then
		// holds a null list.
		List<NewItemInfo> itemList = gson.fromJson(data,
				listType);
		
		info.setList(itemList);
		return info;
	}

	/**
	 * Gson matches JSON keys to these field names directly, so keys such as published_at and
	 * image_url must keep these exact spellings.
	 */
	public class NewItemInfo implements Serializable {
		/**
		 * 序列化ID
		 */
		private static final long serialVersionUID = 1L;

		private int id;
		private String title;
		private String published_at;
		private String image_url;
		private String desc;
		private String summary;

		public void setId(int id) {
			this.id = id;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setPublished_at(String published_at) {
			this.published_at = published_at;
		}

		public void setImage_url(String image_url) {
			this.image_url = image_url;
		}

		public void setDesc(String desc) {
			this.desc = desc;
		}

		public void setSummary(String summary) {
			this.summary = summary;
		}

		public int getId() {
			return this.id;
		}

		public String getTitle() {
			return this.title;
		}

		public String getPublished_at() {
			return this.published_at;
		}

		public String getImage_url() {
			return this.image_url;
		}

		public String getDesc() {
			return this.desc;
		}

		public String getSummary() {
			return this.summary;
		}
	}

	public List<NewItemInfo> getList() {
		return list;
	}

	public void setList(List<NewItemInfo> list) {
		this.list = list;
	}
}
