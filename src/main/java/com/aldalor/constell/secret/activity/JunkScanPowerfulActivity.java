/*
 * Scans app caches through the clean service, building a list of apps with their cache sizes, a
 * progress bar and a running total. When the scan ends it fades the header from blue to red and
 * two seconds later opens JunkCleanPowerfulActivity with the total. When ScanGuard reports that no
 * scan is needed, initData instead goes straight to PowerfulResultActivity with action.junk and a
 * size of 0. cacheList is shared by the adapter, which reads it by position, and by the scan
 * callback, which appends to it.
 */
package com.aldalor.constell.secret.activity;

import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;

import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.clean.CacheScanner;
import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppCacheBean;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.ui.BaseRecyclerAdapter;
import com.aldalor.constell.secret.util.StringUtils;
import com.aldalor.constell.secret.util.ViewTransitions;
import com.aldalor.constell.secret.util.scan.ScanGuard;

import java.util.LinkedList;
import java.util.List;

public class JunkScanPowerfulActivity extends BaseActivity {

    @BindView(R.id.tv_scan_size)
    TextView mScanSize;
    @BindView(R.id.tv_scan_unit)
    TextView mScanUnit;
    @BindView(R.id.pb_progress)
    ProgressBar mProgress;
    @BindView(R.id.rv_app_list)
    RecyclerView mAppList;
    @BindView(R.id.ll_top)
    LinearLayout mTop;

    /**
     * Backing list for listAdapter. Only onItemScanned appends to it, one entry per callback.
     */
    private List<AppCacheBean> cacheList = new LinkedList<>();
    private BaseRecyclerAdapter listAdapter;


    @Override
    protected void initViews() {
        getToolbar().setTitle(R.string.junk_title);
        setupActionBar();
        setupToolbar();
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.activity_junk_scan);
    }

    @Override
    protected void initData() {
        // All setup sits in the else branch, so nothing below runs once the result screen has been
        // started.
        if (!ScanGuard.needsJunkScan(this)) {
            Intent result = new Intent(getActivity(), PowerfulResultActivity.class);
            result.setAction("action.junk");
            result.putExtra("key.junkSize", 0);
            startActivity(result);
            finish();
        } else {

            // DefaultItemAnimator animates each row added through notifyItemInserted.
            mAppList.setItemAnimator(new DefaultItemAnimator());
            mAppList.setLayoutManager(new LinearLayoutManager(this));
            listAdapter = new BaseRecyclerAdapter(cacheList, R.layout.item_app_list) {

                @Override
                public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                    bindAppItem((BaseRecyclerAdapter.ViewHolder) holder, position);
                }

                // Unlike the CPU list, the icon comes straight from AppBean.getIcon(), and the
                // size is formatted by StringUtils from getCacheSize().
                public void bindAppItem(BaseRecyclerAdapter.ViewHolder holder, int position) {
                    ImageView appIcon = (ImageView) holder.getView(R.id.iv_app_icon);
                    TextView appName = (TextView) holder.getView(R.id.tv_app_name);
                    TextView appSize = (TextView) holder.getView(R.id.tv_app_size);
                    AppBean baseBean = cacheList.get(position).getAppBean();
                    appIcon.setImageDrawable(baseBean.getIcon());
                    appName.setText(baseBean.getAppName());
                    appSize.setText(StringUtils.formatFileSize(JunkScanPowerfulActivity.this, cacheList.get(position).getCacheSize()));
                }
            };
            mAppList.setAdapter(listAdapter);

            // The scan is requested only once the clean service is bound. 4000 is passed through
            // to requestCacheScan as given.
            bindCleanService(new Runnable() {
                @Override
                public void run() {
                    getCleanService().requestCacheScan(new CacheScanner.CacheScanCallback() {
                        @Override
                        public void onScanStart(int total) {
                            // total becomes the bar's maximum, so appScanned in onItemScanned maps
                            // straight onto it: 12 of 48 apps fills a quarter of the bar.
                            mProgress.setMax(total);
                        }

                        @Override
                        public void onItemScanned(AppCacheBean appCacheBean, int appScanned, long memScanned, long memTotal) {
                            mProgress.setProgress(appScanned);
                            cacheList.add(appCacheBean);
                            // appScanned can skip entries with no cache, so the row inserted is the
                            // one just appended to cacheList.
                            listAdapter.notifyItemInserted(cacheList.size() - 1);
                            mAppList.smoothScrollToPosition(listAdapter.getItemCount() - 1);
                            // memTotal is the running total, so the header shows the sum so far.
                            // The formatted string and memTotal go to stripSizeUnit and
                            // sizeUnitSuffix, whose results fill the size and unit views.
                            String totalFormat = StringUtils.formatFileSize(getActivity(), memTotal);
                            mScanSize.setText(StringUtils.stripSizeUnit(totalFormat, memTotal));
                            mScanUnit.setText(StringUtils.sizeUnitSuffix(totalFormat, memTotal));
                        }

                        @Override
                        public void onScanFinished(List<AppCacheBean> cacheList, final long totalSize) {
                            mProgress.setVisibility(View.GONE);
                            ViewTransitions.crossFadeBackground(mTop, R.drawable.bg_scan_blue, R.drawable.bg_scan_red, 1000);
                            getToolbar().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent cleaning = new Intent(getActivity(), JunkCleanPowerfulActivity.class);
                                    cleaning.putExtra("key.junkSize", totalSize);
                                    startActivity(cleaning);
                                    finish();
                                    // This runs after finish() has been requested, still inside
                                    // the Runnable. JunkCleanPowerfulActivity marks the scan again
                                    // when its animation ends.
                                    ScanGuard.markScanned(getActivity());
                                }
                            }, 2000);
                        }
                    }, 4000);
                }
            });
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
