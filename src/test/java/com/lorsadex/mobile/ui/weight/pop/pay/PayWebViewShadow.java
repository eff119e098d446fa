/*
 * Replaces WebView.postUrl under Robolectric with a real OkHttp POST. It copies each Set-Cookie
 * header into the WebView cookie manager for that URL and keeps the body in page for the tests to
 * read; nothing in the page is rendered or run.
 */
package com.lorsadex.mobile.ui.weight.pop.pay;

import android.webkit.CookieManager;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@Implements(WebView.class)
public class PayWebViewShadow extends ShadowWebView {
    String page;

    @Implementation
    protected void postUrl(String url, byte[] postData) {
        Request request = new Request.Builder().url(url).post(RequestBody.create(postData, MediaType.get("application/x-www-form-urlencoded"))).build();
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            for (String cookie : response.headers("Set-Cookie")) {
                CookieManager.getInstance().setCookie(url, cookie);
            }
            page = response.body().string();
        } catch (IOException e) {
            // A network failure reaches the caller of postUrl as an unchecked exception.
            throw new UncheckedIOException(e);
        }
    }
}
