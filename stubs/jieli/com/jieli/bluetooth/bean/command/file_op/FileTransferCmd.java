// Stand-in for the JieLi RCSP SDK (not served): one chunk of a file written to the device's storage.
package com.jieli.bluetooth.bean.command.file_op;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;

public class FileTransferCmd extends CommandBase<FileTransferCmd.Param, BaseResponse> {
    public FileTransferCmd(Param param) {
        super(201, "FileTransferCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
        private final int devHandler;
        private final String fileName;
        private final int fileSize;
        private final int offset;
        private final byte[] data;

        public Param(int devHandler, String fileName, int fileSize, int offset, byte[] data) {
            this.devHandler = devHandler;
            this.fileName = fileName;
            this.fileSize = fileSize;
            this.offset = offset;
            this.data = data;
        }

        public String getFileName() { return fileName; }
        public int getFileSize() { return fileSize; }
        public int getOffset() { return offset; }
        public byte[] getData() { return data; }

        @Override
        public String toString() {
            return "Param{devHandler=" + devHandler + ", file=" + fileName + ", size=" + fileSize + ", offset=" + offset + ", len=" + data.length + '}';
        }
    }
}
