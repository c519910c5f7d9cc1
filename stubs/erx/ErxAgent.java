/* Stand-in for a Juniper ERX router (not to be had here): an SNMP v2c agent that answers from a data file. */
package erx;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.TreeMap;

import org.snmp4j.CommandResponder;
import org.snmp4j.CommandResponderEvent;
import org.snmp4j.MessageException;
import org.snmp4j.PDU;
import org.snmp4j.Snmp;
import org.snmp4j.mp.StatusInformation;
import org.snmp4j.smi.Integer32;
import org.snmp4j.smi.Null;
import org.snmp4j.smi.OID;
import org.snmp4j.smi.OctetString;
import org.snmp4j.smi.TimeTicks;
import org.snmp4j.smi.UdpAddress;
import org.snmp4j.smi.Variable;
import org.snmp4j.smi.VariableBinding;
import org.snmp4j.transport.DefaultUdpTransportMapping;

/**
 * Answers GET, GETNEXT and GETBULK on 127.0.0.1 from a data file: one OID a line, a type letter ({@code i}
 * integer, {@code s} string, {@code t} timeticks) and the value. Community strings are not checked.
 */
public class ErxAgent implements CommandResponder, AutoCloseable {
    private final TreeMap<OID, Variable>     mib = new TreeMap<>();
    private final DefaultUdpTransportMapping transport;
    private final Snmp                       snmp;

    private ErxAgent(Path dataFile, int port) throws IOException {
        for (String line : Files.readAllLines(dataFile)) {
            String[] field = line.trim().split("\\s+", 3);

            if (field.length == 3) {
                mib.put(new OID(field[0]), variable(field[1], field[2]));
            }
        }

        transport = new DefaultUdpTransportMapping(new UdpAddress("127.0.0.1/" + port));
        snmp      = new Snmp(transport);
        snmp.addCommandResponder(this);
        snmp.listen();
    }

    /**
     * Returns an agent answering from the data file on 127.0.0.1 at the port (0 for a free one).
     */
    public static ErxAgent start(Path dataFile, int port) throws IOException {
        return new ErxAgent(dataFile, port);
    }

    /**
     * Starts the agent from the data file at the port, and answers until stopped.
     */
    public static void main(String[] args) throws Exception {
        ErxAgent agent = start(Paths.get(args[0]), Integer.parseInt(args[1]));

        System.out.println("Juniper ERX stand-in listening on udp:127.0.0.1/" + agent.getPort());
        Thread.currentThread().join();
    }

    /**
     * Returns the UDP port that the agent listens on.
     */
    public int getPort() {
        return transport.getListenAddress().getPort();
    }

    /**
     * Stops the agent.
     */
    @Override
    public void close() throws IOException {
        snmp.close();
    }

    @Override
    public <A extends org.snmp4j.smi.Address> void processPdu(CommandResponderEvent<A> event) {
        PDU request  = event.getPDU();
        PDU response = new PDU();

        response.setType(PDU.RESPONSE);
        response.setRequestID(request.getRequestID());

        int repeaters = (request.getType() == PDU.GETBULK)
                        ? Math.max(0, request.size() - request.getNonRepeaters())
                        : 0;

        for (int i = 0; i < request.size() - repeaters; i++) {
            OID oid = request.get(i).getOid();

            response.add((request.getType() == PDU.GET)
                         ? new VariableBinding(oid, mib.getOrDefault(oid, Null.noSuchObject))
                         : next(oid));
        }

        for (int r = 0; (repeaters > 0) && (r < request.getMaxRepetitions()); r++) {
            for (int i = request.size() - repeaters; i < request.size(); i++) {

                // each binding added moves the one of the previous repetition along with it
                OID previous = (r == 0)
                               ? request.get(i).getOid()
                               : response.get(response.size() - repeaters).getOid();

                response.add(next(previous));
            }
        }

        try {
            event.getMessageDispatcher().returnResponsePdu(event.getMessageProcessingModel(),
                    event.getSecurityModel(), event.getSecurityName(), event.getSecurityLevel(), response,
                    event.getMaxSizeResponsePDU(), event.getStateReference(), new StatusInformation());
            event.setProcessed(true);
        } catch (MessageException e) {
            System.err.println("Juniper ERX stand-in could not answer: " + e.getMessage());
        }
    }

    private VariableBinding next(OID oid) {
        Map.Entry<OID, Variable> entry = mib.higherEntry(oid);

        return (entry == null)
               ? new VariableBinding(oid, Null.endOfMibView)
               : new VariableBinding(entry.getKey(), entry.getValue());
    }

    private static Variable variable(String type, String value) {
        switch (type) {
            case "i" :
                return new Integer32(Integer.parseInt(value));

            case "t" :
                return new TimeTicks(Long.parseLong(value));

            default :
                return new OctetString(value);
        }
    }
}
