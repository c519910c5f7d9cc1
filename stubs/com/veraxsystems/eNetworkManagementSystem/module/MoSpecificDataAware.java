/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;

import java.util.Collection;

/**
 * A plug-in that keeps data of its own for managed objects.
 */
public interface MoSpecificDataAware {

    /**
     * Returns the plug-in's managed object data, or null when it has none.
     */
    Collection<ManagedObjectSpecificDataDTO> getMoSpecificData();
}
