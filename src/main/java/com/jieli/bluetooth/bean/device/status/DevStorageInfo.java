/*
 * Models the device's storage slots plus a reuse flag, converting between a list of SDCardBean
 * entries, a byte payload and an Android Parcel. parseData replaces the list with six fresh slots
 * read from the payload, and toData writes the list back in the same layout. The Parcel
 * constructor and writeToParcel must keep the same order: typed list first, then the flag byte.
 */
package com.jieli.bluetooth.bean.device.status;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;
import com.jieli.filebrowse.FileBrowseUtil;
import com.jieli.filebrowse.bean.SDCardBean;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * @ClassName: DevStorageInfo
 * @Description:
 */
public class DevStorageInfo implements IDataOp, Parcelable {
    /**
     * The list constructor keeps the caller's list reference, while the getter hands out a new
     * ArrayList holding the same beans.
     */
    private List<SDCardBean> storageStates;
    private boolean isDeviceReuse;

    public DevStorageInfo() {
        this.storageStates = new ArrayList<>();
    }

    protected DevStorageInfo(Parcel in) {
        // requireNonNull fails fast if the parcel yields no list, so storageStates is not null
        // after unparceling.
        storageStates = Objects.requireNonNull(in.createTypedArrayList(SDCardBean.CREATOR));
        isDeviceReuse = in.readByte() != 0;
    }

    public DevStorageInfo(List<SDCardBean> storageStates, boolean isDeviceReuse) {
        this.storageStates = storageStates;
        this.isDeviceReuse = isDeviceReuse;
    }

    public static final Creator<DevStorageInfo> CREATOR = new Creator<DevStorageInfo>() {
        @Override
        public DevStorageInfo createFromParcel(Parcel in) {
            return new DevStorageInfo(in);
        }

        @Override
        public DevStorageInfo[] newArray(int size) {
            return new DevStorageInfo[size];
        }
    };

    public List<SDCardBean> getStorageStates() {
        return new ArrayList<>(storageStates);
    }

    public boolean isDeviceReuse() {
        return isDeviceReuse;
    }

    /**
     * Layout: one online bitmask byte keyed by index, then four big-endian handle bytes for each
     * entry except index 4, then the reuse flag byte.
     */
    @Override
    public byte[] toData() {
        // Handles go to a separate stream because they must follow the status byte, which is only
        // complete after the loop.
        ByteArrayOutputStream infoOs = new ByteArrayOutputStream();
        ByteArrayOutputStream handlerOs = new ByteArrayOutputStream();
        byte mStatus = 0;
        try {
            for (SDCardBean status : storageStates) {
                // Each entry's online state goes into the bit for its index.
                mStatus = CHexConver.setBitValue(mStatus, status.getIndex(), status.isOnline());
                // 索引4的设备没有句柄
                if (status.getIndex() != 4) {
                    handlerOs.write(CHexConver.intToBigBytes(status.getDevHandler()));
                }
            }
            infoOs.write(mStatus);
            infoOs.write(handlerOs.toByteArray());
            infoOs.write(this.isDeviceReuse ? 1 : 0);
        } catch (IOException e) {
            // ByteArrayOutputStream.write(byte[]) is declared to throw IOException through
            // OutputStream, so the exception is wrapped rather than declared.
            throw new RuntimeException(e);
        }
        return infoOs.toByteArray();
    }

    @Override
    public int parseData(byte[] data) {
        // Shorter payloads are ignored and return 0 with the current list untouched; 17 bytes
        // covers the status byte and four handles.
        if (data == null || data.length < 17) {
            return 0;
        }
        int offset = 0;
        byte info = data[offset++];
        // Clearing first means a successful parse fully replaces earlier entries.
        storageStates.clear();
        // Always builds exactly six slots; the online bit is taken by index, as toData sets it.
        for (int index = 0; index < 6; index++) {
            SDCardBean bean = new SDCardBean().setIndex(index);
            // Types are mapped by index: 0 gives 1, 1 and 2 give 0, 4 gives 3, and 3 and 5 keep 2.
            int type = 2;
            if (index == 1 || index == 2) {
                type = 0;
            } else if (index == 0) {
                type = 1;
            } else if (index == 4) {
                type = 3;
            }
            bean.setType(type).setName(FileBrowseUtil.getDevName(index))
                    .setOnline(CHexConver.checkBitValue(info, index));
            if (index != 4) {
                // A handle is read only if four bytes remain, otherwise it is left unset and
                // offset stays put. A 17-byte payload therefore fills handles for indexes 0 to 3
                // and skips index 5.
                if (offset + 4 <= data.length) {
                    bean.setDevHandler(CHexConver.bytesToInt(data, offset, 4));
                    offset += 4;
                }
            }
            storageStates.add(bean);
        }
        if (offset < data.length) {
            isDeviceReuse = CHexConver.byteToInt(data[offset++]) == 1;
        }
        // Returns the number of bytes consumed: a full 22-byte payload (1 status byte, 20 handle
        // bytes, 1 flag byte) returns 22.
        return offset;
    }

    @Override
    public String toString() {
        return "StorageInfo{" +
                "storageStates=" + storageStates +
                ", isDeviceReuse=" + isDeviceReuse +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(storageStates);
        dest.writeByte((byte) (isDeviceReuse ? 1 : 0));
    }
}
