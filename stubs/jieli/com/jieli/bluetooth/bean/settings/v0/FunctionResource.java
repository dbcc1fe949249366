// Stand-in for the JieLi RCSP SDK (not served): the charging case resource in use
// (type 1 screen saver, 2 boot animation; op 0 read, 1 write).
package com.jieli.bluetooth.bean.settings.v0;

public class FunctionResource extends SettingFunction {
    private final ResourceInfo resourceInfo;

    public FunctionResource(int op, int type, ResourceInfo resourceInfo) {
        super(4, 0, op, new byte[]{(byte) type});
        this.resourceInfo = resourceInfo;
    }

    public ResourceInfo getResourceInfo() {
        return resourceInfo;
    }
}
