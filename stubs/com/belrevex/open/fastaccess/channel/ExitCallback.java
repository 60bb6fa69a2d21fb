/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

public interface ExitCallback {
    void onExitSuccess(String msg);

    void onCustomExit(String msg);
}
