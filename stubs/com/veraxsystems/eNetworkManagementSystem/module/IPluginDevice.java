/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import java.util.Collection;

/**
 * A plug-in that manages one kind of device.
 */
public interface IPluginDevice {

    /**
     * Returns the plug-in's class name.
     */
    String getDeviceClass();

    /**
     * Returns the device type.
     */
    String getDeviceType();

    /**
     * Returns the name of the jar that holds the plug-in.
     */
    String getJarFile();

    /**
     * Returns a plug-in instance for the device at the address.
     */
    Plugin discoverDevice(String ipAddress);

    /**
     * Returns the device's properties: rows of { type, sub-type, name, value }.
     */
    Collection<Object> loadDevicePropertiesData(Object device);
}
