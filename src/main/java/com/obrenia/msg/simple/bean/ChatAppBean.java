/*
 * Holds one app's display data (label, icon, package name) with a click count and a usage time.
 * fromInstalledApp fills a bean from the package manager, and compareTo sorts beans by count,
 * highest first. Only the label and the count go through a Parcel, so a bean rebuilt from a Parcel
 * has no icon or package name, and its usage time is 0.
 */
package com.obrenia.msg.simple.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * Ordering is by count only, through compareCount. Comparing with anything that is not a
 * ChatAppBean throws ClassCastException.
 */
public final class ChatAppBean implements Parcelable, Comparable<ChatAppBean> {
    /**
     * Rebuilds beans through the Parcel constructor, which reads the fields back in the order
     * writeToParcel wrote them.
     */
    public static final Creator<ChatAppBean> CREATOR = new Creator<ChatAppBean>() {
        @Override
        public ChatAppBean createFromParcel(Parcel parcel) {
            return new ChatAppBean(parcel);
        }

        @Override
        public ChatAppBean[] newArray(int size) {
            return new ChatAppBean[size];
        }
    };
    private Drawable icon;
    private String label;
    private String packageName;
    private long count;
    private long usageTime;

    public ChatAppBean() {
    }

    // Only the label and the count are parcelled.
    protected ChatAppBean(Parcel parcel) {
        this.label = parcel.readString();
        this.count = parcel.readLong();
    }

    /**
     * Looks the package up with flags 0 and takes its label and icon from its ApplicationInfo. If
     * the package is not installed, the stack trace is printed and the bean is still returned,
     * with null label, icon and package name and a count of 0.
     */
    public static ChatAppBean fromInstalledApp(Context context, String packageName) {
        ChatAppBean chatAppBean = new ChatAppBean();
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // loadLabel gives a CharSequence, so String.valueOf turns it into the String the label
            // field holds.
            chatAppBean.setLabel(String.valueOf(packageInfo.applicationInfo.loadLabel(packageManager)));
            chatAppBean.setIcon(packageInfo.applicationInfo.loadIcon(packageManager));
            chatAppBean.setCount(0);
            chatAppBean.setPackageName(packageName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return chatAppBean;
    }

    // Sorts by count, highest first.
    public int compareCount(ChatAppBean chatAppBean) {
        // The sign is reversed so larger counts come first. With this.count 3 and the other 5 the
        // result is 1, so this bean sorts after. With 5 against 3 it is -1. Equal counts give 0
        // and keep no set order.
        return this.count < chatAppBean.count ? 1 : (this.count == chatAppBean.count ? 0 : -1);
    }

    public String getPackageName() {
        return packageName;
    }

    public void setCount(long count) {
        this.count = count;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLabel() {
        return label;
    }

    public void setUsageTime(long usageTime) {
        this.usageTime = usageTime;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Drawable getIcon() {
        return icon;
    }

    @Override
    public int compareTo(ChatAppBean o) {
        return this.compareCount(o);
    }

    public long getCount() {
        return count;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getUsageTime() {
        return usageTime;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order (label, then count) must match the reads in the Parcel constructor.
        // Adding a field means adding it at the same position in both.
        parcel.writeString(this.label);
        parcel.writeLong(this.count);
    }
}
