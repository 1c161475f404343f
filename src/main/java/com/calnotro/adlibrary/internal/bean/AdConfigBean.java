/*
 * Response wrapper holding a status code, error text and data carrying an AdConfig.
 */
package com.calnotro.adlibrary.internal.bean;

public class AdConfigBean {
    public int code;
    public String error;
    public Data data;

    public static class Data {
        public AdConfig advertising_config = new AdConfig();
    }
}
