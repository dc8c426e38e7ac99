/*
 * Turns the subclass's method, URL, params and headers into an OkHttp call, then hands the
 * response to onHttpResponse and to the subclass's parser. execute blocks and returns the parsed
 * result, while enqueue and execute with a callback report success, network failure or a parse
 * error to a ResponseCallback. Either way, the response is closed once it has been parsed.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * One HTTP request. GET, HEAD and DELETE send the body params as the query; other methods send
 * the raw body, else a form. Null maps and
 * null values are left out.
 */
public abstract class HttpRequest<T> {

    public abstract String getUrl();

    public abstract HttpMethod getMethod();

    public abstract HttpResponseParser<T> getResponseParser();

    /**
     * Subclasses can override these; the defaults are fresh empty maps, so subclasses can add
     * entries to what super returns.
     */
    public Map<String, String> getHeaders() {
        return new LinkedHashMap<>();
    }

    public Map<String, String> getBodyParams() {
        return new LinkedHashMap<>();
    }

    public Map<String, FilePart> getFileParams() {
        return null;
    }

    public RequestBody getRawBody() {
        return null;
    }

    /**
     * Sees every answer before it is parsed.
     */
    protected void onHttpResponse(Response response) {
    }

    private Call newCall() {
        HttpMethod method = getMethod();
        Map<String, String> params = getBodyParams();
        Request.Builder builder = new Request.Builder();
        RequestBody body = null;
        // OkHttp refuses a body on GET and HEAD, so these methods carry their params in the URL
        // and pass a null body.
        if (method == HttpMethod.GET || method == HttpMethod.HEAD || method == HttpMethod.DELETE) {
            HttpUrl.Builder url = HttpUrl.get(getUrl()).newBuilder();
            if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
                // For example, max_id null and edit true give only ?edit=true.
                if (e.getValue() != null) url.addQueryParameter(e.getKey(), e.getValue());
            }
            builder.url(url.build());
        } else {
            builder.url(getUrl());
            body = getRawBody();
            // A form is built even when it is empty, because OkHttp requires a body for POST.
            if (body == null) {
                FormBody.Builder form = new FormBody.Builder();
                if (params != null) for (Map.Entry<String, String> e : params.entrySet()) {
                    if (e.getValue() != null) form.add(e.getKey(), e.getValue());
                }
                body = form.build();
            }
        }
        Map<String, String> headers = getHeaders();
        if (headers != null) for (Map.Entry<String, String> e : headers.entrySet()) {
            // header replaces any earlier value of the same name.
            if (e.getValue() != null) builder.header(e.getKey(), e.getValue());
        }
        return ApiClient.getInstance().getClient().newCall(builder.method(method.name(), body).build());
    }

    private T parse(Response response) throws Exception {
        // The finally closes the response even when the hook or the parser throws.
        try {
            onHttpResponse(response);
            return getResponseParser().parse(response);
        } finally {
            response.close();
        }
    }

    /**
     * Runs the request on this thread. Failures are thrown unchecked.
     */
    public T execute() {
        try {
            return parse(newCall().execute());
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Runs the request on a background thread and calls back there.
     */
    public void enqueue(final ResponseCallback<T> callback) {
        newCall().enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The status comes from the headers before parsing, so onParseError still gets it.
                ApiStatus status = new ApiStatus(response.headers());
                T result;
                try {
                    result = parse(response);
                } catch (Exception e) {
                    // Any exception from the hook or the parser is reported as an IOException,
                    // with the cause kept.
                    callback.onParseError(status, new IOException("Could not read the response", e));
                    return;
                }
                callback.onSuccess(status, result);
            }
        });
    }

    /**
     * Same as enqueue.
     */
    public void execute(ResponseCallback<T> callback) {
        enqueue(callback);
    }

    public static class FilePart {
        public final File file;
        public final String contentType;

        public FilePart(File file, String contentType) {
            this.file = file;
            this.contentType = contentType;
        }
    }
}
