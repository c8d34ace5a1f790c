/*
 * Acts as an interstitial adapter that loads nothing: each request parses the server parameter as
 * JSON, passes its "ads" object to InterstitialSettingsLoader.applySettings, and then reports a
 * no-fill failure to the listener. Parse errors are logged as warnings and other runtime errors as
 * errors, so the failure callback always runs, and showing is refused because no ad ever loads.
 */
package com.mimevel.ads;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;

import interstitialads.InterstitialSettingsLoader;
import logging.Logger;
import logging.LoggerFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A {@link com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial custom event interstitial}
 * that does not show anything, but instead processes the server parameters and sets some
 * properties, e.g. used by {@link interstitialads.InterstitialSettingsLoader}.
 * 
 * <p>
 * Expected server parameter format: <code>{"ads": {...}}</code>
 */
public class SetPropertiesInterstitial implements CustomEventInterstitial {

	private static final Logger logger = LoggerFactory.getLogger("SetPropertiesInterstitial");

	private static final String KEY_ADS = "ads";

	@Override
	public void requestInterstitialAd(Context context, CustomEventInterstitialListener listener,
			String serverParameter, MediationAdRequest request, Bundle bundle) {
		try {
			processSettings(serverParameter);
		} catch (RuntimeException e) {
			logger.error("Runtime error processing settings", e);
		}
		// Runs after processing even when it threw a RuntimeException, so no request is left
		// without a callback.
		listener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
	}

	private void processSettings(String serverParameter) {
		logger.debug("Server parameter: {}", serverParameter);
		try {
			processSettings0(serverParameter);
		} catch (JSONException e) {
			// The JSONException is not passed to the logger, so its message and stack trace are
			// lost.
			logger.warn("Error parsing server parameter");
		}
	}

	private void processSettings0(String serverParameter) throws JSONException {
		JSONObject root = new JSONObject(serverParameter);
		// A missing "ads" key or a non-object value such as {"ads": []} gives null here, so
		// nothing is applied.
		JSONObject adsSettings = root.optJSONObject(KEY_ADS);
		if (adsSettings != null) {
			InterstitialSettingsLoader.applySettings(adsSettings);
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

	@Override
	public void showInterstitial() {
		// Every request reports a load failure, so a show call here means a caller went on after
		// that failure.
		throw new IllegalStateException();
	}

}
