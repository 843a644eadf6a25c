package com.hi100.bdyh.utils;

import com.squareup.okhttp.Call;
import com.squareup.okhttp.Callback;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * Multipart uploads with OkHttp.
 */
public class OkHttpUtils {

    private static OkHttpClient mClient;

    private OkHttpUtils() {
    }

    private static synchronized OkHttpClient getClient() {
        if (mClient == null) {
            mClient = new OkHttpClient();
            mClient.setConnectTimeout(30, TimeUnit.SECONDS);
            mClient.setReadTimeout(60, TimeUnit.SECONDS);
            mClient.setWriteTimeout(60, TimeUnit.SECONDS);
        }
        return mClient;
    }

    /**
     * POSTs a multipart form: every entry of params as a form field, every file in filePaths as a
     * part named fileKey with its file name and the given media type. The call is enqueued; the
     * callback runs on an OkHttp thread.
     */
    public static Call uploadFile(String url, String fileKey, MediaType mediaType,
                                  Map<String, String> params, List<String> filePaths, Callback callback) {
        MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
        for (Map.Entry<String, String> entry : params.entrySet()) {
            String value = entry.getValue();
            builder.addFormDataPart(entry.getKey(), value == null ? "" : value);
        }
        for (String path : filePaths) {
            File file = new File(path);
            builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(mediaType, file));
        }
        Request request = new Request.Builder().url(url).post(builder.build()).build();
        Call call = getClient().newCall(request);
        call.enqueue(callback);
        return call;
    }
}
