/*
 * Adds nothing to AuthoredText; it gives MediaItem's caption key a type of its own.
 */
package unnamed;

public class Caption extends AuthoredText {

    public Caption() {
    }
}
