/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;

import java.util.Collection;

/**
 * A plug-in that offers counter templates to the host.
 */
public interface CounterTemplateProvider {

    /**
     * Returns templates common to all devices of the type, or null when there are none.
     */
    Collection<CounterTemplateDTO> getCommonCounterTemplatesV2();

    /**
     * Returns templates for one device of the type.
     */
    Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2();
}
