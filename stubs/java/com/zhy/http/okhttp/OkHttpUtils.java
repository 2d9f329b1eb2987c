package com.zhy.http.okhttp;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.callback.StringCallback;

import java.io.File;
import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Stand-in for the okhttputils library, which no registry serves: the builder calls the project
 * makes (postString, post with params and a file), handed on to the real OkHttp client, with the
 * answer delivered on the main thread.
 */
public class OkHttpUtils {

    private static OkHttpClient sClient;

    public static void initClient(OkHttpClient client) {
        sClient = client;
    }

    /** A POST whose body is the given text (the project sends JSON). */
    public static Builder postString() {
        // The body always goes out as JSON, whereas the library's postString sends plain text
        // unless the caller sets a media type.
        return new Builder(false);
    }

    /** A multipart form POST. */
    public static Builder post() {
        return new Builder(true);
    }

    public static class Builder {
        private final boolean mForm;
        private final MultipartBody.Builder mParts = new MultipartBody.Builder().setType(MultipartBody.FORM);
        private String mUrl;
        private String mContent = "";

        Builder(boolean form) {
            mForm = form;
        }

        public Builder url(String url) {
            mUrl = url;
            return this;
        }

        public Builder content(String content) {
            mContent = content;
            return this;
        }

        public Builder addParams(String key, String value) {
            mParts.addFormDataPart(key, value == null ? "" : value);
            return this;
        }

        public Builder addFile(String name, String filename, File file) {
            mParts.addFormDataPart(name, filename, RequestBody.create(MediaType.parse("application/octet-stream"), file));
            return this;
        }

        public Builder build() {
            return this;
        }

        public void execute(final StringCallback callback) {
            final Handler main = new Handler(Looper.getMainLooper());
            // post() always builds a multipart body, even when only params were added, whereas the
            // library sends params alone as a URL-encoded form.
            RequestBody body = mForm ? mParts.build()
                    : RequestBody.create(MediaType.parse("application/json; charset=utf-8"), mContent);
            OkHttpClient client = sClient != null ? sClient : (sClient = new OkHttpClient());
            final Call call;
            try {
                call = client.newCall(new Request.Builder().url(mUrl).post(body).build());
            } catch (final IllegalArgumentException e) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        // Every callback here gets id 0, since this stub has no way to set a
                        // request id as the library's builders do.
                        callback.onError(null, e, 0);
                    }
                });
                return;
            }
            call.enqueue(new Callback() {
                @Override
                public void onFailure(final Call c, final IOException e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(c, e, 0);
                        }
                    });
                }

                @Override
                public void onResponse(final Call c, Response response) {
                    final int code = response.code();
                    String text;
                    try {
                        text = response.body().string();
                    } catch (IOException e) {
                        onFailure(c, e);
                        return;
                    }
                    final String answer = text;
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            if (code >= 200 && code < 300) {
                                callback.onResponse(answer, 0);
                            } else {
                                callback.onError(c, new IOException("HTTP " + code), 0);
                            }
                        }
                    });
                }
            });
        }
    }
}
