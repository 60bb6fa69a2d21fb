/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

public interface PayCallback {
    void onSuccess(String msg);

    void onFail(String msg);
}
