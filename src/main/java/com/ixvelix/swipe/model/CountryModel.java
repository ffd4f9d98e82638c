package com.ixvelix.swipe.model;

import com.fasterxml.jackson.annotation.JsonIgnore;

/**
 * Country row of table_country. Jackson fills it from assets/json/countries.json, whose keys
 * name, dial_code and code match the setters; pk is the table key only and not part of the JSON.
 */
public class CountryModel {

	private int pk;
	private String name;
	private String dial_code;
	private String code;

	public CountryModel() {
	}

	@JsonIgnore
	public int getPk() {
		return pk;
	}

	@JsonIgnore
	public void setPk(int pk) {
		this.pk = pk;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDial_code() {
		return dial_code;
	}

	public void setDial_code(String dial_code) {
		this.dial_code = dial_code;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}
}
