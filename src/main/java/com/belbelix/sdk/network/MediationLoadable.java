/*
 * Adapts a MediationCall to the Loader.Loadable contract. load runs the call and stores its
 * MediationResponse, and cancelLoad only raises a flag for callers to check; it does not stop a
 * call already in progress.
 */
package com.belbelix.sdk.network;

import android.content.Context;

import com.belbelix.sdk.network.parsers.MediationResponse;

import java.io.IOException;

/**
 * A {@link Loader.Loadable} implementation which wraps a {@link MediationCall} instance
 */
public class MediationLoadable implements Loader.Loadable {

    private final Context context;
    private final MediationCall call;

    /**
     * Volatile so that values written by the loading thread are visible to other threads that read
     * them.
     */
    private volatile boolean canceled;
    private volatile MediationResponse result;

    public MediationLoadable(Context context, MediationCall call) {
        this.context = context;
        this.call = call;
    }

    @Override
    public void cancelLoad() {
        canceled = true;
    }

    public MediationResponse getResult() {
        return result;
    }

    @Override
    public boolean isLoadCanceled() {
        return canceled;
    }

    @Override
    public void load() throws IOException, InterruptedException {
        result = call.execute(context);
    }

}
