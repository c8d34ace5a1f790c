/*
 * Acts as a banner adapter that never shows an ad: each request parses the server parameter as
 * JSON, passes its "ads" object to AdSettingsLoader.applySettings, and then reports a no-fill
 * failure to the listener. Parse errors are logged as warnings and other runtime errors as errors,
 * so neither keeps the failure callback from running.
 */
package com.mimevel.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;

import bannerads.AdSettingsLoader;
import logging.Logger;
import logging.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link com.google.android.gms.ads.mediation.customevent.CustomEventBanner custom event banner}
 * that does not show anything, but instead processes the server parameters and sets some
 * properties, e.g. used by {@link AdSettingsLoader}.
 * 
 * <p>
 * Expected server parameter format:
 * <code>{"ads": {...}}</code>
 */
public class SetPropertiesBanner implements CustomEventBanner {

	private static final Logger logger = LoggerFactory.getLogger("SetPropertiesBanner");

	private static final String KEY_ADS = "ads";

	@Override
	public void requestBannerAd(Context context, CustomEventBannerListener listener,
			String serverParameter, AdSize adSize, MediationAdRequest request, Bundle bundle) {
		try {
			processSettings(serverParameter);
		} catch (RuntimeException e) {
			logger.error("Runtime error processing settings", e);
		}
		// Reached whether or not processing threw a RuntimeException, so every request ends with
		// the listener told there is no fill.
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	private void processSettings(String serverParameter) {
		logger.debug("Server parameter: {}", serverParameter);
		try {
			processSettings0(serverParameter);
		} catch (JSONException e) {
			// Only a short message is logged here; the JSONException itself is dropped.
			logger.warn("Error parsing server parameter");
		}
	}

	private void processSettings0(String serverParameter) throws JSONException {
		JSONObject root = new JSONObject(serverParameter);
		// optJSONObject yields null when "ads" is absent or is not an object, for example {"ads":
		// 5}, and then no settings are applied.
		JSONObject adsSettings = root.optJSONObject(KEY_ADS);
		if (adsSettings != null) {
			AdSettingsLoader.applySettings(adsSettings);
		}
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

}
