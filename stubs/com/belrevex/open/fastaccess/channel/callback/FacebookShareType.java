/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel.callback;

public enum FacebookShareType {
    IMAGE
}
