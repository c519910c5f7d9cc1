/*
 * Checks what JuniperBRAS gives the host: the plug-in it returns from discovery, with its sensors,
 * counters and sysObjectID mapping, and the counter templates it offers for each device. Both
 * tests build the module from an empty ICoreModule and nulls.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.SnmpCounter;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.InterfacesSensor;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.StorageSensor;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;

import static com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum.*;
import static org.junit.Assert.*;

public class JuniperBRASTest {
    private final ICoreModule core = new ICoreModule() {};

    @Test
    public void discoveredDeviceKeepsTheCoreAndRegistersItsSensorsAndCounters() {
        JuniperBRAS module = new JuniperBRAS(core, null, null);
        // The returned instance is expected to keep the same core and to have registered its
        // sensors and counters on construction.
        JuniperBRAS device = module.discoverDevice("127.0.0.1");

        assertEquals(JuniperBRAS.class.getName(), module.getDeviceClass());
        assertEquals("juniper-bras-module.jar", module.getJarFile());
        assertSame(core, device.getCoreReference());
        assertEquals("Juniper BRAS", device.getPluginName());
        // The categories are compared as sets, so the order in which they were added does not
        // matter.
        assertEquals(new HashSet<>(Arrays.asList(BASIC_SENSORS.getToken(), SNMP_SENSORS.getToken(),
                NETWORK_SERVICES_SENSORS.getToken(), ADVANCED_SENSORS.getToken())),
                     device.getSensorManager().getDefaultCategories());

        Map<String, Object> resources = device.getSensorManager().getSensors().get(RESOURCE_SENSORS.getToken());

        assertTrue(resources.get("IF_STATUS") instanceof InterfacesSensor);
        assertTrue(resources.get("STORAGE") instanceof StorageSensor);
        assertTrue(device.getCounterManager().getCounters().get("BASIC_COUNTERS").get("SNMP") instanceof SnmpCounter);
        // OID mapping rows are { level, model, sysObjectID, device kind }; findFirst().get()
        // throws NoSuchElementException when no row has that sysObjectID.
        assertEquals("Juniper ERX1440", Arrays.stream(module.getOidMapping())
            .filter(row -> row[2].equals(".1.3.6.1.4.1.4874.1.1.1.1.3")).findFirst().get()[1]);
    }

    @Test
    public void deviceCounterTemplatesNameTheirOidUnitAndThresholds() {
        String prefix = ".1.3.6.1.4.1.4874.2.2.2.1.";

        // The template order must match. Each string is what describe gives, with the thresholds
        // printed by Arrays.toString, so the floats 80 and 95 appear as 80.0, 95.0.
        assertEquals(Arrays.asList("Module CPU usage " + prefix + "3.5.1.3.0.1 % [0.0, 0.0, 80.0, 95.0]",
                                   "Module memory usage " + prefix + "3.5.1.4.0.1 % [0.0, 0.0, 95.0, 98.0]",
                                   "File system usage " + prefix + "7.2.1.4.1 % [0.0, 0.0, 80.0, 95.0]",
                                   "Resource usage " + prefix + "10.1.1.6.1.1.1.1 % [0.0, 0.0, 90.0, 95.0]",
                                   "Temperature " + prefix + "9.4.1.3.1 Count [0.0, 0.0, 57.0, 60.0]"),
                     new JuniperBRAS(core, null, null).getDeviceCounterTemplatesV2().stream()
                         .map(JuniperBRASTest::describe).collect(Collectors.toList()));
    }

    /**
     * Joins the name, OID, unit and thresholds with single spaces; the interval is not compared.
     */
    private static String describe(CounterTemplateDTO template) {
        return template.getName() + " " + template.getOid() + " " + template.getUnit() + " "
               + Arrays.toString(template.getThresholds());
    }
}
