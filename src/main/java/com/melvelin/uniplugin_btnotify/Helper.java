/*
 * Builds the JSON objects sent back to JavaScript. makeResult turns a BLE scan result into a
 * device object, but only when the raw advertisement holds a manufacturer-specific (type 0xFF)
 * structure; otherwise it returns null. The remaining builders produce small code objects for
 * failures and for SPP connection and data messages, and formatHex renders bytes as uppercase hex.
 */
package com.melvelin.uniplugin_btnotify;

import android.os.ParcelUuid;
import android.util.Log;
import android.util.SparseArray;

import java.util.List;

import no.nordicsemi.android.support.v18.scanner.ScanRecord;
import no.nordicsemi.android.support.v18.scanner.ScanResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Helper {
    private static final String TAG = "Helper";

    public static JSONObject makeResult(final ScanResult result) {
        ScanRecord record = result.getScanRecord();
        if (record != null && record.getBytes() != null) {
            try {
                // 原始广播数据
                byte[] rawData = record.getBytes();
                // 先处理厂商数据
                int position = 0;
                byte[] advertiseData = null;
                // 取得厂商自定义数据，包括CompanyIdentifierCode，不一定是AppBM
                while (position < rawData.length) {
                    // Each advertising structure is [length][type][data...], where the length byte
                    // counts the type byte plus the data, so len is the data size. Example: 05 FF
                    // 4C 00 01 02 gives len 4, type 0xFF, and data 4C 00 01 02.
                    int len = (rawData[position] & 0xFF) - 1;
                    int type = rawData[position + 1] & 0xFF;
                    switch (type) {
                        case 0xFF: {
                            // Manufacturer Specific data (Advertisement Type 0xFF)
                            advertiseData = new byte[len];
                            System.arraycopy(rawData, position + 2, advertiseData,
                                    0, len);
                            // We are only decoding the first Manufacturer Specific data type
                            // Break from parsing
                            break;
                        }
                        default:
                            break;
                    }
                    // The break inside the case only leaves the switch, so this check is what
                    // stops the loop at the first manufacturer structure.
                    if (advertiseData != null)
                        break;
                    // Skips the length byte, the type byte and the data to reach the next
                    // structure; in the example above, position moves forward by 6.
                    position += len + 2;
                }

                // An advertisement without manufacturer-specific data produces no result object.
                if (advertiseData == null)
                    return null;

                JSONObject resultJSON = new JSONObject();
                resultJSON.put("code", 0);
                resultJSON.put("name", record.getDeviceName());
                resultJSON.put("RSSI", result.getRssi());
                resultJSON.put("isConnectable", result.isConnectable() ? 1 : 0);
                resultJSON.put("deviceId", result.getDevice().getAddress());

                JSONArray advertisServiceUUIDs = new JSONArray();
                resultJSON.put("advertisServiceUUIDs", advertisServiceUUIDs);
                resultJSON.put("advertisData", advertiseData != null ? formatHex(advertiseData) : "");

                List<ParcelUuid> uuids = record.getServiceUuids();
                if (uuids != null) {
                    for (ParcelUuid uuid : uuids) {
                        advertisServiceUUIDs.put(uuid.toString());
                    }
                }
                JSONObject jSONObject = new JSONObject();
                SparseArray<byte[]> data = record.getManufacturerSpecificData();
                for (int i = 0; i < data.size(); i++) {
                    int id = data.keyAt(i);
                    byte[] advData = record.getManufacturerSpecificData(id);
                    // Keys are company identifiers written as decimal strings, so 0x004C becomes
                    // "76"; the value is the hex of that company's data as the scan record returns
                    // it.
                    jSONObject.put(String.valueOf(id), advertiseData != null ? formatHex(advData) : "");

                }
                resultJSON.put("advertisDataAll", jSONObject);
                return resultJSON;
            } catch (Exception e) {
                // 解析失败时返回 null
            }
        } else {
            Log.i(TAG, "makeResult record.getBytes() == null");
        }

        return null;
    }

    public static JSONObject makeFailedCode(int code) {
        return makeCode(code);
    }

    public static String formatHex(final byte[] rawData) {
        StringBuilder sb = new StringBuilder();
        for (byte b : rawData) {
            // Formatter prints a negative byte as its unsigned value, so {0x0A, (byte)0xFF}
            // becomes "0AFF", always two digits per byte.
            sb.append(String.format("%02X", b));
        }
        return sb.toString();
    }

    public static JSONObject makeCode(int code) {
        JSONObject resultJSON = new JSONObject();
        try {
            resultJSON.put("code", code);
            return resultJSON;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Reached only when put throws JSONException, so callers can receive null.
        return null;
    }

    public static JSONObject makeSppConnectionResult(int code, String device) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("device", device);
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Produces {"code", "device", "data"}; the data string is stored exactly as it is passed in.
     */
    public static JSONObject makeSppData(int code, String device, String data) {
        JSONObject o = new JSONObject();
        try {
            o.put("code", code);
            o.put("device", device);
            o.put("data", data);
            return o;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }
}
