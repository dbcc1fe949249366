package standin.earbuds;

import com.bluetrum.devicemanager.models.DeviceBeacon;
import com.bluetrum.utils.ParserUtils;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

/**
 * What stand-in Bluetrum earbuds advertise over BLE, for Start and tests to put into Robolectric's
 * scan results: the beacon (layout in com.bluetrum.devicemanager.models.DeviceBeacon) under
 * company id COMPANY_ID, and a whole advertisement (name and beacon) for a ScanRecord parser.
 */
public final class BluetrumAdvertising {

    public static final int COMPANY_ID = 0x0942;

    private BluetrumAdvertising() {
    }

    /** The manufacturer specific data (after the company id) of the earbuds' beacon. */
    public static byte[] manufacturerData(Earbuds earbuds) {
        return beacon(earbuds, productId(earbuds.typeNumber));
    }

    /** The advertisement: complete local name, then the beacon as manufacturer specific data. */
    public static byte[] scanRecord(Earbuds earbuds) {
        return scanRecord(earbuds, COMPANY_ID, manufacturerData(earbuds));
    }

    /** A beacon with this product id (the layout is one for every maker's earbuds). */
    public static byte[] beacon(Earbuds earbuds, int productId) {
        byte[] data = new byte[12];
        data[0] = DeviceBeacon.MARK;
        data[1] = DeviceBeacon.AGENT_EARBUDS;
        data[2] = (byte) productId;
        data[3] = (byte) (productId >> 8);
        data[4] = (byte) earbuds.colorIndex;
        System.arraycopy(ParserUtils.toByteArray(earbuds.classicAddress), 0, data, 5, 6);
        data[11] = (byte) (earbuds.connected ? 1 : 0);
        return data;
    }

    /** An advertisement of the earbuds' name and this manufacturer specific data. */
    public static byte[] scanRecord(Earbuds earbuds, int companyId, byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] name = earbuds.name.getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(data.length + 3);
        out.write(0xFF);
        out.write(companyId & 0xFF);
        out.write(companyId >> 8);
        out.write(data, 0, data.length);
        return out.toByteArray();
    }

    /** The product id that Bluetrum earbuds of each device type number advertise. */
    static int productId(int typeNumber) {
        switch (typeNumber) {
            case 105: return 1;
            case 330: return 2;
            case 57421: return 7;
            case 1059: return 9;
            case 10510: return 16;
            case 930: return 20;
            case 3300: return 22;
            case 620: return 23;
            case 3301: return 24;
            case 6201: return 35;
            case 626: return 36;
            case 372: return 38;
            case 324: return 39;
            case 3240: return 40;
            case 373: return 48;
            case 662: return 4096;
            case 666: return 4097;
            case 675: return 4098;
            case 915: return 12293;
            case 682: return 16386;
            case 982: return 16390;
            default: throw new IllegalArgumentException("not a Bluetrum device type: " + typeNumber);
        }
    }
}
