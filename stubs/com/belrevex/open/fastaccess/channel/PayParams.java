/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

import java.util.HashMap;
import java.util.Map;

public class PayParams {
    private final Map<String, String> extendParams = new HashMap<>();
    private String itemId;
    private String itemName;
    private int amount;
    private int count;
    private String callbackInfo;

    public void addExtendParam(String key, String value) {
        extendParams.put(key, value);
    }

    public Map<String, String> getExtendParams() {
        return extendParams;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getAmount() {
        return amount;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setCallbackInfo(String callbackInfo) {
        this.callbackInfo = callbackInfo;
    }
}
