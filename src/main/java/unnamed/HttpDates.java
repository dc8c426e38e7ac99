package unnamed;

import java.util.Date;
import okhttp3.internal.http.HttpDate;

public class HttpDates {
    /**
     * Returns the response's Date header in milliseconds, or the current time if it can't be read.
     */
    public static long getDateHeaderMillis(final ApiStatus response) {
        // Any exception while reading or parsing the header falls back to the current time.
        Date date;
        try {
            date = HttpDate.parse(response.getHeader("Date"));
        } catch (Exception e) {
            date = new Date();
        }
        return date.getTime();
    }
}
