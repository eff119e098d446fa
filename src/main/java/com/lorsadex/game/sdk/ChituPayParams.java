/*
 * Carries one purchase request from the game into the pay flow: the constructor sets all seven
 * fields and the getters only read them back, so a built instance does not change.
 */
package com.lorsadex.game.sdk;

public class ChituPayParams {
    private String orderID;
    /**
     * A whole number; in the tests a price of 6 later shows up as amount 6.0 in the pay reports.
     */
    private int price;
    private String extension;
    private String serverId;
    private String roleName;
    private String productName;
    private String roleId;

    public ChituPayParams(String orderID, int price, String extension, String serverId, String roleName, String productName, String roleId) {
        this.orderID = orderID;
        this.price = price;
        this.extension = extension;
        this.serverId = serverId;
        this.roleName = roleName;
        this.productName = productName;
        this.roleId = roleId;
    }

    public String getOrderID() {
        return orderID;
    }

    public int getPrice() {
        return price;
    }

    public String getExtension() {
        return extension;
    }

    public String getServerId() {
        return serverId;
    }

    public String getRoleName() {
        return roleName;
    }

    public String getProductName() {
        return productName;
    }

    public String getRoleId() {
        return roleId;
    }
}
