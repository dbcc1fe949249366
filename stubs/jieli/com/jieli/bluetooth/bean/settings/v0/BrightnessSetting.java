// Stand-in for the JieLi RCSP SDK (not served): charging case screen brightness (op 0 read, 1 write).
package com.jieli.bluetooth.bean.settings.v0;

public class BrightnessSetting extends SettingFunction {
    private final Integer value;

    public BrightnessSetting(int op, Integer value) {
        super(1, 0, op, value == null ? new byte[0] : new byte[]{value.byteValue()});
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
