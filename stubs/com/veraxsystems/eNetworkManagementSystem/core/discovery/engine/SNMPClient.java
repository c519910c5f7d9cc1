/* Stand-in for the Verax NMS host API (not to be had here): only what the Juniper BRAS module and its example call. */
package com.veraxsystems.eNetworkManagementSystem.core.discovery.engine;

import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.CommunityTarget;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.event.ResponseEvent;
import org.snmp4j.mp.SnmpConstants;
import org.snmp4j.smi.GenericAddress;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;
import org.snmp4j.util.DefaultPDUFactory;
import org.snmp4j.util.TableEvent;
import org.snmp4j.util.TableUtils;

/**
 * The host's SNMP v2c client, on SNMP4J over UDP. Values are SNMP4J's {@code Variable.toString()}; a device that
 * does not answer gives null.
 */
public final class SNMPClient {
    private static final Logger logger  = Logger.getLogger(SNMPClient.class);
    private static final long   TIMEOUT = 500;
    private static final int    RETRIES = 1;

    private SNMPClient() {}

    /**
     * Returns the values of the OIDs, in their order, from one GET; null when the device does not answer.
     *
     * @param target     the device, as {@code udp:address/port}
     * @param credential the device's community
     * @param oids       the OIDs to read
     * @param options    not used by this stand-in
     */
    public static String[] getValues(String target, SNMPCredentialData credential, String[] oids, Object options) {
        PDU request = new PDU();

        for (String oid : oids) {
            request.add(new VariableBinding(new OID(oid)));
        }

        try (Snmp snmp = open()) {
            ResponseEvent<?> event = snmp.get(request, target(target, credential));

            if (event.getResponse() == null) {
                logger.warn("No answer from " + target);

                return null;
            }

            return event.getResponse().getVariableBindings().stream().map(vb -> vb.getVariable().toString())
                        .toArray(String[]::new);
        } catch (IOException e) {
            logger.warn("SNMP GET to " + target + " failed: " + e.getMessage());

            return null;
        }
    }

    /**
     * Returns the rows of the columns, walked together, in index order: row index (such as {@code 2.1}) to the
     * row's values by full OID without its leading dot; null when the device does not answer.
     *
     * @param target     the device, as {@code udp:address/port}
     * @param credential the device's community
     * @param columnOids the columns to walk
     * @param lowerBound not used by this stand-in
     * @param upperBound not used by this stand-in
     * @param options    not used by this stand-in
     */
    public static Map<String, Map<String, String>> getTable(String target, SNMPCredentialData credential,
            String[] columnOids, Object lowerBound, Object upperBound, boolean options) {
        OID[] columns = new OID[columnOids.length];

        for (int i = 0; i < columns.length; i++) {
            columns[i] = new OID(columnOids[i]);
        }

        try (Snmp snmp = open()) {
            List<TableEvent> events = new TableUtils(snmp, new DefaultPDUFactory(PDU.GETBULK))
                .getTable(target(target, credential), columns, null, null);
            Map<String, Map<String, String>> rows = new LinkedHashMap<>();

            for (TableEvent event : events) {
                if (event.isError()) {
                    logger.warn("Table walk of " + target + " failed: " + event.getErrorMessage());

                    return null;
                }

                HashMap<String, String> row = new HashMap<>();

                for (VariableBinding vb : event.getColumns()) {
                    if (vb != null) {
                        row.put(vb.getOid().toString(), vb.getVariable().toString());
                    }
                }

                rows.put(event.getIndex().toString(), row);
            }

            return rows;
        } catch (IOException e) {
            logger.warn("Table walk of " + target + " failed: " + e.getMessage());

            return null;
        }
    }

    private static Snmp open() throws IOException {
        Snmp snmp = new Snmp(new DefaultUdpTransportMapping());

        snmp.listen();

        return snmp;
    }

    private static CommunityTarget<?> target(String target, SNMPCredentialData credential) {
        CommunityTarget<?> result = new CommunityTarget<>(GenericAddress.parse(target),
                                                          new OctetString(credential.community));

        result.setVersion(SnmpConstants.version2c);
        result.setTimeout(TIMEOUT);
        result.setRetries(RETRIES);

        return result;
    }
}
