/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;

/**
 * What {@link SNMPClient} needs of a device's SNMP credential.
 */
public class SNMPCredentialData {
    public final String community;
    public final int    snmpPort;

    public SNMPCredentialData(CredentialDTO credential) {
        this.community = credential.getCommunity();
        this.snmpPort  = credential.getPort();
    }
}
