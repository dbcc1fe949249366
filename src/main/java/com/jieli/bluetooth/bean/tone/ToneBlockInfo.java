/*
 * Encodes and decodes a key-tone configuration block. The block is a 7-byte header (version,
 * available size, file count, name length), then the name, then ToneInfo records back to back.
 * parseData walks the records by letting each ToneInfo report how many bytes it used, and toData
 * writes the same layout by appending each tone's own toData.
 */
package com.jieli.bluetooth.bean.tone;

import com.jieli.bluetooth.interfaces.IDataOp;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 键音信息块，用于配置文件
 */
public class ToneBlockInfo implements IDataOp {
    /**
     * 配置文件版本号
     */
    private int version;
    /**
     * 可用容量
     */
    private int blockSize;
    /**
     * 键音文件个数
     */
    private int maxNum;

    /**
     * 配置文件名称
     */
    private String fileName;
    /**
     * 键音信息列表
     */
    private List<ToneInfo> tones;

    public ToneBlockInfo() {
    }

    public ToneBlockInfo(int version, int blockSize, int maxNum, String fileName, List<ToneInfo> tones) {
        this.version = version;
        this.blockSize = blockSize;
        this.maxNum = maxNum;
        this.fileName = fileName;
        this.tones = tones;
    }

    public int getVersion() {
        return version;
    }

    public int getBlockSize() {
        return blockSize;
    }

    public int getMaxNum() {
        return maxNum;
    }

    public String getFileName() {
        return fileName;
    }

    public List<ToneInfo> getTones() {
        return tones;
    }

    @Override
    public byte[] toData() {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        try {
            // version and maxNum are written as single bytes, keeping only their low 8 bits.
            // blockSize takes the 4 bytes from offset 1.
            outputStream.write(version);
            outputStream.write(CHexConver.intToBigBytes(blockSize));
            outputStream.write(maxNum);
            int filenameLen = fileName == null ? 0 : fileName.getBytes().length;
            outputStream.write(filenameLen);
            if (filenameLen > 0) {
                outputStream.write(fileName.getBytes());
            }
            if (tones != null) {
                for (ToneInfo tone : tones) {
                    outputStream.write(tone.toData());
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return outputStream.toByteArray();
    }

    @Override
    public int parseData(byte[] datas) {
        // The list is replaced first, so even rejected input leaves tones empty rather than null.
        tones = new ArrayList<>();
        if (datas == null || datas.length < 7) return 0;
        version = CHexConver.byteToInt(datas[0]);
        blockSize = CHexConver.bytesToInt(datas, 1, 4);
        maxNum = CHexConver.byteToInt(datas[5]);
        int fileNameLen = CHexConver.byteToInt(datas[6]);
        int offset = 7;
        // If the name length runs past the end, the name is skipped and offset stays 7. The bytes
        // after the header are then read as tone records.
        if (offset + fileNameLen <= datas.length) {
            try {
                fileName = new String(datas, offset, fileNameLen).trim();
                offset += fileNameLen;
            } catch (Exception e) {
                e.printStackTrace();
                return offset;
            }
        }
        if (offset >= datas.length) return offset;
        int restLen = datas.length - offset;
        byte[] temp = new byte[restLen];
        System.arraycopy(datas, offset, temp, 0, temp.length);
        // Every remaining byte counts as consumed whether or not the tone records parse, so from
        // here the return equals the input length.
        offset += restLen;

        int i = 0;
        tones.clear();
        // Each pass copies the unread tail and advances by what ToneInfo consumed. A tail under 11
        // bytes returns 0 and ends the loop. For example, 20 input bytes with a 3-byte name leave
        // 10 bytes, so no tones are added.
        while (i < restLen) {
            int subLen = restLen - i;
            byte[] subData = new byte[subLen];
            System.arraycopy(temp, i, subData, 0, subData.length);
            ToneInfo tone = new ToneInfo();
            int readLen = tone.parseData(subData);
            if (readLen <= 0) {
                break;
            }
            tones.add(tone);
            i += readLen;
        }
        return offset;
    }
}
