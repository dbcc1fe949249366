// Stand-in for the JieLi RCSP SDK (not served): deletes a file on the device by name.
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class DeleteFileByNameCmd extends CommandBase<DeleteFileByNameCmd.Param, BaseResponse> {
    public DeleteFileByNameCmd(Param param) {
        super(202, "DeleteFileByNameCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final String filename;

        public Param(String filename) {
            this.filename = filename;
        }

        public String getFilename() {
            return filename;
        }

        @Override
        public String toString() {
            return "Param{filename=" + filename + '}';
        }
    }
}
