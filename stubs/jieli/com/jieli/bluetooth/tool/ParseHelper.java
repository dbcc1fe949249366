// Stand-in for the JieLi RCSP SDK (not served): turns commands into frames and back. A frame is
// FE DC BA, flags (bit 7 command, bit 6 wants response), opcode, sequence number (4), status,
// inner opcode, data length (2), data, EF.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.data.DataCmd;
import com.jieli.bluetooth.utils.CHexConver;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class ParseHelper {
    private static final int HEADER_LEN = 13;

    /** @param flag 1 command, 0 response */
    public static BasePacket convert2BasePacket(CommandBase cmd, int flag) {
        if (cmd == null) return null;
        BasePacket packet = new BasePacket().setType(flag).setOpCode(cmd.getId()).setOpCodeSn(cmd.getOpCodeSn())
                .setStatus(cmd.getStatus())
                .setHasResponse(flag == 1 && cmd.getType() == CommandBase.TYPE_WITH_RESPONSE ? 1 : 0);
        if (cmd instanceof DataCmd && ((DataCmd) cmd).getParam() != null) {
            DataCmd.Param param = ((DataCmd) cmd).getParam();
            packet.setXmOpCode(param.getXmOpCode()).setParamData(param.getData());
        }
        return packet;
    }

    /** The command a frame stands for: the app's own command for a response, the device's for a command. */
    public static CommandBase convert2Command(BluetoothDevice device, BasePacket packet) {
        if (device == null || packet == null) return null;
        CommandBase cmd;
        if (packet.getType() == 0) {
            cmd = CommandHelper.getInstance().getCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
            if (cmd != null) cmd.setStatus(packet.getStatus());
        } else if (packet.getOpCode() == 1) {
            cmd = new DataCmd(new DataCmd.Param(packet.getXmOpCode(), packet.getParamData()));
            cmd.setOpCodeSn(packet.getOpCodeSn());
        } else {
            cmd = CommandHelper.getInstance().takeDeviceCommand(device, packet.getOpCode(), packet.getOpCodeSn());
        }
        if (cmd != null && packet.getType() == 1) {
            cmd.setType(packet.getHasResponse() == 1 ? CommandBase.TYPE_WITH_RESPONSE : CommandBase.TYPE_NO_RESPONSE);
        }
        return cmd;
    }

    public static byte[] pack(BasePacket packet) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] data = packet.getParamData();
        out.write(0xFE);
        out.write(0xDC);
        out.write(0xBA);
        out.write((packet.getType() << 7) | (packet.getHasResponse() << 6));
        out.write(packet.getOpCode());
        out.write(CHexConver.intToBigBytes(packet.getOpCodeSn()), 0, 4);
        out.write(packet.getStatus());
        out.write(packet.getXmOpCode());
        out.write(data.length >> 8);
        out.write(data.length);
        out.write(data, 0, data.length);
        out.write(0xEF);
        return out.toByteArray();
    }

    /** The whole frames in the data; anything else is skipped. */
    public static List<BasePacket> unpack(byte[] data) {
        List<BasePacket> list = new ArrayList<>();
        int pos = 0;
        while (data != null && pos + HEADER_LEN + 1 <= data.length) {
            if ((data[pos] & 0xFF) != 0xFE || (data[pos + 1] & 0xFF) != 0xDC || (data[pos + 2] & 0xFF) != 0xBA) {
                pos++;
                continue;
            }
            int len = CHexConver.bytesToInt(data, pos + 11, 2);
            int end = pos + HEADER_LEN + len;
            if (end >= data.length || (data[end] & 0xFF) != 0xEF) break;
            byte[] param = new byte[len];
            System.arraycopy(data, pos + HEADER_LEN, param, 0, len);
            int flags = data[pos + 3] & 0xFF;
            list.add(new BasePacket().setType(flags >> 7).setHasResponse((flags >> 6) & 1)
                    .setOpCode(data[pos + 4] & 0xFF).setOpCodeSn(CHexConver.bytesToInt(data, pos + 5, 4))
                    .setStatus(data[pos + 9] & 0xFF).setXmOpCode(data[pos + 10] & 0xFF).setParamData(param));
            pos = end + 1;
        }
        return list;
    }
}
