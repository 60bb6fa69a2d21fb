/* Stand-in for the publisher's SDK (sign-in, billing, BI, share): not the real SDK. */
package com.belrevex.open.fastaccess.channel;

import java.util.Map;

public class UserLoginResponse {
    private final String accessToken;
    private final String uid;
    private final String channel;
    private final String channelUid;
    private final Map<String, Object> extendInfo;

    public UserLoginResponse(String accessToken, String uid, String channel, String channelUid, Map<String, Object> extendInfo) {
        this.accessToken = accessToken;
        this.uid = uid;
        this.channel = channel;
        this.channelUid = channelUid;
        this.extendInfo = extendInfo;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUid() {
        return uid;
    }

    public String getChannel() {
        return channel;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public Map<String, Object> getExtendInfo() {
        return extendInfo;
    }
}
