/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.dto;

import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;

/**
 * A credential that the host keeps for a device: its type, SNMP community and port.
 */
public class CredentialDTO {
    private final CredentialType type;
    private final String         community;
    private final int            port;

    public CredentialDTO(CredentialType type, String community, int port) {
        this.type      = type;
        this.community = community;
        this.port      = port;
    }

    /**
     * Returns the credential's type.
     */
    public CredentialType getType() {
        return type;
    }

    /**
     * Returns the SNMP community.
     */
    public String getCommunity() {
        return community;
    }

    /**
     * Returns the SNMP port.
     */
    public int getPort() {
        return port;
    }
}
