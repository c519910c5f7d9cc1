/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.module;

/**
 * The host's core, handed to each plug-in it creates.
 */
public interface ICoreModule {}
