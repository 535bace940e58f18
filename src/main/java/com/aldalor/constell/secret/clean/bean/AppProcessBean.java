/*
 * Describes one running process: its name, its pid and uid as strings, its memory use, whether it
 * is in the background, and the AppBean of its app. The five-argument constructor leaves baseBean
 * null, and setBaseBean attaches it later. setMemory and setPid change those values after
 * construction. writeToParcel and the Parcel constructor use one shared field order, with baseBean
 * last as a nested Parcelable.
 */
package com.aldalor.constell.secret.clean.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class AppProcessBean implements Parcelable {

    /**
     * 进程名
     */
    private String processName;
    /**
     * 进程id
     */
    private String pid;
    /**
     * 进程uid
     */
    private String uid;
    /**
     * 内存占用
     */
    private long memory;
    /**
     * 是否在后台
     */
    private boolean background;
    /**
     * app数据基本信息
     */
    private AppBean baseBean;

    /**
     * Leaves every field unset.
     */
    public AppProcessBean() {
        // NOTE: empty body
    }

    /**
     * Reads processName, pid, uid, memory, background and then baseBean, the same order
     * writeToParcel uses. A field added to one method must go into the other at the same
     * position.
     */
    protected AppProcessBean(Parcel in) {
        processName = in.readString();
        pid = in.readString();
        uid = in.readString();
        memory = in.readLong();
        // Any non-zero byte reads as true, matching the 1 or 0 that writeToParcel writes.
        background = in.readByte() != 0;
        baseBean = in.readParcelable(AppBean.class.getClassLoader());
    }

    public static final Creator<AppProcessBean> CREATOR = new Creator<AppProcessBean>() {
        @Override
        public AppProcessBean createFromParcel(Parcel in) {
            return new AppProcessBean(in);
        }

        @Override
        public AppProcessBean[] newArray(int size) {
            return new AppProcessBean[size];
        }
    };

    /**
     * baseBean is not set here and stays null until setBaseBean is called.
     */
    public AppProcessBean(String processName, String pid, String uid, long memory, boolean background) {
        this.processName = processName;
        this.pid = pid;
        this.uid = uid;
        this.memory = memory;
        this.background = background;
    }

    public boolean isBackground() {
        return background;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public AppBean getBaseBean() {
        return baseBean;
    }

    public void setMemory(long memory) {
        this.memory = memory;
    }

    public void setBaseBean(AppBean baseBean) {
        this.baseBean = baseBean;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public long getMemory() {
        return memory;
    }

    @Override
    public String toString() {
        // The nested AppBean appears through its own toString, which prints its icon, name and
        // package name.
        return "AppProcessBean{" +
                "processName='" + processName + '\'' +
                ", pid='" + pid + '\'' +
                ", uid='" + uid + '\'' +
                ", memory=" + memory +
                ", isBackground=" + background +
                ", baseBean=" + baseBean +
                '}';
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(processName);
        dest.writeString(pid);
        dest.writeString(uid);
        dest.writeLong(memory);
        dest.writeByte((byte) (background ? 1 : 0));
        // A null baseBean is written as a null marker, which readParcelable turns back into null.
        dest.writeParcelable(baseBean, flags);
    }
}
