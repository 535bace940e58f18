package com;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.AdChain;
import com.libs.libs.R;
import com.outactivity.HAcceleratePowerfulActivity;
import com.outactivity.HCleanPowerfulActivity;

/**
 * Screen with two banner slots and shortcuts to the clean and boost screens. Because it extends
 * InterstitialBaseActivity, each resume may also show an interstitial.
 */
public class DAdWallPowerfulActivity extends InterstitialBaseActivity {
    private RelativeLayout adLayout20;
    private RelativeLayout adLayout21;

    private FrameLayout closeFrame;
    private RelativeLayout cleanButton;
    private RelativeLayout boosterButton;

    /**
     * 初始化视图组件
     */
    private void initViews() {
        // The two slots are filled by different managers: the first by AdBannerManager, the second
        // by AdChain.
        adLayout20 = (RelativeLayout) findViewById(R.id.relative_ad_20);
        adLayout21 = (RelativeLayout) findViewById(R.id.relative_ad_21);

        closeFrame = (FrameLayout) findViewById(R.id.frame_1);
        cleanButton = (RelativeLayout) findViewById(R.id.relative_clean);
        boosterButton = (RelativeLayout) findViewById(R.id.relative_booster);
    }

    /**
     * 加载横幅广告
     */
    private void loadBannerAds() {
        // 使用AdBannerManager显示第一个广告位的横幅广告
        AdBannerManager.getInstance().showBanner(this, adLayout20);
        // 使用AdChain显示第二个广告位的横幅广告
        AdChain.getInstance().showBannerAd(this, adLayout21, 0);
    }

    /**
     * 设置点击事件监听器
     */
    private void setClickListeners() {
        // 关闭按钮点击事件
        closeFrame.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only this screen closes. The clean and boost screens are started on top of it,
                // so back returns here.
                finish();
            }
        });

        // 清理按钮点击事件 - 跳转到手机清理页面
        cleanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DAdWallPowerfulActivity.this,
                        HCleanPowerfulActivity.class);
                startActivity(intent);
            }
        });

        // 加速按钮点击事件 - 跳转到加速页面
        boosterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(DAdWallPowerfulActivity.this,
                        HAcceleratePowerfulActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, or findViewById returns null and setting the
        // click listeners fails.
        setContentView(R.layout.activity_custom_app_wall);
        Log.v("ds", "11");

        // 初始化视图
        initViews();

        // 加载广告
        loadBannerAds();

        // 设置点击事件
        setClickListeners();
    }
}
