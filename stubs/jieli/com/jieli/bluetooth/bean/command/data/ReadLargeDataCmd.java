// Stand-in for the JieLi RCSP SDK (not served): reads a block of data from the device (tone block etc.).
package com.jieli.bluetooth.bean.command.data;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.data.DataParams;

public class ReadLargeDataCmd extends CommandBase<ReadLargeDataCmd.Param, ReadLargeDataCmd.Response> {
    public ReadLargeDataCmd(DataParams params) {
        super(200, "ReadLargeDataCmd");
        setParam(new Param(params));
    }

    public static class Param extends BaseParameter {
        private final DataParams params;

        public Param(DataParams params) {
            this.params = params;
        }

        public DataParams getParams() {
            return params;
        }

        @Override
        public String toString() {
            return String.valueOf(params);
        }
    }

    public static class Response extends BaseResponse {
        private final byte[] data;

        public Response(byte[] data) {
            this.data = data;
        }

        public byte[] getData() {
            return data;
        }

        @Override
        public String toString() {
            return "Response{size=" + data.length + '}';
        }
    }
}
