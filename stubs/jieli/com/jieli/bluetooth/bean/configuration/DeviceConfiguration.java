// Stand-in for the JieLi RCSP SDK (not served): base of a device's function configuration.
package com.jieli.bluetooth.bean.configuration;

public class DeviceConfiguration {
}
