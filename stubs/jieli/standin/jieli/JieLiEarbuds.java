// Stand-in for the JieLi side of the stand-in earbuds (not the app's, not the SDK's): answers the RCSP
// commands that reach the earbuds over the stand-in link from their state, writes settings into
// their state, and pushes their state changes to the phone as device commands. Frames carry only
// headers; the command objects are shared through CommandHelper. Runs on the main looper.
package standin.jieli;

import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.jieli.bluetooth.bean.base.AttrBean;
import com.jieli.bluetooth.bean.base.BasePacket;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.bean.command.GetDevMD5Cmd;
import com.jieli.bluetooth.bean.command.GetDeviceConfigCmd;
import com.jieli.bluetooth.bean.command.GetLowLatencySettingsCmd;
import com.jieli.bluetooth.bean.command.GetSysInfoCmd;
import com.jieli.bluetooth.bean.command.GetTargetInfoCmd;
import com.jieli.bluetooth.bean.command.SetSysInfoCmd;
import com.jieli.bluetooth.bean.command.UpdateSysInfoCmd;
import com.jieli.bluetooth.bean.command.custom.CustomCmd;
import com.jieli.bluetooth.bean.command.data.ReadLargeDataCmd;
import com.jieli.bluetooth.bean.command.double_connect.QueryPhoneBtInfoCmd;
import com.jieli.bluetooth.bean.command.external_flash.GetExternalFlashMsgCmd;
import com.jieli.bluetooth.bean.command.file_op.DeleteFileByNameCmd;
import com.jieli.bluetooth.bean.command.file_op.FileTransferCmd;
import com.jieli.bluetooth.bean.command.setting.PublicSettingsCmd;
import com.jieli.bluetooth.bean.command.tws.GetADVInfoCmd;
import com.jieli.bluetooth.bean.command.tws.NotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.command.tws.RequestAdvOpCmd;
import com.jieli.bluetooth.bean.command.tws.SetADVInfoCmd;
import com.jieli.bluetooth.bean.command.tws.SetDeviceNotifyAdvInfoCmd;
import com.jieli.bluetooth.bean.configuration.TwsHeadsetConfiguration;
import com.jieli.bluetooth.bean.device.double_connect.ConnectedBtInfo;
import com.jieli.bluetooth.bean.parameter.CustomParam;
import com.jieli.bluetooth.bean.parameter.NotifyAdvInfoParam;
import com.jieli.bluetooth.bean.parameter.RequestAdvOpParam;
import com.jieli.bluetooth.bean.parameter.UpdateSysInfoParam;
import com.jieli.bluetooth.bean.response.ADVInfoResponse;
import com.jieli.bluetooth.bean.response.ExternalFlashMsgResponse;
import com.jieli.bluetooth.bean.response.GetDevMD5Response;
import com.jieli.bluetooth.bean.response.GetLowLatencySettingsResponse;
import com.jieli.bluetooth.bean.response.SetADVResponse;
import com.jieli.bluetooth.bean.response.SysInfoResponse;
import com.jieli.bluetooth.bean.response.TargetInfoResponse;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;
import com.jieli.bluetooth.bean.settings.v0.tone.EndParam;
import com.jieli.bluetooth.bean.settings.v0.tone.Param;
import com.jieli.bluetooth.bean.settings.v0.tone.ReplaceToneFunction;
import com.jieli.bluetooth.bean.settings.v0.tone.StartParam;
import com.jieli.bluetooth.bean.tone.ToneBlockInfo;
import com.jieli.bluetooth.bean.tone.ToneInfo;
import com.jieli.bluetooth.tool.CommandHelper;
import com.jieli.bluetooth.tool.ParseHelper;
import com.jieli.bluetooth.utils.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.earbuds.Earbuds;

public final class JieLiEarbuds implements Earbuds.Listener {
    /** Room the earbuds keep for prompt tones. */
    private static final int TONE_BLOCK_SIZE = 256 * 1024;
    private static final String TONE_FILE = "tone.cfg";
    /** Custom-command switches kept in typed fields of the earbuds (value 2 = on, 1 = off). */
    private static final int OP_NOISE_LEVEL = 3, OP_EAR_AUTO = 5, OP_CHAT_MODE = 7, OP_WIND_CHECK = 8, OP_AREA_TAP = 9,
            OP_DUAL_DEVICE = 10, OP_LED = 11, OP_LED_300 = 14;
    /** Custom ops: the gesture chip's firmware update, and the prompt tone in use. */
    private static final int OP_GESTURE_OTA = 4, OP_TONE = 12;

    private static final Map<Earbuds, JieLiEarbuds> ALL = new HashMap<>();

    /** The phone's side of the link. */
    public interface Link {
        void onData(byte[] data);

        void onDropped();
    }

    private final Earbuds earbuds;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private BluetoothDevice device;
    private Link link;
    /** Sequence numbers of the earbuds' own commands, apart from the phone's 0..255. */
    private int sn = 0x100;
    private boolean advNotify = true;
    private StartParam toneStart;
    private String uploadName;
    private ByteArrayOutputStream upload;
    private ByteArrayOutputStream gestureFirmware;

    private JieLiEarbuds(Earbuds earbuds) {
        this.earbuds = earbuds;
    }

    public static synchronized JieLiEarbuds of(Earbuds earbuds) {
        JieLiEarbuds jieli = ALL.get(earbuds);
        if (jieli == null) {
            jieli = new JieLiEarbuds(earbuds);
            ALL.put(earbuds, jieli);
        }
        return jieli;
    }

    /** A phone links to the earbuds (a new link replaces the old one). */
    public void connect(BluetoothDevice device, Link link) {
        this.device = device;
        this.link = link;
        advNotify = true;
        earbuds.addListener(this);
        earbuds.connected = true;
        earbuds.changed("connected");
    }

    /** The phone drops the link. */
    public void disconnect(BluetoothDevice device) {
        if (this.device != null && this.device.getAddress().equals(device.getAddress())) close();
    }

    private void close() {
        earbuds.removeListener(this);
        device = null;
        link = null;
        toneStart = null;
        upload = null;
        gestureFirmware = null;
        earbuds.connected = false;
        earbuds.changed("connected");
    }

    /** Frames from the phone; answered on the main looper. */
    public boolean write(BluetoothDevice from, byte[] data) {
        if (link == null || !from.getAddress().equals(device.getAddress())) return false;
        handler.post(() -> {
            for (BasePacket packet : ParseHelper.unpack(data)) handle(packet);
        });
        return true;
    }

    private void handle(BasePacket packet) {
        if (link == null || packet.getType() == 0) return; // the phone's answers need nothing more
        CommandBase cmd = CommandHelper.getInstance().getCommandBase(device, packet.getOpCode(), packet.getOpCodeSn());
        int status = cmd == null ? 2 : answer(cmd);
        if (cmd != null) cmd.setStatus(status);
        if (packet.getHasResponse() == 1) {
            send(new BasePacket().setType(0).setOpCode(packet.getOpCode()).setOpCodeSn(packet.getOpCodeSn()).setStatus(status));
        }
        if (cmd != null && status == 0) after(cmd);
    }

    /** Sets the command's response from the earbuds' state; returns the status (0 done). */
    @SuppressWarnings("unchecked")
    private int answer(CommandBase cmd) {
        switch (cmd.getId()) {
            case 3:
                ((GetTargetInfoCmd) cmd).setResponse(new TargetInfoResponse().setName(earbuds.name)
                        .setVersionName(earbuds.firmwareVersion).setVersionCode(earbuds.firmwareVersionCode)
                        .setEdrAddr(earbuds.classicAddress).setBleAddr(earbuds.bleAddress).setPid(earbuds.typeNumber)
                        .setGameMode(earbuds.gameMode).setEdrStatus(1).setSupportDoubleBackup(true));
                return 0;
            case 7: {
                GetSysInfoCmd.Param param = ((GetSysInfoCmd) cmd).getParam();
                List<AttrBean> attrs = new ArrayList<>();
                for (int type = 0; type < 32; type++) {
                    byte[] data = (param.getMask() >> type & 1) == 1 ? readAttr(type) : null;
                    if (data != null) attrs.add(new AttrBean(type, data));
                }
                ((GetSysInfoCmd) cmd).setResponse(new SysInfoResponse(param.getFunction(), attrs));
                return 0;
            }
            case 8: {
                int status = 0;
                for (AttrBean attr : ((SetSysInfoCmd) cmd).getParam().getAttrs()) {
                    if (!writeAttr(attr.getType() & 0xFF, attr.getAttrData())) status = 1;
                }
                return status;
            }
            case 11:
            case 6:
                return 0;
            case 49:
                ((QueryPhoneBtInfoCmd) cmd).setResponse(new QueryPhoneBtInfoCmd.Response(new ConnectedBtInfo()));
                return 0;
            case 51:
                return answerSetting((PublicSettingsCmd) cmd);
            case 192: {
                int result = writeAdvSettings(((SetADVInfoCmd) cmd).getParam().getLtvData());
                ((SetADVInfoCmd) cmd).setResponse(new SetADVResponse(result));
                return 0;
            }
            case 193:
                ((GetADVInfoCmd) cmd).setResponse(advInfo());
                return 0;
            case 195:
                advNotify = ((SetDeviceNotifyAdvInfoCmd) cmd).getParam().getOp() != 0;
                return 0;
            case 200:
                if (((ReadLargeDataCmd) cmd).getParam().getParams().getDataType() != 8) return 1;
                ((ReadLargeDataCmd) cmd).setResponse(new ReadLargeDataCmd.Response(toneBlock().toData()));
                return 0;
            case 201:
                return receiveChunk(((FileTransferCmd) cmd).getParam());
            case 202: {
                String key = "jieli.file." + ((DeleteFileByNameCmd) cmd).getParam().getFilename();
                if (earbuds.get(key) == null) return 1;
                earbuds.settings.remove(key);
                earbuds.changed(key);
                return 0;
            }
            case 203:
                ((GetDeviceConfigCmd) cmd).setResponse(new GetDeviceConfigCmd.Response(
                        new TwsHeadsetConfiguration(!earbuds.tones.isEmpty())));
                return 0;
            case 204:
                return 0;
            case 212:
                ((GetDevMD5Cmd) cmd).setResponse(new GetDevMD5Response(md5(earbuds.firmware == null
                        ? earbuds.firmwareVersion.getBytes(StandardCharsets.UTF_8) : earbuds.firmware)));
                return 0;
            case 213:
                ((GetLowLatencySettingsCmd) cmd).setResponse(new GetLowLatencySettingsResponse());
                return 0;
            case 214:
                ((GetExternalFlashMsgCmd) cmd).setResponse(new ExternalFlashMsgResponse());
                return 0;
            case 255:
                customCommand(((CustomCmd) cmd).getParam().getData());
                return 0;
            default:
                return 2;
        }
    }

    /** What follows an answer: a restart drops the link. */
    private void after(CommandBase cmd) {
        if (cmd.getId() == 204) {
            handler.post(() -> {
                Link l = link;
                close();
                if (l != null) l.onDropped();
            });
        }
    }

    private byte[] readAttr(int type) {
        switch (type) {
            case AttrBean.ATTR_BATTERY:
                return new byte[]{(byte) Math.min(earbuds.batteryLeft, earbuds.batteryRight)};
            case AttrBean.ATTR_VOLUME:
                return new byte[]{(byte) earbuds.volume};
            case AttrBean.ATTR_EQ: {
                byte[] data = new byte[earbuds.eq.length + 1];
                data[0] = (byte) earbuds.eqMode;
                System.arraycopy(earbuds.eq, 0, data, 1, earbuds.eq.length);
                return data;
            }
            case AttrBean.ATTR_VOICE_MODE:
                return new byte[]{(byte) earbuds.noiseMode};
            case AttrBean.ATTR_VOICE_MODE_LIST:
                return new byte[]{0, 1, 2};
            case AttrBean.ATTR_DOUBLE_CONNECTION:
                return new byte[]{(byte) (earbuds.dualDevice ? 1 : 0)};
            default:
                return (byte[]) earbuds.get("jieli.attr." + type);
        }
    }

    private boolean writeAttr(int type, byte[] data) {
        if (data == null || data.length == 0) return false;
        switch (type) {
            case AttrBean.ATTR_BATTERY:
            case AttrBean.ATTR_VOICE_MODE_LIST:
            case AttrBean.ATTR_STORAGE:
                return false;
            case AttrBean.ATTR_VOLUME:
                earbuds.volume = data[0];
                earbuds.changed("volume");
                return true;
            case AttrBean.ATTR_EQ:
                earbuds.eqMode = data[0];
                earbuds.eq = Arrays.copyOfRange(data, 1, data.length);
                earbuds.changed("eq");
                return true;
            case AttrBean.ATTR_VOICE_MODE:
                if (data[0] < 0 || data[0] > 2) return false;
                earbuds.noiseMode = data[0];
                earbuds.changed("noiseMode");
                return true;
            case AttrBean.ATTR_DOUBLE_CONNECTION:
                earbuds.dualDevice = data[0] == 1;
                earbuds.changed("dualDevice");
                return true;
            default:
                earbuds.set("jieli.attr." + type, data);
                return true;
        }
    }

    private ADVInfoResponse advInfo() {
        List<ADVInfoResponse.KeySettings> keys = new ArrayList<>();
        for (Map.Entry<Integer, Integer> entry : earbuds.keys.entrySet()) {
            ADVInfoResponse.KeySettings key = new ADVInfoResponse.KeySettings();
            key.setKeyNum((entry.getKey() - 1) / 3 + 1);
            key.setAction((entry.getKey() - 1) % 3 + 1);
            key.setFunction(entry.getValue());
            keys.add(key);
        }
        return new ADVInfoResponse().setPid(earbuds.typeNumber)
                .setLeftDeviceQuantity(earbuds.batteryLeft).setLeftCharging(earbuds.chargingLeft)
                .setRightDeviceQuantity(earbuds.batteryRight).setRightCharging(earbuds.chargingRight)
                .setChargingBinQuantity(earbuds.batteryCase).setDeviceCharging(earbuds.chargingCase)
                .setDeviceName(earbuds.name).setKeySettingsList(keys).setWorkModel(earbuds.gameMode ? 2 : 1);
    }

    /** LTV entries: 1 name, 2 keys (key, action, function), 5 work mode (2 game), others kept as bytes. */
    private int writeAdvSettings(byte[] ltv) {
        int pos = 0;
        while (ltv != null && pos + 2 <= ltv.length) {
            int len = ltv[pos] & 0xFF;
            if (len < 1 || pos + 1 + len > ltv.length) return 1;
            int type = ltv[pos + 1] & 0xFF;
            byte[] value = Arrays.copyOfRange(ltv, pos + 2, pos + 1 + len);
            switch (type) {
                case 1:
                    earbuds.name = new String(value, StandardCharsets.UTF_8);
                    earbuds.changed("name");
                    break;
                case 2:
                    for (int i = 0; i + 3 <= value.length; i += 3) {
                        earbuds.keys.put((value[i] - 1) * 3 + value[i + 1], (int) value[i + 2]);
                    }
                    earbuds.changed("keys");
                    break;
                case 5:
                    earbuds.gameMode = value.length > 0 && value[0] == 2;
                    earbuds.changed("gameMode");
                    break;
                default:
                    earbuds.set("jieli.adv." + type, value);
                    break;
            }
            pos += 1 + len;
        }
        return ltv == null || pos != ltv.length ? 1 : 0;
    }

    /** Tone replacement (function 6) and charging case functions (1-4). */
    private int answerSetting(PublicSettingsCmd cmd) {
        SettingFunction function = cmd.getParam().getFunction();
        if (function instanceof ReplaceToneFunction) {
            Param param = ((ReplaceToneFunction) function).getParam();
            int result = 0;
            if (param instanceof StartParam) {
                StartParam start = (StartParam) param;
                result = start.getFileSize() <= TONE_BLOCK_SIZE ? 0 : 1;
                toneStart = result == 0 ? start : null;
            } else {
                toneStart = null;
            }
            cmd.setResponse(new PublicSettingsCmd.Response(result, function));
            return 0;
        }
        if (function.getFunction() < 1 || function.getFunction() > 4) {
            cmd.setResponse(new PublicSettingsCmd.Response(1, null));
            return 0;
        }
        String key = "jieli.setting." + function.getFunction();
        if (function.getOp() == 1) earbuds.set(key, function);
        Object stored = earbuds.get(key);
        cmd.setResponse(new PublicSettingsCmd.Response(0, stored instanceof SettingFunction ? (SettingFunction) stored : function));
        return 0;
    }

    private int receiveChunk(FileTransferCmd.Param param) {
        if (param.getOffset() == 0) {
            uploadName = param.getFileName();
            upload = new ByteArrayOutputStream();
        }
        if (upload == null || !param.getFileName().equals(uploadName) || param.getOffset() != upload.size()) return 1;
        upload.write(param.getData(), 0, param.getData().length);
        if (upload.size() < param.getFileSize()) return 0;
        byte[] file = upload.toByteArray();
        upload = null;
        earbuds.set("jieli.file." + uploadName, file);
        StartParam start = toneStart;
        if (start != null && start.getFilename().equals(uploadName)) {
            toneStart = null;
            boolean ok = file.length == start.getFileSize() && CryptoUtil.CRC16(file, (short) 0) == start.getCrc();
            if (ok) earbuds.set("toneFile", file);
            int reason = ok ? 0 : 1;
            handler.post(() -> push(new PublicSettingsCmd(new PublicSettingsCmd.Param(
                    new ReplaceToneFunction(Param.OP_END, new EndParam(reason))))));
        }
        return 0;
    }

    private ToneBlockInfo toneBlock() {
        List<ToneInfo> tones = new ArrayList<>();
        for (int i = 0; i < earbuds.tones.size(); i++) {
            String tone = earbuds.tones.get(i);
            tones.add(new ToneInfo(i, 0, 0, tone, tone));
        }
        return new ToneBlockInfo(1, TONE_BLOCK_SIZE, earbuds.tones.size(), TONE_FILE, tones);
    }

    /**
     * Custom bytes: [op, value...]. [op] or [op, 0] asks for the state; anything longer sets it
     * (but for op 4, the gesture update, and op 3, the noise level).
     */
    private void customCommand(byte[] data) {
        if (data == null || data.length == 0) return;
        int op = data[0] & 0xFF;
        if (op == OP_GESTURE_OTA && data.length >= 2 && data[1] != 0) {
            gestureUpdate(data);
            return;
        }
        if (op == OP_NOISE_LEVEL) {
            // [3, noise mode] asks for the noise level, [3, noise mode, level high byte, low byte] sets it
            if (data.length >= 4) {
                earbuds.noiseLevel = (data[2] & 0xFF) << 8 | data[3] & 0xFF;
                earbuds.changed("noiseLevel");
            }
            byte[] state = {data.length > 1 ? data[1] : 0, (byte) (earbuds.noiseLevel >> 8), (byte) earbuds.noiseLevel};
            handler.post(() -> pushCustom(op, state));
            return;
        }
        if (data.length == 1 || (data.length == 2 && data[1] == 0)) {
            byte[] state = customState(op);
            if (state != null) handler.post(() -> pushCustom(op, state));
            return;
        }
        byte[] value = Arrays.copyOfRange(data, 1, data.length);
        boolean on = value[0] == 2;
        switch (op) {
            case OP_EAR_AUTO: earbuds.earAuto = on; earbuds.changed("earAuto"); break;
            case OP_CHAT_MODE: earbuds.chatMode = on; earbuds.changed("chatMode"); break;
            case OP_WIND_CHECK: earbuds.windCheck = on; earbuds.changed("windCheck"); break;
            case OP_AREA_TAP: earbuds.areaTap = on; earbuds.changed("areaTap"); break;
            case OP_DUAL_DEVICE: earbuds.dualDevice = on; earbuds.changed("dualDevice"); break;
            case OP_LED:
            case OP_LED_300:
                earbuds.ledData = value;
                earbuds.settings.put("jieli.ledOp", op);
                earbuds.changed("ledData");
                break;
            default:
                earbuds.set("jieli.custom." + op, value);
                break;
        }
    }

    /**
     * The gesture chip's update: [4, 1] starts it, [4, 2, length (2 bytes, high first), bytes] is a
     * packet of the firmware, [4, 3] ends it and the chip takes the bytes received. Each is acked
     * [4, 1|2|3, 1 done / 0 refused, error code]: a packet whose length is not the bytes it carries,
     * or a packet or end without a start, is refused.
     */
    private void gestureUpdate(byte[] data) {
        int step = data[1];
        boolean done;
        switch (step) {
            case 1:
                gestureFirmware = new ByteArrayOutputStream();
                done = true;
                break;
            case 2: {
                int length = data.length >= 4 ? (data[2] & 0xFF) << 8 | (data[3] & 0xFF) : -1;
                done = gestureFirmware != null && length > 0 && length == data.length - 4;
                if (done) gestureFirmware.write(data, 4, length);
                break;
            }
            case 3:
                done = gestureFirmware != null && gestureFirmware.size() > 0;
                if (done) earbuds.set("gestureFirmware", gestureFirmware.toByteArray());
                gestureFirmware = null;
                break;
            default:
                return;
        }
        byte[] ack = {(byte) step, (byte) (done ? 1 : 0), (byte) (done ? 0 : 1)};
        handler.post(() -> pushCustom(OP_GESTURE_OTA, ack));
    }

    /** The value bytes of a custom op, or null when the earbuds know nothing of it. */
    private byte[] customState(int op) {
        switch (op) {
            case OP_EAR_AUTO: return onOff(earbuds.earAuto);
            case OP_CHAT_MODE: return onOff(earbuds.chatMode);
            case OP_WIND_CHECK: return onOff(earbuds.windCheck);
            case OP_AREA_TAP: return onOff(earbuds.areaTap);
            case OP_DUAL_DEVICE: return onOff(earbuds.dualDevice);
            case OP_LED:
            case OP_LED_300: return earbuds.ledData;
            // [0, the gesture chip's version in three numbers]
            case OP_GESTURE_OTA: {
                String[] version = earbuds.gestureFirmwareVersion.split("\\.");
                return new byte[]{0, Byte.parseByte(version[0]), Byte.parseByte(version[1]), Byte.parseByte(version[2])};
            }
            // [standard tone in use, custom tone in use]: a custom tone once a tone file was taken
            case OP_TONE: {
                boolean custom = earbuds.get("toneFile") != null;
                return new byte[]{(byte) (custom ? 0 : 1), (byte) (custom ? 1 : 0)};
            }
            default: return (byte[]) earbuds.get("jieli.custom." + op);
        }
    }

    private static byte[] onOff(boolean on) {
        return new byte[]{(byte) (on ? 2 : 1)};
    }

    /** Earbuds state changed (by the app through this link, or by the test/start code): tell the phone. */
    @Override
    public void onChanged(Earbuds e, String what) {
        if (link == null) return;
        switch (what) {
            case "battery": case "batteryLeft": case "batteryRight": case "batteryCase":
            case "charging": case "chargingLeft": case "chargingRight": case "chargingCase":
                // with the ADV info notification off, the earbuds ask the phone to read it again
                if (advNotify) push(new NotifyAdvInfoCmd(new NotifyAdvInfoParam(0, 0, earbuds.typeNumber,
                        earbuds.firmwareVersionCode, earbuds.batteryLeft, earbuds.chargingLeft, earbuds.batteryRight,
                        earbuds.chargingRight, earbuds.batteryCase, earbuds.chargingCase)));
                else push(new RequestAdvOpCmd(new RequestAdvOpParam(0)));
                pushAttr(AttrBean.ATTR_BATTERY);
                break;
            case "connected":
                // switched off or out of range: the link drops
                if (!earbuds.connected) {
                    Link l = link;
                    close();
                    l.onDropped();
                }
                break;
            case "volume":
                pushAttr(AttrBean.ATTR_VOLUME);
                break;
            case "eq": case "eqMode":
                pushAttr(AttrBean.ATTR_EQ);
                break;
            case "noiseMode":
                pushAttr(AttrBean.ATTR_VOICE_MODE);
                break;
            case "gameMode":
                push(new RequestAdvOpCmd(new RequestAdvOpParam(0)));
                break;
            case "earAuto": pushCustom(OP_EAR_AUTO, customState(OP_EAR_AUTO)); break;
            case "chatMode": pushCustom(OP_CHAT_MODE, customState(OP_CHAT_MODE)); break;
            case "windCheck": pushCustom(OP_WIND_CHECK, customState(OP_WIND_CHECK)); break;
            case "areaTap": pushCustom(OP_AREA_TAP, customState(OP_AREA_TAP)); break;
            case "dualDevice":
                pushAttr(AttrBean.ATTR_DOUBLE_CONNECTION);
                pushCustom(OP_DUAL_DEVICE, customState(OP_DUAL_DEVICE));
                break;
            case "ledData": case "led": {
                Object op = earbuds.get("jieli.ledOp");
                pushCustom(op instanceof Integer ? (Integer) op : OP_LED, earbuds.ledData);
                break;
            }
            default:
                if (what.startsWith("jieli.custom.")) {
                    int op = Integer.parseInt(what.substring("jieli.custom.".length()));
                    pushCustom(op, customState(op));
                }
                break;
        }
    }

    private void pushAttr(int type) {
        byte[] data = readAttr(type);
        if (data == null) return;
        push(new UpdateSysInfoCmd(new UpdateSysInfoParam((byte) AttrBean.FUNCTION_PUBLIC,
                Collections.singletonList(new AttrBean(type, data)))));
    }

    private void pushCustom(int op, byte[] value) {
        if (value == null || value.length == 0) return;
        byte[] data = new byte[value.length + 1];
        data[0] = (byte) op;
        System.arraycopy(value, 0, data, 1, value.length);
        push(new CustomCmd(new CustomParam(data), CommandBase.TYPE_NO_RESPONSE));
    }

    /** Sends a command of the earbuds to the phone. */
    private void push(CommandBase cmd) {
        if (link == null) return;
        cmd.setOpCodeSn(sn++);
        CommandHelper.getInstance().putDeviceCommand(device, cmd);
        send(new BasePacket().setType(1).setOpCode(cmd.getId()).setOpCodeSn(cmd.getOpCodeSn())
                .setHasResponse(cmd.getType() == CommandBase.TYPE_WITH_RESPONSE ? 1 : 0));
    }

    private void send(BasePacket packet) {
        Link l = link;
        byte[] data = ParseHelper.pack(packet);
        handler.post(() -> {
            if (l == link && l != null) l.onData(data);
        });
    }

    private static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b & 0xFF));
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
