package com.bluetrum.devicemanager.models;

/**
 * Stand-in for the Bluetrum SDK battery state: left and right earbud and, if present, the case.
 */
public class DevicePower {

    public static class Power {
        private final int powerLevel;
        private final boolean charging;

        public Power(int powerLevel, boolean charging) {
            this.powerLevel = powerLevel;
            this.charging = charging;
        }

        public int getPowerLevel() {
            return powerLevel;
        }

        public boolean isCharging() {
            return charging;
        }

        @Override
        public String toString() {
            return powerLevel + (charging ? "% charging" : "%");
        }
    }

    private final Power leftSidePower;
    private final Power rightSidePower;
    private final Power casePower;

    public DevicePower(Power leftSidePower, Power rightSidePower, Power casePower) {
        this.leftSidePower = leftSidePower;
        this.rightSidePower = rightSidePower;
        this.casePower = casePower;
    }

    public Power getLeftSidePower() {
        return leftSidePower;
    }

    public Power getRightSidePower() {
        return rightSidePower;
    }

    /** Null when the earbuds report no case. */
    public Power getCasePower() {
        return casePower;
    }

    @Override
    public String toString() {
        return "DevicePower{left " + leftSidePower + ", right " + rightSidePower + ", case " + casePower + "}";
    }
}
