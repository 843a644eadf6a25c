package com.hi100.bdyh.framework.base;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hi100.bdyh.common.evenbus.NotLoginEvent;
import com.hi100.bdyh.logic.model.BasicModel;

import de.greenrobot.event.EventBus;

/**
 * A Volley request whose JSON answer is read with Gson into T.
 * <p>
 * unwrapData false: the whole body is T (envelope types with getData()).
 * unwrapData true: the "data" member is T (a new T when data is missing, null or not an object), and
 * the envelope's status and message are copied onto it.
 * <p>
 * A "nologin" status posts NotLoginEvent(0) before the response is delivered.
 */
public class BasicRequest<T extends BasicModel> extends Request<T> {

    private static final String DEFAULT_CHARSET = "UTF-8";
    private static final String STATUS_NOT_LOGIN = "nologin";

    private static final Gson GSON = new Gson();

    private final Class<T> mClazz;
    private final boolean mUnwrapData;
    private final Response.Listener<T> mListener;
    private byte[] mBody;

    public BasicRequest(int method, String url, Class<T> clazz, boolean unwrapData,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        mClazz = clazz;
        mUnwrapData = unwrapData;
        mListener = listener;
    }

    public BasicRequest(int method, String url, Class<T> clazz,
                        Response.Listener<T> listener, Response.ErrorListener errorListener) {
        this(method, url, clazz, false, listener, errorListener);
    }

    /** Sends the form, as BasicLogic.getParams builds it, as the POST body instead of in the URL. */
    public BasicRequest<T> setBody(String form) throws java.io.UnsupportedEncodingException {
        mBody = form.getBytes(DEFAULT_CHARSET);
        return this;
    }

    @Override
    public byte[] getBody() {
        return mBody;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            String charset = HttpHeaderParser.parseCharset(response.headers, DEFAULT_CHARSET);
            String json = new String(response.data, charset);
            T result;
            if (mUnwrapData) {
                JsonObject root = JsonParser.parseString(json).getAsJsonObject();
                JsonElement data = root.get("data");
                if (data != null && data.isJsonObject()) {
                    result = GSON.fromJson(data, mClazz);
                } else {
                    result = GSON.fromJson(new JsonObject(), mClazz);
                }
                result.setStatus(asString(root.get("status")));
                result.setMessage(asString(root.get("message")));
            } else {
                result = GSON.fromJson(json, mClazz);
                if (result == null) {
                    return Response.error(new ParseError(new IllegalStateException("empty response")));
                }
            }
            if (STATUS_NOT_LOGIN.equals(result.getStatus())) {
                EventBus.getDefault().post(new NotLoginEvent(0));
            }
            return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        if (mListener != null) {
            mListener.onResponse(response);
        }
    }

    private static String asString(JsonElement element) {
        if (element == null || element.isJsonNull()) {
            return null;
        }
        return element.isJsonPrimitive() ? element.getAsString() : element.toString();
    }
}
