/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

/**
 * A plug-in that maps SNMP sysObjectIDs to device models for discovery.
 */
public interface OIDMapperAware {

    /**
     * Returns rows of { level, model, sysObjectID, device kind }.
     */
    String[][] getOidMapping();
}
