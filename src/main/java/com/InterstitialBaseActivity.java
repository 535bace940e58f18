package com;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;

import com.talsario.xcsad.AdChain;
import com.umeng.analytics.MobclickAgent;

/**
 * Base screen that shows interstitials on resume. The last show time is kept in shared
 * preferences, so the gap applies across all subclasses and app restarts.
 */
public class InterstitialBaseActivity extends FragmentActivity {
    /**
     * 记录 onResume 的次数（最多记到 3），用于决定插页广告的间隔时间
     */
    private int showCount = 0;
    private void checkAndShowInterstitialAd(int intervalTime) {

        SharedPreferences pref = getSharedPreferences("interstitialAd", MODE_PRIVATE);
        long preShowTime = pref.getLong("show_time", 0);

        SharedPreferences.Editor editor = pref.edit();

        // 检查时间并显示插页广告
        if (System.currentTimeMillis() - preShowTime >= intervalTime) {
            AdChain.getInstance().showInterstitial(InterstitialBaseActivity.this, 0);
            editor.putLong("show_time", System.currentTimeMillis());
            editor.apply();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.v("d1a", "ds1a");
        // 预加载插页广告
        AdChain.getInstance().preloadInterstitial(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // The first resume needs 8 s since the last show, the second 12 s, and later ones 15 s.
        // The count is per instance, so every new screen starts again at 8 s.
        int intervalTime = 15000;
        Log.v("ccc", "dcc");
        if (showCount == 0) {
            showCount = 1;
            intervalTime = 8000;
        } else if (showCount == 1) {
            showCount = 2;
            intervalTime = 12000;
        } else if (showCount == 2) {
            showCount = 3;
        }
        // BackPowerfulActivity 不在此处显示插页广告
        if (!(this instanceof BackPowerfulActivity)) {
            checkAndShowInterstitialAd(intervalTime);
        }
    }

}
