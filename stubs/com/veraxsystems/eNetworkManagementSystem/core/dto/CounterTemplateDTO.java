/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

/**
 * A template from which the host makes a counter: what it reads, how often, and its thresholds.
 */
public class CounterTemplateDTO {
    private final String  name;
    private final float[] thresholds;
    private final String  unit;
    private final int     interval;
    private final String  oid;

    public CounterTemplateDTO(String name, float[] thresholds, String unit, int interval, String oid) {
        this.name       = name;
        this.thresholds = thresholds;
        this.unit       = unit;
        this.interval   = interval;
        this.oid        = oid;
    }

    /**
     * Returns the counter's name.
     */
    public String getName() {
        return name;
    }

    /**
     * Returns the four thresholds, lowest first, as the template gives them.
     */
    public float[] getThresholds() {
        return thresholds;
    }

    /**
     * Returns the unit of the counter's values.
     */
    public String getUnit() {
        return unit;
    }

    /**
     * Returns how often the counter is read, in milliseconds.
     */
    public int getInterval() {
        return interval;
    }

    /**
     * Returns the OID that the counter reads.
     */
    public String getOid() {
        return oid;
    }
}
