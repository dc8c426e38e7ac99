/*
 * Reports an adapter's status to the server, building on ReportApiRequest. createParams, an
 * override of the base class, adds the AdapterStatus to the shared report fields. execute casts
 * the result of getParams to ExternalReportParams, builds an ExternalReportApiCall from it and
 * sends it. The status has to be set, through the field or withStatus, before params are created;
 * otherwise createParams yields null and execute sends nothing. Parceling appends the status name
 * after the base class fields.
 */
package com.belbelix.sdk.network;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.belbelix.sdk.consts.AdType;
import com.belbelix.sdk.logger.Logger;
import com.belbelix.sdk.mediation.AdapterStatus;
import com.belbelix.sdk.mediation.Latency;
import com.belbelix.sdk.network.http.HttpClient;
import com.belbelix.sdk.utils.ParcelUtils;

import java.io.IOException;
import java.util.Set;

/**
 * Request to report back about the status of an adapter
 */
public class ExternalReportApiRequest extends ReportApiRequest implements Parcelable {

    public static final ExternalReportApiRequestCreator CREATOR =
            new ExternalReportApiRequestCreator();

    /**
     * Public and mutable; withStatus is the chained way to set it.
     */
    public AdapterStatus status;

    public ExternalReportApiRequest() {
    }

    private ExternalReportApiRequest(Parcel in) {
        super(in);
        // Must read in the same order that writeToParcel writes: base fields first, then the
        // status name.
        final String statusName = ParcelUtils.readString(in);
        this.status = AdapterStatus.parse(statusName);
    }

    @Override
    ExternalReportApiRequest self() {
        return this;
    }

    @Override
    protected ExternalReportParams createParams(String deviceId, Set<String> inventory, AdType adType, String requestId, String auction, Latency latency) {
        // A null status yields null params, which execute treats as nothing to send.
        if (status == null) {
            Logger.warn("ExternalReportApiRequest | [status] is empty");
            return null;
        }
        return new ExternalReportParams(deviceId, inventory, adType, requestId, auction, latency, status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void execute(Context context, HttpClient httpClient) throws IOException {
        ExternalReportParams params = (ExternalReportParams) getParams();

        // Null params, such as those from a missing status, end the request without a network call
        // or exception, so RequestHandler does not retry it.
        if (params != null) {
            ExternalReportApiCall report = new ExternalReportApiCall(
                    params.deviceId,
                    params.inventory,
                    params.adType,
                    params.requestId,
                    params.auction,
                    params.adapterStatus,
                    params.latency,
                    httpClient);
            report.send(context);
        }
    }

    public ExternalReportApiRequest withStatus(final AdapterStatus status) {
        this.status = status;
        return self();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // A null status is written as a null string so that the same number of fields is always
        // written; when reading, AdapterStatus.parse receives that null.
        final String statusName = status == null ? null : status.name();
        ParcelUtils.writeString(dest, statusName);
    }

    static class ExternalReportApiRequestCreator implements Creator<ExternalReportApiRequest> {

        public ExternalReportApiRequest createRequest(Parcel parcel) {
            return new ExternalReportApiRequest(parcel);
        }

        public ExternalReportApiRequest[] createRequestArray(int size) {
            return new ExternalReportApiRequest[size];
        }

        @Override
        public ExternalReportApiRequest createFromParcel(Parcel parcel) {
            return createRequest(parcel);
        }

        @Override
        public ExternalReportApiRequest[] newArray(int size) {
            return createRequestArray(size);
        }
    }

    /**
     * Base report params plus the adapter status, read back by execute.
     */
    static class ExternalReportParams extends ReportApiRequest.Params {

        final AdapterStatus adapterStatus;

        ExternalReportParams(String deviceId, Set<String> inventory, AdType adType, String requestId, String auction, Latency latency, AdapterStatus adapterStatus) {
            super(deviceId, inventory, adType, requestId, auction, latency);
            this.adapterStatus = adapterStatus;
        }
    }

}
