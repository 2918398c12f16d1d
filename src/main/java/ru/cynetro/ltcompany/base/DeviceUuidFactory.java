/*
 * Gives the install an id that lasts across runs. The constructor reads the id from a private
 * preferences file, or on first run makes a random UUID and stores it before parsing it, so every
 * later instance reads the same string.
 */
package ru.cynetro.ltcompany.base;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Id of this install, sent to the server as device_uid. Made at random on first use and kept in
 * SharedPreferences, so every later call gives the same id.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final UUID uuid;

    /**
     * Synchronized on the class, so two background tasks starting together keep one id.
     */
    public DeviceUuidFactory(Context context) {
        synchronized (DeviceUuidFactory.class) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
            String id = prefs.getString(PREFS_DEVICE_ID, null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                // commit writes before the lock is released, so a constructor waiting on the lock
                // finds this id and does not make its own.
                prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
            }
            uuid = UUID.fromString(id);
        }
    }

    public UUID getDeviceUuid() {
        return uuid;
    }
}
