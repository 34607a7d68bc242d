/*
 * Checks Collectible's device list, its data-type switch, per-module object storage and its
 * connection defaults and limits. It also checks AgentTypeConstants' name normalisation and
 * name-to-id lookup. Each test builds its own Collectible, so no state passes between tests.
 */
package com.melnoto.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Collectible and AgentTypeConstants.
 */
class CollectibleTest {

    @Test
    void devicesAndDataType() {
        Collectible collectible = new Collectible();
        collectible.addDevice(11, "linux");
        collectible.addDevice(12, "win");
        collectible.addDevice(13, "freebsd");
        // With three devices added and no data type chosen, the OS type and the data type both
        // come from the first device added, capitalised, and its id 11 is current.
        assertEquals("Linux", collectible.getOsType());
        assertEquals("Linux", collectible.getDataType());
        assertEquals(11, collectible.getDeviceId());

        // Choosing windows selects the win device, id 12, while the OS type stays Linux, so the
        // two are tracked apart; an OS with no device added is refused.
        collectible.setDataType("windows");
        assertEquals("Windows", collectible.getDataType());
        assertEquals(12, collectible.getDeviceId());
        assertEquals("Linux", collectible.getOsType());
        collectible.setDataType("freebsd");
        assertEquals(13, collectible.getDeviceId());
        assertThrows(IllegalArgumentException.class, () -> collectible.setDataType("Solaris"));

        // Objects are stored per module type: after switching from disk to cpu and back, getObject
        // returns the disk value again.
        collectible.setModuleType("disk");
        collectible.setObject("disk data");
        collectible.setModuleType("cpu");
        collectible.setObject("cpu data");
        collectible.setModuleType("disk");
        assertEquals("disk data", collectible.getObject());
    }

    @Test
    void connectionSettingsAndTheValuesTheyRefuse() {
        Collectible collectible = new Collectible();
        assertEquals("admin", collectible.getUsername());
        assertEquals("", collectible.getPassword());
        assertEquals("admin", collectible.getAuthRealm());
        // 65535 is accepted as the highest port, 65536 and -1 are refused, and a null host,
        // username or password throws NullPointerException.
        collectible.setPort(65535);
        assertEquals(65535, collectible.getPort());
        assertThrows(IllegalArgumentException.class, () -> collectible.setPort(65536));
        assertThrows(IllegalArgumentException.class, () -> collectible.setPort(-1));
        assertThrows(NullPointerException.class, () -> collectible.setHost(null));
        assertThrows(NullPointerException.class, () -> collectible.setUsername(null));
        assertThrows(NullPointerException.class, () -> collectible.setPassword(null));
    }

    @Test
    void agentNamesAndIds() {
        // aNametoName matches in any case and returns a name it does not know unchanged; aNametoId
        // also ignores case and gives -1 for an unknown name.
        assertEquals("NetWare", AgentTypeConstants.aNametoName("netware"));
        assertEquals("NetWare", AgentTypeConstants.aNametoName("NetWare"));
        assertEquals("something", AgentTypeConstants.aNametoName("something"));
        assertEquals(108, AgentTypeConstants.aNametoId("LINUX"));
        assertEquals(1601, AgentTypeConstants.aNametoId("storage array hds"));
        assertEquals(104, AgentTypeConstants.aNametoId(AgentTypeConstants.aNametoName("netware")));
        assertEquals(-1, AgentTypeConstants.aNametoId("EMC Unknown"));
    }
}
