/*
 * defaultUuid is drawn at random once, when the class loads, so each new process gets a different
 * one; instance starts null.
 */
package app.core;

import java.util.UUID;

/** This device's id, made once. */
public final class DeviceIdentity {
    public static final UUID defaultUuid = UUID.randomUUID();
    public static DeviceIdentity instance;
    public final UUID uuid;

    public DeviceIdentity(UUID uuid) {
        this.uuid = uuid;
    }
}
