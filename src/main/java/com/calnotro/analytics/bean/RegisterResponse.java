/*
 * Response wrapper holding a status code, error text and a user id.
 */
package com.calnotro.analytics.bean;

public class RegisterResponse {
    public int code;
    public String error;
    public Data data;

    public static class Data {
        public long user_id;
    }
}
