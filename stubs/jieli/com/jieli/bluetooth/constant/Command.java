// Stand-in for the JieLi RCSP SDK (not served): the opcodes this stand-in knows.
package com.jieli.bluetooth.constant;

public class Command {

    /** Opcodes of the commands the stand-in builds and parses. */
    private static final int[] VALID = {1, 3, 6, 7, 8, 9, 11, 13, 16, 49, 51, 192, 193, 194, 195, 196, 200, 201, 202,
            203, 204, 209, 212, 213, 214, 255};

    public static boolean isValidCmd(int opCode) {
        for (int v : VALID) {
            if (v == opCode) return true;
        }
        return false;
    }
}
