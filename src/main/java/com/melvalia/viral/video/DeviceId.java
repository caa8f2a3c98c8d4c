/*
 * Returns a device identifier that is generated once and then cached in Prefs under "deviceid". It
 * also records in Prefs whether this call created it: isNew becomes 0 when a stored id is found
 * and 1 when a new one is made.
 */
package com.melvalia.viral.video;

import android.content.Context;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.UUID;

/**
 * used built-in method of device to generate a unique id for each device
 * */
public class DeviceId {
    public static String getDeviceId(Context context) {
        String deviceId = Prefs.get("deviceid", "");
        if (StringUtils.isNotBlank(deviceId)) {
            Prefs.put("isNew", 0);
        } else {
            // "35" followed by each Build field's length mod 10, with 1 used for a null field,
            // giving 15 digits in total.
            String id = (new StringBuilder())
                            .append("35")
                            .append((Build.BOARD != null ? Build.BOARD.length() : 1) % 10)
                            .append((Build.BRAND != null ? Build.BRAND.length() : 1) % 10)
                            .append((Build.CPU_ABI != null ? Build.CPU_ABI.length() : 1) % 10)
                            .append((Build.DEVICE != null ? Build.DEVICE.length() : 1) % 10)
                            .append((Build.DISPLAY != null ? Build.DISPLAY.length() : 1) % 10)
                            .append((Build.HOST != null ? Build.HOST.length() : 1) % 10)
                            .append((Build.ID != null ? Build.ID.length() : 1) % 10)
                            .append((Build.MANUFACTURER != null ? Build.MANUFACTURER.length() : 1) % 10)
                            .append((Build.MODEL != null ? Build.MODEL.length() : 1) % 10)
                            .append((Build.PRODUCT != null ? Build.PRODUCT.length() : 1) % 10)
                            .append((Build.TAGS != null ? Build.TAGS.length() : 1) % 10)
                            .append((Build.TYPE != null ? Build.TYPE.length() : 1) % 10)
                            .append((Build.USER != null ? Build.USER.length() : 1) % 10)
                            .toString();
            // Fallback value for when the serial can't be read; any reflection failure, including
            // a null SERIAL value, leaves it in place.
            String serial = "dailytastyserial";

            try {
                Field serialField = Build.class.getField("SERIAL");
                Object value = serialField.get(null);
                serial = value.toString();
            } catch (Exception e) {
            }

            // Each hash fills one half of the UUID, so the same Build values and serial always
            // give the same id, even after the stored one is cleared.
            UUID uuid = new UUID(id.hashCode(), serial.hashCode());
            deviceId = uuid.toString();
            // Storing the id makes later calls take the first branch and skip generation.
            Prefs.put("deviceid", deviceId);
            Prefs.put("isNew", 1);
        }

        return deviceId;
    }
}
