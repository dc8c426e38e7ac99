/*
 * Builds video and audio track files the way the live recorder appends DASH segments, runs ffmpeg
 * on them through FfmpegRunner, then checks the order of its callbacks and, with ffprobe, the
 * streams of the result. The segment files are read from relative paths under
 * stubs/server/media/dash, so the test depends on its working directory, and ffprobe must be on
 * the path. run records a short event list and waits until the finish event arrives.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * The live recorder's last step: its appended DASH tracks muxed into one MP4 by ffmpeg, with the
 * recorder's own arguments.
 */
@RunWith(RobolectricTestRunner.class)
public class FfmpegRunnerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A track as the recorder stores it: the init segment, then the media segments appended. */
    private File track(String name, String sourceId, int segments) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(Files.readAllBytes(Paths.get("stubs/server/media/dash/init-" + sourceId + ".m4s")));
            for (int n = 1; n <= segments; n++) {
                // Segment numbers are zero-padded to five digits; source "0" with segment 1 gives
                // chunk-0-00001.m4s.
                out.write(Files.readAllBytes(Paths.get(String.format("stubs/server/media/dash/chunk-%s-%05d.m4s", sourceId, n))));
            }
        }
        return file;
    }

    /** Runs ffmpeg and waits (bounded) until it reports its end; returns the callbacks in order. */
    private List<String> run(String... command) throws Exception {
        final List<String> events = new ArrayList<>();
        FfmpegRunner.getInstance(RuntimeEnvironment.getApplication()).execute(command, new FfmpegCallback() {
            public void onStart() { events.add("start"); }
            // Only output lines containing "time=" count as progress, so other log lines leave no
            // event.
            public void onProgress(String line) { if (line.contains("time=")) events.add("progress"); }
            public void onFailure(String output) { events.add("failure"); }
            public void onSuccess(String output) { events.add("success"); }
            public void onFinish() { events.add("finish"); }
        });
        // Waits up to 300 times 100 ms, about 30 seconds; if finish never comes, the shorter list
        // is returned and the asserts fail.
        for (int i = 0; i < 300 && !events.contains("finish"); i++) {
            Thread.sleep(100);
        }
        return events;
    }

    @Test
    public void muxesTheAudioAndVideoTracksIntoOneFile() throws Exception {
        File video = track("1_video.m4v", "0", 3);
        File audio = track("1_audio.m4a", "1", 3);
        File out = new File(folder.getRoot(), "out.mp4");
        // -c copy joins the streams without re-encoding, and -y overwrites out.mp4 without asking.
        List<String> events = run("-i", video.getAbsolutePath(), "-i", audio.getAbsolutePath(), "-c", "copy",
                out.getAbsolutePath(), "-y");
        assertEquals("start", events.get(0));
        assertTrue(events.contains("progress"));
        assertEquals("success", events.get(events.size() - 2));
        assertEquals("finish", events.get(events.size() - 1));

        // Prints each stream's codec_type one per line, with no header or prefix, in input order:
        // video, then audio.
        Process probe = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type",
                "-of", "csv=p=0", out.getAbsolutePath()).start();
        String streams = new String(probe.getInputStream().readAllBytes()).trim();
        assertEquals("video\naudio", streams);
    }

    @Test
    public void reportsFailureWhenFfmpegCannotReadTheInput() throws Exception {
        List<String> events = run("-i", new File(folder.getRoot(), "missing.m4v").getAbsolutePath(), "-c", "copy",
                new File(folder.getRoot(), "out.mp4").getAbsolutePath(), "-y");
        // A missing input gives start, failure and finish, with no progress and no success.
        assertEquals(List.of("start", "failure", "finish"), events);
    }
}
