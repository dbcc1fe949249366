// Stand-in for the JieLi RCSP SDK (not served): a bean that turns into bytes and back.
package com.jieli.bluetooth.interfaces;

public interface IDataOp {
    byte[] toData();

    /** @return the number of bytes consumed; 0 = failed */
    int parseData(byte[] data);
}
