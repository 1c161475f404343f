/*
 * Plain data holder for advertising id, device, brand, model, OS and app version fields.
 */
package com.calnotro.analytics.bean;

public class RegisterBean {
    public String advertising_id;
    public int app_id;
    public String brand;
    public String device_id;
    public String model;
    public int os_version;
    public int version_code;
}
