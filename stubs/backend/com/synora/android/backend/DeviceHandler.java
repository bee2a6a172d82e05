// Part of the backend replacement (the real Synora backend can't be had): the notification
// engine's device registry (device registration at start, FCM token updates).
package com.synora.android.backend;

import com.google.gson.JsonObject;

/**
 * POST /notification-engine/api/1.0/device          {instanceId, userId}  (RegisterDeviceInfoTask)
 * PUT  /notification-engine/api/1.0/device/{id}     {appVersion, appVersionCode, fcmPushAddress[,
 *                                                    platformPushAddress]} (UpdateFcmTokenTask)
 * GET  /notification-engine/api/1.0/device/{id}     the stored device
 */
final class DeviceHandler {

    private DeviceHandler() {
    }

    static void register(Router r) {
        r.add("POST", "/notification-engine/api/1.0/device", DeviceHandler::registerDevice);
        r.add("PUT", "/notification-engine/api/1.0/device/{instanceId}", DeviceHandler::updateDevice);
        r.add("GET", "/notification-engine/api/1.0/device/{instanceId}", DeviceHandler::getDevice);
    }

    static Reply registerDevice(Call call) {
        JsonObject body = call.body();
        String instanceId = Json.str(body, "instanceId");
        if (instanceId == null || instanceId.isEmpty()) {
            throw ApiError.badRequest("instanceId is required");
        }
        State.Device device = call.state.devices.get(instanceId);
        boolean created = device == null;
        if (created) {
            device = new State.Device(instanceId, call.state.now());
            call.state.devices.put(instanceId, device);
        }
        String userId = Json.str(body, "userId");
        State.User sessionUser = call.user();
        if (userId != null && call.state.users.containsKey(userId)) {
            device.userId = userId;
        } else if (sessionUser != null) {
            device.userId = sessionUser.id;
        } else {
            device.userId = null;
        }
        device.updatedAt = call.state.now();
        return Reply.json(created ? 201 : 200, view(device));
    }

    static Reply updateDevice(Call call) {
        State.Device device = call.state.devices.get(call.var("instanceId"));
        if (device == null) {
            throw new ApiError(404, 404, "Device " + call.var("instanceId") + " is not registered");
        }
        JsonObject body = call.body();
        String fcm = Json.str(body, "fcmPushAddress");
        if (fcm == null || fcm.isEmpty()) {
            throw ApiError.badRequest("fcmPushAddress is required");
        }
        device.fcmPushAddress = fcm;
        device.appVersion = Json.str(body, "appVersion", device.appVersion);
        device.appVersionCode = Json.str(body, "appVersionCode", device.appVersionCode);
        device.platformPushAddress = Json.str(body, "platformPushAddress", device.platformPushAddress);
        State.User user = call.user();
        if (user != null) {
            device.userId = user.id;
        }
        device.updatedAt = call.state.now();
        return Reply.json(view(device));
    }

    static Reply getDevice(Call call) {
        State.Device device = call.state.devices.get(call.var("instanceId"));
        if (device == null) {
            throw new ApiError(404, 404, "Device " + call.var("instanceId") + " is not registered");
        }
        return Reply.json(view(device));
    }

    static JsonObject view(State.Device device) {
        return Json.obj(
                "instanceId", device.instanceId,
                "userId", device.userId,
                "appVersion", device.appVersion,
                "appVersionCode", device.appVersionCode,
                "fcmPushAddress", device.fcmPushAddress,
                "platformPushAddress", device.platformPushAddress,
                "createdAt", device.registeredAt,
                "updatedAt", device.updatedAt);
    }
}
