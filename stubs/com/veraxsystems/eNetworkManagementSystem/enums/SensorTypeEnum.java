/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.enums;

/**
 * Types of the host's sensors.
 */
public enum SensorTypeEnum {
    IF_STATUS, STORAGE;

    /**
     * Returns the token under which the host registers this constant.
     */
    public String getToken() {
        return name();
    }
}
