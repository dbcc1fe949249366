// Stand-in for the JieLi RCSP SDK (not served): function configuration of TWS earbuds.
package com.jieli.bluetooth.bean.configuration;

public class TwsHeadsetConfiguration extends DeviceConfiguration {
    private final boolean supportReplaceTone;

    public TwsHeadsetConfiguration(boolean supportReplaceTone) {
        this.supportReplaceTone = supportReplaceTone;
    }

    public boolean isSupportReplaceTone() {
        return supportReplaceTone;
    }

    @Override
    public String toString() {
        return "TwsHeadsetConfiguration{supportReplaceTone=" + supportReplaceTone + '}';
    }
}
