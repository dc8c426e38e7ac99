/*
 * Opens a manifest URI through a data source, parses the stream with DashMpdParser, and closes the
 * stream even when opening or parsing throws.
 */
package unnamed;

import android.net.Uri;

import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSourceInputStream;
import com.google.android.exoplayer2.upstream.DataSpec;

import java.io.IOException;

public class DashManifestLoader {
    public static DashManifest load(DataSource dataSource, String manifestUri) throws IOException {
        DataSourceInputStream inputStream = new DataSourceInputStream(dataSource, new DataSpec(Uri
                .parse(manifestUri), 2));
        try {
            inputStream.open();
            // The URI is taken from the data source after open() and passed to the parser with the
            // stream.
            return new DashMpdParser().parse(dataSource.getUri(), inputStream);
        } finally {
            inputStream.close();
        }
    }
}
