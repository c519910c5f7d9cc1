/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.sensor;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * Records a plug-in's sensors: category token to type token to sensor, and the categories that hold the host's
 * default sensors.
 */
public class SensorManager implements Serializable {
    private static final long                      serialVersionUID  = 0L;
    private final Set<String>                      defaultCategories = new LinkedHashSet<>();
    private final Map<String, Map<String, Object>> sensors           = new LinkedHashMap<>();

    /**
     * Records that the category holds the host's default sensors.
     */
    public void addDefaultSensors(String category) {
        defaultCategories.add(category);
    }

    /**
     * Records a sensor of the type in the category.
     */
    public void add(String category, Object sensor, String type) {
        sensors.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(type, sensor);
    }

    /**
     * Returns the categories that hold the host's default sensors.
     */
    public Set<String> getDefaultCategories() {
        return defaultCategories;
    }

    /**
     * Returns the sensors added, by category token and type token.
     */
    public Map<String, Map<String, Object>> getSensors() {
        return sensors;
    }
}
