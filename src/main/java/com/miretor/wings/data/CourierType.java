/*
 * Enumerates courier service levels, each pairing a numeric id with the code string used in server
 * JSON, and resolves such codes back to constants.
 */
package com.miretor.wings.data;

import android.text.TextUtils;

public enum CourierType {
	URGENT(0, "BULLET"),
	SAME_DAY(1, "SAME_DAY"),
	NEXT_DAY(2, "NEXT_DAY"),
	SAVER(3, "IN_5_DAYS"),
    FBS(4, "FBS");

	Integer id;
	String value;

	CourierType(Integer id, String value) {
		this.id = id;
		this.value = value;
	}

	/**
	 * Matches case-insensitively against each constant's current value, so "same_day" yields
	 * SAME_DAY. Null, empty or unmatched input falls back to URGENT rather than null.
	 */
	public static CourierType fromValue(String value) {
		if (TextUtils.isEmpty(value))
			return URGENT;
		final CourierType[] courierTypes = CourierType.values();
		for (CourierType courierType : courierTypes) {
			if (value.equalsIgnoreCase(courierType.getValue()))
				return courierType;
		}
		return URGENT;
	}

	public Integer getId() {
		return id;
	}

	public String getValue() {
		return value;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
