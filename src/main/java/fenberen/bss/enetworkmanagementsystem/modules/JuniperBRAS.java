/*
 * Adds one device type to the management core: its constructors register sensors and an SNMP
 * counter, getOidMapping gives discovery a table of model OIDs, and getDeviceCounterTemplatesV2
 * builds five threshold counter templates. loadDevicePropertiesData takes the device's default
 * SNMP credential, builds a "udp:address/port" target and runs seven loaders in a fixed order,
 * each appending records to one shared list through the saveAttribute overloads. Every record has
 * four slots (type, sub-type, name and value), where the value is a string, a string array or a
 * string table. Six loaders catch their own errors, so a failure stops only that loader;
 * loadTempPerformance, the last, lets its errors reach the caller, which then appends an error
 * record. getSnmpColumn and modulePerformance flatten SNMPClient.getTable maps into arrays, and
 * the Translate helpers turn numeric status codes into labels.
 */
package fenberen.bss.enetworkmanagementsystem.modules;

import com.veraxsystems.eNetworkManagementSystem.core.counter.SnmpCounter;
import com.veraxsystems.eNetworkManagementSystem.core.counter.common.CounterHelper;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPClient;
import com.veraxsystems.eNetworkManagementSystem.core.discovery.engine.SNMPCredentialData;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CounterTemplateDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.CredentialDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.DeviceDTO;
import com.veraxsystems.eNetworkManagementSystem.core.dto.ManagedObjectSpecificDataDTO;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.InterfacesSensor;
import com.veraxsystems.eNetworkManagementSystem.core.sensor.StorageSensor;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CounterTypeEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.CredentialType;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorCategoryEnum;
import com.veraxsystems.eNetworkManagementSystem.enums.SensorTypeEnum;
import com.veraxsystems.eNetworkManagementSystem.module.CounterTemplateProvider;
import com.veraxsystems.eNetworkManagementSystem.module.ICoreModule;
import com.veraxsystems.eNetworkManagementSystem.module.IPluginDevice;
import com.veraxsystems.eNetworkManagementSystem.module.MoSpecificDataAware;
import com.veraxsystems.eNetworkManagementSystem.module.OIDMapperAware;
import com.veraxsystems.eNetworkManagementSystem.module.Plugin;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.apache.log4j.Logger;
import org.snmp4j.smi.OctetString;

/**
 * Serves four roles at once: discovery mapping, managed-object data, device identity and counter
 * templates. Each role is met by the matching override below.
 */
public class JuniperBRAS extends Plugin implements OIDMapperAware, MoSpecificDataAware, IPluginDevice,
    CounterTemplateProvider {
    private static final long   serialVersionUID    = 0L;
    private static final Logger logger              = Logger.getLogger(JuniperBRAS.class);
    /**
     * getDeviceClass returns the qualified name and getDeviceType returns the simple name. The
     * simple name also prefixes the four resource file names handed to the superclass by the
     * second constructor.
     */
    public static final String  MODULE_CLASS        = JuniperBRAS.class.getName();
    public static final String  MODULE_CLASS_NAME   = JuniperBRAS.class.getSimpleName();
    /**
     * getJarFile returns this literal as is, so it has to be changed by hand if the packaged jar
     * is renamed.
     */
    public static final String  MODULE_FILE         = "juniper-bras-module.jar";
    public static final String  MODULE_NAME         = "Juniper BRAS";
    public static final String  MODULE_DESCRIPTION  = "Juniper Broadband Remote Access Server";
    /**
     * Each row holds four strings: a leading "1" or "2", a model label, an OID and the category
     * "Server". The last row ends in "*" rather than a final number. getOidMapping returns this
     * array itself, not a copy, so any change a caller makes to it is seen by every later call.
     */
    protected static String[][] defaultOidMapping   = { { "2", "Juniper ERX1400",
        ".1.3.6.1.4.1.4874.1.1.1.1.1", "Server" }, { "2", "Juniper ERX700", ".1.3.6.1.4.1.4874.1.1.1.1.2",
        "Server" }, { "2", "Juniper ERX1440", ".1.3.6.1.4.1.4874.1.1.1.1.3", "Server" }, { "2",
        "Juniper ERX705", ".1.3.6.1.4.1.4874.1.1.1.1.4", "Server" }, { "1", "Juniper ERX310",
            ".1.3.6.1.4.1.4874.1.1.1.1.5", "Server" }, { "1", "Juniper ERX Series",
                ".1.3.6.1.4.1.4874.1.1.1.1.*", "Server" } };

    //~--- constructors -------------------------------------------------------

    public JuniperBRAS() {

        // Initialize sensors
        initializeSensors();

        // Initialize counters
        initializeCounters();
    }

    /**
     * @param coreReference Core module reference
     * @param localActionResponseDTO
     * @param deviceDTO
     */
    public JuniperBRAS(ICoreModule coreReference, Class localActionResponseDTO, Class deviceDTO) {
        // The file names are built from the simple class name, for example
        // "JuniperBRASPlugin.swf", "JuniperBRASPluginLocale.swf", "JuniperBRAS.png" and
        // "JuniperBRAS-small.png". Like the no-argument constructor, this one then runs
        // initializeSensors followed by initializeCounters.
        super(MODULE_NAME, MODULE_DESCRIPTION, MODULE_CLASS_NAME + "Plugin.swf", MODULE_CLASS_NAME
            + "PluginLocale.swf", MODULE_CLASS_NAME + ".png", MODULE_CLASS_NAME + "-small.png",
                coreReference);

        // Initialize sensors
        initializeSensors();

        // Initialize counters
        initializeCounters();
    }

    //~--- methods ------------------------------------------------------------

    public static boolean pluginInitialize() {
        // Both static hooks do no work and always report success.
        return true;
    }

    public static boolean pluginFinalize() {
        return true;
    }

    /**
     * Returns device class.
     *
     * @return Device class string
     */
    @Override
    public String getDeviceClass() {
        // Returns the fully qualified name,
        // "fenberen.bss.enetworkmanagementsystem.modules.JuniperBRAS".
        return MODULE_CLASS;
    }

    /**
     * Returns device type.
     *
     * @return Device type string
     */
    @Override
    public String getDeviceType() {
        // Returns the simple name, "JuniperBRAS", which is the same prefix used for the resource
        // files.
        return MODULE_CLASS_NAME;
    }

    /**
     * Returns JAR file name containing the plugin class
     *
     * @return JAR file name
     */
    @Override
    public String getJarFile() {
        return MODULE_FILE;
    }

    /**
     * Returns SNMP OID mappings used for discovery
     *
     * @return OID mappings
     */
    @Override
    public String[][] getOidMapping() {
        // Returns the shared static table, so all instances report the same mapping.
        return defaultOidMapping;
    }

    /**
     * Creates a new plugin instance for the given IP address.
     *
     * @param ipAddress Device IP Address
     */
    @Override
    public JuniperBRAS discoverDevice(String ipAddress) {
        // Each call builds a fresh instance bound to the current core reference, and its
        // constructor runs sensor and counter setup again. Both Class arguments are passed as
        // null.
        return new JuniperBRAS(getCoreReference(), null, null);
    }

    /**
     * Initializes the default sensors for the module.
     */
    @Override
    public void initializeSensors() {

        // Log the event
        logger.info("Sensor initialization for: " + getPluginName());

        // Add basic sensors
        sensorManager.addDefaultSensors(SensorCategoryEnum.BASIC_SENSORS.getToken());

        // Add SNMP sensors
        sensorManager.addDefaultSensors(SensorCategoryEnum.SNMP_SENSORS.getToken());

        // Add network services sensors
        sensorManager.addDefaultSensors(SensorCategoryEnum.NETWORK_SERVICES_SENSORS.getToken());

        // Add the resource sensors
        sensorManager.add(SensorCategoryEnum.RESOURCE_SENSORS.getToken(), new InterfacesSensor(),
                          SensorTypeEnum.IF_STATUS.getToken());
        // The interface-status and storage sensors are added one by one under the resource
        // category, while the other categories are filled from their defaults. Advanced defaults
        // are added after these two.
        sensorManager.add(SensorCategoryEnum.RESOURCE_SENSORS.getToken(), new StorageSensor(),
                          SensorTypeEnum.STORAGE.getToken());

        // Add advanced sensors
        sensorManager.addDefaultSensors(SensorCategoryEnum.ADVANCED_SENSORS.getToken());

        // Log the event
        logger.info("Sensor initialization for: " + getPluginName() + " done.");
    }

    /**
     * Initialize the default counters for the module
     */
    @Override
    public void initializeCounters() {

        // Log the event
        logger.info("Counter initialization for: " + getPluginName());

        // Add default basic counters
        counterManager.add(CounterCategoryEnum.BASIC_COUNTERS.getToken(), new SnmpCounter(),
                           CounterTypeEnum.SNMP.getToken());

        // Log the event
        logger.info("Counter initialization for: " + getPluginName() + " done.");
    }

    /**
     * Always returns a list, possibly holding only partial data. Records appear in loader order:
     * general, advanced module/power/fan, then performance CPU, storage and temperature. An error
     * record, if any, comes last.
     */
    @Override
    public Collection<Object> loadDevicePropertiesData(Object device) {
        logger.info("Load JuniperBRAS module properties Data");
        ArrayList<Object> pluginProperties = new ArrayList<>();

        try {
            // An argument that is not a DeviceDTO throws ClassCastException here. The catch below
            // then turns that into a list holding only the error record.
            DeviceDTO     deviceDTO        = (DeviceDTO) device;
            CredentialDTO deviceCredential = deviceDTO.getDefaultCredentialByType(CredentialType.SNMP);
            SNMPCredentialData credential = new SNMPCredentialData(deviceCredential);
            String             deviceAddress = deviceDTO.getAddress();
            String             snmpTarget    = "udp:" + deviceAddress + "/" + credential.snmpPort;
            // The loaders run one after another against the same list. Only loadTempPerformance
            // propagates its exceptions, so an exception can reach the catch below only from it or
            // from the setup lines above.
            loadGeneral(pluginProperties, snmpTarget, credential);
            loadModules(pluginProperties, snmpTarget, credential);
            loadPower(pluginProperties, snmpTarget, credential);
            loadFan(pluginProperties, snmpTarget, credential);
            loadCpuPerformance(pluginProperties, snmpTarget, credential);
            loadNvsPerformance(pluginProperties, snmpTarget, credential);
            loadTempPerformance(pluginProperties, snmpTarget, credential);
        } catch (Throwable t) {
            logger.error("Load JuniperBRAS properties error: " + t.getMessage());
            // Stored as {"error", "", "connection", message}. getMessage may return null, and the
            // value slot then holds null. Records saved by earlier loaders stay in the list.
            saveAttribute("error", "connection", t.getMessage(), pluginProperties);
        }

        logger.info("Load JuniperBRAS module properties - DONE");

        // The caller gets the same list that every loader appended to, in append order.
        return pluginProperties;
    }

    /**
     * Unlike its sibling loaders, this one declares and rethrows exceptions. A missing column or a
     * row mismatch therefore surfaces as the connection error record in loadDevicePropertiesData.
     */
    private void loadTempPerformance(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd)
    throws Exception {
        // The three columns (physical index, value, status) are read by separate table walks and
        // later joined by array position. This assumes each walk returns rows in the same order.
        String[] temperatureSensorPhysicalIndex = getSnmpColumn(snmpTarget, cd,
                                                      ".1.3.6.1.4.1.4874.2.2.2.1.9.4.1.4", false);
        String[] temperatureValue = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.9.4.1.3",
                                        false);
        String[] temperatureStatus = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.9.4.1.2",
                                         false);

        if ((temperatureSensorPhysicalIndex == null) || (temperatureValue == null)
                || (temperatureStatus == null)) {
            throw new Exception("Server does not respond");
        }

        // The row count comes from the physical-index column alone. A shorter value or status
        // column throws ArrayIndexOutOfBoundsException in the loop, and any extra entries in a
        // longer one are dropped.
        String[][] temperature = new String[temperatureSensorPhysicalIndex.length][3];
        // Overwrites the status array in place, for example "3" becomes "nominal (3)". Any entry
        // other than "noSuchObject" that is not an integer throws NumberFormatException.
        temperatureStatus = temperatureStatusTranslate(temperatureStatus);

        for (int i = 0; i < temperature.length; i++) {
            temperature[i][0] = temperatureSensorPhysicalIndex[i];
            temperature[i][1] = temperatureValue[i];
            temperature[i][2] = temperatureStatus[i];
        }

        // Saved as a table of rows {physical index, temperature value, status label}.
        saveAttribute("performance", "temperature", temperature, pluginProperties);
    }

    private void loadNvsPerformance(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            String[] nvsStoragePhysicalIndex = getSnmpColumn(snmpTarget, cd,
                                                   ".1.3.6.1.4.1.4874.2.2.2.1.7.2.1.5", false);
            String[] nvsStorageCapacity = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.7.2.1.3",
                                              false);
            String[] nvsStorageUtilizationPercentage = getSnmpColumn(snmpTarget, cd,
                    ".1.3.6.1.4.1.4874.2.2.2.1.7.2.1.4", false);
            String[] nvsStorageStatus = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.7.2.1.2",
                                            false);

            if ((nvsStoragePhysicalIndex == null) || (nvsStorageCapacity == null)
                    || (nvsStorageUtilizationPercentage == null) || (nvsStorageStatus == null)) {
                throw new Exception("Server does not respond");
            }

            // Rows are {physical index, capacity, utilization percentage, status label}, with the
            // row count taken from the index column.
            String[][] nvsStorage = new String[nvsStoragePhysicalIndex.length][4];
            // Translates in place, for example "4" becomes "ok (4)" and "3" becomes "nearCapacity
            // (3)".
            nvsStorageStatus = nvsStorageStatusTranslate(nvsStorageStatus);

            for (int i = 0; i < nvsStorage.length; i++) {
                nvsStorage[i][0] = nvsStoragePhysicalIndex[i];
                nvsStorage[i][1] = nvsStorageCapacity[i];
                nvsStorage[i][2] = nvsStorageUtilizationPercentage[i];
                nvsStorage[i][3] = nvsStorageStatus[i];
            }

            saveAttribute("performance", "nvsStorage", nvsStorage, pluginProperties);
        } catch (Throwable t) {
            // Any failure, including a parse error in the translation, is only logged, so no
            // nvsStorage record is saved.
            logger.error("Error when performance properties: " + t.getMessage());
        }
    }

    private static void loadCpuPerformance(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            // A single scalar read. The whole result array is saved as the value, not just its
            // first element.
            String[] performanceScalarOids = new String[] { ".1.3.6.1.4.1.4874.2.2.2.1.1.3.0" };
            String[] performanceScalarValues = SNMPClient.getValues(snmpTarget, cd,
                                                   performanceScalarOids, null);

            if (performanceScalarValues == null) {
                throw new Exception("Server does not respond");
            }

            // Uses the String[] overload, so the record is an Object[] whose value slot holds the
            // returned array itself.
            saveAttribute("performance", "memoryUtilizationPercentage", performanceScalarValues,
                          pluginProperties);

            // Each call reads a two-column table, returning rows {description, performance value}.
            // The first call takes its description from the ".4.1.12" column and the other three
            // from ".4.1.6". These root strings are used both as request roots and as startsWith
            // prefixes against the returned column keys, so their form must match those keys.
            String[][] moduleCpuUtilizationPercentageWithPhysicalIndex =
                modulePerformance(snmpTarget, cd, "1.3.6.1.4.1.4874.2.2.2.1.3.5.1.3",
                                  "1.3.6.1.4.1.4874.2.2.2.1.3.4.1.12");
            String[][] moduleCpu1MinuteAverageUtilizationPercentageWithDescription =
                modulePerformance(snmpTarget, cd, "1.3.6.1.4.1.4874.2.2.2.1.3.5.1.10",
                                  "1.3.6.1.4.1.4874.2.2.2.1.3.4.1.6");
            String[][] moduleCpu5MinutesAverageUtilizationPercentage =
                modulePerformance(snmpTarget, cd, "1.3.6.1.4.1.4874.2.2.2.1.3.5.1.11",
                                  "1.3.6.1.4.1.4874.2.2.2.1.3.4.1.6");
            String[][] moduleMemoryPerformance =
                modulePerformance(snmpTarget, cd, "1.3.6.1.4.1.4874.2.2.2.1.3.5.1.4",
                                  "1.3.6.1.4.1.4874.2.2.2.1.3.4.1.6");

            // modulePerformance returns null when its table read fails, so any one failed table
            // skips the combined table entirely.
            if ((moduleCpuUtilizationPercentageWithPhysicalIndex == null)
                    || (moduleCpu1MinuteAverageUtilizationPercentageWithDescription == null)
                    || (moduleCpu5MinutesAverageUtilizationPercentage == null) || (moduleMemoryPerformance == null)) {
                throw new Exception("Server does not respond");
            }

            // Only the first row of the first table is checked. If either field there is
            // "noSuchObject", no record is saved. An empty first table throws
            // ArrayIndexOutOfBoundsException here, which the catch below logs.
            if (!moduleCpuUtilizationPercentageWithPhysicalIndex[0][0].equals("noSuchObject")
                    &&!moduleCpuUtilizationPercentageWithPhysicalIndex[0][1].equals("noSuchObject")) {

                // Create and populate the table
                String[][] moduleCpuAndMemoryPerformance =
                    new String[moduleCpuUtilizationPercentageWithPhysicalIndex.length][6];

                for (int i = 0; i < moduleCpuUtilizationPercentageWithPhysicalIndex.length; i++) {
                    moduleCpuAndMemoryPerformance[i][0] = moduleCpuUtilizationPercentageWithPhysicalIndex[i][0];
                    moduleCpuAndMemoryPerformance[i][1] =
                        moduleCpu1MinuteAverageUtilizationPercentageWithDescription[i][0];
                    moduleCpuAndMemoryPerformance[i][2] = moduleCpuUtilizationPercentageWithPhysicalIndex[i][1];
                    moduleCpuAndMemoryPerformance[i][3] =
                        moduleCpu1MinuteAverageUtilizationPercentageWithDescription[i][1];
                    moduleCpuAndMemoryPerformance[i][4] = moduleCpu5MinutesAverageUtilizationPercentage[i][1];
                    moduleCpuAndMemoryPerformance[i][5] = moduleMemoryPerformance[i][1];
                }

                saveAttribute("performance", "moduleCpuAndMemoryPerformance", moduleCpuAndMemoryPerformance,
                              pluginProperties);
            }
        } catch (Throwable t) {
            // Failures after the scalar read still leave the memoryUtilizationPercentage record in
            // place.
            logger.error("Error when CPU performance properties: " + t.getMessage());
        }
    }

    /**
     * Reads two columns and pairs them by position into rows {physical index, status label}.
     */
    private void loadFan(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            String[] fanPhysicalIndex = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.9.2.1.3",
                                            false);
            String[] fanStatus = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.9.2.1.2", false);

            if ((fanPhysicalIndex == null) || (fanStatus == null)) {
                throw new Exception("Server does not respond");
            }

            String[][] fan = new String[fanPhysicalIndex.length][2];
            // Translates in place, for example "1" becomes "ok (1)" and "0" becomes "failed (0)".
            // Codes outside 0 to 2 stay as the raw string.
            fanStatus = fanStatusTranslate(fanStatus);

            for (int i = 0; i < fan.length; i++) {
                fan[i][0] = fanPhysicalIndex[i];
                fan[i][1] = fanStatus[i];
            }

            // Fan and power data are filed under "advanced", not "performance".
            saveAttribute("advanced", "fan", fan, pluginProperties);
        } catch (Throwable t) {
            logger.error("Error when loading fan properties: " + t.getMessage());
        }
    }

    /**
     * Same shape as loadFan: rows {physical index, status label} paired by position.
     */
    private void loadPower(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            String[] powerPhysicalIndex = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.8.2.1.3",
                                              false);
            String[] powerStatus = getSnmpColumn(snmpTarget, cd, ".1.3.6.1.4.1.4874.2.2.2.1.8.2.1.2", false);

            if ((powerPhysicalIndex == null) || (powerStatus == null)) {
                throw new Exception("Server does not respond");
            }

            String[][] power = new String[powerPhysicalIndex.length][2];
            // Translates in place, for example "2" becomes "good (2)" and "3" becomes "failed
            // (3)".
            powerStatus = powerStatusTranslate(powerStatus);

            for (int i = 0; i < power.length; i++) {
                power[i][0] = powerPhysicalIndex[i];
                power[i][1] = powerStatus[i];
            }

            saveAttribute("advanced", "power", power, pluginProperties);
        } catch (Throwable t) {
            logger.error("Error when loading power properties: " + t.getMessage());
        }
    }

    /**
     * Fetches five columns of the module table in one walk. Each map key is a row index, and each
     * value maps a column OID to its string value.
     */
    private void loadModules(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            Map moduleMap = SNMPClient.getTable(snmpTarget, cd,
                                                new String[] { ".1.3.6.1.4.1.4874.2.2.2.1.3.4.1.1",
                    ".1.3.6.1.4.1.4874.2.2.2.1.3.4.1.3", ".1.3.6.1.4.1.4874.2.2.2.1.3.4.1.9",
                    ".1.3.6.1.4.1.4874.2.2.2.1.3.4.1.6", ".1.3.6.1.4.1.4874.2.2.2.1.3.4.1.12" }, null,
                                                        null, false);

            if (moduleMap == null) {
                throw new Exception("Server does not respond");
            }

            // Sized by the map size, including any null key. Because null keys are skipped without
            // advancing i, each skipped key leaves one trailing row of nulls.
            String[][] module = new String[moduleMap.size()][7];
            int           i   = 0;

            for (Object key : moduleMap.keySet()) {
                if (key != null) {
                    HashMap entities = (HashMap) moduleMap.get(key);
                    // The row key is split on dots, and its first two parts become slot and module
                    // number, so key "3.0" gives slot "3" and module "0". A key without a dot
                    // throws ArrayIndexOutOfBoundsException, which the catch logs, and no module
                    // record is saved.
                    String[] keyValues = ((String) key).split("\\.");
                    String slotNumber = keyValues[0];
                    String moduleNumber = keyValues[1];
                    module[i][0] = slotNumber;
                    module[i][1] = moduleNumber;

                    // Places each column by OID prefix: ".12" goes to index 2, ".9" to 3, ".6" to
                    // 4, ".1" translated to 5, and ".3" to 6. Columns missing from a row leave
                    // null.
                    for (Object entityKey : entities.keySet()) {
                        String value = (String) entities.get(entityKey);
                        String oid   = (String) entityKey;

                        // The ".12" test must come before the ".1" test, because the ".1" root is
                        // also a prefix of every ".12" OID and would otherwise capture that
                        // column.
                        if (oid.startsWith("1.3.6.1.4.1.4874.2.2.2.1.3.4.1.12")) {
                            module[i][2] = value;
                        } else if (oid.startsWith("1.3.6.1.4.1.4874.2.2.2.1.3.4.1.9")) {
                            module[i][3] = value;
                        } else if (oid.startsWith("1.3.6.1.4.1.4874.2.2.2.1.3.4.1.6")) {
                            module[i][4] = value;
                        } else if (oid.startsWith("1.3.6.1.4.1.4874.2.2.2.1.3.4.1.1")) {
                            // For example "6" becomes "online (6)". A non-numeric value other than
                            // "noSuchObject" aborts the whole module table.
                            module[i][5] = moduleStatusTranslate(value);
                        } else if (oid.startsWith("1.3.6.1.4.1.4874.2.2.2.1.3.4.1.3")) {
                            module[i][6] = value;
                        }
                    }

                    i++;
                }
            }

            saveAttribute("advanced", "module", module, pluginProperties);
        } catch (Throwable t) {
            logger.error("Error when loading modules properties: " + t.getMessage());
        }
    }

    /**
     * Nine scalars are fetched in one request, and the results are read back by position. The OID
     * array order and the indexes 0 to 8 used below must stay in step.
     */
    private void loadGeneral(ArrayList<Object> pluginProperties, String snmpTarget, SNMPCredentialData cd) {
        try {
            String[] generalOids = new String[] { ".1.3.6.1.2.1.1.1.0",                  // device description
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.1.1.0",      // system software version
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.1.2.0",      // system software build date
                                                  ".1.3.6.1.2.1.1.3.0",                   // system up time
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.9.5.0",      // temperature protection status
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.1.23.0",     // system memory capacity
                                                  ".1.3.6.1.2.1.2.1.0",                   // number of interfaces
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.3.1.0",      // number of module slots (maximum slot ID)
                                                  ".1.3.6.1.4.1.4874.2.2.2.1.3.2.0",      // number of modules per slot
                                                } ;
            // A result array shorter than nine entries throws ArrayIndexOutOfBoundsException
            // partway through the saves. Only the records saved before that point are kept.
            String[] scalarValues = SNMPClient.getValues(snmpTarget, cd, generalOids, null);

            if (scalarValues == null) {
                throw new Exception("Server does not respond");
            }

            saveAttribute("general", "description", scalarValues[0], pluginProperties);
            saveAttribute("general", "systemSoftwareVersion", scalarValues[1], pluginProperties);
            saveAttribute("general", "systemSoftwareBuildDate", scalarValues[2], pluginProperties);
            saveAttribute("general", "systemUpTime", scalarValues[3], pluginProperties);
            // For example "1" becomes "monitoring (1)". Codes outside 0 to 4 and "noSuchObject"
            // are saved unchanged.
            saveAttribute("general", "temperatureProtectionStatus",
                          temperatureProtectionStatusTranslate(scalarValues[4]), pluginProperties);
            // Formatting starts at unit index 1 ("[kB]"), so "2097152" is divided twice by 1024
            // and becomes "2 [GB]". Values that do not parse are saved raw.
            saveAttribute("general", "systemMemoryCapacity", systemMemoryCapacityUnits(scalarValues[5], 1),
                          pluginProperties);
            saveAttribute("general", "numberOfIneterfaces", scalarValues[6], pluginProperties);

            // Adds one to the reported value, so "13" is saved as "14". A value that is neither an
            // integer nor "noSuchObject" throws NumberFormatException, which also skips the
            // numberOfModulesPerSlot record after it.
            if (!scalarValues[7].equals("noSuchObject")) {
                saveAttribute("general", "numberOfSlots",
                              String.valueOf(Integer.parseInt(scalarValues[7]) + 1),
                              pluginProperties);
            } else {
                saveAttribute("general", "numberOfSlots", scalarValues[7], pluginProperties);
            }

            saveAttribute("general", "numberOfModulesPerSlot", scalarValues[8], pluginProperties);
        } catch (Throwable t) {
            logger.error("Error when loading general properties: " + t.getMessage());
        }
    }

    /**
     * Returns common counter templates for all devices of particular type.
     */
    @Override
    public Collection<CounterTemplateDTO> getCommonCounterTemplatesV2() {
        return null;
    }

    //~--- get methods --------------------------------------------------------

    /**
     * Returns managed object specific data.
     */
    @Override
    public Collection<ManagedObjectSpecificDataDTO> getMoSpecificData() {
        return null;
    }

    /**
     * Returns counter templates for this device type.
     *
     * @return objects collection
     */
    @Override
    public Collection<CounterTemplateDTO> getDeviceCounterTemplatesV2() {
        // The five templates differ only in name, the two upper thresholds (80/95, 95/98, 80/95,
        // 90/95, 57/60), the unit ("%" for four of them, "Count" for temperature) and the OID. All
        // other arguments are identical. A new list is built on every call.
        Collection<CounterTemplateDTO> result = new ArrayList<>();

        // Counter #1: Module CPU usage
        result.add(
            CounterHelper.makeSNMPCounterTemplate(
                "Module CPU usage",
                -1, -1,
                4,
                2,
                0f, 0f, 80f, 95f,
                -1, 3,
                "15", "%", 180000,
                ".1.3.6.1.4.1.4874.2.2.2.1.3.5.1.3.0.1",
                "oid", true, false));

        // Counter #2: Module memory usage
        result.add(
            CounterHelper.makeSNMPCounterTemplate(
                "Module memory usage",
                -1, -1,
                4,
                2,
                0f, 0f, 95f, 98f,
                -1, 3,
                "15", "%", 180000,
                ".1.3.6.1.4.1.4874.2.2.2.1.3.5.1.4.0.1",
                "oid", true, false));

        // Counter #3: File system usage
        result.add(
            CounterHelper.makeSNMPCounterTemplate(
                "File system usage",
                -1, -1,
                4,
                2,
                0f, 0f, 80f, 95f,
                -1, 3,
                "15", "%", 180000,
                ".1.3.6.1.4.1.4874.2.2.2.1.7.2.1.4.1",
                "oid", true, false));

        // Counter #4:  Resource usage
        result.add(
            CounterHelper.makeSNMPCounterTemplate(
                "Resource usage",
                -1, -1,
                4,
                2,
                0f, 0f, 90f, 95f,
                -1, 3,
                "15", "%", 180000,
                ".1.3.6.1.4.1.4874.2.2.2.1.10.1.1.6.1.1.1.1",
                "oid", true, false));

        // Counter #5: Temperature
        result.add(
            CounterHelper.makeSNMPCounterTemplate(
                "Temperature",
                -1, -1,
                4,
                2,
                0f, 0f, 57f, 60f,
                -1, 3,
                "15", "Count", 180000,
                ".1.3.6.1.4.1.4874.2.2.2.1.9.4.1.3.1",
                "oid", true, false));

        return result;
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramName, String paramValue,
                                      Collection<Object> pluginProperties) {
        // Four-argument overloads pass "" as the sub-type, so every record has the same four-slot
        // layout. Scalar values produce a String[], while array and table values produce an
        // Object[].
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramSubType, String paramName,
                                      String paramValue, Collection<Object> pluginProperties) {

        // Create data array
        String[] data = { paramType, paramSubType, paramName, paramValue };

        // Add new data to plugin properties
        pluginProperties.add(data);
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramSubType, String paramName,
                                      String[] paramValues, Collection<Object> pluginProperties) {

        // Create data array
        Object[] data = { paramType, paramSubType, paramName, paramValues };

        // Add new data to plugin properties
        pluginProperties.add(data);
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramName, String[] paramValue,
                                      Collection<Object> pluginProperties) {
        // Stores the given array by reference, so later changes to that array would show in the
        // saved record.
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramSubType, String paramName,
                                      String[][] paramValues, Collection<Object> pluginProperties) {

        // Create data array
        Object[] data = { paramType, paramSubType, paramName, paramValues };

        // Add new data to plugin properties
        pluginProperties.add(data);
    }

    /**
     * Saves attribute into Collection.
     */
    private static void saveAttribute(String paramType, String paramName, String[][] paramValue,
                                      Collection<Object> pluginProperties) {
        // The table is stored by reference as well, so the record's value slot holds the same
        // String[][] the loader built.
        saveAttribute(paramType, "", paramName, paramValue, pluginProperties);
    }

    /**
     * Reads a module table and returns rows of description and performance value.
     */
    private static String[][] modulePerformance(String snmpTarget, SNMPCredentialData cd,
            String performanceRootOid, String descriptionRootOid) {
        // Stays null if the table read returns null or anything throws. The catch only logs, so
        // callers must test the result for null.
        String[][] performance = null;

        try {
            Map performanceMap = SNMPClient.getTable(snmpTarget, cd, new String[] { descriptionRootOid,
                                                 performanceRootOid }, null, null, false);

            if (performanceMap == null) {
                throw new Exception("Server does not respond");
            }

            // Two columns per row: index 0 holds the description and index 1 the performance
            // value. As in loadModules, null keys leave trailing rows of nulls.
            performance = new String[performanceMap.size()][2];

            int i = 0;

            for (Object key : performanceMap.keySet()) {
                if (key != null) {
                    HashMap entities = (HashMap) performanceMap.get(key);

                    for (Object entityKey : entities.keySet()) {
                        String value = (String) entities.get(entityKey);
                        String oid   = (String) entityKey;

                        // The description root is tested first. A column matching neither root is
                        // ignored, leaving that cell null.
                        if (oid.startsWith(descriptionRootOid)) {
                            performance[i][0] = value;
                        } else if (oid.startsWith(performanceRootOid)) {
                            performance[i][1] = value;
                        }
                    }

                    i++;
                }
            }
        } catch (Throwable t) {
            logger.error("Error when loading performance metrics: " + t.getMessage());
        }

        return performance;
    }

    /**
     * Reads a single SNMP column, optionally decoding hex octet strings.
     */
    private static String[] getSnmpColumn(String snmpTarget, SNMPCredentialData cd, String oid,
            boolean isOctetString) {
        // Each row map is expected to hold one entry for the single requested column. If it holds
        // more, the loop overwrites the slot, and the last entry iterated wins.
        Map<String, Map<String, String>> oidMap        = SNMPClient.getTable(snmpTarget, cd, new String[] { oid },
                                                             null, null, false);
        Iterator<String>                 rowIterator   = oidMap.keySet().iterator();
        String[]                         result        = new String[oidMap.size()];
        int                              rowIndex      = 0;

        while (rowIterator.hasNext()) {
            Map<String, String> entry          = oidMap.get(rowIterator.next());
            Iterator<String>    columnIterator = entry.keySet().iterator();

            while (columnIterator.hasNext()) {
                result[rowIndex] = entry.get(columnIterator.next());

                // When true, the value is parsed as hex and replaced by its bytes, decoded with
                // the platform default charset. Every call in this class passes false.
                if (isOctetString) {
                    OctetString octetString = OctetString.fromHexString(result[rowIndex]);
                    result[rowIndex] = new String(octetString.getValue());
                }
            }

            // Advances once per row even when the row map is empty, which leaves that slot null.
            rowIndex++;
        }

        return result;
    }

    /**
     * Maps codes 0 to 4 to labels, for example "2" becomes "inHoldOff (2)". "noSuchObject" and
     * other numbers come back unchanged. Non-numeric input throws NumberFormatException, and null
     * throws NullPointerException.
     */
    private static String temperatureProtectionStatusTranslate(String temperatureProtectionStatus) {
        if (!temperatureProtectionStatus.equals("noSuchObject")) {
            switch (Integer.valueOf(temperatureProtectionStatus)) {
                case 0 :
                    temperatureProtectionStatus = "off (0)";

                    break;

                case 1 :
                    temperatureProtectionStatus = "monitoring (1)";

                    break;

                case 2 :
                    temperatureProtectionStatus = "inHoldOff (2)";

                    break;

                case 3 :
                    temperatureProtectionStatus = "activatedHoldOffExpired (3)";

                    break;

                case 4 :
                    temperatureProtectionStatus = "activatedTempTooHigh (4)";

                    break;

                default :
                    break;
            }
        }

        return temperatureProtectionStatus;
    }

    /**
     * Formats a memory capacity with a unit, starting from the unit at the given index.
     */
    private static String systemMemoryCapacityUnits(String memoryCapacity, int index) {
        // Any failure, such as "noSuchObject" or null input, returns the input unchanged. A
        // starting index above 3 also ends here, through ArrayIndexOutOfBoundsException on the
        // unit lookup.
        try {
            double   memoryCapacityDouble = Double.parseDouble(memoryCapacity);
            String[] unit                 = { " [B]", " [kB]", " [MB]", " [GB]" };

            // Stops at "[GB]" (index 3), so 2147483648 starting at kB becomes 2097152 at MB, then
            // 2048 at GB, giving "2048 [GB]". A value below 1024 keeps its starting unit, so "512"
            // gives "512 [kB]".
            while ((memoryCapacityDouble >= 1024) && (index < 3)) {
                memoryCapacityDouble = memoryCapacityDouble / 1024;
                index++;
            }

            // Math.round rounds half up, so 1536 starting at kB becomes 1.5 MB and is shown as "2
            // [MB]".
            return String.valueOf(Math.round(memoryCapacityDouble)) + unit[index];
        } catch (Exception e) {
            return memoryCapacity;
        }
    }

    /**
     * Maps codes 0 to 9 to labels, for example "7" becomes "standby (7)". Other numbers and
     * "noSuchObject" pass through, and non-numeric input throws NumberFormatException.
     */
    private static String moduleStatusTranslate(String moduleStatus) {
        if (!moduleStatus.equals("noSuchObject")) {
            switch (Integer.valueOf(moduleStatus)) {
                case 0 :
                    moduleStatus = "unknown (0)";

                    break;

                case 1 :
                    moduleStatus = "notPresent(1)";

                    break;

                case 2 :
                    moduleStatus = "disabled (2)";

                    break;

                case 3 :
                    moduleStatus = "hardwareError (3)";

                    break;

                case 4 :
                    moduleStatus = "booting (4)";

                    break;

                case 5 :
                    moduleStatus = "initializing (5)";

                    break;

                case 6 :
                    moduleStatus = "online (6)";

                    break;

                case 7 :
                    moduleStatus = "standby (7)";

                    break;

                case 8 :
                    moduleStatus = "inactive (8)";

                    break;

                case 9 :
                    moduleStatus = "notResponding (9)";

                    break;

                default :
                    break;
            }
        }

        return moduleStatus;
    }

    /**
     * Changes the given array in place and returns it. If an entry fails to parse, entries before
     * it are already translated when the exception leaves the method.
     */
    private static String[] powerStatusTranslate(String[] powerStatus) {
        for (int i = 0; i < powerStatus.length; i++) {
            if (!powerStatus[i].equals("noSuchObject")) {
                switch (Integer.valueOf(powerStatus[i])) {
                    case 0 :
                        powerStatus[i] = "notPresent (0)";

                        break;

                    case 1 :
                        powerStatus[i] = "inactive (1)";

                        break;

                    case 2 :
                        powerStatus[i] = "good (2)";

                        break;

                    case 3 :
                        powerStatus[i] = "failed (3)";

                        break;

                    case 4 :
                        powerStatus[i] = "sensorFailed (4)";

                        break;

                    case 5 :
                        powerStatus[i] = "unknown (5)";

                        break;

                    default :
                        break;
                }
            }
        }

        return powerStatus;
    }

    /**
     * Same in-place pattern with codes 0 to 2, for example "2" becomes "warning (2)".
     */
    private static String[] fanStatusTranslate(String[] fanStatus) {
        for (int i = 0; i < fanStatus.length; i++) {
            if (!fanStatus[i].equals("noSuchObject")) {
                switch (Integer.valueOf(fanStatus[i])) {
                    case 0 :
                        fanStatus[i] = "failed (0)";

                        break;

                    case 1 :
                        fanStatus[i] = "ok (1)";

                        break;

                    case 2 :
                        fanStatus[i] = "warning (2)";

                        break;

                    default :
                        break;
                }
            }
        }

        return fanStatus;
    }

    /**
     * Same in-place pattern with codes 0 to 6, for example "6" becomes "tooHighWarning (6)". Here
     * a parse failure propagates out of loadTempPerformance.
     */
    private static String[] temperatureStatusTranslate(String[] temperatureStatus) {
        for (int i = 0; i < temperatureStatus.length; i++) {
            if (!temperatureStatus[i].equals("noSuchObject")) {
                switch (Integer.valueOf(temperatureStatus[i])) {
                    case 0 :
                        temperatureStatus[i] = "unknown (0)";

                        break;

                    case 1 :
                        temperatureStatus[i] = "failed (1)";

                        break;

                    case 2 :
                        temperatureStatus[i] = "tooLow (2)";

                        break;

                    case 3 :
                        temperatureStatus[i] = "nominal (3)";

                        break;

                    case 4 :
                        temperatureStatus[i] = "tooHigh (4)";

                        break;

                    case 5 :
                        temperatureStatus[i] = "tooLowWarning (5)";

                        break;

                    case 6 :
                        temperatureStatus[i] = "tooHighWarning (6)";

                        break;

                    default :
                        break;
                }
            }
        }

        return temperatureStatus;
    }

    /**
     * Same in-place pattern with codes 0 to 5, for example "1" becomes "writeProtected (1)".
     */
    private static String[] nvsStorageStatusTranslate(String[] nvsStorageStatus) {
        for (int i = 0; i < nvsStorageStatus.length; i++) {
            if (!nvsStorageStatus[i].equals("noSuchObject")) {
                switch (Integer.valueOf(nvsStorageStatus[i])) {
                    case 0 :
                        nvsStorageStatus[i] = "notPresent (0)";

                        break;

                    case 1 :
                        nvsStorageStatus[i] = "writeProtected (1)";

                        break;

                    case 2 :
                        nvsStorageStatus[i] = "volumeError (2)";

                        break;

                    case 3 :
                        nvsStorageStatus[i] = "nearCapacity (3)";

                        break;

                    case 4 :
                        nvsStorageStatus[i] = "ok (4)";

                        break;

                    case 5 :
                        nvsStorageStatus[i] = "noConfigSpace (5)";

                        break;

                    default :
                        break;
                }
            }
        }

        return nvsStorageStatus;
    }
}
