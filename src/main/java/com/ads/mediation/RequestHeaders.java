/*
 * Builds the signed header set for API requests: fixed version and access-key values, the app
 * version, the package name and device id when known, and an MD5 of the content. All of those
 * headers are then sorted and URL-encoded, joined into a string that ends in a signing secret, and
 * signed; the signature is added as Ass-signature.
 */
package com.ads.mediation;

import android.content.Context;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import mobi.calnotro.cleaner.util.AppInfo;
import mobi.calnotro.cleaner.util.DigestUtil;

public class RequestHeaders {

    public static Map<String, String> buildHeaders(Context ctx, String content) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Ass-apiver", "3");
        headers.put("Ass-appver", String.valueOf(AppInfo.getInstance(ctx).getAppVersion()));
        headers.put("Ass-accesskey", "YOUR_ACCESS_KEY");

        // This compares two constants and is always true, so the package name goes in whenever it
        // is non-empty.
        if (Double.parseDouble("3") >= 0.3) {
            String pkg = AppInfo.getInstance(ctx).getPackageName();
            if (!TextUtils.isEmpty(pkg)) headers.put("Ass-packagename", pkg);
        }

        String deviceId = AppInfo.getInstance(ctx).getDeviceId();
        if (!TextUtils.isEmpty(deviceId))
            headers.put("Ass-deviceid", deviceId);

        // The digest covers the unencoded content passed in, and the header is left out when the
        // digest is null or empty.
        String contentMd5 = DigestUtil.md5(content);
        if (contentMd5 != null && contentMd5.length() > 0) {
            headers.put("Ass-contentmd5", contentMd5);
        }

        return buildSignedHeaders(headers);
    }

    private static Map<String, String> buildSignedHeaders(Map<String, String> headers) {
        String signature;
        Map<String, String> sigHeaders = new HashMap<>();

        // Every header built above starts with Ass-, so all of them are copied here; Ass-signature
        // is added only afterwards and therefore never signs itself.
        for (String key : headers.keySet()) {
            if (!key.startsWith("Ass-")) continue;
            String value = headers.get(key);
            Logger.log("RequestHeadersBuilder", key + "===" + value);
            sigHeaders.put(key, value);
        }

        signature = DigestUtil.sign(buildSignString(sigHeaders));
        Logger.log("RequestHeadersBuilder", signature);

        headers.put("Ass-signature", signature);
        return headers;
    }

    // Sorted, URL-encoded key=value pairs joined by '&', followed by the signing secret
    private static String buildSignString(Map<String, String> params){
        // TreeMap orders keys by string order: for example, {Ass-b=2, Ass-a=1} becomes
        // Ass-a=1&Ass-b=2& followed by the secret, with the trailing & separating it.
        Map<String, String> sortedParams = new TreeMap<>(params);
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : sortedParams.entrySet()) {
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
                sb.append('=');
                sb.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
                sb.append('&');
            }

            sb.append("YOUR_SIGNING_SECRET");
            return sb.toString();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException("Encoding not supported: UTF-8", e);
        }
    }

}
