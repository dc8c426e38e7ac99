/*
 * Stand-in for ExoPlayer 2's ParserException (ExoPlayer is not served here): a manifest that
 * can't be read.
 */
package com.google.android.exoplayer2;

import java.io.IOException;

public class ParserException extends IOException {

    public ParserException(String message) {
        super(message);
    }

    public ParserException(Throwable cause) {
        super(cause);
    }
}
