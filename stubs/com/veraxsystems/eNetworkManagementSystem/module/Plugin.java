/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.counter.CounterManager;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.SensorManager;

import java.io.Serializable;

/**
 * Base of the host's plug-ins: what the host gives a plug-in, and where the plug-in registers its sensors and
 * counters. The subclass's constructor registers them.
 */
public abstract class Plugin implements Serializable {
    private static final long      serialVersionUID = 0L;
    protected final SensorManager  sensorManager    = new SensorManager();
    protected final CounterManager counterManager   = new CounterManager();
    private String                 pluginName;
    private String                 description;
    private String                 uiFile;
    private String                 uiLocaleFile;
    private String                 icon;
    private String                 smallIcon;
    private transient ICoreModule  coreReference;

    public Plugin() {}

    public Plugin(String pluginName, String description, String uiFile, String uiLocaleFile, String icon,
                  String smallIcon, ICoreModule coreReference) {
        this.pluginName    = pluginName;
        this.description   = description;
        this.uiFile        = uiFile;
        this.uiLocaleFile  = uiLocaleFile;
        this.icon          = icon;
        this.smallIcon     = smallIcon;
        this.coreReference = coreReference;
    }

    /**
     * Registers the plug-in's sensors with {@link #sensorManager}.
     */
    public abstract void initializeSensors();

    /**
     * Registers the plug-in's counters with {@link #counterManager}.
     */
    public abstract void initializeCounters();

    /**
     * Returns the plug-in's name.
     */
    public String getPluginName() {
        return pluginName;
    }

    /**
     * Returns the host's core that created the plug-in.
     */
    public ICoreModule getCoreReference() {
        return coreReference;
    }

    /**
     * Returns the sensors that the plug-in registered.
     */
    public SensorManager getSensorManager() {
        return sensorManager;
    }

    /**
     * Returns the counters that the plug-in registered.
     */
    public CounterManager getCounterManager() {
        return counterManager;
    }
}
