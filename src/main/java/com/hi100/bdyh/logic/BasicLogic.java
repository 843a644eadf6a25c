/*
 * Base class for the manager singletons. It holds the callback interface they report through, and
 * helpers that turn a parameter map into a signed request string. getParams and addCommonParams
 * both add platform, version and timestamp, sort "key=value" pairs with a US collator, join them
 * with "&" and sign the joined text. getParams returns a URL-encoded query with the sign appended,
 * while addCommonParams stores the encoded sign back into the map. getRequest builds a ValidBase
 * GET request, and parserJSONToObject reads a "data" field with Gson.
 */
package com.hi100.bdyh.logic;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.hi100.bdyh.framework.base.BasicRequest;
import com.hi100.bdyh.logic.model.BasicModel;
import com.hi100.bdyh.logic.model.ValidBase;
import com.hi100.bdyh.utils.HMACSHA1;

import java.net.URLEncoder;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * Description : 基础Manager
 */
public class BasicLogic {
    /**
     * 调试用的TAG
     */
    public static final String TAG = "BasicLogic";
    public static final int ERROR = -1;

    /**
     * Called once per request, with either the parsed model and its status or an empty model and
     * an error message.
     */
    public interface VolleyListener<T> {
        void onVolleyListener(T model, String status);
    }

    /**
     * Changes the caller's map and returns that same map. Values go into the signed text
     * unencoded, and only the sign is URL-encoded.
     */
    public HashMap<String, String> addCommonParams(HashMap<String, String> paramsHM) {

        try {
            paramsHM.put("platform", "iOS");
            paramsHM.put("version", "1.0");
            // Seconds since the epoch: the millisecond clock divided by 1000.
            paramsHM.put("timestamp", "" + (System.currentTimeMillis() / 1000));
            Iterator<Map.Entry<String, String>> iterator = paramsHM.entrySet().iterator();
            List<String> paramList = new ArrayList<>();

            while (iterator.hasNext()) {

                Map.Entry<String, String> entry = iterator.next();

                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                paramList.add(key + "=" + val);

            }
            // Sorting gives a fixed signing order whatever the HashMap order. The three keys added
            // above mean the list is never empty, so get(0) always has an element.
            Collections.sort(paramList, Collator.getInstance(Locale.US));
            StringBuffer paramsBuffer = new StringBuffer(paramList.get(0));


            for (int i = 1; i < paramList.size(); i++) {
                paramsBuffer.append("&" + paramList.get(i));
            }
            paramsHM.put("sign", URLEncoder.encode(HMACSHA1.getSignature(paramsBuffer.toString().getBytes()), "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return paramsHM;
    }

    /**
     * Example: for token=abc, item=nick and itemValue="a b", the signed text is
     * "item=nick&itemValue=a b&platform=Android&timestamp=…&token=abc&version=1.0". The URL part
     * carries "itemValue=a+b" instead, and "&sign=" is appended at the end.
     */
    public String getParams(HashMap<String, String> paramsHM) {
        StringBuffer urlBuffer = null;
        try {
            paramsHM.put("platform", "Android");
            paramsHM.put("version", "1.0");
            // Written into the caller's map, so the caller's HashMap holds these keys afterwards.
            paramsHM.put("timestamp", "" + (System.currentTimeMillis() / 1000));
            Iterator<Map.Entry<String, String>> iterator = paramsHM.entrySet().iterator();
            List<String> paramList = new ArrayList<>();
            List<String> paramURLList = new ArrayList<>();

            while (iterator.hasNext()) {

                Map.Entry<String, String> entry = iterator.next();

                String key = entry.getKey().toString();
                String val = entry.getValue().toString();
                // Raw pair for the signing text. The pair built below holds the URL-encoded value
                // for the query.
                paramList.add(key + "=" + val);

                if ("password".equals(key)) {
                    paramURLList.add(key + "=" + URLEncoder.encode(val, "UTF-8"));
                } else {
                    paramURLList.add(key + "=" + URLEncoder.encode(val, "UTF-8"));
                }
            }
            // Only the signing list is sorted. The URL pairs keep HashMap order, which does not
            // change what the query means, because each pair is complete on its own.
            Collections.sort(paramList, Collator.getInstance(Locale.US));
            StringBuffer signBuffer = new StringBuffer(paramList.get(0));
            urlBuffer = new StringBuffer(paramURLList.get(0));


            for (int i = 1; i < paramList.size(); i++) {
                signBuffer.append("&" + paramList.get(i));
                urlBuffer.append("&" + paramURLList.get(i));
            }

            // sign is always the last query parameter. It is URL-encoded, since the signature text
            // may hold characters that are reserved in URLs.
            urlBuffer.append("&sign=" + URLEncoder.encode(HMACSHA1.getSignature(signBuffer.toString().getBytes()), "UTF-8"));

        } catch (Exception e) {
            e.printStackTrace();
        }
        return urlBuffer.toString();
    }

    /**
     * Reads the "data" member as text and parses it with Gson into classz; optString gives an
     * empty string when "data" is absent.
     */
    public <T extends BasicModel> T parserJSONToObject(JSONObject jsonObject, Class<T> classz) {
        Gson gson = new Gson();
        T model = gson.fromJson(jsonObject.optString("data"), classz);
        return model;
    }

    /**
     * Builds the request but does not queue it and sets no retry policy; the caller must add it to
     * a queue.
     */
    public BasicRequest<ValidBase> getRequest(final VolleyListener<ValidBase> listener, String requestURL) {

        return new BasicRequest<ValidBase>(Request.Method.GET,
                requestURL,
                ValidBase.class,
                false,
                new Response.Listener<ValidBase>() {
                    @Override
                    public void onResponse(ValidBase response) {

                        listener.onVolleyListener(response, response.getStatus());


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                ValidBase validBase = new ValidBase();
                listener.onVolleyListener(validBase, error.getMessage());
            }
        }
        );
    }
}
