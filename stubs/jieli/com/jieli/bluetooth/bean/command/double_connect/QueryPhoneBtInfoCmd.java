// Stand-in for the JieLi RCSP SDK (not served): phones connected to a dual-connection device (opcode 49):
// asked by the app (QueryParam) or pushed by the device (NotifyParam).
package com.jieli.bluetooth.bean.command.double_connect;

import com.jieli.bluetooth.bean.base.BaseParameter;
import com.jieli.bluetooth.bean.base.BaseResponse;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.device.double_connect.DeviceBtInfo;

public class QueryPhoneBtInfoCmd extends CommandBase<QueryPhoneBtInfoCmd.Param, QueryPhoneBtInfoCmd.Response> {
    public QueryPhoneBtInfoCmd(Param param) {
        super(49, "QueryPhoneBtInfoCmd");
        setParam(param);
    }

    public static class Param extends BaseParameter {
    }

    public static class QueryParam extends Param {
        private final DeviceBtInfo deviceBtInfo;

        public QueryParam(DeviceBtInfo deviceBtInfo) {
            this.deviceBtInfo = deviceBtInfo;
        }
    }

    public static class NotifyParam extends Param {
        private final ConnectedBtInfo connectedBtInfo;

        public NotifyParam(ConnectedBtInfo connectedBtInfo) {
            this.connectedBtInfo = connectedBtInfo;
        }

        public ConnectedBtInfo getConnectedBtInfo() {
            return connectedBtInfo;
        }
    }

    public static class Response extends BaseResponse {
        private final ConnectedBtInfo connectedBtInfo;

        public Response(ConnectedBtInfo connectedBtInfo) {
            this.connectedBtInfo = connectedBtInfo;
        }

        public ConnectedBtInfo getConnectedBtInfo() {
            return connectedBtInfo;
        }
    }
}
