/*
 * Pairs an AppBean with one size value. AppSizeLoader sets that value to an app's data, cache and
 * code sizes added together, then hands the object to its listener inside a Bundle. Parceling
 * writes the nested AppBean and then the size, and the Parcel constructor reads them back in that
 * order.
 */
package com.aldalor.constell.secret.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppInfoBean implements Parcelable {

    private AppBean appBean;
    private long totalSize;

    public AppInfoBean() {
        // NOTE: empty body
    }

    public static final Creator<AppInfoBean> CREATOR = new Creator<AppInfoBean>() {

        @Override
        public AppInfoBean createFromParcel(Parcel in) {
            return new AppInfoBean(in);
        }

        @Override
        public AppInfoBean[] newArray(int size) {
            return new AppInfoBean[size];
        }
    };

    /**
     * Passing AppBean's class loader lets readParcelable find the CREATOR of the nested AppBean.
     */
    protected AppInfoBean(Parcel in) {
        appBean = in.readParcelable(AppBean.class.getClassLoader());
        totalSize = in.readLong();
    }

    public AppInfoBean(AppBean appBean, long totalSize) {
        this.appBean = appBean;
        this.totalSize = totalSize;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppBean getAppBean() {
        return appBean;
    }

    public long getTotalSize() {
        return totalSize;
    }

    @Override
    public String toString() {
        return "AppInfoBean {" +
                "\n  appBean=" + appBean +
                "\n  totalSize=" + totalSize +
                "\n}";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null appBean is written as a null marker and read back as null.
        dest.writeParcelable(appBean, flags);
        dest.writeLong(totalSize);
    }
}
