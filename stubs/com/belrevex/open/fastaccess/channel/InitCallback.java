/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

public interface InitCallback {
    void onInitSuccess(String msg);

    void onInitFail(String msg);
}
