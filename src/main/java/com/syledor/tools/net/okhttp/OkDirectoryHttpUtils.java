/*
 * Sends the directory requests through one shared OkHttp client and hands each result to a library
 * callback. The constructor builds the client once, with connection retries, the HostRedirect
 * interceptor and, when debugging is enabled, full body logging, and it binds a Handler to the
 * main looper. execute enqueues a call and parses the body on OkHttp's worker thread; for a
 * TkBaseCallback it also runs asyncParseData there, then posts onResponse or onError, each
 * followed by onAfter, to the main thread. syncExecute does the same work but calls every callback
 * method on the calling thread. The static builder factories create the requests these methods
 * run.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.debug.AppDebugChecker;
import com.syledor.tools.DebugLog;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.builder.OtherRequestBuilder;
import com.zhy.http.okhttp.builder.PostFormBuilder;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

public class OkDirectoryHttpUtils implements HttpUtils {
    /**
     * Created lazily by getInstance and then reused for the life of the process.
     */
    private static OkDirectoryHttpUtils instance;
    /**
     * Configured only in the constructor; getOkHttpClient exposes it.
     */
    private OkHttpClient client;
    private Handler handler;

    /**
     * Uses double-checked creation, so the first caller's context decides whether logging is
     * installed; later calls return the same object and ignore their context argument.
     */
    public static OkDirectoryHttpUtils getInstance(Context context) {
        if (instance == null) {
            synchronized (OkDirectoryHttpUtils.class) {
                if (instance == null) {
                    instance = new OkDirectoryHttpUtils(context);
                }
            }
        }
        return instance;
    }

    private OkDirectoryHttpUtils(Context context) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Lets OkHttp retry a request itself after certain connection failures, before onFailure
        // is ever reported.
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new HostRedirect());
        // The logging interceptor is added only when the debug check passes, so other runs send
        // traffic with no logging step.
        if (AppDebugChecker.isDebugEnabled(context)) {
            // DebugLog is initialized before the logger that writes to it is installed.
            DebugLog.init(context);

            HttpLoggingInterceptor logger = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
                @Override
                public void log(String message) {
                    DebugLog.log("forum", message);
                }
            });

            // BODY level logs request and response lines, headers and full bodies, and every
            // message goes to DebugLog under the "forum" tag.
            logger.setLevel(HttpLoggingInterceptor.Level.BODY);
            builder.addInterceptor(logger);
        }

        client = builder.build();

        // Bound to the main looper, so every posted delivery runs on the UI thread, whichever
        // OkHttp thread finished the call.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocking variant that runs the call on the caller's thread and invokes the callback
     * directly, without a Handler post. A null callback is replaced by the library default.
     */
    public void syncExecute(RequestCall reqCall, Callback callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        final Callback tkCallback = callback;
        try {
            Response response = reqCall.getCall().execute();
            tkCallback.setStatusCode(response.code());
            // Only codes 400 to 599 count as failures here. For example, a 304 still goes on to
            // parseNetworkResponse.
            if (response.code() >= 400 && response.code() <= 599) {
                // The unread body is closed before the error is reported.
                response.close();
                reportError(reqCall.getCall(), new RuntimeException("StatusCode Non-200"), tkCallback);
            } else {
                try {
                    // A parse failure, or an exception thrown inside onResponse, lands in the
                    // inner catch and is reported as an error.
                    Object objParse = tkCallback.parseNetworkResponse(response);
                    if(tkCallback instanceof TkBaseCallback) {
                        // For a TkBaseCallback the second parse stage also runs here, on the
                        // calling thread.
                        objParse = ((TkBaseCallback) tkCallback).asyncParseData(objParse);
                    }
                    if(tkCallback != null){
                        tkCallback.onResponse(objParse);
                        tkCallback.onAfter();
                    }
                } catch (Exception ex) {
                    reportError(reqCall.getCall(), ex, tkCallback);
                }
            }
        } catch (Exception ex) {
            // Catches an IOException thrown by execute; in that case the status code is never set.
            reportError(reqCall.getCall(), ex, tkCallback);
        }
    }

    public void execute(RequestCall reqCall, Callback callback) {
        Callback tkCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;
        reqCall.getCall().enqueue(new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
                deliverError(call, e, tkCallback);
            }

            public void onResponse(final Call call, Response response) {
                tkCallback.setStatusCode(response.code());
                // isSuccessful covers codes 200 to 299, so only 2xx bodies are parsed. For
                // example, a 304 or a 404 closes the body and is delivered as an error.
                if (!response.isSuccessful() && response.code() != 204) {
                    response.close();
                    deliverError(call, new RuntimeException("StatusCode Non-200"), tkCallback);
                } else {
                    try {
                        final Object parsed = tkCallback.parseNetworkResponse(response);
                        if(tkCallback instanceof TkBaseCallback) {
                            TkBaseCallback tapatalkCallback = (TkBaseCallback) tkCallback;
                            // The second-stage result is stored in the callback's parseData field,
                            // and a main-thread runnable reads it back. deliverResponse then posts
                            // once more, so onResponse runs on a later main-loop turn.
                            tapatalkCallback.parseData = tapatalkCallback.asyncParseData(parsed);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliverResponse(tapatalkCallback.parseData, tkCallback);
                                }
                            });
                        }else {
                            // Other callbacks receive the first-stage parse result, still
                            // delivered on the main thread.
                            deliverResponse(parsed, tkCallback);
                        }

                    } catch (Exception ex) {
                        // Exceptions from either parse stage reach the callback as errors on the
                        // main thread.
                        deliverError(call, ex, tkCallback);
                    }
                }

            }
        });
    }

    /**
     * Synchronous counterpart of deliverError: it calls onError and then onAfter on the current
     * thread.
     */
    private static void reportError(Call call, Exception e, Callback callback) {
        if (callback != null) {
            callback.onError(call, e);
            callback.onAfter();
        }

    }

    /**
     * Posts onResponse and then onAfter to the main thread; a null callback is skipped.
     */
    public final void deliverResponse(final Object result, final Callback callback) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    callback.onResponse(result);
                    callback.onAfter();
                }
            });
        }

    }

    /**
     * Posts onError and then onAfter, so onAfter follows both outcomes.
     */
    public final void deliverError(final Call call, final Exception error, final Callback callback) {
        if (callback != null) {
            this.handler.post(new Runnable() {
                public void run() {
                    callback.onError(call, error);
                    callback.onAfter();
                }
            });
        }

    }

    public OkHttpClient getOkHttpClient() {
        return this.client;
    }

    /**
     * Static factories for the request builders used with this class. PUT and DELETE share
     * OtherRequestBuilder, which takes the method name.
     */
    public static GetBuilder newGetBuilder() {
        return new GetBuilder();
    }

    public static PostFormBuilder newPostFormBuilder() {
        return new PostFormBuilder();
    }

    public static OtherRequestBuilder newPutBuilder() {
        return (new OtherRequestBuilder("PUT"));
    }

    public static OtherRequestBuilder newDeleteBuilder() {
        return (new OtherRequestBuilder("DELETE"));
    }
}
