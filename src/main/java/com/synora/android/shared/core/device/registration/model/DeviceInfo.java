package com.synora.android.shared.core.device.registration.model;

import java.io.Serializable;

/**
 * The device as registered with the notification engine: its Firebase installation id and the
 * signed-in user (null when nobody is signed in).
 */
public class DeviceInfo implements Serializable {

    public String instanceId;
    public String userId;

    public static DeviceInfo newInstance(String instanceId, String userId) {
        DeviceInfo deviceInfo = new DeviceInfo();
        deviceInfo.instanceId = instanceId;
        deviceInfo.userId = userId;
        return deviceInfo;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public String getUserId() {
        return userId;
    }
}
