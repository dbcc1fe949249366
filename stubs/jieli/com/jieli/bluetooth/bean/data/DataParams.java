// Stand-in for the JieLi RCSP SDK (not served): what block of data to read from a device.
package com.jieli.bluetooth.bean.data;

public class DataParams {
    private final int type;
    /** The data asked for; 8 = the tone block information. */
    private final int dataType;
    private final int offset;
    private final int sendMtu;
    private final int receiveMtu;

    public DataParams(int type, int dataType, int offset, int sendMtu, int receiveMtu) {
        this.type = type;
        this.dataType = dataType;
        this.offset = offset;
        this.sendMtu = sendMtu;
        this.receiveMtu = receiveMtu;
    }

    public int getDataType() {
        return dataType;
    }

    @Override
    public String toString() {
        return "DataParams{type=" + type + ", dataType=" + dataType + ", offset=" + offset
                + ", sendMtu=" + sendMtu + ", receiveMtu=" + receiveMtu + '}';
    }
}
