/*
 * Holds a media file together with its label and thumbnail file. All three are set in the
 * constructor and never reassigned.
 */
package unnamed;

import java.io.File;

public class MediaEntry {

    private File file;
    private String label;
    private File thumbnail;

    public MediaEntry(File file, String label, File thumbnail) {
        this.file = file;
        this.label = label;
        this.thumbnail = thumbnail;
    }

    public File getFile() {
        return file;
    }

    public String getLabel() {
        return label;
    }

    public File getThumbnail() {
        return thumbnail;
    }
}
