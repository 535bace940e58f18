/*
 * Lists installed apps in two tabs, system and third-party, where a checkbox or a row tap adds or
 * removes a package in AppLockList. initData reads the locked package set, builds both lists and
 * the pager, then asks the clean service for an app scan. The scan callbacks sort each app into
 * one of four lists, by kind and by whether it is locked. onFinished puts the locked apps in front
 * of the displayed lists and hides the progress view. On each resume, the screen checks for usage
 * access and shows a dialog that must be answered if access is missing.
 */
package com.aldalor.constell.secret.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.talsario.xcsad.NativeAdManager;
import com.aldalor.constell.secret.R;
import com.aldalor.constell.secret.clean.AppSizeLoader;
import com.aldalor.constell.secret.clean.bean.AppBean;
import com.aldalor.constell.secret.clean.bean.AppInfoBean;
import com.aldalor.constell.secret.xcsad.AppLockList;
import com.aldalor.constell.secret.ui.BaseActivity;
import com.aldalor.constell.secret.ui.BaseRecyclerAdapter;
import com.aldalor.constell.secret.util.DialogUtils;
import com.aldalor.constell.secret.util.UsageAccessChecker;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class AppLockPowerfulActivity extends BaseActivity
{
    /**
     * Read once by loadLockedPackages. Every bind, click and scan item tests membership in this
     * set, so it must be loaded before setupLists and the scan run.
     */
    private Set<String> lockedPackages;
    /**
     * Holds locked apps only while the scan runs; onFinished copies them into the displayed lists.
     */
    private List<AppInfoBean> lockedSystemApps = new LinkedList<>();
    private List<AppInfoBean> lockedThirdPartyApps = new LinkedList<>();
    /**
     * These are the lists the two adapters display. During the scan they receive only unlocked
     * apps. onFinished then puts the locked ones in front, so afterwards each holds every scanned
     * app of its kind.
     */
    private List<AppInfoBean> unlockedSystemApps = new ArrayList<>();
    private List<AppInfoBean> unlockedThirdPartyApps = new ArrayList<>();
    @BindView(R.id.relative_ad_12) RelativeLayout relative_ad_12;
    @BindView(R.id.tl_app_type) TabLayout mTabLayout;
    @BindView(R.id.vp_app_list) ViewPager mViewPager;
    @BindView(R.id.fl_progress) FrameLayout mProgress;
    private RecyclerView systemList;
    private RecyclerView thirdPartyList;
    private BaseRecyclerAdapter systemAppAdapter;
    private BaseRecyclerAdapter thirdPartyAdapter;

    /**
     * Created once, on first need, and reused. The flag stops a second show while the dialog is
     * already up, for example when onResume runs again.
     */
    private DialogFragment permissionDialog;
    private boolean permissionDialogShown;

    /**
     * Builds an AlertDialog from the permission layout. Cancel closes this activity. The other
     * button opens the system usage-access settings. Both buttons clear the shown flag so that a
     * later check can show the dialog again.
     */
    private void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = DialogUtils.createDialogFragment(new DialogUtils.DialogProvider() {
                @Override public Dialog createDialog() {
                    AlertDialog.Builder builder =
                            new AlertDialog.Builder(AppLockPowerfulActivity.this);
                    AlertDialog permissionAlert = builder.setView(
                            View.inflate(AppLockPowerfulActivity.this,
                                    R.layout.dialog_app_task_permission, null) )
                            .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    permissionDialog.dismiss();
                                    permissionDialogShown = false;
                                    finish();
                                }
                            })
                            .setPositiveButton("WELL", new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) {
                                    startActivity(new Intent(Settings.ACTION_USAGE_ACCESS_SETTINGS));
                                    permissionDialog.dismiss();
                                    permissionDialogShown = false;
                                }
                            }).create();

                    return permissionAlert;
                }
            });

            // Not cancelable, so Back or a tap outside cannot dismiss it; only the two buttons
            // close it.
            permissionDialog.setCancelable(false);
        }

        if (!permissionDialogShown) {
            permissionDialog.show(getSupportFragmentManager(), "permission");
            permissionDialogShown = true;
        }
    }

    private void checkUsageAccess() {
        // Only checks on API 22 and above. onResume already requires API 21, so on API 21 no
        // dialog ever appears.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            boolean granted = UsageAccessChecker.hasUsageStatsPermission(this);
            if (!granted) {
                showPermissionDialog();
            }
        }
    }

    private void setupLists() {

        // The two RecyclerViews are created in code and become the two pager pages directly.
        systemList = createRecyclerView();
        thirdPartyList = createRecyclerView();

        systemAppAdapter = new BaseRecyclerAdapter(unlockedSystemApps,
                R.layout.item_app_lock) {
            @Override public void bindAppItem(BaseRecyclerAdapter.ViewHolder holder,
                                              final int position) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_app_icon);
                TextView name = (TextView) holder.getView(R.id.tv_app_name);
                final CheckBox stateBox = (CheckBox) holder.getView(R.id.cb_app_lock);

                // The row's app is taken by position from the same list the adapter was built on,
                // so the list and the adapter must stay in step.
                final AppInfoBean info = unlockedSystemApps.get(position);
                icon.setImageDrawable(info.getAppBean().getIcon());
                name.setText(info.getAppBean().getAppName());

                // The checkbox shows whether the package is in lockedPackages at bind time.
                stateBox.setChecked(lockedPackages.contains(info.getAppBean().getPackageName()));
            
                // A checkbox click toggles the package in AppLockList and then rebinds every row
                // through notifyDataSetChanged.
                stateBox.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String pkg = info.getAppBean().getPackageName();
                        if (lockedPackages.contains(pkg)) {
                            AppLockList.getInstance().removeLockedApp(getActivity(), pkg);
                        } else {
                            AppLockList.getInstance().addLockedApp(getActivity(), pkg);
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        };

        // Tapping anywhere on the row does the same toggle as the checkbox.
        systemAppAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View v, int position) {
                String pkg = unlockedSystemApps.get(position).getAppBean().getPackageName();
                if (lockedPackages.contains(pkg)) {
                    AppLockList.getInstance().removeLockedApp(getActivity(), pkg);
                } else {
                    AppLockList.getInstance().addLockedApp(getActivity(), pkg);
                }

                systemAppAdapter.notifyDataSetChanged();
            }
        });

        systemList.setAdapter(systemAppAdapter);

        // Mirrors the system adapter, but works on the third-party list.
        thirdPartyAdapter = new BaseRecyclerAdapter(unlockedThirdPartyApps,
                R.layout.item_app_lock) {
            @Override public void bindAppItem(BaseRecyclerAdapter.ViewHolder holder,
                                              final int position) {
                ImageView icon = (ImageView) holder.getView(R.id.iv_app_icon);
                TextView name = (TextView) holder.getView(R.id.tv_app_name);
                final CheckBox stateBox = (CheckBox) holder.getView(R.id.cb_app_lock);

                final AppInfoBean info = unlockedThirdPartyApps.get(position);
                icon.setImageDrawable(info.getAppBean().getIcon());
                name.setText(info.getAppBean().getAppName());

                stateBox.setChecked(lockedPackages.contains(info.getAppBean().getPackageName()));

                stateBox.setOnClickListener(new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        String pkg = info.getAppBean().getPackageName();
                        if (lockedPackages.contains(pkg)) {
                            AppLockList.getInstance().removeLockedApp(getActivity(), pkg);
                        }
                        else {
                            AppLockList.getInstance().addLockedApp(getActivity(), pkg);
                        }

                        notifyDataSetChanged();
                    }
                });
            }
        };

        thirdPartyAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override public void onItemClick(View v, int position) {
                String pkg = unlockedThirdPartyApps.get(position).getAppBean().getPackageName();
                if (lockedPackages.contains(pkg)) {
                    AppLockList.getInstance().removeLockedApp(getActivity(), pkg);
                }
                else {
                    AppLockList.getInstance().addLockedApp(getActivity(), pkg);
                }

                thirdPartyAdapter.notifyDataSetChanged();
            }
        });

        thirdPartyList.setAdapter(thirdPartyAdapter);

        // A fixed two-page pager: page 0 shows system apps and page 1 shows third-party apps.
        PagerAdapter adapter = new PagerAdapter() {
            @Override public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override public int getCount() {
                return 2;
            }

            @Override public CharSequence getPageTitle(int position) {
                return position == 0 ? "System Applications" : "Third Party Applications";
            }

            @Override public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            // Adds the prebuilt RecyclerView to the container and returns that view as the page
            // key. isViewFromObject then matches by identity, and destroyItem removes the same
            // view.
            @Override public Object instantiateItem(ViewGroup container, int position) {
                RecyclerView rv = position == 0 ? systemList : thirdPartyList;
                container.addView(rv);
                return rv;
            }
        };

        mViewPager.setAdapter(adapter);

        // The tabs take their labels from getPageTitle.
        mTabLayout.setupWithViewPager(mViewPager);
    }

    private void loadLockedPackages() {
        lockedPackages = AppLockList.getInstance().getLockedApps(this);
    }

    /**
     * Called once the scan has finished. It hides the progress overlay and redraws both lists with
     * their final contents.
     */
    private void showLoadedApps() {
        mProgress.setVisibility(View.GONE);
        systemAppAdapter.notifyDataSetChanged();
        thirdPartyAdapter.notifyDataSetChanged();
    }

    /**
     * Each list gets a vertical LinearLayoutManager; without a layout manager, a RecyclerView
     * shows no rows.
     */
    private RecyclerView createRecyclerView() {
        RecyclerView recyclerView = new RecyclerView(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        return recyclerView;
    }

    @Override protected void initViews() {
        setToolbarTitleRes(R.string.app_lock_title);
        setupActionBar();
        setupToolbar();
    }

    @Override protected void onResume() {
        super.onResume();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            checkUsageAccess();
        }
    }

    @Override protected void setContentLayout() {
        setContentView(R.layout.activity_app_lock);
    }

    /**
     * The order matters here: the locked set first, then the adapters, then the scan, whose
     * callbacks fill the adapters' lists.
     */
    @Override protected void initData() {
        loadLockedPackages();
        setupLists();
        bindCleanService(new Runnable() {
            @Override public void run() {
                // The scan is requested inside the runnable given to bindCleanService, using the
                // service returned by getCleanService.
                getCleanService().requestAppInfoScan(new AppSizeLoader.Listener() {
                    @Override public void onCount(int count) {
                        // Empties only the two displayed lists before items arrive.
                        unlockedSystemApps.clear();
                        unlockedThirdPartyApps.clear();
                    }

                    // Routes each app by its system flag and lock state. For example, a non-system
                    // app whose package is in lockedPackages goes to lockedThirdPartyApps.
                    @Override public void onItem(AppInfoBean bean, int i, long size) {
                        AppBean appBean = bean.getAppBean();
                        if (appBean.isSystemApp()) {
                            if (lockedPackages.contains(appBean.getPackageName())) {
                                lockedSystemApps.add(bean);
                            }
                            else {
                                unlockedSystemApps.add(bean);
                            }
                        }
                        else {
                            if (lockedPackages.contains(appBean.getPackageName())) {
                                lockedThirdPartyApps.add(bean);
                            }
                            else {
                                unlockedThirdPartyApps.add(bean);
                            }
                        }
                    }

                    @Override public void onFinished(List<AppInfoBean> applications) {

                        // Locked apps are moved to the top of their lists.
                        for (AppInfoBean bean : lockedSystemApps) {
                            unlockedSystemApps.add(0, bean);
                        }

                        for (AppInfoBean bean : lockedThirdPartyApps) {
                            unlockedThirdPartyApps.add(0, bean);
                        }

                        showLoadedApps();
                    }
                }, 0);
            }
        });

        // The native ad is requested right away and does not wait for the scan.
        NativeAdManager.getInstance().showPrimaryAd(this, relative_ad_12);
    }
}
