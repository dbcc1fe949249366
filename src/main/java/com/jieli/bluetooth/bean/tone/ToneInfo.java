/*
 * Describes one key tone inside a configuration block: its index, byte offset, byte length, file
 * name and nickname. toData and parseData share one layout: index (1 byte), offset and length (4
 * bytes each), then a length-prefixed name and a length-prefixed nickname. parseData returns the
 * bytes it used so that ToneBlockInfo can find the next record. The Parcel form carries the same
 * five fields.
 */
package com.jieli.bluetooth.bean.tone;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 键音信息
 */
public class ToneInfo implements IDataOp, Parcelable {

    /**
     * 键音索引号
     */
    private int index;

    /**
     * 偏移量，单位字节，默认 0
     */
    private int offset;

    /**
     * 文件大小，单位字节
     */
    private int length;

    /**
     * 文件名称
     */
    private String name;

    /**
     * 文件昵称
     */
    private String nickname;

    public ToneInfo() {
    }

    public ToneInfo(int index, int offset, int length, String name, String nickname) {
        this.index = index;
        this.offset = offset;
        this.length = length;
        this.name = name;
        this.nickname = nickname;
    }

    protected ToneInfo(Parcel in) {
        index = in.readInt();
        offset = in.readInt();
        length = in.readInt();
        name = in.readString();
        nickname = in.readString();
    }

    public static final Creator<ToneInfo> CREATOR = new Creator<ToneInfo>() {
        @Override
        public ToneInfo createFromParcel(Parcel in) {
            return new ToneInfo(in);
        }

        @Override
        public ToneInfo[] newArray(int size) {
            return new ToneInfo[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(index);
        dest.writeInt(offset);
        dest.writeInt(length);
        dest.writeString(name);
        dest.writeString(nickname);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public int getIndex() {
        return index;
    }

    public int getOffset() {
        return offset;
    }

    public int getLength() {
        return length;
    }

    public String getName() {
        return name;
    }

    public String getNickname() {
        return nickname;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // The index is written as one byte, keeping only its low 8 bits.
            outputStream.write(index);
            outputStream.write(CHexConver.intToBigBytes(offset));
            outputStream.write(CHexConver.intToBigBytes(length));
            // Names are encoded with the platform default charset. A null name or nickname becomes
            // a zero length byte, which parseData reads back as an empty string, not null.
            int nameLen = name == null ? 0 : name.getBytes().length;
            outputStream.write(nameLen);
            if (nameLen > 0) {
                outputStream.write(name.getBytes());
            }
            int nickLen = nickname == null ? 0 : nickname.getBytes().length;
            outputStream.write(nickLen);
            if (nickLen > 0) {
                outputStream.write(nickname.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    @Override
    public int parseData(byte[] datas) {
        // 11 is the smallest record: 10 bytes up to and including the name length, plus the
        // nickname length byte, with both names empty.
        if (datas == null || datas.length < 11) return 0;
        index = CHexConver.byteToInt(datas[0]);
        offset = CHexConver.bytesToInt(datas, 1, 4);
        length = CHexConver.bytesToInt(datas, 5, 4);
        int nameLen = CHexConver.byteToInt(datas[9]);
        int totalLen = 10;
        // A name length past the end skips the name and leaves totalLen at 10. The byte at
        // position 10 is then read as the nickname length.
        if (totalLen + nameLen <= datas.length) {
            try {
                // trim drops surrounding whitespace, so a padded name does not come back unchanged
                // from a toData and parseData round trip.
                name = new String(datas, totalLen, nameLen).trim();
                totalLen += nameLen;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // The nickname is optional, and parsing stops when the name ends the data. For example,
        // name "ab" and nickname "c" take 10 + 2 + 1 + 1 = 14 bytes, and the return is 14.
        if (totalLen < datas.length) {
            int nickNameLen = CHexConver.byteToInt(datas[totalLen]);
            totalLen++;
            if (totalLen + nickNameLen <= datas.length) {
                try {
                    nickname = new String(datas, totalLen, nickNameLen).trim();
                    totalLen += nickNameLen;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // ToneBlockInfo adds this value to its read position. Any nonzero result is at least 10,
        // so that loop always moves forward.
        return totalLen;
    }

    @Override
    public String toString() {
        return "ToneInfo{" +
                "index=" + index +
                ", offset=" + offset +
                ", length=" + length +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                '}';
    }
}
