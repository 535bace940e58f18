package com.keeplive.dweather;

import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.InterstitialBaseActivity;
import com.libs.libs.R;
import com.talsario.xcsad.AdChain;

/**
 * Shows the saved city and its weather.
 */
public class CWeatherPowerfulActivity extends InterstitialBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.libs_activity_weather);
        WeatherManager manager = WeatherManager.getInstance();
        ((TextView) findViewById(R.id.libs_tv_city)).setText(getString(R.string.libs_weather_city, manager.getSavedCity(this)));
        ((TextView) findViewById(R.id.libs_tv_weather)).setText(getString(R.string.libs_weather_text, manager.getSavedWeather(this)));
        AdChain.getInstance().showNativeAd(this, (RelativeLayout) findViewById(R.id.libs_ad_slot), 0);
    }
}
