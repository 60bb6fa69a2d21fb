/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel.callback;

public interface CommonCallback {
    void process(int functionCode, boolean success, Object... results);
}
