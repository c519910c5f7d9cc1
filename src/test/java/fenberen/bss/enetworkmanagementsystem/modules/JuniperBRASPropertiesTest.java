/*
 * Checks the device properties that JuniperBRAS reads over SNMP v2c, against an in-process
 * ErxAgent answering from a data file on a free localhost port. Each test starts an agent, calls
 * load with its port, and reads the returned rows by name. Index 3 of a row holds the value: plain
 * text for a scalar, or an array (of rows, or of one string) for a table. The second test also
 * edits the data file to drop two objects. It then points load at a port with nothing behind it,
 * to see the connection failure.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

import erx.ErxAgent;

import java.net.DatagramSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class JuniperBRASPropertiesTest {
    /**
     * The path is relative, so the tests must run with the project root as the working directory.
     */
    private static final Path ERX_DATA = Paths.get("stubs/juniper-erx.txt");
    /**
     * Gives each test a fresh folder that JUnit deletes afterwards; the second test writes its
     * edited data file there.
     */
    @Rule
    public TemporaryFolder    folder   = new TemporaryFolder();

    @Test
    public void readsTheDevicePropertiesAndTranslatesTheirStatus() throws Exception {
        Map<String, Object[]> properties;

        // Port 0 lets the agent take a free port. The agent is closed once load returns, so the
        // asserts below read only the map that is already filled.
        try (ErxAgent agent = ErxAgent.start(ERX_DATA, 0)) {
            properties = load(agent.getPort());
        }

        assertEquals("Juniper Networks, Inc. ERX-1440 Edge Routing Switch, JUNOSe 7.3.2",
                     properties.get("description")[3]);
        assertEquals("7.3.2 patch-1.0", properties.get("systemSoftwareVersion")[3]);
        assertEquals("2008-09-17 14:32", properties.get("systemSoftwareBuildDate")[3]);
        assertEquals("14 days, 6:56:07.89", properties.get("systemUpTime")[3]);
        assertEquals("monitoring (1)", properties.get("temperatureProtectionStatus")[3]);
        assertEquals("2 [GB]", properties.get("systemMemoryCapacity")[3]);
        assertEquals("48", properties.get("numberOfIneterfaces")[3]);
        assertEquals("14", properties.get("numberOfSlots")[3]);
        assertEquals("2", properties.get("numberOfModulesPerSlot")[3]);
        assertArrayEquals(new String[][] {
            { "2", "1", "2001", "4500017203", "GE-2 line module", "online (6)", "59" },
            { "3", "1", "3001", "4500022841", "OC3-4 line module", "disabled (2)", "61" },
            { "6", "1", "6001", "4500009981", "SRP-10Ge", "online (6)", "38" } }, value(properties, "module"));
        assertArrayEquals(new String[][] { { "9001", "good (2)" }, { "9002", "failed (3)" } },
                          value(properties, "power"));
        assertArrayEquals(new String[][] { { "9101", "ok (1)" }, { "9102", "warning (2)" } },
                          value(properties, "fan"));
        assertArrayEquals(new String[] { "37" }, value(properties, "memoryUtilizationPercentage"));
        assertArrayEquals(new String[][] { { "2001", "GE-2 line module", "12", "14", "11", "41" },
                                           { "3001", "OC3-4 line module", "0", "1", "1", "18" },
                                           { "6001", "SRP-10Ge", "27", "25", "22", "63" } },
                          value(properties, "moduleCpuAndMemoryPerformance"));
        assertArrayEquals(new String[][] { { "6101", "256", "42", "ok (4)" },
                                           { "7101", "256", "91", "nearCapacity (3)" } },
                          value(properties, "nvsStorage"));
        assertArrayEquals(new String[][] { { "9201", "38", "nominal (3)" }, { "9202", "55", "tooHighWarning (6)" } },
                          value(properties, "temperature"));
    }

    @Test
    public void absentObjectsReadNoSuchObjectAndASilentDeviceGivesTheConnectionError() throws Exception {
        Path lacking = folder.newFile("erx-lacking.txt").toPath();

        // The trailing space in each prefix matches only that exact OID, not longer OIDs that
        // begin with it. The agent then answers a GET of either with Null.noSuchObject, which the
        // asserts expect to show up as the text noSuchObject.
        Files.write(lacking, Files.readAllLines(ERX_DATA).stream()
            .filter(line -> !line.startsWith(".1.3.6.1.4.1.4874.2.2.2.1.9.5.0 ")
                            && !line.startsWith(".1.3.6.1.4.1.4874.2.2.2.1.3.1.0 "))
            .collect(Collectors.toList()));

        try (ErxAgent agent = ErxAgent.start(lacking, 0)) {
            Map<String, Object[]> properties = load(agent.getPort());

            assertEquals("noSuchObject", properties.get("temperatureProtectionStatus")[3]);
            assertEquals("noSuchObject", properties.get("numberOfSlots")[3]);
            assertEquals("2", properties.get("numberOfModulesPerSlot")[3]);
            // The temperature table still yields its two rows, so dropping the two scalars leaves
            // the table walks unaffected.
            assertEquals(2, value(properties, "temperature").length);
        }

        int silentPort;

        // Binding a socket on port 0 and closing it at once gives a port with nothing listening.
        // SNMPClient then waits out its 500 ms timeout and one retry before it gives null.
        try (DatagramSocket socket = new DatagramSocket(0)) {
            silentPort = socket.getLocalPort();
        }

        Map<String, Object[]> properties = load(silentPort);

        assertEquals("error", properties.get("connection")[0]);
        assertFalse(properties.containsKey("description"));
    }

    /** Loads the properties of the device at the port, by entry name. */
    private static Map<String, Object[]> load(int port) {
        DeviceDTO             device     = new DeviceDTO("127.0.0.1",
                                                         new CredentialDTO(CredentialType.SNMP, "public", port));
        Map<String, Object[]> properties = new HashMap<>();

        for (Object entry : new JuniperBRAS(new ICoreModule() {}, null, null).loadDevicePropertiesData(device)) {
            // Rows are { type, sub-type, name, value }; a later row with the same name replaces an
            // earlier one.
            properties.put((String) ((Object[]) entry)[2], (Object[]) entry);
        }

        return properties;
    }

    private static Object[] value(Map<String, Object[]> properties, String name) {
        return (Object[]) properties.get(name)[3];
    }
}
