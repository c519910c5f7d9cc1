/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.sensor;

/**
 * Sensor of the storage's usage.
 */
public class StorageSensor {}
