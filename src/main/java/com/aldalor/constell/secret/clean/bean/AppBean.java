/*
 * Describes one installed app by its icon, label, package name and whether it is a system app, all
 * taken from PackageManager data. The static helpers build this data from a package name or an
 * ApplicationInfo. The lookups by package name return null when no such package is installed.
 * Parceling writes only the name, the package name and the system flag, so an AppBean read back
 * from a Parcel has a null icon.
 */
package com.aldalor.constell.secret.clean.bean;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * APP基本信息：图标、名称、包名以及是否系统应用。
 * 图标不写入Parcel。
 *
 */
public final class AppBean implements Parcelable {
    /**
     * APP图标。
     */
    private Drawable icon;
    /**
     * APP名称。
     */
    private String appName;
    /**
     * APP包名。
     */
    private String packageName;
    /**
     * 是否系统应用
     */
    private boolean systemApp;

    /**
     * Leaves every field unset; fromApplicationInfo fills them in through the setters.
     */
    public AppBean() {
        // NOTE: empty body
    }

    /**
     * Reads in the same order writeToParcel writes: appName, packageName, then systemApp as a
     * byte. The icon stays null.
     */
    protected AppBean(Parcel in) {
        appName = in.readString();
        packageName = in.readString();
        systemApp = in.readByte() != 0;
    }

    public static final Creator<AppBean> CREATOR = new Creator<AppBean>() {

        @Override
        public AppBean createFromParcel(Parcel in) {
            return new AppBean(in);
        }

        @Override
        public AppBean[] newArray(int size) {
            return new AppBean[size];
        }
    };

    /**
     * Returns null when no package has that name; the exception is only printed.
     */
    public static AppBean fromPackageName(Context context, String packageName) {
        AppBean bean = null;
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(packageName, 0);
            bean = AppBean.fromApplicationInfo(context, appInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bean;
    }

    /**
     * Loads the icon and label through the PackageManager. systemApp stays false unless the
     * FLAG_SYSTEM bit is set in flags.
     */
    public static AppBean fromApplicationInfo(Context context, ApplicationInfo appInfo) {
        AppBean bean = new AppBean();
        PackageManager manager = context.getPackageManager();
        bean.setIcon(appInfo.loadIcon(manager));
        // String.valueOf turns the CharSequence label into a String.
        bean.setAppName(String.valueOf(appInfo.loadLabel(manager)));
        bean.setPackageName(appInfo.packageName);
        if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
            bean.systemApp = true;
        }
        return bean;
    }

    /**
     * Returns null when the package is not found, and prints the exception.
     */
    public static String loadAppName(Context context, String packageName) {
        String appName = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            appName = appInfo.loadLabel(manager).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appName;
    }

    /**
     * Returns null when the package is not found.
     */
    public static Drawable loadAppIcon(Context context, String packageName) {
        Drawable appIcon = null;
        try {
            PackageManager manager = context.getPackageManager();
            ApplicationInfo appInfo = manager.getApplicationInfo(packageName, 0);
            appIcon = appInfo.loadIcon(manager);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return appIcon;
    }

    public String getPackageName() {
        return packageName;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Drawable getIcon() {
        return icon;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppName() {
        return appName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public String toString() {
        // systemApp is not included in this text.
        return "AppBean {" +
                "\n  icon=" + icon +
                "\n  appName='" + appName + '\'' +
                "\n  packageName='" + packageName + '\'' +
                "\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appName);
        dest.writeString(packageName);
        // The boolean is stored as the byte 1 or 0, and the Parcel constructor reads any non-zero
        // byte as true.
        dest.writeByte((byte) (systemApp ? 1 : 0));
    }
}
