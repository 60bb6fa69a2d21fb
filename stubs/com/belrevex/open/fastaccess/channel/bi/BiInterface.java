/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel.bi;

import com.belrevex.open.fastaccess.channel.FastSdk;

/** The SDK's BI channel: each report is recorded in FastSdk.calls. */
public class BiInterface {
    public void sendBIData(String metric, String json, SendBICallback callback) {
        FastSdk.calls.add(new Object[]{"sendBIData", metric, json, callback});
    }
}
