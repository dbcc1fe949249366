package standin.earbuds;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in earbuds: not a device, only a device's state. Both vendor SDK stand-ins (Bluetrum's and
 * the missing JieLi classes) talk to the earbuds kept here: a write changes the state, a read
 * returns it, and each change is told to the listeners, which turn it into the SDK's own events.
 * Start and the tests make earbuds present (and bonded or advertising through Robolectric's
 * Bluetooth shadows); the app then finds them with its own scan and connect code.
 */
public final class Earbuds {

    /** Vendor stacks; chosen by the device type number, as the app's SDKUtils does. */
    public static final int JIELI = 1;
    public static final int BLUETRUM = 2;

    public interface Listener {
        /** @param what the name of the state that changed, e.g. "battery", "noiseMode", "eq" */
        void onChanged(Earbuds earbuds, String what);
    }

    private static final List<Earbuds> PRESENT = new CopyOnWriteArrayList<>();

    public final int vendor;
    public String name;
    public final String classicAddress;
    public final String bleAddress;
    /** The device type number that the app's code switches on (for instance 340 or 330). */
    public int typeNumber;
    public int colorIndex;
    public String firmwareVersion = "1.0.0";
    public int firmwareVersionCode = 1;
    /** The firmware version of the gesture (touch) chip that some earbuds have. */
    public String gestureFirmwareVersion = "1.0.0";

    public int batteryLeft = 80, batteryRight = 70, batteryCase = 60;
    public boolean chargingLeft, chargingRight, chargingCase;
    public int volume = 8;

    public int noiseMode;
    public int noiseLevel;
    public int eqMode;
    public byte[] eq = new byte[10];
    public boolean gameMode, chatMode, dualDevice, earAuto, windCheck, areaTap, spaceAudio, led;
    public byte[] ledData = new byte[0];
    public final Map<Integer, Integer> keys = new HashMap<>();
    public final List<String> tones = new ArrayList<>();
    public int currentTone;
    public int steps;

    /** Whether a phone holds a link to the earbuds, and whether they advertise for a new one. */
    public boolean connected;
    public boolean advertising = true;
    /** The firmware bytes received by the last update. */
    public byte[] firmware;

    /** Any other setting an SDK stand-in keeps, under its own name. */
    public final Map<String, Object> settings = new HashMap<>();

    private final List<Listener> listeners = new CopyOnWriteArrayList<>();

    public Earbuds(int vendor, String name, String classicAddress, String bleAddress, int typeNumber) {
        this.vendor = vendor;
        this.name = name;
        this.classicAddress = classicAddress;
        this.bleAddress = bleAddress;
        this.typeNumber = typeNumber;
    }

    /** Makes the earbuds present: scans and connects can find them. */
    public static Earbuds add(Earbuds earbuds) {
        PRESENT.add(earbuds);
        return earbuds;
    }

    public static List<Earbuds> all() {
        return PRESENT;
    }

    public static void clear() {
        PRESENT.clear();
    }

    /** The present earbuds with this classic or BLE address, or null. */
    public static Earbuds find(String address) {
        if (address == null) return null;
        for (Earbuds e : PRESENT) {
            if (address.equalsIgnoreCase(e.classicAddress) || address.equalsIgnoreCase(e.bleAddress)) return e;
        }
        return null;
    }

    public void addListener(Listener listener) {
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    public void removeListener(Listener listener) {
        listeners.remove(listener);
    }

    /** Tells the listeners that a state changed; every write through an SDK stand-in ends here. */
    public void changed(String what) {
        for (Listener l : listeners) l.onChanged(this, what);
    }

    public Object get(String setting) {
        return settings.get(setting);
    }

    public void set(String setting, Object value) {
        settings.put(setting, value);
        changed(setting);
    }

    @Override
    public String toString() {
        return name + " " + classicAddress + " type " + typeNumber + " eq " + Arrays.toString(eq);
    }
}
