/*
 * Holds the fields of one charge order; all fields are public and state starts at 0.
 */
package com.galvonia.lib;

public class PayChargeInfo
{
    public int state = 0;
    public double money;
    public double diamond;
    public String orderId;
    public String goodsId;
    public String chargeUrl;
    public String productId;
    public String payType;
    public String serverId;
}
