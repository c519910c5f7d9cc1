/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.counter.common;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

/**
 * Makes the host's counter templates.
 */
public final class CounterHelper {
    private CounterHelper() {}

    /**
     * Returns an SNMP counter template with the name, thresholds, unit, interval and OID given. The host's other
     * settings (ids, kinds, history and flags) are not kept by this stand-in.
     */
    public static CounterTemplateDTO makeSNMPCounterTemplate(String name, int groupId, int parentId, int kind,
            int valueKind, float threshold1, float threshold2, float threshold3, float threshold4, int minimum,
            int retries, String history, String unit, int interval, String oid, String source, boolean enabled,
            boolean cumulative) {
        return new CounterTemplateDTO(name, new float[] { threshold1, threshold2, threshold3, threshold4 }, unit,
                                      interval, oid);
    }
}
