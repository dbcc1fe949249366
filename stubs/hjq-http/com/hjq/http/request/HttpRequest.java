// Stand-in for EasyHttp's GET/POST request: sends the IRequestApi object's instance fields (null
// ones skipped) plus EasyConfig's global params, as a query string (GET), a form (POST) or a
// multipart form (POST with a File field), to the server's host + getApi(). The reply goes through
// EasyConfig's request handler, typed by the listener's generic argument.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.listener.HttpCallback;
import com.hjq.http.listener.OnHttpListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLConnection;
import java.util.LinkedHashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

@SuppressWarnings({"rawtypes", "unchecked"})
public final class HttpRequest extends BaseRequest {

    private final HttpMethod mMethod;
    private IRequestApi mApi;

    public HttpRequest(LifecycleOwner owner, HttpMethod method) {
        super(owner);
        mMethod = method;
    }

    public HttpRequest api(IRequestApi api) {
        mApi = api;
        return this;
    }

    public void request(OnHttpListener listener) {
        EasyConfig config = EasyConfig.getInstance();
        // Fields go in under their Java names, with no handling of EasyHttp's @HttpRename or
        // @HttpIgnore annotations, which the library honours; global params are added after them.
        Map<String, Object> params = fields(mApi);
        params.putAll(config.getParams());

        HttpUrl.Builder url = HttpUrl.get(config.getServer().getHost() + mApi.getApi()).newBuilder();
        Request.Builder request = new Request.Builder();
        if (mMethod == HttpMethod.GET) {
            for (Map.Entry<String, Object> param : params.entrySet()) {
                url.addQueryParameter(param.getKey(), String.valueOf(param.getValue()));
            }
        } else {
            request.post(body(params));
        }
        request.url(url.build());
        for (Map.Entry<String, String> header : config.getHeaders().entrySet()) {
            request.header(header.getKey(), header.getValue());
        }

        Type type = resultType(listener);
        Call call = config.getClient().newCall(request.build());
        listener.onStart(call);
        // Nothing cancels this call when the owner is destroyed, unlike EasyHttp, which cancels
        // the owner's requests then; here only the callbacks are dropped.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call c, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call c, Response response) {
                Object result;
                try (Response r = response) {
                    result = config.getHandler().requestSucceed(mApi, r, type);
                } catch (Exception e) {
                    fail(e);
                    return;
                }
                dispatch(() -> {
                    listener.onSucceed(result);
                    listener.onEnd(call);
                });
            }

            private void fail(Exception e) {
                dispatch(() -> {
                    listener.onFail(e);
                    listener.onEnd(call);
                });
            }
        });
    }

    /** Non-static, non-transient, non-null instance fields of the API object, by field name. */
    private static Map<String, Object> fields(IRequestApi api) {
        Map<String, Object> params = new LinkedHashMap<>();
        for (Class<?> c = api.getClass(); c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()) {
                    continue;
                }
                field.setAccessible(true);
                try {
                    Object value = field.get(api);
                    if (value != null) {
                        params.put(field.getName(), value);
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return params;
    }

    private static RequestBody body(Map<String, Object> params) {
        boolean multipart = false;
        for (Object value : params.values()) {
            multipart |= value instanceof File;
        }
        if (!multipart) {
            FormBody.Builder form = new FormBody.Builder();
            for (Map.Entry<String, Object> param : params.entrySet()) {
                form.add(param.getKey(), String.valueOf(param.getValue()));
            }
            return form.build();
        }
        MultipartBody.Builder form = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (Map.Entry<String, Object> param : params.entrySet()) {
            if (param.getValue() instanceof File) {
                File file = (File) param.getValue();
                String contentType = URLConnection.guessContentTypeFromName(file.getName());
                form.addFormDataPart(param.getKey(), file.getName(),
                        RequestBody.create(file, contentType == null ? null : MediaType.parse(contentType)));
            } else {
                form.addFormDataPart(param.getKey(), String.valueOf(param.getValue()));
            }
        }
        return form.build();
    }

    /** T of the HttpCallback<T> that the listener's class extends. */
    private static Type resultType(OnHttpListener listener) {
        for (Class<?> c = listener.getClass(); c != null; c = c.getSuperclass()) {
            Type superclass = c.getGenericSuperclass();
            if (superclass instanceof ParameterizedType
                    && ((ParameterizedType) superclass).getRawType() == HttpCallback.class) {
                return ((ParameterizedType) superclass).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }
}
