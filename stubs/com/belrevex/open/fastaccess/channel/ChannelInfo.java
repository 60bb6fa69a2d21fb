/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

public class ChannelInfo {
    private final String productId;
    private final String channel;

    public ChannelInfo(String productId, String channel) {
        this.productId = productId;
        this.channel = channel;
    }

    public String getProductId() {
        return productId;
    }

    public String getChannel() {
        return channel;
    }
}
