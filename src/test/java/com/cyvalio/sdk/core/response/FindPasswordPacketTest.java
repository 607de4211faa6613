package com.cyvalio.sdk.core.response;

import static org.junit.Assert.assertEquals;

import com.cyvalio.sdk.core.enums.ChannelType;
import com.cyvalio.sdk.core.enums.LoginType;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordPacketTest {

    @Test
    public void findPasswordReplyFillsResultAndAccount() throws Exception {
        FindPasswordPacket packet = new FindPasswordPacket();
        packet.fromJson(new JSONObject("{\"Result\":{\"a\":0,\"b\":\"ok\"},"
                + "\"FindPasswordResp\":{\"a\":\"s1\",\"b\":\"alice\",\"d\":3,\"e\":999}}"));

        assertEquals(0, packet.code);
        assertEquals("ok", packet.message);
        assertEquals("s1", packet.response.sessionId);
        assertEquals("alice", packet.response.userName);
        assertEquals(LoginType.EMAIL, packet.response.platformType);
        assertEquals(ChannelType.SDK, packet.response.channelType);
    }
}
