/*
 * Supplies a random IV together with its pay URL, and a plain POST helper that turns both
 * responses and exceptions into an HttpCallResult instead of throwing.
 */
package com.lorsadex.mobile.http.net;

import com.lorsadex.mobile.http.Processor.HttpCallResult;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;
import java.util.Scanner;

public class CallHttpRequest {
    private static final SecureRandom random = new SecureRandom();

    public static String[] getIvUrl(String baseUrl) {
        // %016x zero-pads a long to exactly 16 hex digits, negatives included, so the IV is 16
        // UTF-8 bytes, which is the AES block size AESUtil needs; for example, 255 gives
        // 00000000000000ff.
        String iv = String.format("%016x", random.nextLong());
        return new String[]{baseUrl + "pay?iv=" + iv, iv};
    }

    public static HttpCallResult post(String url, String form) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            OutputStream out = conn.getOutputStream();
            out.write(form.getBytes("UTF-8"));
            out.close();
            int state = conn.getResponseCode();
            // A status of 400 or more is read from the error stream, which may be null; in that
            // case the result stays empty.
            InputStream in = state < 400 ? conn.getInputStream() : conn.getErrorStream();
            String result = "";
            if (in != null) {
                Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
                result = scanner.hasNext() ? scanner.next() : "";
                scanner.close();
            }
            return new HttpCallResult(state, result);
        } catch (Exception e) {
            return new HttpCallResult(-1, e.toString());
        }
    }
}
