/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.enums;

/**
 * Kinds of credential that a device holds.
 */
public enum CredentialType { SNMP }
