/*
 * Wraps a list of ResourceInfo items so the whole set can be passed in a Parcel, with each item
 * written and read through ResourceInfo's own Parcel methods.
 */
package com.jieli.lib.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 资源数据信息
 */
public class ResourceInfoList implements Parcelable {
    /**
     * The list object never changes after construction; setList replaces its contents, so a
     * reference from getList keeps seeing the current items.
     */
    private final List<ResourceInfo> list;

    public ResourceInfoList() {
        this.list = new ArrayList<>();
    }

    /**
     * Rebuilds the list from the typed entries that writeTypedList stored, one ResourceInfo per
     * entry.
     */
    protected ResourceInfoList(Parcel in) {
        list = in.createTypedArrayList(ResourceInfo.CREATOR);
    }

    public static final Creator<ResourceInfoList> CREATOR = new Creator<ResourceInfoList>() {
        @Override
        public ResourceInfoList createFromParcel(Parcel in) {
            return new ResourceInfoList(in);
        }

        @Override
        public ResourceInfoList[] newArray(int size) {
            return new ResourceInfoList[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(list);
    }

    public List<ResourceInfo> getList() {
        return list;
    }

    /**
     * A null argument clears the list; the list returned by getList leaves it as it is.
     */
    public void setList(List<ResourceInfo> inList) {
        if (null == inList)
            inList = new ArrayList<>();
        if (inList == this.list)
            return;
        this.list.clear();
        this.list.addAll(inList);
    }

    @Override
    public String toString() {
        return "ResourceInfoList{" +
                "list=" + list +
                '}';
    }
}
