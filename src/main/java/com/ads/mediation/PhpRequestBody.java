/*
 * Form-encoded request body holding one field, content, whose value is the URL-encoded text. The
 * bytes are built once in the constructor and reused for both length and writing; for "a b" the
 * body is content=a+b. getHeaders signs the original unencoded text, not the form bytes.
 */
package com.ads.mediation;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

public class PhpRequestBody extends RequestBody {
    private String content;
    private byte[] bodyBytes;

    public PhpRequestBody(String content) {
        this.content = content;
        try {
            byte[] raw = null;
            // Null or empty content leaves bodyBytes null, and no form field is built.
            if (content != null && content.length() != 0) {
                raw = ("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8");
            }
            Logger.log("ApiManager", "PhpRequestBody", (raw != null) ? new String(raw) : null);
            bodyBytes = raw;
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    public static PhpRequestBody create(String content) {
        return new PhpRequestBody(content);
    }

    @Override
    public long contentLength() throws IOException {
        return bodyBytes.length;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/x-www-form-urlencoded");
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        sink.write(bodyBytes, 0, bodyBytes.length);
    }

    public Map<String, String> getHeaders() {
        return RequestHeaders.buildHeaders(AppContext.getContext(), content);
    }
}
