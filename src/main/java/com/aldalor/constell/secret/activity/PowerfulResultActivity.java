/*
 * Shows the result screen after a cleaning feature runs. The launching intent's action picks which
 * result fills the icon, headline and description, and hides the tile for the feature just shown.
 * Each remaining tile closes this screen and opens its own feature. A banner and a native ad are
 * requested when data is set up. On resume they are requested again, but only once the configured
 * interval has passed since the show time stored in shared preferences.
 */
package com.aldalor.constell.secret.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talsario.config.AdConfig;
import com.talsario.xcsad.AdBannerManager;
import com.talsario.xcsad.AdChain;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.util.StringUtils;

public class PowerfulResultActivity extends BaseActivity {
    @BindView(R.id.rl_ad_layout)
    RelativeLayout mAdLayout;
    @BindView(R.id.relative_ad_7)
    RelativeLayout relative_ad_7;
    @BindView(R.id.tv_result_content)
    TextView mResultContent;
    @BindView(R.id.tv_result_desc)
    TextView mResultDesc;
    @BindView(R.id.linear_clean)
    LinearLayout linear_clean;
    @BindView(R.id.linear_booster)
    LinearLayout linear_booster;
    @BindView(R.id.linear_cpu)
    LinearLayout linear_cpu;
    @BindView(R.id.linear_lock)
    LinearLayout linear_lock;
    @BindView(R.id.iv_result_show)
    ImageView iv_result_show;

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_result);
    }

    @Override
    protected void initData() {
        setAdContainer(mAdLayout);

        // The action string set by whoever started this screen decides which result is shown.
        String action = getIntent().getAction();
        handleAction(action);

        // Each tile calls finish() before launching its feature, so going back from that feature
        // does not return to this result screen.
        linear_booster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                launchActivity(MemoryScanPowerfulActivity.class);
            }
        });
        linear_clean.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                launchActivity(JunkScanPowerfulActivity.class);
            }
        });
        linear_cpu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                launchActivity(CpuScanPowerfulActivity.class);
            }
        });
        linear_lock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                launchActivity(SelfUnlockPowerfulActivity.class);
            }
        });
        AdBannerManager.getInstance().showBanner(this, mAdLayout);


        AdChain.getInstance().showNativeAd(this, relative_ad_7, 0);
    }

    /**
     * Hides the tile matching the action and fills in the result; an action with no case leaves
     * all tiles and the layout's own texts in place. The toolbar setup runs after the switch in
     * every case, so any title set inside a branch is already there.
     */
    private void handleAction(String action) {
        switch (action) {
            case "action.junk":
                linear_clean.setVisibility(View.GONE);
                showJunkResult();
                break;
            case "action.booster":
                linear_booster.setVisibility(View.GONE);
                showBoosterResult();
                break;
            case "action.cpu":
                linear_cpu.setVisibility(View.GONE);
                showCpuResult();
                break;
            default:
                break;
        }
        setupActionBar();
        setupToolbar();
    }

    private void showJunkResult() {
        getToolbar().setTitle(R.string.junk_title);
        // A missing extra reads as 0, which is still formatted and shown as a size.
        long junkSize = getIntent().getLongExtra("key.junkSize", 0);
        showResult(R.drawable.wcicon2, StringUtils.formatFileSize(getActivity(), junkSize), "Your phone is clean");
    }

    private void showBoosterResult() {
        getToolbar().setTitle(R.string.memory_title);
        long memorySize = getIntent().getLongExtra("key.memorySize", 0);
        showResult(R.drawable.wchj1, StringUtils.formatFileSize(getActivity(), memorySize), "Your phone is fast");
    }

    private void showCpuResult() {
        getToolbar().setTitle(R.string.cpu_title);
        // The CPU result has no size to show, so the headline is left empty.
        showResult(R.drawable.cpu_icon, "", "The temperature has dropped");
    }

    /**
     * The second argument lands in mResultContent (the headline) and the third in mResultDesc.
     */
    private void showResult(int iconId, CharSequence title, CharSequence content) {
        iv_result_show.setImageResource(iconId);
        mResultContent.setText(title);
        mResultDesc.setText(content);
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadAds();
    }

    /**
     * Each ad is shown again only if a show time was stored and enough time has passed. The
     * interval from AdConfig is parsed as seconds and multiplied by 1000 to compare with elapsed
     * milliseconds. With an interval of 30, a native ad last shown 45000 ms ago passes (45000 >
     * 30000). A stored time of 0 means no show was recorded, and that ad is skipped.
     */
    private void loadAds() {
        SharedPreferences nativePrefs = getSharedPreferences("native_ad", Activity.MODE_PRIVATE);
        long nativeShowTime = nativePrefs.getLong("show_native_ad_time", 0);
        if (nativeShowTime != 0) {
            // The native check is strict (>), while the banner check below uses >=. Parsing the
            // interval sits outside the try, so only exceptions from showing the native ad are
            // swallowed.
            if (System.currentTimeMillis() - nativeShowTime > Integer.valueOf(AdConfig.getAdIntervalSeconds()) * 1000) {
                try {
                    AdChain.getInstance().showNativeAd(this, relative_ad_7, 0);

                } catch (Exception e) {

                }
            }
        }
        SharedPreferences bannerPrefs = getSharedPreferences("banner_ad", Activity.MODE_PRIVATE);
        long bannerShowTime = bannerPrefs.getLong("show_banner_ad_time", 0);
        if (bannerShowTime != 0) {
            if (System.currentTimeMillis() - bannerShowTime >= Integer.valueOf(AdConfig.getAdIntervalSeconds()) * 1000) {
                // 显示
                AdBannerManager.getInstance().showBanner(this, mAdLayout);
            }
        }
    }
}
