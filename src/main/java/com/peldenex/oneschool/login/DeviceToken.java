/*
 * Request body for postDeviceToken, carrying a device token and a device id.
 */
package com.peldenex.oneschool.login;

public class DeviceToken {
  public DeviceToken(String deviceToken, String deviceId) {
    this.deviceToken = deviceToken;
    this.deviceId = deviceId;
  }

  String deviceId;
  String deviceToken;

}
