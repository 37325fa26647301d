/*
 * Issues JSON requests to the directory service through OkDirectoryHttpUtils and passes each
 * result to a BackgroundTask. doInBackground turns the parsed JSON into a value, and onResult
 * receives that value. Every public request method builds its call, applies the optional timeout
 * and attaches a callback whose onError hands off to reportRequestError. That method sends a
 * tracking event. When host mapping is on and the URL's origin has a fallback, it reissues the
 * same kind of request against the fallback once; otherwise the task gets onResult(null). The
 * retried flag is shared by all requests made through one instance.
 */
package com.syledor.tools.net.okhttp;

import android.content.Context;

import com.syledor.tapatalkpro.bean.UserSession;
import com.syledor.tapatalkpro.util.TapatalkTracker;
import com.syledor.tapatalkpro.util.TapatalkTracker.TrackerType;
import com.syledor.tools.net.BackgroundTask;
import com.zhy.http.okhttp.request.RequestCall;

import java.net.URI;
import java.util.HashMap;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONObject;

public final class OkTkAjaxAction {
    /**
     * Application context taken from the caller; it is used to obtain the shared directory client.
     */
    Context appContext;
    /**
     * A value of 0 means no override, so the library's default read and write timeouts apply.
     */
    long timeoutMillis;
    /**
     * When true, a failed request may be retried once against a fallback origin.
     */
    boolean mapHosts;
    /**
     * Set before a fallback retry and cleared when a failing URL has no fallback. It selects the
     * tracker event name.
     */
    boolean retried;

    public OkTkAjaxAction(Context context) {
        this.mapHosts = false;
        this.retried = false;
        this.timeoutMillis = 0L;
        this.appContext = context.getApplicationContext();
    }

    /**
     * Takes seconds; for example, 15 becomes 15000 ms. Only read and write timeouts come from it,
     * and only for requests built after this call.
     */
    public final void setTimeout(long timeoutSeconds) {
        this.timeoutMillis = 1000L * timeoutSeconds;
    }

    public final void setHostMapping(boolean enable) {
        this.mapHosts = enable;
    }

    /**
     * Asynchronous GET that expects a JSON object. A body of another shape fails the cast in
     * asyncParseData, so it is reported as an error.
     */
    public final void getObject(final String url, final BackgroundTask task) {
        RequestCall request = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeoutMillis > 0L) {
            request.writeTimeOut(this.timeoutMillis);
            request.readTimeOut(this.timeoutMillis);
        }

        request.execute(OkDirectoryHttpUtils.getInstance(this.appContext), new ObjectCallback() {
            public Object asyncParseData(Object currentObj) {
                JSONObject response = (JSONObject) currentObj;
                // Runs on the OkHttp worker thread; its return value is what onResult receives
                // later on the main thread.
                return task != null ? task.doInBackground(response) : null;
            }

            public void onResponse(Object response) {
                if (task != null) {
                    task.onResult(response);
                }

            }

            public void onError(Call call, Exception e) {
                if (task != null) {
                    // The error goes further only when a task exists, so without a task a failure
                    // is silent.
                    OkTkAjaxAction.reportRequestError(OkTkAjaxAction.this, url, null, OkTkAjaxAction.Action.GetObject, task, call, e);
                }

            }
        });
    }

    /**
     * Same flow as getObject, but the body must parse to a JSON array.
     */
    public final void getArray(final String url, final BackgroundTask task) {
        RequestCall request = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeoutMillis > 0L) {
            request.writeTimeOut(this.timeoutMillis);
            request.readTimeOut(this.timeoutMillis);
        }

        request.execute(OkDirectoryHttpUtils.getInstance(this.appContext), new ArrayCallback() {
            public Object asyncParseData(Object currentObj) {
                JSONArray response = (JSONArray) currentObj;
                return task.doInBackground(response);
            }

            public void onResponse(Object response) {
                if (task != null) {
                    task.onResult(response);
                }

            }

            public void onError(Call call, Exception e) {
                if (task != null) {
                    OkTkAjaxAction.reportRequestError(OkTkAjaxAction.this, url, null, OkTkAjaxAction.Action.GetArray, task, call, e);
                }

            }
        });
    }

    /**
     * Blocking GET in which the request, both parse stages and onResult or onError all run on the
     * calling thread. The caller waits until the task has its result.
     */
    public final void getObjectSync(final String url, final BackgroundTask task) {
        RequestCall request = OkDirectoryHttpUtils.newGetBuilder().url(url).build();
        if (this.timeoutMillis > 0L) {
            request.writeTimeOut(this.timeoutMillis);
            request.readTimeOut(this.timeoutMillis);
        }

        request.syncExecute(OkDirectoryHttpUtils.getInstance(this.appContext), new ObjectCallback() {
            public Object asyncParseData(Object currentObj) {
                JSONObject response = (JSONObject) currentObj;
                return task.doInBackground(response);
            }

            public void onResponse(Object response) {
                if (task != null) {
                    task.onResult(response);
                }

            }

            public void onError(Call call, Exception e) {
                if (task != null) {
                    OkTkAjaxAction.reportRequestError(OkTkAjaxAction.this, url, null, OkTkAjaxAction.Action.SyncGetObject, task, call, e);
                }

            }
        });
    }

    /**
     * Form POST with data as its parameters. data is also passed to the error path so that a retry
     * can resend the same fields.
     */
    public final void postObject(final String url, final HashMap<String, String> data, final BackgroundTask task) {
        RequestCall request = OkDirectoryHttpUtils.newPostFormBuilder().url(url).params(data).build();
        if (this.timeoutMillis > 0L) {
            request.writeTimeOut(this.timeoutMillis);
            request.readTimeOut(this.timeoutMillis);
        }

        request.execute(OkDirectoryHttpUtils.getInstance(this.appContext), new ObjectCallback() {
            public Object asyncParseData(Object currentObj) {
                JSONObject response = (JSONObject) currentObj;
                return task != null ? task.doInBackground(response) : null;
            }

            public void onResponse(Object response) {
                if (task != null) {
                    task.onResult(response);
                }

            }

            public void onError(Call call, Exception e) {
                if (task != null) {
                    OkTkAjaxAction.reportRequestError(OkTkAjaxAction.this, url, data, OkTkAjaxAction.Action.PostObject, task, call, e);
                }

            }
        });
    }

    /**
     * DELETE request whose response must parse to a JSON object.
     */
    public final void deleteObject(final String url, final BackgroundTask task) {
        RequestCall request = OkDirectoryHttpUtils.newDeleteBuilder().url(url).build();
        if (this.timeoutMillis > 0L) {
            request.writeTimeOut(this.timeoutMillis);
            request.readTimeOut(this.timeoutMillis);
        }

        request.execute(OkDirectoryHttpUtils.getInstance(this.appContext), new ObjectCallback() {
            public Object asyncParseData(Object currentObj) {
                JSONObject response = (JSONObject) currentObj;
                return task.doInBackground(response);
            }

            public void onResponse(Object response) {
                if (task != null) {
                    task.onResult(response);
                }

            }

            public void onError(Call call, Exception e) {
                if (task != null) {
                    OkTkAjaxAction.reportRequestError(OkTkAjaxAction.this, url, null, OkTkAjaxAction.Action.DeleteObject, task, call, e);
                }

            }
        });
    }

    /**
     * Shared error path for every request. It reports the failure, then either starts one retry on
     * a fallback origin, which delivers the final result itself, or ends the request by giving the
     * task a null result.
     */
    private static void reportRequestError(final OkTkAjaxAction action, final String url, final HashMap<String, String> data, OkTkAjaxAction.Action type, final BackgroundTask task, Call call, Exception e) {
        String origin = null;

        try {
            Request failedRequest = call.request();
            String apiPath = null;
            // User-info URLs are reported under a fixed path, whatever their method.
            if (failedRequest.url().toString().contains("api/user/info/")) {
                apiPath = "api/user/info/";
            } else if(failedRequest.method().equalsIgnoreCase("GET")){
                // Keeps the text between the first ".com" (plus an optional slash) and the "?".
                // For example, a URL ending ".com/api/topics?page=2" reports "api/topics". Without
                // a "?" the pattern does not match, and the whole URL is kept.
                apiPath = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)\\?.*", "$1");
            } else if (failedRequest.method().equalsIgnoreCase("POST")){
                // For POST, everything after the first ".com/" is kept, query included. Other
                // methods, such as DELETE, send no method field.
                apiPath = call.request().url().toString().replaceAll(".*?\\.com/?(.*?)", "$1");
            }

            HashMap<String, String> trackParams = new HashMap();
            trackParams.put("host", failedRequest.url().host());
            if (apiPath != null) {
                trackParams.put("method", apiPath);
            }

            // The event carries the session's user id and name along with the host and the
            // exception text.
            trackParams.put("uid", String.valueOf(UserSession.getInstance().getAuid()));
            trackParams.put("username", String.valueOf(UserSession.getInstance().getUsername()));
            trackParams.put("reason", e.toString());
            // retried is true while a fallback attempt is running, so a failure of the retry is
            // counted under a separate event name.
            if (action.retried) {
                TapatalkTracker.getInstance();
                TapatalkTracker.track("dev_director_retry_request_error", trackParams, TrackerType.ALL);
            } else {
                TapatalkTracker.getInstance();
                TapatalkTracker.track("dev_directory_request_error", trackParams, TrackerType.ALL);
            }
        } catch (Exception ignored) {
            // A failure while building or sending the event is ignored, so the retry and result
            // logic below still runs.
            ;
        }

        // Host mapping applies only after setHostMapping(true).
        if (action.mapHosts) {
            // retry the failed request once against the fallback host of its origin
            HashMap<String, String> fallbackOrigins = new HashMap();
            fallbackOrigins.put("http://apis.directory.example", "https://search.directory.example");
            // The origin is taken from the url argument rather than from the failed call's
            // request.
            URI requestUri = URI.create(url);
            origin = requestUri.getScheme() + "://" + requestUri.getHost();
            String fallbackOrigin = (String) fallbackOrigins.get(origin);
            // A retried URL carries the fallback origin, which is not a key, so its own failure
            // takes the else branch. This limits each chain to one retry.
            if (fallbackOrigin != null) {
                // Set before the retry starts so that the retry's failure is tracked as a retry
                // error.
                action.retried = true;
                // String.replace swaps every occurrence of the origin text, including any in the
                // path or query.
                String mapUrl = url.replace(origin, fallbackOrigin);
                // Each case reissues the same kind of request and returns, so the null result at
                // the end is skipped; the retry's own callbacks deliver the outcome.
                switch (type) {
                    case GetObject:
                        action.getObject(mapUrl, task);
                        return;
                    case GetArray:
                        action.getArray(mapUrl, task);
                        return;
                    case SyncGetObject:
                        action.getObjectSync(mapUrl, task);
                        return;
                    case PostObject:
                        action.postObject(mapUrl, data, task);
                        return;
                    case PostArray:
                        // Rebuilt here as a form post with an array callback, using the same
                        // timeout rule as the public methods.
                        RequestCall retryRequest = OkDirectoryHttpUtils.newPostFormBuilder().url(mapUrl).params(data).build();
                        if (action.timeoutMillis > 0L) {
                            retryRequest.writeTimeOut(action.timeoutMillis);
                            retryRequest.readTimeOut(action.timeoutMillis);
                        }

                        retryRequest.execute(OkDirectoryHttpUtils.getInstance(action.appContext), new ArrayCallback() {
                            public Object asyncParseData(Object currentObj) {
                                JSONArray response = (JSONArray) currentObj;
                                return task.doInBackground(response);
                            }

                            public void onResponse(Object response) {
                                if (task != null) {
                                    task.onResult(response);
                                }

                            }

                            public void onError(Call call, Exception e) {
                                // If this request fails, it comes back here as PostArray with the
                                // fallback URL.
                                OkTkAjaxAction.reportRequestError(action, mapUrl, data, OkTkAjaxAction.Action.PostArray, task, call, e);

                            }
                        });
                        return;
                    case DeleteObject:
                        action.deleteObject(mapUrl, task);
                        return;
                    case PutObject:
                        // Built with only the URL; data is not attached to this request.
                        RequestCall request = OkDirectoryHttpUtils.newPutBuilder().url(mapUrl).build();
                        if (action.timeoutMillis > 0L) {
                            request.writeTimeOut(action.timeoutMillis);
                            request.readTimeOut(action.timeoutMillis);
                        }

                        request.execute(OkDirectoryHttpUtils.getInstance(action.appContext), new ObjectCallback() {
                            public Object asyncParseData(Object currentObj) {
                                JSONObject response = (JSONObject) currentObj;
                                return task.doInBackground(response);
                            }

                            public void onResponse(Object response) {
                                if (task != null) {
                                    task.onResult(response);
                                }

                            }

                            public void onError(Call call, Exception e) {
                                if (task != null) {
                                    OkTkAjaxAction.reportRequestError(action, mapUrl, null, OkTkAjaxAction.Action.DeleteObject, task, call, e);
                                }

                            }
                        });
                        return;
                    // Any other type falls through to the null result below.
                    default:
                        break;
                }
            } else {
                // Clears the flag so that later failures on this instance are tracked as first
                // attempts again.
                action.retried = false;
            }
        }

        // Without a retry the task still finishes, receiving null on the thread that reported the
        // error: the main thread for asynchronous calls, the caller's thread for getObjectSync.
        if (task != null) {
            task.onResult(null);
        }

    }



    /**
     * Names the request kind so that reportRequestError knows which request to reissue.
     */
    private static enum Action {
        GetObject,
        GetArray,
        SyncGetObject,
        PostObject,
        PostArray,
        DeleteObject,
        PutObject;

        private Action() {
        }
    }
}
