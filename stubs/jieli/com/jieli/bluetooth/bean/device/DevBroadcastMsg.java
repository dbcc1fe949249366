// Stand-in for the JieLi RCSP SDK (not served): a device broadcast (ids and batteries).
package com.jieli.bluetooth.bean.device;

public class DevBroadcastMsg {
    private final int pid;
    private final int leftQuantity;
    private final int rightQuantity;
    private final int caseQuantity;

    public DevBroadcastMsg(int pid, int leftQuantity, int rightQuantity, int caseQuantity) {
        this.pid = pid;
        this.leftQuantity = leftQuantity;
        this.rightQuantity = rightQuantity;
        this.caseQuantity = caseQuantity;
    }

    @Override
    public String toString() {
        return "DevBroadcastMsg{pid=" + pid + ", left=" + leftQuantity + ", right=" + rightQuantity + ", case=" + caseQuantity + '}';
    }
}
