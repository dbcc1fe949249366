// Stand-in for the JieLi RCSP SDK (not served): charging case flashlight (op 0 read, 1 write; value 1 = on).
package com.jieli.bluetooth.bean.settings.v0;

public class FlashlightSetting extends SettingFunction {
    private final Integer value;

    public FlashlightSetting(int op, Integer value) {
        super(2, 0, op, value == null ? new byte[0] : new byte[]{value.byteValue()});
        this.value = value;
    }

    public Integer getValue() {
        return value;
    }
}
