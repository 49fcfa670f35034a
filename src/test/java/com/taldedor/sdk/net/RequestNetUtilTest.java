/*
 * Checks the init request from the client's side, using one InitTask per call: the task fills a
 * fresh InitResponse, and its callback hands the result back to the test thread through a shared
 * list. One test traces a successful round trip and checks the fields sent to the stub. The other
 * points the pyw.server setting at a closed port, then at a stub path that answers with an HTTP
 * error, and expects a not-OK response both times.
 */
package com.taldedor.sdk.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.taldedor.sdk.model.InitResponse;
import com.taldedor.sdk.protocol.InitTask;
import com.xzzaz1.pyw.TestEnv;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import stub.ServerStub;

@RunWith(RobolectricTestRunner.class)
public class RequestNetUtilTest {
    private final List<InitResponse> results = new ArrayList<>();

    /**
     * Each call remembers the list size n before it starts and waits until the callback appends.
     * It then returns entry n, so repeated calls in one test each get their own response, not an
     * earlier one.
     */
    private InitResponse init(String key) {
        int n = results.size();
        new InitTask(new InitResponse()) {
            @Override
            public void callback(InitResponse res) {
                results.add(res);
            }
        }.request(key);
        // The wait runs the main looper on every pass, so a callback posted back to the main
        // thread is delivered while the test thread waits.
        TestEnv.waitFor("task callback", () -> results.size() > n);
        return results.get(n);
    }

    @Test
    public void taskRoundTripsThroughStandIn() {
        ServerStub stub = TestEnv.server();
        // The stub keeps requests across tests in the sandbox, so the count taken before the call
        // is the index of this test's request.
        int n = stub.requests("init").size();
        InitResponse res = init("netkey");
        assertTrue(res.isOk());
        assertEquals(32, res.getApisecret().length());
        Map<String, String> sent = stub.requests("init").get(n);
        assertEquals("netkey", sent.get("gamekey"));
        assertEquals("17", sent.get("channel_id"));
        assertFalse(sent.get("tid").isEmpty());
    }

    @Test
    public void nothingListeningAndHttpErrorEndNotOk() {
        ServerStub stub = TestEnv.server();
        try {
            System.setProperty("pyw.server", TestEnv.closedOrigin());
            assertFalse(init("netkey").isOk());
            // Here something listens, but the path under /gone answers with an HTTP error, and the
            // message is expected to start with "error:".
            System.setProperty("pyw.server", stub.origin() + "/gone");
            InitResponse res = init("netkey");
            assertFalse(res.isOk());
            assertTrue(res.getErrorMsg(), res.getErrorMsg().startsWith("error:"));
            assertEquals(1, stub.requests("/gone/ApiAndroidForSdk/init").size());
        } finally {
            // Calling server() again points pyw.server back at the stub, so later tests do not
            // inherit the bad origins, even when an assertion above fails.
            TestEnv.server();
        }
    }
}
