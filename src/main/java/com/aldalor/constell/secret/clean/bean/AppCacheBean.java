package com.aldalor.constell.secret.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Pairs an AppBean with a cache size and carries both through a Parcel. The nested AppBean is
 * written with writeParcelable and read back with AppBean's class loader. After a round trip its
 * icon is null, because AppBean does not write the icon.
 */
public final class AppCacheBean implements Parcelable {

    private AppBean appBean;
    private long cacheSize;

    public AppCacheBean() {
        // NOTE: empty body
    }

    /**
     * Reads appBean first and then cacheSize, in the order writeToParcel writes them.
     */
    protected AppCacheBean(Parcel in) {
        appBean = in.readParcelable(AppBean.class.getClassLoader());
        cacheSize = in.readLong();
    }

    public static final Creator<AppCacheBean> CREATOR = new Creator<AppCacheBean>() {

        @Override
        public AppCacheBean createFromParcel(Parcel in) {
            return new AppCacheBean(in);
        }

        @Override
        public AppCacheBean[] newArray(int size) {
            return new AppCacheBean[size];
        }
    };

    public AppCacheBean(AppBean appBean, long cacheSize) {
        this.appBean = appBean;
        this.cacheSize = cacheSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    public long getCacheSize() {
        return cacheSize;
    }

    @Override
    public String toString() {
        return "AppCacheBean {" +
                "\n  baseBean=" + appBean +
                "\n  cacheSize=" + cacheSize +
                "\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Any change to this order must also be made in the Parcel constructor.
        dest.writeParcelable(appBean, flags);
        dest.writeLong(cacheSize);
    }
}
