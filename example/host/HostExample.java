/* The host's part (Verax NMS is not to be had here): loads the Juniper BRAS module, hands it a core and a device,
   and prints what each job gives back. */
package host;

import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;

import fenberen.bss.enetworkmanagementsystem.modules.JuniperBRAS;

import java.util.Arrays;
import java.util.Map;

import org.apache.log4j.BasicConfigurator;

/**
 * Runs the module's jobs against the device at {@code address port community}.
 */
public final class HostExample {
    private HostExample() {}

    /**
     * Runs each job of the module against the device given as address, SNMP port and community.
     */
    public static void main(String[] args) {
        // Sets up log4j with a console appender on the root logger, so anything logged through
        // log4j from here on goes to the console.
        BasicConfigurator.configure();
        // Called once before the module is built, and pluginFinalize at the end closes the same
        // span.
        JuniperBRAS.pluginInitialize();

        // The core is an anonymous ICoreModule that overrides nothing, and the other two arguments
        // are null.
        JuniperBRAS module = new JuniperBRAS(new ICoreModule() {}, null, null);

        System.out.println("Device class: " + module.getDeviceClass());
        System.out.println("Device type: " + module.getDeviceType());
        System.out.println("Jar file: " + module.getJarFile());

        for (String[] mapping : module.getOidMapping()) {
            System.out.println("OID mapping: " + String.join(" | ", mapping));
        }

        // Arguments are address, SNMP port and community. Fewer than three ends in
        // ArrayIndexOutOfBoundsException, either here or at the DTO below.
        JuniperBRAS device = module.discoverDevice(args[0]);

        System.out.println("Default sensors: " + device.getSensorManager().getDefaultCategories());
        printRegistered("Sensor", device.getSensorManager().getSensors());
        printRegistered("Counter", device.getCounterManager().getCounters());

        // The community (third argument) comes before the port (second argument), and the port
        // must parse as an int or NumberFormatException stops the run.
        DeviceDTO deviceDTO = new DeviceDTO(args[0], new CredentialDTO(CredentialType.SNMP, args[2],
                                                                      Integer.parseInt(args[1])));

        for (Object entry : device.loadDevicePropertiesData(deviceDTO)) {
            // Each entry must be an Object[] of at least four cells: the first three make the
            // label and the fourth is the value.
            Object[] property = (Object[]) entry;
            String   name     = "Property: " + property[0] + " | " + property[1] + " | " + property[2] + " | ";

            // Tables are tested first and printed one row per indented line, so
            // {{"a","b"},{"c","d"}} gives "    a | b" then "    c | d".
            if (property[3] instanceof String[][]) {
                System.out.println(name);

                for (String[] row : (String[][]) property[3]) {
                    System.out.println("    " + String.join(" | ", row));
                }
            } else {
                // A flat String[] is joined on the label's own line, and any other value, null
                // included, goes through string concatenation.
                System.out.println(name + ((property[3] instanceof String[])
                                           ? String.join(" | ", (String[]) property[3])
                                           : property[3]));
            }
        }

        for (CounterTemplateDTO template : device.getDeviceCounterTemplatesV2()) {
            System.out.println("Counter template: " + template.getName() + " | " + template.getOid() + " | "
                               + template.getUnit() + " every " + template.getInterval() + " ms | thresholds "
                               + Arrays.toString(template.getThresholds()));
        }

        JuniperBRAS.pluginFinalize();
    }

    /**
     * Walks category, then type, and prints each item's simple class name, so a null item throws
     * NullPointerException.
     */
    private static void printRegistered(String kind, Map<String, Map<String, Object>> registered) {
        registered.forEach((category, byType) -> byType.forEach((type, item) ->
            System.out.println(kind + ": " + category + " / " + type + ": " + item.getClass().getSimpleName())));
    }
}
