package unnamed;

/**
 * Parser for ffmpeg output.
 */
public class FfmpegOutputParser {
    /**
     * Reads the duration from a "Duration: ..., start:" line, in milliseconds, or -1.
     */
    public static long parseDuration(String line) {
        int durationStart = line.indexOf("Duration: ");
        int durationEnd = line.indexOf(", start:");

        if (durationStart >= 0 && durationEnd >= 0) {
            // 10 is the length of "Duration: ", so the substring begins right after the label and
            // ends before ", start:".
            return parseTimestamp(line.substring(durationStart + 10, durationEnd));
        }

        return -1;
    }

    /**
     * Reads the progress time from a "time=... bitrate=" line, in milliseconds, or -1.
     */
    public static long parseTime(String line) {
        int timeStart = line.indexOf("time=");
        int timeEnd = line.indexOf(" bitrate=");

        if (timeStart >= 0 && timeEnd >= 0) {
            // 5 is the length of "time="; the value runs up to " bitrate=".
            return parseTimestamp(line.substring(timeStart + 5, timeEnd));
        }

        return -1;
    }

    /**
     * Converts "hours:minutes:seconds" to milliseconds, or -1 if a part is not a number.
     */
    public static long parseTimestamp(String timestamp) {
        String[] parts;
        int hours;
        int minutes;
        double seconds;
        try {
            // Only the first three colon-separated parts are read; any further parts are ignored.
            parts = timestamp.split(":");
            hours = Integer.valueOf(parts[0]);
            minutes = Integer.valueOf(parts[1]);
            seconds = Double.valueOf(parts[2]);
        } catch (NumberFormatException e) {
            return -1;
        }
        // Example: "01:02:03.5" gives (3600 + 120 + 3.5) * 1000 = 3723500 ms; the cast drops
        // fractions of a millisecond.
        return (long) ((3600 * hours + 60 * minutes + seconds) * 1000);
    }
}
