/*
 * Runs forum requests through one shared OkHttp client that uses a custom TLS socket factory and
 * trust manager. The constructor keeps the first caller's context and forum and installs
 * TlsSocketFactory. On Android API 24 only, it replaces the connection specs with a restricted
 * cipher list, a TLS 1.0 variant of that spec, and cleartext. execute parses results on the OkHttp
 * thread and posts onResponse or onError, each followed by onAfter, to the main thread;
 * syncExecute handles everything on the caller's thread. Compared with the directory helper, the
 * synchronous path checks no status code, and asynchronous transport failures are also stored on
 * the callback.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.syledor.tapatalkpro.bean.TapatalkForum;
import com.syledor.tapatalkpro.util.TlsSocketFactory;
import com.syledor.tapatalkpro.util.TrustManager;
import com.zhy.http.okhttp.HttpUtils;
import com.zhy.http.okhttp.callback.Callback;
import com.zhy.http.okhttp.callback.TkBaseCallback;
import com.zhy.http.okhttp.request.RequestCall;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.internal.Util;

public class OkForumHttpUtils implements HttpUtils {
    /**
     * Created by the first getInstance call and returned unchanged by every later one.
     */
    private static OkForumHttpUtils instance;
    private OkHttpClient client;
    private Handler handler;
    /**
     * Stored once from the first getInstance call and never changed afterwards.
     */
    private Context context;
    private TapatalkForum forum;

    /**
     * Cipher suites for API 24 connections. The same list is applied to both the modern spec and
     * its TLS 1.0 copy.
     */
    private static final CipherSuite[] cipherSuites = {
            CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256,                               //0x0000009E
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,                             //0x0000C02F
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_GCM_SHA384,                           //0x0000C02C
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_GCM_SHA384,                             //0x0000C030
            CipherSuite.TLS_ECDHE_ECDSA_WITH_CHACHA20_POLY1305_SHA256,                     //0x0000CCA9
            CipherSuite.TLS_ECDHE_RSA_WITH_CHACHA20_POLY1305_SHA256,                       //0x0000CCA8
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_CBC_SHA,                              //0x0000C009
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_CBC_SHA,                                //0x0000C013
            CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_256_CBC_SHA,                              //0x0000C00A
            CipherSuite.TLS_ECDHE_RSA_WITH_AES_256_CBC_SHA,                                //0x0000C014
            CipherSuite.TLS_RSA_WITH_AES_128_GCM_SHA256,                                   //0x0000009C
            CipherSuite.TLS_RSA_WITH_AES_256_GCM_SHA384,                                   //0x0000009D
            CipherSuite.TLS_RSA_WITH_AES_128_CBC_SHA,                                      //0x0000002F
            CipherSuite.TLS_RSA_WITH_AES_256_CBC_SHA,                                      //0x00000035
            CipherSuite.TLS_RSA_WITH_3DES_EDE_CBC_SHA,                                     //0x0000000A
            };

    /**
     * The first call's context and forum configure the instance. Later calls, even for another
     * forum, get the same object and their arguments are ignored.
     */
    public static OkForumHttpUtils getInstance(Context context, TapatalkForum forum) {
        if (instance == null) {
            synchronized (OkForumHttpUtils.class) {
                if (instance == null) {
                    instance = new OkForumHttpUtils(context, forum);
                }
            }
        }
        return instance;
    }

    private OkForumHttpUtils(Context context, TapatalkForum forum) {
        this.context = context;
        this.forum = forum;
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        int sdk = Build.VERSION.SDK_INT;

        TlsSocketFactory factory = null;
        // If the factory or trust manager cannot be built, the stack trace is printed and the
        // builder keeps OkHttp's default socket factory and trust settings.
        try {
            factory = new TlsSocketFactory();
            builder.sslSocketFactory(factory, new TrustManager());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Only API 24 gets the custom specs; every other version keeps OkHttp's default connection
        // specs.
        if (sdk == Build.VERSION_CODES.N) {
            try {

                // Starts from MODERN_TLS and narrows its cipher suites to the list above.
                ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS)
                        .cipherSuites(cipherSuites)
                        .build();


                List<ConnectionSpec> specs = new ArrayList<>();
                specs.add(spec);

                // A copy of the same spec, limited to TLS 1.0 and keeping TLS extensions enabled.
                ConnectionSpec tls10Spec = new ConnectionSpec.Builder(spec)
                        .tlsVersions(TlsVersion.TLS_1_0)
                        .supportsTlsExtensions(true)
                        .build();
                specs.add(tls10Spec);
                // CLEARTEXT keeps plain http URLs usable once the default spec list is replaced.
                specs.add(ConnectionSpec.CLEARTEXT);

                // Applied only if every step above succeeds. If any step throws, the catch
                // swallows the exception and the client keeps OkHttp's defaults.
                builder.connectionSpecs(Util.immutableList(specs));
            } catch (Exception e) {
            }
        }

        // Uses the same connection retry and HostRedirect interceptor as the directory client, but
        // no logging interceptor is added here.
        builder.retryOnConnectionFailure(true);
        builder.addInterceptor(new HostRedirect());
        client = builder.build();

        // Main-looper handler, so every delivery posted from the worker threads runs on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Blocking variant that parses any response whatever its status. It neither checks the code
     * nor calls setStatusCode, so a 500 body still reaches parseNetworkResponse.
     */
    public void syncExecute(RequestCall reqCall, Callback callback) {
        if (callback == null)
            callback = Callback.CALLBACK_DEFAULT;
        final Callback tkCallback = callback;
        try {
            Response response = reqCall.getCall().execute();
            {
                try {
                    // Both parse stages and the callbacks run on the calling thread. Any exception
                    // thrown by them is passed to reportError.
                    Object objParse = tkCallback.parseNetworkResponse(response);
                    if(tkCallback instanceof TkBaseCallback){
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
            // Catches an exception thrown by execute itself, such as an IOException.
            reportError(reqCall.getCall(), ex, tkCallback);
        }
    }

    public void execute(RequestCall reqCall, Callback callback) {
        Callback tkCallback = callback == null ? Callback.CALLBACK_DEFAULT : callback;

        reqCall.getCall().enqueue(new okhttp3.Callback() {
            public void onFailure(Call call, IOException e) {
                // Only transport failures are stored on the callback; status and parse errors
                // below go through deliverError alone.
                tkCallback.setStoreException(e);
                deliverError(call, e, tkCallback);
            }

            public void onResponse(final Call call, Response response) {
                tkCallback.setStatusCode(response.code());
                // Only codes from 200 to 299 are parsed. For example, a 404 closes the body and is
                // posted as an error.
                if (!response.isSuccessful() && response.code() != 204) {
                    response.close();
                    deliverError(call, new RuntimeException(
                            "StatusCode Non-200"), tkCallback);
                } else {
                    try {
                        final Object parsed = tkCallback.parseNetworkResponse(response);
                        if(tkCallback instanceof TkBaseCallback) {
                            final TkBaseCallback tapatalkCallback = (TkBaseCallback) tkCallback;
                            // The second-stage result goes into parseData and is read back on the
                            // main thread. deliverResponse then posts again, so onResponse runs
                            // one main-loop turn later.
                            tapatalkCallback.parseData = tapatalkCallback.asyncParseData(parsed);
                            handler.post(new Runnable() {
                                @Override
                                public void run() {
                                    deliverResponse(tapatalkCallback.parseData, tkCallback);
                                }
                            });

                        }else {
                            // Non-TkBaseCallback callbacks get the first-stage parse result, still
                            // posted to the main thread.
                            deliverResponse(parsed, tkCallback);
                        }
                    } catch (Exception ex) {
                        // A failure in either parse stage is posted as an error, with onAfter
                        // following.
                        deliverError(call, ex, tkCallback);
                    }

                }
            }
        });
    }

    /**
     * Calls onError and then onAfter on the current thread, for the blocking path.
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
     * Posts onError and then onAfter, so onAfter runs after either outcome.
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

    /**
     * Returns the client built in the constructor, with the TLS setup chosen there.
     */
    public OkHttpClient getOkHttpClient() {
        return this.client;
    }

}
