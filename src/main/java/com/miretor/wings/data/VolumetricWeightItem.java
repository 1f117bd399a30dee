/*
 * Holds one parcel's size and weight figures in two parallel sets of fields, one with the SM
 * suffix and one with the IN suffix, and can be filled from a JSON object whose keys name cm, in,
 * kg and lb. The JSON constructor fills the dimensions and volumetric weights and turns metric
 * mode on. Actual weight, selected weight, measure, domestic, prohibited and terms are left to the
 * setters. The weight getters turn null into 0, while the dimension getters return whatever is
 * stored.
 */
package com.miretor.wings.data;

import java.io.Serializable;

import org.json.JSONObject;

public class VolumetricWeightItem implements Serializable {
	/**
	 * Starts true whichever constructor is used.
	 */
	private boolean domestic = true;
	private Long id;

	private String measure;
	private String name;
	private String imageUrl;
	private Double lengthInSM;
	private Double widthInSM;
	private Double heightInSM;

	private Double lengthInIN;
	private Double widthInIN;
	private Double heightInIN;
	/**
	 * Stays null with the no-arg constructor; the JSON constructor sets it to true.
	 */
	private Boolean metric;
	private boolean prohibited;
	private boolean terms;

	private Double actualWeightSM;
	private Double actualWeightIN;
	private Double weightVolumetricSM;
	private Double weightVolumetricIN;
	private Double selectedWeight;

	public VolumetricWeightItem() {
	}

	public VolumetricWeightItem(JSONObject data) {
		// optLong gives 0 for a missing id, so a parsed item has id 0 rather than null; optString
		// gives an empty string for a missing name or image.
		id = data.optLong("id");
		name = data.optString("name");
		imageUrl = data.optString("image");

		// The explicit 0 fallback means a missing or non-numeric dimension becomes 0, so none of
		// the six dimension fields is null after this constructor.
		lengthInSM = data.optDouble("length_in_cm", 0);
		widthInSM = data.optDouble("width_in_cm", 0);
		heightInSM = data.optDouble("height_in_cm", 0);

		lengthInIN = data.optDouble("length_in_in", 0);
		widthInIN = data.optDouble("width_in_in", 0);
		heightInIN = data.optDouble("height_in_in", 0);

		// Without a fallback, optDouble yields NaN for a missing key; NaN is not null, so the
		// volumetric getters return NaN rather than 0.
		weightVolumetricSM = data.optDouble("weight_in_kg");
		weightVolumetricIN = data.optDouble("weigh_in_lb");
		metric = true;
	}

	public Double getActualWeightIN() {
		// Null becomes 0, for example before setActualWeightIN has been called; the other weight
		// getters below follow the same rule.
		return actualWeightIN != null ? actualWeightIN : 0;
	}

	public Double getActualWeightSM() {
		return actualWeightSM != null ? actualWeightSM : 0;
	}

	public Double getHeightInIN() {
		// There is no null fallback here: after the no-arg constructor this returns null until
		// setHeightInIN runs.
		return heightInIN;
	}

	public Double getHeightInSM() {
		return heightInSM;
	}

	public Long getId() {
		return id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public Double getLengthInIN() {
		return lengthInIN;
	}

	public Double getLengthInSM() {
		return lengthInSM;
	}

	public String getMeasure() {
		return measure;
	}

	public Boolean getMetric() {
		return metric;
	}

	public String getName() {
		return name;
	}

	public Double getSelectedWeight() {
		return selectedWeight != null ? selectedWeight : 0;
	}

	public Double getWeightVolumetricIN() {
		return weightVolumetricIN != null ? weightVolumetricIN : 0;
	}

	public Double getWeightVolumetricSM() {
		return weightVolumetricSM != null ? weightVolumetricSM : 0;
	}

	public Double getWidthInIN() {
		return widthInIN;
	}

	public Double getWidthInSM() {
		return widthInSM;
	}

	public boolean isDomestic() {
		return domestic;
	}

	public void setActualWeightIN(Double actualWeightIN) {
		this.actualWeightIN = actualWeightIN;
	}

	public void setActualWeightSM(Double actualWeightSM) {
		this.actualWeightSM = actualWeightSM;
	}

	public void setDomestic(boolean domestic) {
		this.domestic = domestic;
	}

	public void setHeightInIN(Double heightInIN) {
		this.heightInIN = heightInIN;
	}

	public void setHeightInSM(Double heightInSM) {
		this.heightInSM = heightInSM;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setLengthInIN(Double lengthInIN) {
		this.lengthInIN = lengthInIN;
	}

	public void setLengthInSM(Double lengthInSM) {
		this.lengthInSM = lengthInSM;
	}

	public void setMeasure(String measure) {
		this.measure = measure;
	}

	public void setMetric(Boolean metric) {
		this.metric = metric;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setProhibited(boolean prohibited) {
		this.prohibited = prohibited;
	}

	public void setSelectedWeight(Double selectedWeight) {
		this.selectedWeight = selectedWeight;
	}

	public void setTerms(boolean terms) {
		this.terms = terms;
	}

	public void setWeightVolumetricIN(Double weightVolumetricIN) {
		this.weightVolumetricIN = weightVolumetricIN;
	}

	public void setWeightVolumetricSM(Double weightVolumetricSM) {
		this.weightVolumetricSM = weightVolumetricSM;
	}

	public void setWidthInIN(Double widthInIN) {
		this.widthInIN = widthInIN;
	}

	public void setWidthInSM(Double widthInSM) {
		this.widthInSM = widthInSM;
	}
}
