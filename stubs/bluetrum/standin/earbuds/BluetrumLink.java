package standin.earbuds;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.fota.OtaManager;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.function.Consumer;
import java.util.zip.CRC32;

import static com.bluetrum.devicemanager.cmd.request.DeviceInfoRequest.*;

/**
 * The stand-in earbuds' end of a Bluetrum link (used by the Bluetrum SDK stand-in's ABDevice and
 * BluetoothSppService). It takes request frames (layout in com.bluetrum.devicemanager.cmd.Command),
 * writes them into the Earbuds' state, answers, and tells the phone of every change of the
 * Earbuds' state as a device info notification. While the link is open the earbuds are
 * connected; when something else sets Earbuds.connected to false the link is lost.
 * Settings kept in Earbuds.settings: "karaoke" (byte[6]), "bassEq", "twsConnected" (default on),
 * "envAdaptive", "longEnduranceMode", "twsPairing", "voicePrompt", "toneVolume",
 * "stepCountSwitch", "hearingCare", "eqCustomIndex", "mtu" (default 512), "time" (the clock the
 * phone set), "stepHistory" (Map of time in ms to step count of that day, besides today's steps).
 */
public final class BluetrumLink implements Earbuds.Listener {

    private static final byte[] OK = {0};
    private static final byte[] REFUSED = {1};
    /** The info types the phone is told of when they change. */
    private static final byte[] TOLD = {INFO_POWER, INFO_FIRMWARE_VERSION, INFO_BLUETOOTH_NAME, INFO_EQ_SETTING,
            INFO_KEY_SETTINGS, INFO_ANC_MODE, INFO_WORK_MODE, INFO_TWS_CONNECTED, INFO_AREA_TAP, INFO_CHAT_MODE,
            INFO_ENV_ADAPTIVE, INFO_SPACE_AUDIO, INFO_DUAL_DEVICE, INFO_LONG_ENDURANCE_MODE, INFO_TWS_PAIRING,
            INFO_VOICE_PROMPT, INFO_BASS_EQ_SWITCH, INFO_TONE_VOLUME, INFO_STEP_COUNT_SWITCH, INFO_HEARING_CARE,
            INFO_KARAOKE, INFO_LED};

    private final Earbuds earbuds;
    private final Consumer<byte[]> toPhone;
    private final Runnable onLost;
    private final Map<Byte, byte[]> told = new HashMap<>();
    private int toldSteps;
    private final List<byte[]> after = new ArrayList<>();
    private boolean open = true;
    private boolean handling;
    private ByteArrayOutputStream ota;
    private long otaSize, otaCrc;

    /**
     * @param toPhone gets each frame the earbuds send
     * @param onLost  runs when the earbuds drop the link
     */
    public BluetrumLink(Earbuds earbuds, Consumer<byte[]> toPhone, Runnable onLost) {
        this.earbuds = earbuds;
        this.toPhone = toPhone;
        this.onLost = onLost;
        for (byte type : TOLD) told.put(type, info(type));
        toldSteps = earbuds.steps;
        earbuds.addListener(this);
        earbuds.connected = true;
        earbuds.changed("connected");
    }

    /** Takes a frame from the phone; requests are answered, anything else is ignored. */
    public synchronized void receive(byte[] frame) {
        byte[] payload = Command.payload(frame);
        if (!open || payload == null || frame[0] != Command.KIND_REQUEST) return;
        handling = true;
        byte[] answer = answer(frame[1], payload);
        handling = false;
        toPhone.accept(Command.frame(Command.KIND_RESPONSE, frame[1], frame[2], answer));
        tellChanges();
        for (byte[] f : after) toPhone.accept(f);
        after.clear();
    }

    public synchronized void close() {
        if (!open) return;
        open = false;
        earbuds.removeListener(this);
        if (earbuds.connected) {
            earbuds.connected = false;
            earbuds.changed("connected");
        }
    }

    @Override
    public synchronized void onChanged(Earbuds e, String what) {
        if (!open || handling) return;
        if (!earbuds.connected) {
            close();
            onLost.run();
            return;
        }
        tellChanges();
    }

    private byte[] answer(byte command, byte[] p) {
        switch (command) {
            case Command.DEVICE_INFO:
                ByteArrayOutputStream entries = new ByteArrayOutputStream();
                for (byte type : p) {
                    byte[] value = info(type);
                    if (value != null) entry(entries, type, value);
                }
                return entries.toByteArray();
            case Command.EQ:
                earbuds.eqMode = p[0] & 0xFF;
                earbuds.eq = Arrays.copyOfRange(p, 1, p.length);
                earbuds.changed("eq");
                return OK;
            case Command.ANC_MODE:
                earbuds.noiseMode = p[0];
                earbuds.changed("noiseMode");
                return OK;
            case Command.KEY:
                earbuds.keys.put(p[0] & 0xFF, p[1] & 0xFF);
                earbuds.changed("keys");
                return OK;
            case Command.WORK_MODE:
                earbuds.gameMode = p[0] == 1;
                earbuds.changed("gameMode");
                return OK;
            case Command.BLUETOOTH_NAME:
                if (p.length == 0 || p.length > 32) return REFUSED;
                earbuds.name = new String(p, StandardCharsets.UTF_8);
                earbuds.changed("name");
                return OK;
            case Command.CLEAR_PAIR_RECORD:
                // forgetting its phones, the earbuds advertise for a new one
                earbuds.advertising = true;
                earbuds.changed("advertising");
                return OK;
            case Command.LED:
                earbuds.ledData = p;
                earbuds.changed("ledData");
                return OK;
            case Command.KARAOKE:
                earbuds.set("karaoke", p);
                return OK;
            case Command.SPACE_AUDIO:
                earbuds.spaceAudio = p[0] != 0;
                earbuds.changed("spaceAudio");
                return OK;
            case Command.BASS_EQ_SWITCH:
                earbuds.set("bassEq", p[0] != 0);
                return OK;
            case Command.SYNC_TIME:
                earbuds.set("time", Command.number(p, 0, 8));
                // with a clock, the earbuds report today's steps
                notification(Command.DEVICE_INFO_NOTIFY, entry(new ByteArrayOutputStream(), INFO_STEP_COUNT, info(INFO_STEP_COUNT)));
                return OK;
            case Command.RESET_SPORT:
                resetSport(p[0], Command.number(p, 1, 8));
                return OK;
            case Command.SPORT_HISTORY:
                sendHistory();
                return OK;
            case Command.OTA_INFO:
                otaSize = Command.number(p, 0, 4);
                otaCrc = Command.number(p, 4, 4);
                if (otaSize <= 0) return REFUSED;
                ota = new ByteArrayOutputStream();
                return OK;
            case Command.OTA_DATA:
                if (ota == null || Command.number(p, 0, 4) != ota.size()) return REFUSED;
                ota.write(p, 4, p.length - 4);
                if (ota.size() >= otaSize) finishOta();
                return OK;
            case Command.OTA_CANCEL:
                ota = null;
                return OK;
            default:
                return REFUSED;
        }
    }

    private void finishOta() {
        byte[] image = ota.toByteArray();
        ota = null;
        CRC32 crc = new CRC32();
        crc.update(image);
        boolean good = image.length == otaSize && crc.getValue() == otaCrc;
        if (good) {
            earbuds.firmware = image;
            earbuds.changed("firmware");
        }
        notification(Command.OTA_STATE, new byte[]{(byte) (good ? OtaManager.STATE_FINISH : OtaManager.ERROR_CHECKSUM)});
    }

    /** mode 0 clears the day, 1 the month, 2 the year of the given time. */
    private void resetSport(int mode, long time) {
        Map<Long, Integer> history = history();
        for (Iterator<Long> it = history.keySet().iterator(); it.hasNext(); ) {
            if (same(it.next(), time, mode)) it.remove();
        }
        earbuds.set("stepHistory", history);
        if (same(System.currentTimeMillis(), time, mode)) {
            earbuds.steps = 0;
            earbuds.changed("steps");
        }
    }

    private static boolean same(long a, long b, int mode) {
        Calendar ca = Calendar.getInstance();
        ca.setTimeInMillis(a);
        Calendar cb = Calendar.getInstance();
        cb.setTimeInMillis(b);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && (mode == 2 || ca.get(Calendar.MONTH) == cb.get(Calendar.MONTH))
                && (mode != 0 || ca.get(Calendar.DAY_OF_MONTH) == cb.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressWarnings("unchecked")
    private Map<Long, Integer> history() {
        Object history = earbuds.get("stepHistory");
        return history == null ? new TreeMap<>() : (Map<Long, Integer>) history;
    }

    /** The stored days and today, as INFO_STEP_COUNT_HISTORY entries of at most 21 records. */
    private void sendHistory() {
        Map<Long, Integer> days = new TreeMap<>(history());
        days.put(System.currentTimeMillis(), earbuds.steps);
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        ByteArrayOutputStream records = new ByteArrayOutputStream();
        for (Map.Entry<Long, Integer> day : days.entrySet()) {
            records.write(Command.bytes(day.getValue(), 4), 0, 4);
            records.write(Command.bytes(day.getKey(), 8), 0, 8);
            if (records.size() == 21 * 12) {
                entry(entries, INFO_STEP_COUNT_HISTORY, records.toByteArray());
                records.reset();
            }
        }
        if (records.size() > 0) entry(entries, INFO_STEP_COUNT_HISTORY, records.toByteArray());
        notification(Command.DEVICE_INFO_NOTIFY, entries.toByteArray());
    }

    private void tellChanges() {
        ByteArrayOutputStream entries = new ByteArrayOutputStream();
        for (byte type : TOLD) {
            byte[] value = info(type);
            if (value != null && !Arrays.equals(value, told.get(type))) {
                told.put(type, value);
                entry(entries, type, value);
            }
        }
        if (earbuds.steps != toldSteps) {
            toldSteps = earbuds.steps;
            entry(entries, INFO_STEP_COUNT, info(INFO_STEP_COUNT));
        }
        if (entries.size() > 0) {
            toPhone.accept(Command.frame(Command.KIND_NOTIFICATION, Command.DEVICE_INFO_NOTIFY, (byte) 0, entries.toByteArray()));
        }
    }

    /** Queues a notification to go after the answer being made. */
    private void notification(byte command, byte[] payload) {
        after.add(Command.frame(Command.KIND_NOTIFICATION, command, (byte) 0, payload));
    }

    private static byte[] entry(ByteArrayOutputStream out, byte type, byte[] value) {
        out.write(type);
        out.write(value.length);
        out.write(value, 0, value.length);
        return out.toByteArray();
    }

    /** The value of an info type as the earbuds report it (layouts in DeviceInfoRequest). */
    private byte[] info(byte type) {
        switch (type) {
            case INFO_POWER:
                return new byte[]{power(earbuds.batteryLeft, earbuds.chargingLeft),
                        power(earbuds.batteryRight, earbuds.chargingRight), power(earbuds.batteryCase, earbuds.chargingCase)};
            case INFO_FIRMWARE_VERSION:
                int version = 0;
                for (String part : earbuds.firmwareVersion.replaceAll("[^0-9.]", "").split("\\.")) {
                    version = version << 8 | Integer.parseInt(part);
                }
                return Command.bytes(version, 4);
            case INFO_BLUETOOTH_NAME:
                return earbuds.name.getBytes(StandardCharsets.UTF_8);
            case INFO_EQ_SETTING:
                byte[] eq = new byte[2 + earbuds.eq.length];
                eq[0] = (byte) earbuds.eqMode;
                eq[1] = (byte) setting("eqCustomIndex", 0);
                System.arraycopy(earbuds.eq, 0, eq, 2, earbuds.eq.length);
                return eq;
            case INFO_KEY_SETTINGS:
                ByteArrayOutputStream keys = new ByteArrayOutputStream();
                for (Map.Entry<Integer, Integer> key : new TreeMap<>(earbuds.keys).entrySet()) {
                    keys.write(key.getKey());
                    keys.write(key.getValue());
                }
                return keys.toByteArray();
            case INFO_ANC_MODE:
                return new byte[]{(byte) earbuds.noiseMode};
            case INFO_WORK_MODE:
                return flag(earbuds.gameMode);
            case INFO_TWS_CONNECTED:
                return new byte[]{(byte) setting("twsConnected", 1)};
            case INFO_AREA_TAP:
                return flag(earbuds.areaTap);
            case INFO_CHAT_MODE:
                return flag(earbuds.chatMode);
            case INFO_SPACE_AUDIO:
                return flag(earbuds.spaceAudio);
            case INFO_DUAL_DEVICE:
                return flag(earbuds.dualDevice);
            case INFO_ENV_ADAPTIVE:
                return new byte[]{(byte) setting("envAdaptive", 0)};
            case INFO_LONG_ENDURANCE_MODE:
                return new byte[]{(byte) setting("longEnduranceMode", 0)};
            case INFO_TWS_PAIRING:
                return new byte[]{(byte) setting("twsPairing", 0)};
            case INFO_VOICE_PROMPT:
                return new byte[]{(byte) setting("voicePrompt", 0)};
            case INFO_BASS_EQ_SWITCH:
                return new byte[]{(byte) setting("bassEq", 0)};
            case INFO_TONE_VOLUME:
                return new byte[]{(byte) setting("toneVolume", 0)};
            case INFO_STEP_COUNT_SWITCH:
                return new byte[]{(byte) setting("stepCountSwitch", 0)};
            case INFO_HEARING_CARE:
                return new byte[]{(byte) setting("hearingCare", 0)};
            case INFO_KARAOKE:
                Object karaoke = earbuds.get("karaoke");
                return karaoke == null ? new byte[6] : (byte[]) karaoke;
            case INFO_STEP_COUNT:
                byte[] steps = new byte[12];
                System.arraycopy(Command.bytes(earbuds.steps, 4), 0, steps, 0, 4);
                System.arraycopy(Command.bytes(System.currentTimeMillis(), 8), 0, steps, 4, 8);
                return steps;
            case INFO_LED:
                // earbuds without LED settings do not report any
                return earbuds.ledData.length == 0 ? null : earbuds.ledData;
            case INFO_MTU:
                return Command.bytes(setting("mtu", 512), 2);
            default:
                return null;
        }
    }

    private static byte power(int level, boolean charging) {
        return (byte) (level | (charging ? 0x80 : 0));
    }

    private static byte[] flag(boolean on) {
        return new byte[]{(byte) (on ? 1 : 0)};
    }

    /** A setting as a number: a Boolean gives 1 or 0, a missing one the default. */
    private int setting(String key, int defaultValue) {
        Object value = earbuds.get(key);
        if (value instanceof Boolean) return (Boolean) value ? 1 : 0;
        return value instanceof Number ? ((Number) value).intValue() : defaultValue;
    }
}
