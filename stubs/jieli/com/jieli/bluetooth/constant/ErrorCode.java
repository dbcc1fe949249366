// Stand-in for the JieLi RCSP SDK (not served): error sub-codes and their texts.
package com.jieli.bluetooth.constant;

public class ErrorCode {

    public static String code2Msg(int code) {
        switch (code) {
            case 0: return "Success.";
            case 4097: return "Parameter error.";
            case 4098: return "Bluetooth adapter not found.";
            case 4099: return "Bluetooth is off.";
            case 4102: return "Unpair failed.";
            case 4104: return "Failed to connect BR/EDR device.";
            case 4113: return "Operation in progress or failed.";
            case 4116: return "Failed to start or stop scan.";
            case 4117: return "Missing permission.";
            case 4118: return "Unsupported function.";
            case 4119: return "Not initialised.";
            case 8193: return "Device is disconnected.";
            case 8197: return "Classic Bluetooth is connected.";
            case 8198: return "Device disconnected.";
            case 8199: return "Device is in a call.";
            case 8200: return "Device is busy with a file operation.";
            case 12290: return "Failed to send command.";
            case 12291: return "Pairing callback timeout.";
            case 12292: return "Bad response.";
            case 12293: return "Failed to parse or convert data.";
            case 12296: return "Bad response status.";
            case 12297: return "Device does not allow the connection.";
            case 12302: return "Device is connecting.";
            case 12303: return "Bad result.";
            case 12304: return "Waiting timeout.";
            case 12305: return "Operation in progress.";
            case 12313: return "Cancelled.";
            case 20481: return "Device authentication failed.";
            case 20482: return "Failed to read file.";
            default: return "Unknown error. code = " + code;
        }
    }
}
