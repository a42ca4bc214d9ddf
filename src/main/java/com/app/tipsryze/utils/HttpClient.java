/*
 * Builds OkHttp Request objects from a path, a body and a METHOD value; it only prepares them and
 * sends nothing.
 */
package com.app.tipsryze.utils;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class HttpClient extends OkHttpClient {
    private String TAG = getClass().getSimpleName();

    public HttpClient() {
        super();
    }

    /**
     * The returned Request still has to be sent by the caller; url_part is joined to BASE_URL
     * as-is, with no slash added.
     */
    public Request execute(String url_part, RequestBody requestBody, Constants.METHOD method) {
        String url = Constants.BASE_URL + url_part;
        Request.Builder builder = new Request.Builder().url(url);

        switch (method) {
            case GET:
                // A new builder already uses GET, so no change is needed and requestBody is
                // ignored.
                break;

            case POST:
                builder.post(requestBody);
                break;

            case DELETE:
                // Handles DELETE both with and without a body.
                if (requestBody != null) builder.delete(requestBody);
                else builder.delete();
                break;

            case PUT:
                builder.put(requestBody);

        }

        return builder.build();
    }
}
