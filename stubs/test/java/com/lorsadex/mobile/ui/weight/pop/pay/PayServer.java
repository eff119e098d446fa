package com.lorsadex.mobile.ui.weight.pop.pay;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lorsadex.mobile.utils.AESUtil;

import java.io.IOException;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Stand-in for the pay server (billing is not rebuilt), on this machine. Orders stay unpaid unless a
 * test calls setPaid.
 */
public class PayServer extends Dispatcher {
    final Map<String, JsonObject> orders = new ConcurrentHashMap<>();

    private final MockWebServer server = new MockWebServer();

    public String start() throws IOException {
        server.setDispatcher(this);
        server.start();
        return server.url("/").toString();
    }

    public void stop() throws IOException {
        server.shutdown();
    }

    void setPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        order.addProperty("firstPay", orders.values().stream().noneMatch(o -> o.has("firstPay") && o.get("username").equals(order.get("username"))));
    }

    @Override
    public MockResponse dispatch(RecordedRequest request) {
        String path = request.getRequestUrl().encodedPath();
        if (path.equals("/pay")) {
            return order(request);
        }
        final String id = path.equals("/pay/result") ? request.getBody().readUtf8().replace("order_id=", "") : request.getRequestUrl().queryParameter("order_id");
        if (!orders.containsKey(id)) {
            return new MockResponse().setResponseCode(404);
        }
        if (path.equals("/pay/result")) {
            return new MockResponse().setBody(state(id));
        }
        return new MockResponse().withWebSocketUpgrade(new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
                webSocket.send(state(id));
            }

            @Override
            public void onClosing(WebSocket webSocket, int code, String reason) {
                webSocket.close(code, null);
            }
        });
    }

    private MockResponse order(RecordedRequest request) {
        try {
            byte[] iv = request.getRequestUrl().queryParameter("iv").getBytes("UTF-8");
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtil.KEY.getBytes("UTF-8"), "AES"), new IvParameterSpec(iv));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(request.getBody().readUtf8())), "UTF-8");
            String id = String.valueOf(orders.size() + 1);
            orders.put(id, JsonParser.parseString(json).getAsJsonObject());
            return new MockResponse().setHeader("Set-Cookie", "order_id=" + id).setBody("<html><body>"
                    + "<a href=\"alipays://platformapi/startapp?order_id=" + id + "\">Alipay</a>"
                    + "<a href=\"weixin://wxpay/bizpayurl?order_id=" + id + "\">WeChat</a>"
                    + "<button onclick=\"chitu.dissmiss(1)\">Close</button></body></html>");
        } catch (Exception e) {
            return new MockResponse().setResponseCode(400);
        }
    }

    private String state(String id) {
        JsonObject order = orders.get(id);
        boolean isPaid = order.has("firstPay");
        JsonObject state = new JsonObject();
        state.addProperty("result", isPaid ? "1" : "0");
        state.addProperty("orderId", id);
        state.add("username", order.get("username"));
        state.addProperty("amount", order.get("price").getAsString());
        state.addProperty("callback_amount", isPaid ? order.get("price").getAsString() : "0");
        state.addProperty("firstPay", isPaid && order.get("firstPay").getAsBoolean());
        return state.toString();
    }
}
