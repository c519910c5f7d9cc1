/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.counter;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Records a plug-in's counters: category token to type token to counter.
 */
public class CounterManager implements Serializable {
    private static final long                      serialVersionUID = 0L;
    private final Map<String, Map<String, Object>> counters         = new LinkedHashMap<>();

    /**
     * Records a counter of the type in the category.
     */
    public void add(String category, Object counter, String type) {
        counters.computeIfAbsent(category, c -> new LinkedHashMap<>()).put(type, counter);
    }

    /**
     * Returns the counters added, by category token and type token.
     */
    public Map<String, Map<String, Object>> getCounters() {
        return counters;
    }
}
