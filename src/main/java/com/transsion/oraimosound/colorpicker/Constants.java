/*
 * Shared values: the default touch throttle interval in milliseconds and a selector radius.
 */
package com.transsion.oraimosound.colorpicker;

class Constants {
    static final int EVENT_MIN_INTERVAL = 16;
    static final int SELECTOR_RADIUS_DP = 9;
}
