// Stand-in for the JieLi RCSP SDK (not served): the public settings command (51): sends setting
// functions and hands the ones the device pushes to the listeners.
package com.jieli.bluetooth.impl.rcsp.setting;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.setting.PublicSettingsCmd;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.interfaces.bluetooth.BluetoothCallbackImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.CommonResponseParser;
import com.jieli.bluetooth.interfaces.rcsp.callback.CustomRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.setting.OnSettingFunctionListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SettingFunctionImpl {
    private static volatile SettingFunctionImpl instance;
    private final RcspOpImpl rcspOp;
    private final List<OnSettingFunctionListener> listeners = new CopyOnWriteArrayList<>();

    private SettingFunctionImpl(RcspOpImpl rcspOp) {
        this.rcspOp = rcspOp;
        rcspOp.getBluetoothManager().addEventListener(new BluetoothCallbackImpl() {
            @Override
            public void onDeviceCommand(BluetoothDevice device, CommandBase command) {
                if (!(command instanceof PublicSettingsCmd)) return;
                PublicSettingsCmd cmd = (PublicSettingsCmd) command;
                if (cmd.getParam() != null && cmd.getParam().getFunction() != null) {
                    for (OnSettingFunctionListener l : listeners) l.onSettingFunction(device, cmd.getParam().getFunction());
                }
                if (cmd.getType() == CommandBase.TYPE_WITH_RESPONSE) {
                    cmd.setStatus(0);
                    rcspOp.sendRcspResponse(device, cmd);
                }
            }
        });
    }

    public static SettingFunctionImpl instance(RcspOpImpl rcspOp) {
        if (instance == null) {
            synchronized (SettingFunctionImpl.class) {
                if (instance == null) instance = new SettingFunctionImpl(rcspOp);
            }
        }
        return instance;
    }

    public void addOnSettingFunctionListener(OnSettingFunctionListener listener) {
        if (listener != null && !listeners.contains(listener)) listeners.add(listener);
    }

    public void removeOnSettingFunctionListener(OnSettingFunctionListener listener) {
        listeners.remove(listener);
    }

    public void settingFunction(BluetoothDevice device, PublicSettingsCmd.Param param,
                                OnRcspActionCallback<PublicSettingsCmd.Response> callback) {
        rcspOp.sendRcspCommand(device, new PublicSettingsCmd(param), new CustomRcspActionCallback<>("settingFunction",
                callback, new CommonResponseParser<PublicSettingsCmd.Response>() {
            @Override
            public PublicSettingsCmd.Response obtainResult(BluetoothDevice device, CommandBase command) {
                return ((PublicSettingsCmd) command).getResponse();
            }
        }));
    }
}
