/*
 * Builds the JSON body for a pay request from the game's order fields, using snake_case keys. The
 * keys come out in the order they are added, and the tests compare the result as an exact string.
 */
package com.lorsadex.mobile.http;

import com.google.gson.JsonObject;

public class ReqMsgUtil {
    private static final ReqMsgUtil instance = new ReqMsgUtil();

    public static ReqMsgUtil getInstance() {
        return instance;
    }

    public String pay(String username, int price, String extension, String serverId, String roleName, String productName, String roleId) {
        JsonObject msg = new JsonObject();
        msg.addProperty("username", username);
        msg.addProperty("price", price);
        msg.addProperty("extension", extension);
        msg.addProperty("server_id", serverId);
        msg.addProperty("role_name", roleName);
        msg.addProperty("product_name", productName);
        msg.addProperty("role_id", roleId);
        return msg.toString();
    }
}
