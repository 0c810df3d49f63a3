package com.zenteno.weather;

/**
 * A battery snapshot: level of scale, and status 0 on battery, 1 on a wall charger, 2 on USB.
 */
public class BatteryStatus {
    public final int scale;
    public final int level;
    public final int status;

    public BatteryStatus(int scale, int level, int status) {
        this.scale = scale;
        this.level = level;
        this.status = status;
    }

    @Override
    public String toString() {
        return "BatteryStatus{level=" + level + "/" + scale + ", status=" + status + "}";
    }
}
