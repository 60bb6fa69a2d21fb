/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel.bi;

public interface SendBICallback {
    void onResult(String msg);
}
