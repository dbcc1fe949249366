// Stand-in for the JieLi RCSP SDK (not served): a file to read from a device's storage.
package com.jieli.bluetooth.bean.file.op;

public class ReadFileParam {
}
