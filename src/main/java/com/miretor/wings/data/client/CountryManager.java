/*
 * Loads the country list and the recent-country codes from the bundled asset system.json and
 * serves them through one shared instance. Any JSON or IO error is only printed, leaving the lists
 * partly filled or empty. getInstance rebuilds the instance whenever its country list is empty, so
 * a failed load is retried on the next call. Recent countries are resolved from codes to
 * CountryItem objects lazily, on first request.
 */
package com.miretor.wings.data.client;

import android.content.Context;

import com.miretor.wings.data.CountryItem;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CountryManager {
	/**
	 * Set on every getInstance call before a new instance is built, because the constructor reads
	 * assets through it.
	 */
	private static Context appContext;
	private static CountryManager instance;
	private List<CountryItem> countries = new ArrayList<CountryItem>();
	private List<CountryItem> recentCountries = new ArrayList<CountryItem>();
	private List<String> recentCountryCodes = new ArrayList<>();
	private String defaultCountryCode = "US";
	private String defaultLanguage = "en";

	private CountryManager() {
		loadSystemConfig();
	}

	public static CountryManager getInstance(Context context) {
		CountryManager.appContext = context;

		// An empty list counts as not loaded, e.g. after system.json failed to parse, so a new
		// instance is built and the load retried.
		if (instance == null || instance.getCountries().isEmpty()) {
			instance = new CountryManager();
		}

		return instance;
	}

	private void parseCountries(JSONObject data) throws JSONException {
		countries.clear();

		// Each key of the "countries" object is passed to CountryItem with its own object.
		JSONObject countries = data.getJSONObject("countries");
		Iterator<String> keys = countries.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			JSONObject object = countries.getJSONObject(key);
			CountryItem item = new CountryItem(key, object);

			this.countries.add(item);
		}
	}

	private void parseRecentCountries(JSONObject data) throws JSONException {
		recentCountries.clear();
		recentCountryCodes.clear();

		// Only the codes are stored here; getRecentCountries turns them into items later.
		JSONArray recentCountries = data.getJSONArray("recent countries");
		for (int i = 0; i < recentCountries.length(); i++) {
			recentCountryCodes.add(recentCountries.getString(i));
		}
	}

	private void loadSystemConfig() {
		String line;
		StringBuilder str = new StringBuilder();
		countries.clear();

		InputStream is;
		try {
			is = appContext.getAssets().open("system.json");
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			// readLine drops line breaks, so lines are joined directly, which JSON parsing
			// tolerates.
			while ((line = reader.readLine()) != null) {
				str.append(line);
			}
			is.close();

			String strContent = str.toString();

			JSONObject data = new JSONObject(strContent);
			parseCountries(data);
			parseRecentCountries(data);

		} catch (JSONException | IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Linear search by exact, case-sensitive match; returns null when no country matches.
	 */
	public CountryItem findCountry(String countryShortName) {
		for (CountryItem country : getCountries()) {
			if (country.getCountryShortName().equals(countryShortName)) {
				return country;
			}
		}

		return null;
	}

	public List<CountryItem> getRecentCountries() {
		// Codes are resolved only while the list is empty, and unknown codes are skipped. If every
		// code is unknown, the lookup repeats on each call.
		if (recentCountries.isEmpty()) {
			for (String key : recentCountryCodes) {
				CountryItem country = findCountry(key);
				if (country != null) {
					recentCountries.add(country);
				}
			}
		}

		return recentCountries;
	}

	public List<CountryItem> getCountries() {
		return countries;
	}

	/**
	 * Looks up "US" in the loaded list; returns null if it is absent.
	 */
	public CountryItem getDefaultCountry() {
		return findCountry(this.defaultCountryCode);
	}

	public String getDefaultCountryCode() {
		return defaultCountryCode;
	}
}
