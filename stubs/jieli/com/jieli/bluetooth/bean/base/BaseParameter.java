// Stand-in for the JieLi RCSP SDK (not served): base of command parameters.
package com.jieli.bluetooth.bean.base;

public class BaseParameter {
}
