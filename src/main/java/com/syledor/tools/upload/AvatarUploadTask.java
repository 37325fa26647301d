/*
 * Reads a picture from a content uri into memory, recompressing an oversized one as JPEG. It then
 * sends the picture either as a multipart POST to a signed media URL (uploadSync) or through the
 * forum engine's upload_avatar call (upload). parseResponse turns the media server's JSON reply
 * into an UploadResponse, and putAvatar base64-encodes the picture into a sign-up parameter map.
 * setType and setMaxJpgSize take effect only if called before uploading, because the form and
 * readImage read those fields at that moment.
 */
package com.syledor.tools.upload;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.Base64;

import com.syledor.tapatalkpro.bean.ForumStatus;
import com.syledor.tapatalkpro.bean.UploadResponse;
import com.syledor.tapatalkpro.net.EngineResponse;
import com.syledor.tools.avatar.AvatarUploadListener;
import com.syledor.tools.net.forum.EngineListener;
import com.syledor.tools.net.forum.TapatalkEngine;
import com.syledor.tools.net.okhttp.OkDirectoryHttpUtils;
import com.syledor.tools.url.UrlBuilder;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one picture: to the app's media server (a chat room's picture, a photo sent in a chat,
 * the account's avatar), or as the user's avatar on a forum. A JPG larger than the size cap is
 * recompressed to fit first.
 */
public class AvatarUploadTask {
    private static final String UPLOAD_URL = "https://media.forumapp.example/upload.php";

    private final Context context;
    private final Uri uri;
    /**
     * If setType is never called, this stays 0, a chat picture.
     */
    private int type;
    /**
     * A value of zero or less turns the size cap in readImage off.
     */
    private int maxJpgSize;

    public AvatarUploadTask(Context context, Uri uri) {
        this.context = context;
        this.uri = uri;
    }

    /** 0: a chat picture; 1: the app account's avatar. */
    public void setType(int type) {
        this.type = type;
    }

    public void setMaxJpgSize(int maxJpgSize) {
        this.maxJpgSize = maxJpgSize;
    }

    /** Uploads on the calling thread; gives the server's raw reply, or null when it failed. */
    public String uploadSync(String roomId, String forumId, String userId) {
        try {
            String url = UrlBuilder.buildSignedUrl(context, UPLOAD_URL);
            // readImage runs here on the calling thread, and its IOException is caught below like
            // a network error, giving null.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM)
                    .addFormDataPart("type", String.valueOf(type))
                    .addFormDataPart("uploadfile", "image.jpg",
                            RequestBody.create(MediaType.parse("image/jpeg"), readImage()));
            // Each id is sent only when it is not null, so a caller passes null for fields that
            // don't apply, as the account avatar upload does for all three.
            if (roomId != null) {
                body.addFormDataPart("room_id", roomId);
            }
            if (forumId != null) {
                body.addFormDataPart("fid", forumId);
            }
            if (userId != null) {
                body.addFormDataPart("uid", userId);
            }
            Response response = OkDirectoryHttpUtils.getInstance(context).getOkHttpClient()
                    .newCall(new Request.Builder().url(url).post(body.build()).build()).execute();
            // The response is closed whether or not the body was read. A non-2xx status gives
            // null, the same as an IOException.
            try {
                return response.isSuccessful() ? response.body().string() : null;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            // Only IOException becomes null here; runtime exceptions reach the caller.
            return null;
        }
    }

    /** Makes the picture the user's avatar on the forum; the listener gets the forum's reply. */
    public void upload(ForumStatus forumStatus, final AvatarUploadListener listener) {
        // The picture is read before the engine is built, so an unreadable picture reports code 0
        // with the exception's message and sends no request.
        final byte[] image;
        try {
            image = readImage();
        } catch (IOException e) {
            listener.sendHandlerMessage(0, e.getMessage());
            return;
        }
        ArrayList<Object> params = new ArrayList<Object>();
        params.add(image);
        // The engine gets a listener that only keeps a loading flag for it. The result is code 1
        // with the engine's response on success, or code 0 with an empty message otherwise.
        new TapatalkEngine(new EngineListener() {
            private boolean loading;

            @Override
            public void onEngineResponse(EngineResponse engineResponse) {
                if (engineResponse.isSuccess()) {
                    listener.sendHandlerMessage(1, engineResponse.getResponse());
                } else {
                    listener.sendHandlerMessage(0, "");
                }
            }

            @Override
            public void setLoading(boolean loading) {
                this.loading = loading;
            }

            @Override
            public boolean isLoading() {
                return loading;
            }

            @Override
            public boolean isRefreshing() {
                return false;
            }
        }, forumStatus, context).call("upload_avatar", params);
    }

    /**
     * A reply that is not JSON gives success false, with the raw reply as the description. A
     * missing "status" reads as false, and a missing "url" stays null rather than empty.
     */
    public static UploadResponse parseResponse(String reply) {
        UploadResponse response = new UploadResponse();
        try {
            JSONObject json = new JSONObject(reply);
            response.setSuccess(json.optBoolean("status"));
            response.setUrl(json.optString("url", null));
            response.setDescription(json.optString("description"));
        } catch (Exception e) {
            response.setSuccess(false);
            response.setDescription(reply);
        }
        return response;
    }

    /** Puts the picture at the uri, if any, into a sign-up form as its base64 "avatar" field. */
    public static void putAvatar(Context context, Uri uri, HashMap<String, Object> params) {
        if (uri == null) {
            return;
        }
        try {
            // NO_WRAP gives one base64 line with no line breaks inside it.
            params.put("avatar", Base64.encodeToString(new AvatarUploadTask(context, uri).readImage(), Base64.NO_WRAP));
        } catch (IOException e) {
            // signed up without the picture; it can be changed later
        }
    }

    private byte[] readImage() throws IOException {
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("no picture at " + uri);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        byte[] bytes = out.toByteArray();
        // Recompression happens only when a cap is set and exceeded. For example, with a
        // 100000-byte cap and a 250000-byte file, it tries quality 90, 80 and so on down to 20,
        // and stops at the first result that fits.
        if (maxJpgSize > 0 && bytes.length > maxJpgSize) {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            // A picture that can't be decoded is returned as read, even though it is over the cap.
            if (bitmap != null) {
                int quality = 90;
                do {
                    // The read buffer is reused for each pass, so reset drops the previous pass's
                    // bytes.
                    out.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                    quality -= 10;
                } while (out.size() > maxJpgSize && quality > 10);
                // These are the bytes of the last pass, which can still be over the cap after
                // quality 20; the output is always JPEG, whatever the source format was.
                bytes = out.toByteArray();
            }
        }
        return bytes;
    }
}
