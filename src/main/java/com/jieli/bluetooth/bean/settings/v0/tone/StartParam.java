/*
 * Describes the start of a key-tone file transfer: device handle, file size, CRC and file name.
 * These are packed big-endian into an 11-byte header followed by the name bytes. One constructor
 * builds the payload with toPayload; the other decodes a received payload through parseData, which
 * the Param constructor invokes. The Parcel form appends the four fields after the base op and
 * payload.
 */
package com.jieli.bluetooth.bean.settings.v0.tone;

import android.os.Parcel;
import android.os.Parcelable;

import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 开始键音数据参数
 */
public class StartParam extends Param {
    /**
     * 设备句柄
     */
    private int devHandle;
    /**
     * 文件长度
     */
    private int fileSize;
    /**
     * 文件CRC校验码
     */
    private short crc;
    /**
     * 文件名称
     */
    private String filename;

    public StartParam(byte[] payload) {
        // All four fields are filled by parseData during super. None has an initializer, so those
        // values survive after super returns.
        super(OP_START, payload);
    }

    public StartParam(int devHandle, int fileSize, short crc, String filename) {
        // The fields are reassigned after super returns, so they hold exactly the arguments given,
        // including the original filename String rather than a decoded copy.
        super(OP_START, toPayload(devHandle, fileSize, crc, filename));
        this.devHandle = devHandle;
        this.fileSize = fileSize;
        this.crc = crc;
        this.filename = filename;
    }

    protected StartParam(Parcel in) {
        super(in);
        devHandle = in.readInt();
        fileSize = in.readInt();
        // The CRC travels in the Parcel as an int and is narrowed back here. Its sign is kept
        // because writeInt widens the short.
        crc = (short) in.readInt();
        filename = in.readString();
    }

    public static final Creator<StartParam> CREATOR = new Creator<StartParam>() {
        @Override
        public StartParam createFromParcel(Parcel in) {
            return new StartParam(in);
        }

        @Override
        public StartParam[] newArray(int size) {
            return new StartParam[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeInt(devHandle);
        dest.writeInt(fileSize);
        dest.writeInt(crc);
        dest.writeString(filename);
    }

    public int getDevHandle() {
        return devHandle;
    }

    public int getFileSize() {
        return fileSize;
    }

    public short getCrc() {
        return crc;
    }

    public String getFilename() {
        return filename;
    }

    /**
     * 至少占用数据长度：11 bytes
     *
     * @param datas 原始数据
     * @return int  = 0, 解析失败; > 0, 解析占用数据长度
     */
    @Override
    public int parseData(byte[] datas) {
        // Layout: a 4-byte handle, a 4-byte size, a 2-byte CRC, a 1-byte name length, then the
        // name.
        if (datas == null || datas.length < 11) return 0;
        ByteBuffer wrap = ByteBuffer.wrap(datas).order(ByteOrder.BIG_ENDIAN);
        devHandle = wrap.getInt();
        fileSize = wrap.getInt();
        crc = wrap.getShort();
        // The length byte is clamped to the bytes left. For example, an 11-byte header claiming
        // length 8 with only 5 name bytes after it reads 5 bytes and returns 16.
        int filenameLen = Math.min(CHexConver.byteToInt(wrap.get()), wrap.remaining());
        int offset = 11;
        // With a name length of 0, filename keeps its previous value, which is null for an object
        // built from a payload.
        if (filenameLen > 0) {
            byte[] tmp = new byte[filenameLen];
            wrap.get(tmp);
            try {
                // Decoded with the platform default charset, the same one getBytes uses in
                // toPayload.
                filename = new String(tmp);
                offset += filenameLen;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return offset;
    }

    @Override
    public String toString() {
        return "StartParam{" +
                "devHandle=" + devHandle +
                ", fileSize=" + fileSize +
                ", crc=" + crc +
                ", filename='" + filename + '\'' +
                '}';
    }

    private static byte[] toPayload(int devHandle, int fileSize, short crc, String filename) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            outputStream.write(CHexConver.intToBigBytes(devHandle));
            outputStream.write(CHexConver.intToBigBytes(fileSize));
            outputStream.write(CHexConver.shortToBigBytes(crc));
            int fileNameLen = filename == null ? 0 : filename.getBytes().length;
            // write(int) keeps only the low 8 bits of the length. A name must therefore be at most
            // 255 encoded bytes for parseData to read it back in full.
            outputStream.write(fileNameLen);
            if (fileNameLen > 0) {
                outputStream.write(filename.getBytes());
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
