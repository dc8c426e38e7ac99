/*
 * Starts ffmpeg as a child process for each call to execute, streams its merged output line by
 * line to the callback, and turns the exit status into a success or failure report. Work is queued
 * on a cached thread pool, so several runs can overlap, and each callback sees only its own run.
 */
package unnamed;

import android.content.Context;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs the system's ffmpeg program (Debian's /usr/bin/ffmpeg) with the given arguments on a worker
 * thread. Every line it prints (stdout and stderr, split on \n and \r) goes to onProgress; exit
 * status 0 means success. The callbacks run on that worker thread.
 */
public class FfmpegRunner {

    static final String FFMPEG = "/usr/bin/ffmpeg";

    private static FfmpegRunner instance;

    private final ExecutorService executor = Executors.newCachedThreadPool();

    /**
     * Creates the one shared runner on the first call; later calls return it.
     */
    public static synchronized FfmpegRunner getInstance(Context context) {
        if (instance == null) {
            instance = new FfmpegRunner();
        }
        return instance;
    }

    public void execute(final String[] command, final FfmpegCallback callback) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                runCommand(command, callback);
            }
        });
    }

    private void runCommand(String[] command, FfmpegCallback callback) {
        callback.onStart();
        StringBuilder output = new StringBuilder();
        // Stays -1 when starting or waiting throws, which routes that run to onFailure.
        int exitCode = -1;
        try {
            List<String> args = new ArrayList<>();
            args.add(FFMPEG);
            args.addAll(Arrays.asList(command));
            // Merging stderr into stdout lets one reader drain both, since ffmpeg writes its
            // progress to stderr.
            Process process = new ProcessBuilder(args).redirectErrorStream(true).start();
            // ffmpeg reads keys from stdin while it runs; a closed stdin keeps it from waiting.
            process.getOutputStream().close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                output.append(line).append('\n');
                callback.onProgress(line);
            }
            // Waiting only after the output has been read to its end keeps ffmpeg from blocking on
            // a full pipe.
            exitCode = process.waitFor();
        } catch (Exception e) {
            // The exception's text ends the output that is passed to onFailure.
            output.append(e);
        }
        if (exitCode == 0) {
            callback.onSuccess(output.toString());
        } else {
            callback.onFailure(output.toString());
        }
        callback.onFinish();
    }
}
