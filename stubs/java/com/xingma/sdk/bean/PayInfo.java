// Stand-in for the channel SDK's order info (the channel SDK is not part of this project).
package com.xingma.sdk.bean;

public class PayInfo {
    private int amount;
    private String productId;
    private String productName;
    private String productDesc;
    private int count;
    private String extraInfo;
    private RoleInfo roleInfo;

    public int getAmount() { return amount; }
    public void setAmount(int amount) { this.amount = amount; }
    public String getProductId() { return productId; }
    public void setProductId(String productId) { this.productId = productId; }
    public String getProductName() { return productName; }
    public void setProductName(String productName) { this.productName = productName; }
    public String getProductDesc() { return productDesc; }
    public void setProductDesc(String productDesc) { this.productDesc = productDesc; }
    public int getCount() { return count; }
    public void setCount(int count) { this.count = count; }
    public String getExtraInfo() { return extraInfo; }
    public void setExtraInfo(String extraInfo) { this.extraInfo = extraInfo; }
    public RoleInfo getRoleInfo() { return roleInfo; }
    public void setRoleInfo(RoleInfo roleInfo) { this.roleInfo = roleInfo; }
}
