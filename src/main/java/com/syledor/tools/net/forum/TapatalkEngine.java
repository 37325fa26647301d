/*
 * Each call builds the XML-RPC body with XmlRpcCodec, adds the forum's stored cookies and enqueues
 * the post on that forum's OkHttp client. The callback runs on an OkHttp thread, where Set-Cookie
 * headers are saved back into the shared ForumStatus and the reply is decoded. deliver then parses
 * the reply with the optional ForumTopicRequest on that same thread and posts the result to the
 * main looper. The listener sees setLoading(true) when a call starts and setLoading(false) just
 * before each response.
 */
package com.syledor.tools.net.forum;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.request.ForumTopicRequest;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.net.okhttp.OkForumHttpUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Calls a forum's API: an XML-RPC method by name with a parameter list, posted to the forum's URL
 * with the forum's session cookies. The reply goes to the listener on the main thread as an
 * EngineResponse; a failed request or a fault gives an unsuccessful one with a null response.
 */
public class TapatalkEngine {
    private static final MediaType XML = MediaType.parse("text/xml; charset=utf-8");

    /**
     * How a loader sends its request: ASNC in the background, SNC on the caller's thread.
     */
    public enum CallMethod {
        ASNC, SNC
    }

    private EngineListener listener;
    private ForumStatus forumStatus;
    private Context context;
    private ForumTopicRequest request;
    /**
     * Bound to the main looper at construction, so an engine built on any thread still delivers on
     * the main thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Remembered only so that retry can resend the same call.
     */
    private String lastMethod;
    private ArrayList lastParams;

    public TapatalkEngine(EngineListener listener, ForumStatus forumStatus, Context context) {
        this(listener, forumStatus, context, null);
    }

    public TapatalkEngine(EngineListener listener, ForumStatus forumStatus, Context context, ForumTopicRequest request) {
        this.listener = listener;
        this.forumStatus = forumStatus;
        this.context = context;
        this.request = request;
    }

    public void call(final String method, ArrayList params) {
        // Saved before sending, so retry works even if this call fails.
        lastMethod = method;
        lastParams = params;
        if (listener != null) {
            listener.setLoading(true);
        }
        Request.Builder builder = new Request.Builder()
                .url(forumStatus.getUrl())
                .post(RequestBody.create(XML, XmlRpcCodec.encodeCall(method, params == null ? new ArrayList() : params)));
        String cookies = cookieHeader();
        if (cookies.length() > 0) {
            builder.header("Cookie", cookies);
        }
        OkForumHttpUtils.getInstance(context, forumStatus.tapatalkForum).getOkHttpClient()
                .newCall(builder.build()).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        deliver(method, false, null);
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        try {
                            // A non-2xx status is treated like a network failure and leaves the
                            // stored cookies untouched.
                            if (!response.isSuccessful()) {
                                deliver(method, false, null);
                                return;
                            }
                            // Cookies are saved before decoding, so a reply that turns out to be a
                            // fault still updates the session.
                            storeCookies(response.headers("Set-Cookie"));
                            deliver(method, true, XmlRpcCodec.decodeResponse(response.body().charStream()));
                        } catch (XmlRpcCodec.Fault fault) {
                            deliver(method, false, null);
                        } catch (Exception e) {
                            deliver(method, false, null);
                        } finally {
                            // Closing in finally releases the response whichever branch ran.
                            response.close();
                        }
                    }
                });
    }

    /**
     * Sends the last call again (after a login gave new cookies).
     */
    public void retry() {
        if (lastMethod != null) {
            call(lastMethod, lastParams);
        }
    }

    private void deliver(String method, boolean success, Object result) {
        final EngineResponse engineResponse = new EngineResponse();
        engineResponse.setMethod(method);
        engineResponse.setSuccess(success);
        engineResponse.setResponse(result);
        // parse runs here on the OkHttp thread, before the post to the main thread; if it throws,
        // the catch in onResponse delivers a failure instead.
        if (success && request != null) {
            engineResponse.setParsedResponse(request.parse(result));
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    // Loading is cleared first, so the listener already reads as not loading
                    // inside onEngineResponse.
                    listener.setLoading(false);
                    listener.onEngineResponse(engineResponse);
                }
            }
        });
    }

    private String cookieHeader() {
        StringBuilder sb = new StringBuilder();
        // Locked on the ForumStatus because callback threads of other engines that share it may be
        // writing cookies at the same time.
        synchronized (forumStatus) {
            if (forumStatus.cookies != null) {
                for (String name : forumStatus.cookies.keySet()) {
                    if (sb.length() > 0) {
                        sb.append("; ");
                    }
                    // Two stored cookies sid=abc and uid=7 give a header such as "sid=abc; uid=7".
                    sb.append(name).append('=').append(forumStatus.cookies.get(name));
                }
            }
        }
        return sb.toString();
    }

    private void storeCookies(List<String> setCookies) {
        for (String setCookie : setCookies) {
            // Only the name=value part before the first ';' is kept, so "sid=abc; Path=/" stores
            // sid as abc. Pairs without a name, such as "=x", are skipped, and a repeated name
            // overwrites the older value.
            String pair = setCookie.split(";", 2)[0];
            int eq = pair.indexOf('=');
            if (eq > 0) {
                synchronized (forumStatus) {
                    if (forumStatus.cookies == null) {
                        forumStatus.cookies = new java.util.HashMap<String, String>();
                    }
                    forumStatus.cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                }
            }
        }
    }
}
