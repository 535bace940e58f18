package com.keeplive.dweather;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.text.TextUtils;

import com.keeplive.alockscreen.VersionChecker;
import com.libs.libs.R;

import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Finds the location, asks the maker's server for its weather and keeps city and weather in
 * preferences.
 */
public class WeatherManager {

    private static final String PREFS = "weather";
    private static final String KEY_LOCATION = "location";
    private static final String KEY_CITY = "city";
    private static final String KEY_WEATHER = "weather";

    private static WeatherManager instance;

    public static synchronized WeatherManager getInstance() {
        if (instance == null) {
            instance = new WeatherManager();
        }
        return instance;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Saves the last known location as "lat,lon" (when permitted) and requests its weather. */
    public void requestLocation(Context context) {
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return;
        }
        Location best = null;
        try {
            for (String provider : lm.getProviders(true)) {
                Location l = lm.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            return;
        }
        if (best == null) {
            return;
        }
        String location = best.getLatitude() + "," + best.getLongitude();
        prefs(context).edit().putString(KEY_LOCATION, location).apply();
        requestWeather(context, location);
    }

    /** GETs the weather URL setting for the location off the main thread; saves city and weather. */
    public void requestWeather(Context context, final String location) {
        final Context appContext = context.getApplicationContext();
        final String base = appContext.getString(R.string.weather_url);
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = base + "?location=" + URLEncoder.encode(location, "UTF-8");
                    JSONObject json = new JSONObject(VersionChecker.httpGet(url));
                    prefs(appContext).edit()
                            .putString(KEY_CITY, json.getString("city"))
                            .putString(KEY_WEATHER, json.getString("weather"))
                            .apply();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    public boolean hasSavedLocation(Context context) {
        return !TextUtils.isEmpty(getSavedLocation(context));
    }

    public String getSavedLocation(Context context) {
        return prefs(context).getString(KEY_LOCATION, "");
    }

    public String getSavedCity(Context context) {
        return prefs(context).getString(KEY_CITY, "");
    }

    public String getSavedWeather(Context context) {
        return prefs(context).getString(KEY_WEATHER, "");
    }
}
