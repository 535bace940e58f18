package com.aldalor.constell.secret;

import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  private View lockSelectView;

  private View notifySelectView;

  private View homeCenterView;

  private View junkCleanView;

  private View memoryBoosterView;

  private View cpuCoolingView;

  private View appLockView;

  private View privacyView;

  private View aboutView;

  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    target.mRotate = Utils.findRequiredViewAsType(source, R.id.iv_home_rotate, "field 'mRotate'", ImageView.class);
    target.mContent = Utils.findRequiredViewAsType(source, R.id.dl_content, "field 'mContent'", DrawerLayout.class);
    target.mBottomFour = Utils.findRequiredViewAsType(source, R.id.ll_bottom_four, "field 'mBottomFour'", LinearLayout.class);
    target.mFlex = Utils.findRequiredViewAsType(source, R.id.fl_flex, "field 'mFlex'", FrameLayout.class);
    target.mHome = Utils.findRequiredViewAsType(source, R.id.sv_home, "field 'mHome'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.swh_lock, "field 'mLockSelect' and method 'onLockChecked'");
    target.mLockSelect = Utils.castView(view, R.id.swh_lock, "field 'mLockSelect'", SwitchCompat.class);
    lockSelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onLockChecked(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.swh_notification, "field 'mNotifySelect' and method 'onNotifyChecked'");
    target.mNotifySelect = Utils.castView(view, R.id.swh_notification, "field 'mNotifySelect'", SwitchCompat.class);
    notifySelectView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        target.onNotifyChecked(isChecked);
      }
    });
    target.mAdLayout = Utils.findRequiredViewAsType(source, R.id.rl_ad_layout, "field 'mAdLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_home_center, "method 'onClickHomeCenter'");
    homeCenterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickHomeCenter();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_junk_clean, "method 'onClickJunkClean'");
    junkCleanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickJunkClean();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_memory_booster, "method 'onClickMemoryBooster'");
    memoryBoosterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickMemoryBooster();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cpu_cooling, "method 'onClickCpuCooling'");
    cpuCoolingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickCpuCooling();
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_app_lock, "method 'onClickAppLock'");
    appLockView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClickAppLock();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_privacy, "method 'onPrivacyPolicySelect'");
    privacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onPrivacyPolicySelect();
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_about, "method 'onAboutUsSelect'");
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onAboutUsSelect();
      }
    });
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRotate = null;
    target.mContent = null;
    target.mBottomFour = null;
    target.mFlex = null;
    target.mHome = null;
    target.mLockSelect = null;
    target.mNotifySelect = null;
    target.mAdLayout = null;

    ((CompoundButton) lockSelectView).setOnCheckedChangeListener(null);
    lockSelectView = null;
    ((CompoundButton) notifySelectView).setOnCheckedChangeListener(null);
    notifySelectView = null;
    homeCenterView.setOnClickListener(null);
    homeCenterView = null;
    junkCleanView.setOnClickListener(null);
    junkCleanView = null;
    memoryBoosterView.setOnClickListener(null);
    memoryBoosterView = null;
    cpuCoolingView.setOnClickListener(null);
    cpuCoolingView = null;
    appLockView.setOnClickListener(null);
    appLockView = null;
    privacyView.setOnClickListener(null);
    privacyView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
  }
}
