// Stand-in for the JieLi RCSP SDK (not served): the data handler of one device. Writes command
// frames through the manager, waits for the matching response (timeout 12304), hands received
// frames to the manager and answers the waiting callbacks. Called on the main looper.
package com.jieli.bluetooth.tool;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.DataInfo;
import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.IBluetoothManager;
import com.jieli.bluetooth.tool.handler.IDataHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataHandler implements IDataHandler {
    private final IBluetoothManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /** Commands waiting for their response, by opcode and sequence number. */
    private final Map<String, Pending> pending = new HashMap<>();

    public DataHandler(IBluetoothManager manager) {
        this.manager = manager;
    }

    @Override
    public List<BasePacket> findPacketData(BluetoothDevice device, byte[] data) {
        return ParseHelper.unpack(data);
    }

    @Override
    public void addSendData(DataInfo info) {
        send(info);
    }

    @Override
    public void addRecvData(DataInfo info) {
        receive(info.getDevice(), info.getRecvData());
    }

    @Override
    public void release() {
        List<Pending> list = new ArrayList<>(pending.values());
        pending.clear();
        handler.removeCallbacksAndMessages(null);
        for (Pending p : list) {
            fail(p, new BaseError(3, 8193, "Device is disconnected."));
        }
    }

    private void send(DataInfo info) {
        BluetoothDevice device = info.getDevice();
        BasePacket packet = info.getBasePacket();
        CommandBase cmd = CommandHelper.getInstance().getCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
        Pending p = null;
        if (packet.getType() == 1 && packet.getHasResponse() == 1) {
            p = new Pending(info, cmd);
            String key = key(packet.getOpCode(), packet.getOpCodeSn());
            pending.put(key, p);
            Pending timed = p;
            p.timeout = () -> {
                if (pending.remove(key) != null) {
                    fail(timed, new BaseError(3, 12304, "Waiting for the response timed out."));
                }
            };
            handler.postDelayed(p.timeout, Math.max(info.getTimeoutMs(), 1));
        } else if (packet.getType() == 0) {
            // A response of the app: nothing will answer it.
            CommandHelper.getInstance().removeCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
        }
        boolean ret = manager.sendDataToDevice(device, ParseHelper.pack(packet));
        if (!ret && p != null) {
            pending.remove(key(packet.getOpCode(), packet.getOpCodeSn()));
            handler.removeCallbacks(p.timeout);
            fail(p, new BaseError(3, 12290, "Failed to send data."));
        } else if (ret && p == null && packet.getType() == 1 && cmd != null) {
            // A command that wants no response is done once written.
            CommandHelper.getInstance().removeCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
            if (info.getCallback() != null) info.getCallback().onCommandResponse(cmd);
            if (info.getRcspCmdCallback() != null) info.getRcspCmdCallback().onCommandResponse(device, cmd);
        }
    }

    private void receive(BluetoothDevice device, byte[] data) {
        manager.receiveDataFromDevice(device, data);
        for (BasePacket packet : ParseHelper.unpack(data)) {
            if (packet.getType() != 0) continue;
            Pending p = pending.remove(key(packet.getOpCode(), packet.getOpCodeSn()));
            CommandHelper.getInstance().removeCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
            if (p == null) continue;
            handler.removeCallbacks(p.timeout);
            if (p.cmd != null) p.cmd.setStatus(packet.getStatus());
            if (p.info.getCallback() != null) p.info.getCallback().onCommandResponse(p.cmd);
            if (p.info.getRcspCmdCallback() != null) p.info.getRcspCmdCallback().onCommandResponse(device, p.cmd);
        }
    }

    private void fail(Pending p, BaseError error) {
        if (p.cmd != null) {
            error.setOpCode(p.cmd.getId());
            CommandHelper.getInstance().removeCommandBase(p.info.getDevice(), p.cmd.getId(), p.cmd.getOpCodeSn());
        }
        if (p.info.getCallback() != null) p.info.getCallback().onErrCode(error);
        if (p.info.getRcspCmdCallback() != null) p.info.getRcspCmdCallback().onErrCode(p.info.getDevice(), error);
    }

    private static String key(int opCode, int sn) {
        return opCode + "/" + sn;
    }

    private static class Pending {
        final DataInfo info;
        final CommandBase cmd;
        Runnable timeout;

        Pending(DataInfo info, CommandBase cmd) {
            this.info = info;
            this.cmd = cmd;
        }
    }
}
