// Stand-in for EasyHttp's download request: fetches the URL with OkHttp and writes the body into
// the file, reporting progress in percent.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest extends BaseRequest {

    private HttpMethod mMethod = HttpMethod.GET;
    private File mFile;
    private String mUrl;
    private OnDownloadListener mListener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner);
    }

    public DownloadRequest method(HttpMethod method) {
        mMethod = method;
        return this;
    }

    public DownloadRequest file(File file) {
        mFile = file;
        return this;
    }

    public DownloadRequest file(String path) {
        return file(new File(path));
    }

    public DownloadRequest url(String url) {
        mUrl = url;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * This stub has no MD5 check, so it always downloads; EasyHttp can skip a download when the
     * existing file's MD5 already matches.
     */
    public void start() {
        Request request = new Request.Builder()
                .url(mUrl)
                .method(mMethod.name(), mMethod == HttpMethod.GET ? null : new FormBody.Builder().build())
                .build();
        mListener.onStart(mFile);
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (Response r = response) {
                    if (!r.isSuccessful()) {
                        throw new IOException("HTTP " + r.code() + " " + r.message());
                    }
                    write(r.body());
                } catch (IOException e) {
                    fail(e);
                    return;
                }
                dispatch(() -> {
                    mListener.onComplete(mFile);
                    mListener.onEnd(mFile);
                });
            }
        });
    }

    private void write(ResponseBody body) throws IOException {
        File parent = mFile.getParentFile();
        if (parent != null) {
            parent.mkdirs();
        }
        long total = body.contentLength();
        long done = 0;
        int reported = -1;
        byte[] buffer = new byte[8192];
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(mFile)) {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                int progress = total > 0 ? (int) (done * 100 / total) : 0;
                if (progress != reported) {
                    reported = progress;
                    dispatch(() -> mListener.onProgress(mFile, progress));
                }
            }
        }
    }

    private void fail(Exception e) {
        dispatch(() -> {
            mListener.onError(mFile, e);
            mListener.onEnd(mFile);
        });
    }
}
