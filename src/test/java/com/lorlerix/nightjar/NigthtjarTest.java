/*
 * Checks that Nigthtjar.init fetches its config from /config/ plus the package name and, when the
 * config's device field is true, posts a device record to the stats URL the config names.
 * Everything runs against a MockWebServer; with device false, no post may arrive.
 */
package com.lorlerix.nightjar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NigthtjarTest {
    private final MockWebServer server = new MockWebServer();

    /** Inits Nigthtjar as a new process does, with this config; returns what reached the stats server. */
    private RecordedRequest initWithConfig(String device) throws Exception {
        // Sets Nigthtjar's private static instance back to null by reflection so that each init in
        // this JVM starts from scratch.
        Field instance = Nigthtjar.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        System.setProperty("nightjar.config_url", server.url("/config/").toString());
        // Responses are served in queue order: first the config, built from the device value and
        // this server's /stats/ URL, then an empty 200 for the stats post.
        server.enqueue(new MockResponse().setBody("{\"device\": " + device + ", \"stats_remote_url\": \"" + server.url("/stats/") + "\"}"));
        server.enqueue(new MockResponse());

        Nigthtjar.init(RuntimeEnvironment.getApplication());
        // takeRequest waits up to 10 seconds because the config request may arrive after init
        // returns.
        assertEquals("/config/com.lanbetec.texture", server.takeRequest(10, TimeUnit.SECONDS).getPath());
        // Gives null when nothing arrives within 3 seconds, which is how the false case is
        // detected.
        return server.takeRequest(3, TimeUnit.SECONDS);
    }

    @Test
    public void sendsDeviceRecordUnlessConfigTurnsDeviceOff() throws Exception {
        RecordedRequest record = initWithConfig("true");
        assertEquals("POST /stats/ HTTP/1.1", record.getRequestLine());
        // org.json writes compact JSON without spaces, so this exact substring appears in the
        // record.
        assertTrue(record.getBody().readUtf8().contains("\"package\":\"com.lanbetec.texture\""));
        // With device false, no stats post is expected, and the second queued response stays
        // unused.
        assertNull(initWithConfig("false"));
    }
}
