// Stand-in for what JieLi earbuds advertise over BLE (the device side, not the app's or the SDK's),
// for Start and tests to put into Robolectric's scan results. The app's scan (SDKUtils) reads every
// earbuds' beacon with one parser, com.bluetrum.devicemanager.models.DeviceBeacon, and tells JieLi
// earbuds by their product id (MyUtils.getDeviceTypeByPID); JieLi earbuds send that beacon under
// company id COMPANY_ID, the second one the scan tries.
package standin.jieli;

import standin.earbuds.BluetrumAdvertising;
import standin.earbuds.Earbuds;

public final class JieLiAdvertising {

    public static final int COMPANY_ID = 0x0301;

    private JieLiAdvertising() {
    }

    /** The advertisement: complete local name, then the beacon with the JieLi product id. */
    public static byte[] scanRecord(Earbuds earbuds) {
        return BluetrumAdvertising.scanRecord(earbuds, COMPANY_ID, BluetrumAdvertising.beacon(earbuds, productId(earbuds.typeNumber)));
    }

    /**
     * Whether earbuds of this device type number are JieLi ones: those of a product id below, and
     * 631, whose product id the app's table lacks (its scan passes them over; a device row of the
     * type still connects them).
     */
    public static boolean isJieLi(int typeNumber) {
        return productId(typeNumber) != -1 || typeNumber == 631;
    }

    /** The product id that JieLi earbuds of each device type number advertise; -1 for other types. */
    static int productId(int typeNumber) {
        switch (typeNumber) {
            case 104: return 6;
            case 108: return 17;
            case 340: return 19;
            case 630: return 21;
            case 6301: return 25;
            case 6302: return 32;
            case 6303: return 33;
            case 323: return 34;
            case 3231: return 37;
            case 3232: return 41;
            case 3233: return 49;
            case 311: return 8195;
            case 611: return 8196;
            case 6111: return 8197;
            case 610: return 12288;
            case 6100: return 12289;
            case 317: return 12291;
            case 917: return 12292;
            case 300: return 16384;
            case 3001: return 16387;
            case 3002: return 16388;
            case 3003: return 16389;
            case 680: return 16391;
            default: return -1;
        }
    }
}
