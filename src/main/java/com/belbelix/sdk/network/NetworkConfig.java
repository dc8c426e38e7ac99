/*
 * Builds per-ad-place server URLs by appending a fixed path name to the endpoint that EndpointMap
 * holds for that ad place, and returns null when no endpoint is known. The handshake URL is the
 * exception: it uses EndpointMap's shared handshake base and needs no per-place endpoint.
 */
package com.belbelix.sdk.network;

import android.text.TextUtils;

import com.belbelix.sdk.base.EndpointMap;

/**
 * Utility class which builds network related urls.
 */
public class NetworkConfig {

    private static String buildUrl(String adPlaceId, String url) {
        EndpointMap endpointMap = EndpointMap.getInstance();
        String endpoint = endpointMap.getEndpoint(adPlaceId);
        if (TextUtils.isEmpty(endpoint)) {
            return null;
        }
        // Plain concatenation adds no separator. For example, an endpoint ending in "/api/" gives
        // "/api/click", so the stored endpoint must supply the trailing slash.
        return endpoint + url;
    }

    public static String getClick(String adPlaceId) {
        return buildUrl(adPlaceId, "click");
    }

    public static String getExternalReport(String adPlaceId) {
        return buildUrl(adPlaceId, "reportClientAd");
    }

    public static String getGetBanner(String adPlaceId) {
        return buildUrl(adPlaceId, "getAd");
    }

    public static String getHandshake(String adPlaceId, String deviceId) {
        final String baseUrl = EndpointMap.getHandshakeUrl();
        String url = baseUrl
                + "/v4/handshake"
                + "?adPlaceId="
                + adPlaceId + "&deviceId="
                + deviceId;
        return url;
    }

    public static String getImpression(String adPlaceId) {
        return buildUrl(adPlaceId, "impression");
    }

    public static String getMediation(String adPlaceId) {
        return buildUrl(adPlaceId, "mediation");
    }

    public static String getVideoReport(String adPlaceId) {
        return buildUrl(adPlaceId, "videoCompleted");
    }

}
