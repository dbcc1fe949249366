/*
 * Holds one resource, with its name, a changeable nickname, a numeric type, a path and its raw
 * bytes, and lets it be passed in a Parcel. The shorter constructors fill in missing values: the
 * three-argument form uses the name as the nickname, and both shorter forms set type to 0. Only
 * the nickname can change after construction, through a setter that returns the same object for
 * chaining.
 */
package com.jieli.lib.pack.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Arrays;
import java.util.Objects;

/**
 * 资源数据描述信息
 */
public class ResourceInfo implements Parcelable {
    private final String name;
    private String nikeName;
    private final int type;
    private final String path;
    private final byte[] data;

    public ResourceInfo(String name, String path, byte[] data) {
        this(name, name, path, data);
    }

    public ResourceInfo(String name, String nikeName, String path, byte[] data) {
        this(name, nikeName, 0, path, data);
    }

    public ResourceInfo(String name, String nikeName, int type, String path, byte[] data) {
        this.name = name;
        this.nikeName = nikeName;
        this.type = type;
        this.path = path;
        this.data = data;
    }

    /**
     * Reads fields in the same order writeToParcel writes them; changing one order without the
     * other mixes up the fields.
     */
    protected ResourceInfo(Parcel in) {
        name = in.readString();
        nikeName = in.readString();
        type = in.readInt();
        path = in.readString();
        data = in.createByteArray();
    }

    public static final Creator<ResourceInfo> CREATOR = new Creator<ResourceInfo>() {
        @Override
        public ResourceInfo createFromParcel(Parcel in) {
            return new ResourceInfo(in);
        }

        @Override
        public ResourceInfo[] newArray(int size) {
            return new ResourceInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(nikeName);
        dest.writeInt(type);
        dest.writeString(path);
        dest.writeByteArray(data);
    }

    public String getName() {
        return name;
    }

    public String getNikeName() {
        return nikeName;
    }

    public ResourceInfo setNikeName(String nikeName) {
        this.nikeName = nikeName;
        return this;
    }

    public int getType() {
        return type;
    }

    public String getPath() {
        return path;
    }

    public byte[] getData() {
        return data;
    }

    /**
     * Reports the length of the held array, the same figure toString prints in place of the bytes.
     */
    public int getDataLen() {
        return data.length;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ResourceInfo info = (ResourceInfo) o;
        return Objects.equals(name, info.name) && path.equals(info.path)
                && Arrays.equals(data, info.data);
    }

    @Override
    public int hashCode() {
        int result = Objects.hash(name, path);
        result = 31 * result + Arrays.hashCode(data);
        return result;
    }

    @Override
    public String toString() {
        return "ResourceInfo{" +
                "name='" + name + '\'' +
                ", nikeName='" + nikeName + '\'' +
                ", type=" + type +
                ", path='" + path + '\'' +
                ", data=" + data.length +
                '}';
    }
}
