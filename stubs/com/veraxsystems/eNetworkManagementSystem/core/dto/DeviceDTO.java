/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

import java.util.Arrays;
import java.util.List;

/**
 * A device that the host manages: its address and its credentials.
 */
public class DeviceDTO {
    private final String              address;
    private final List<CredentialDTO> credentials;

    public DeviceDTO(String address, CredentialDTO... credentials) {
        this.address     = address;
        this.credentials = Arrays.asList(credentials);
    }

    /**
     * Returns the device's address.
     */
    public String getAddress() {
        return address;
    }

    /**
     * Returns the device's first credential of the type, or null when it has none.
     */
    public CredentialDTO getDefaultCredentialByType(CredentialType type) {
        return credentials.stream().filter(c -> c.getType() == type).findFirst().orElse(null);
    }
}
