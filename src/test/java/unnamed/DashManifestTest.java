/*
 * Loads DASH manifests for a live and an ended broadcast from the test server, then checks the
 * parsed period, the largest rendition of each adaptation set, and how its segment numbers map to
 * URLs and start times. A fresh server runs before each test. The live broadcast must be started
 * on it before its manifest is fetched.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.android.exoplayer2.upstream.DefaultHttpDataSourceFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.server.StubServer;

/**
 * The live recorder's manifest fetch: a broadcast's MPD from the stand-in CDN, through the same
 * loader and parser the recorder uses, down to the segments it downloads.
 */
@RunWith(RobolectricTestRunner.class)
public class DashManifestTest {

    private StubServer server;

    @Before
    public void pointAtTheStandIn() {
        server = TestServer.start();
    }

    /**
     * Fetches through an ExoPlayer HTTP data source with user agent "ExoDashLive", from
     * /cdn/live/<id>/manifest.mpd on the server.
     */
    private DashManifest load(long broadcastId) throws Exception {
        return DashManifestLoader.load(new DefaultHttpDataSourceFactory("ExoDashLive").createDataSource(),
                server.getBaseUrl() + "/cdn/live/" + broadcastId + "/manifest.mpd");
    }

    /**
     * In these manifests adaptation set 0 holds the video and set 1 the audio; the cast requires
     * an indexed rendition.
     */
    private static Rendition.IndexedRendition largest(DashManifest manifest, int adaptationSet) {
        return (Rendition.IndexedRendition) CandidateSelector.selectLargest(
                manifest.getPeriod(0).adaptationSets.get(adaptationSet).renditions);
    }

    @Test
    public void aLiveBroadcastIsDynamicAndListsItsFirstSegment() throws Exception {
        server.startLive(17850001, 10);
        DashManifest manifest = load(17850001);
        assertTrue(manifest.dynamic);
        assertEquals(2000, manifest.refreshPeriodMs);

        Rendition.IndexedRendition video = largest(manifest, 0);
        assertEquals("live-hd-v", video.format.id);
        // Only one segment is listed so far, numbered 1 and starting at time 0.
        assertEquals(1, video.getSegmentCount(-9223372036854775807L));
        String base = server.getBaseUrl() + "/cdn/live/17850001/live-hd-v/";
        assertEquals(base + "init.m4s", video.getInitializationUri().resolveUri(video.baseUrl).toString());
        assertEquals(base + "1.m4s", video.getSegmentUri(video.getFirstSegmentNum()).resolveUri(video.baseUrl).toString());
        assertEquals(0, video.getSegmentTime(1));
    }

    @Test
    public void anEndedBroadcastIsStaticWithEverySegmentAndItsTime() throws Exception {
        // This broadcast is never started live, so its manifest is static with a fixed duration.
        DashManifest manifest = load(17850002);
        assertFalse(manifest.dynamic);
        assertEquals(20000, manifest.durationMs);

        Rendition.IndexedRendition video = largest(manifest, 0);
        assertEquals(10, video.getSegmentCount(-9223372036854775807L));
        assertEquals(server.getBaseUrl() + "/cdn/live/17850002/live-hd-v/10.m4s",
                video.getSegmentUri(10).resolveUri(video.baseUrl).toString());
        // Ten segments over 20000 ms is consistent with 2 s each, so segment 10 starts at 9 × 2 s
        // = 18 s, given here in microseconds.
        assertEquals(18000000, video.getSegmentTime(10));

        // audio: 22050 Hz timescale, a timeline of unequal segments with repeats
        Rendition.IndexedRendition audio = largest(manifest, 1);
        assertEquals("audio/mp4", audio.format.mimeType);
        assertEquals(11, audio.getSegmentCount(-9223372036854775807L));
        // The start of audio segment 3, in ticks of the 22050 timescale, converted to
        // microseconds: 83968 × 1,000,000 / 22050, truncated to 3,808,072.
        assertEquals(83968L * 1000000 / 22050, audio.getSegmentTime(3));
    }
}
