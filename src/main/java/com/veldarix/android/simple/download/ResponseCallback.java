/*
 * Turns a server result into an HTTP reply for the waiting HttpSession. Results with Action 255
 * carry a Base64 file in BinData, which is decoded into the CacheFile sink and served as that
 * file's stream. Other results are sent back as no-cache JSON. A missing BinData, a negative
 * ErrorNo and any exception thrown while handling a result all go through onError. A normal finish
 * of either method ends with setLoading(true, true, 100) on the owner's page. Replies always use
 * 200 OK, and errors travel in the body.
 */
package com.veldarix.android.simple.download;

import android.util.Base64;

import net.prinono.KeyValueStore;
import net.prinono.ResultCallback;
import com.veldarix.android.simple.tool.LogUtil;

import org.json.JSONObject;

class ResponseCallback implements ResultCallback {

    final HttpServer owner;
    /**
     * May be null. Results are then still processed and downloads saved, but no reply is sent.
     */
    HttpSession listener;
    /**
     * Set only by the three-argument constructor. The Action 255 paths of both methods write to it
     * and stream from it.
     */
    CacheFile sink;

    public ResponseCallback(HttpServer owner, HttpSession listener) {
        this.owner = owner;
        this.listener = listener;
    }

    public ResponseCallback(HttpServer owner, HttpSession listener, CacheFile sink) {
        this(owner, listener);
        this.sink = sink;
    }

    @Override
    public void onResult(Object sender, KeyValueStore sourceData, KeyValueStore data) {
        try {
            if (data.getInt("Action") == 255) {
                if (data.getInt("ErrorNo") >= 0) {
                    byte[] barr = data.getBytes("BinData");
                    // A non-negative ErrorNo without BinData is still treated as a failure.
                    if (barr == null) {
                        onError(sender, sourceData, "");
                        return;
                    }
                    byte[] barr2 = Base64.decode(barr, 0, barr.length, 0);
                    sink.saveDownload(barr2, "");

                    if (listener != null) {
                        HttpResponse resp = owner.createResponse(sink, "200 OK", sink.extension.toUpperCase(), sink.openStream(), sink.getExtension(), "");
                        listener.sendResponse(resp.status, resp.mimeType, resp.header, resp.data);
                    }
                } else {
                    onError(sender, sourceData, "");
                }
            } else {
                if (listener != null) {
                    String res = owner.toJson(data).toString();
                    HttpResponse resp = new HttpResponse(owner, "200 OK", "application/json;charset=utf-8", res);
                    resp.addHeader("Cache-Control", "no-cache");
                    listener.sendResponse(resp.status, resp.mimeType, resp.header, resp.data);
                }
            }
            // Reached only without an exception. The missing-data branch returns early because
            // onError already makes this call itself.
            owner.page.setLoading(true, true, 100);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTrace(ex));
            onError(sender, sourceData, ex.toString());
        }
    }

    @Override
    public void onError(Object sender, KeyValueStore sourceData, String message) {
        try {
            if (sourceData.getInt("Action") == 255) {
                // With no bytes to save, the sink gets null data plus the remote URL derived from
                // the request's filename, and it is then served like a successful download.
                String fn = owner.getRemoteUrl(sourceData.getString("filename"));
                sink.saveDownload(null, fn);

                if (listener != null) {
                    HttpResponse resp = owner.createResponse(sink, "200 OK", sink.extension.toUpperCase(), sink.openStream(), sink.getExtension(), "");
                    listener.sendResponse(resp.status, resp.mimeType, resp.header, resp.data);
                }
            } else {
                if (listener != null) {
                    JSONObject res = new JSONObject();
                    // Every error reply built here uses ErrorNo -100. ErrorMessage is empty when
                    // onResult found no data or a negative ErrorNo.
                    res.put("ErrorNo", -100);
                    res.put("ErrorMessage", message);
                    String json = res.toString();

                    HttpResponse resp = new HttpResponse(owner, "200 OK", "application/json;charset=utf-8", json);
                    resp.addHeader("Cache-Control", "no-cache");
                    listener.sendResponse(resp.status, resp.mimeType, resp.header, resp.data);
                }
            }
            owner.page.setLoading(true, true, 100);
        } catch (Exception ex) {
            LogUtil.log("error", LogUtil.stackTrace(ex));
            if (listener != null) {
                try {
                    // This fixed reply is the last resort when building the normal one failed, and
                    // a failure here is only logged.
                    HttpResponse resp = new HttpResponse(owner, "200 OK", "application/json;charset=utf-8", "{\"ErrorNo\":-100}");
                    resp.addHeader("Cache-Control", "no-cache");
                    listener.sendResponse(resp.status, resp.mimeType, resp.header, resp.data);
                } catch (Exception ex2) {
                    LogUtil.log("error", LogUtil.stackTrace(ex2));
                }
            }
        }
    }
}
