/*
 * Turns a server's JSON reply into a JL_Response whose data field gets a type picked from the
 * reply's numeric type value and, for some values, from the class the caller asks for. It also
 * posts listener callbacks through HandlerUtil. parseJsonData first checks that the text mentions
 * code, msg and type, then reads the type value with findDataType, maps it to a Gson TypeToken and
 * parses the reply. Text that fails that check is wrapped whole as a plain string reply instead.
 * The class keeps no state apart from its log tag.
 */
package com.jieli.jl_http.util;

import android.util.Log;

import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;
import com.jieli.jl_http.bean.ExceptionMessage;
import com.jieli.jl_http.bean.JL_Response;
import com.jieli.jl_http.bean.LogResponse;
import com.jieli.jl_http.bean.OtaMessage;
import com.jieli.jl_http.bean.ProductDesignMessage;
import com.jieli.jl_http.interfaces.IActionListener;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * HTTP 工具类
 */
public final class HttpUtil {
    private static final String TAG = "HttpUtil";

    /**
     * A plain substring test: any non-empty text that contains the words code, msg and type
     * anywhere passes, not only a JSON object with those keys.
     */
    private static boolean checkIsBaseResponseFormat(String jsonStr) {
        return !ApiUtil.checkIsEmpty(jsonStr)
                && jsonStr.contains("code") && jsonStr.contains("msg") && jsonStr.contains("type");
    }

    /**
     * Returns the type value as an int, or -1 when the text fails the format check, the pattern
     * finds nothing, or the captured text is not a plain integer; for example {"type":16,...}
     * gives 16, while "type":"16" captures the quotes and falls to -1.
     */
    private static int findDataType(String jsonStr) {
        if (!checkIsBaseResponseFormat(jsonStr)) {
            return -1;
        }
        // The value is captured up to the next comma or closing brace, ignoring whitespace around
        // the colon and before the delimiter.
        String typeRegex = "\"type\"\\s*:\\s*(.*?)\\s*[,}]";
        Matcher matcher = Pattern.compile(typeRegex).matcher(jsonStr);
        String dataType = matcher.find() ? matcher.group(1) : "";
        if (!ApiUtil.checkIsEmpty(dataType)) {
            try {
                return Integer.valueOf(dataType);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return -1;
    }

    public static JL_Response parseJsonData(String json, Class c) {
        if (ApiUtil.checkIsEmpty(json)) {
            Log.w(TAG, "parseJson : json is null");
            return null;
        }
        JL_Response result = null;
        try {
            if (checkIsBaseResponseFormat(json)) {
                TypeToken<? extends JL_Response> typeToken = null;
                int dataType = findDataType(json);
                // A missing or unreadable type makes the whole parse return null rather than
                // falling back to Object.
                if (dataType < 0) return null;
                switch (dataType) {
                    case 1:
                        typeToken = new TypeToken<JL_Response<Integer>>() {};
                        break;
                    case 3:
                        typeToken = new TypeToken<JL_Response<Boolean>>() {};
                        break;
                    // Values 32, 16 and 34 pick a data type only when the requested class matches;
                    // any other class leaves the token null, so the data is parsed as Object
                    // below.
                    case 32:
                        if (ProductDesignMessage.class.equals(c)) {
                            typeToken = new TypeToken<JL_Response<ProductDesignMessage[]>>() {};
                        }
                        break;
                    case 16:
                        if (OtaMessage.class.equals(c)) {
                            typeToken = new TypeToken<JL_Response<OtaMessage>>() {};
                        } else if (LogResponse.class.equals(c)) {
                            typeToken = new TypeToken<JL_Response<LogResponse>>() {};
                        }
                        break;
                    case 34:
                        if (OtaMessage.class.equals(c)) {
                            typeToken = new TypeToken<JL_Response<OtaMessage>>() {};
                        }
                        break;
                    case 4:
                        typeToken = new TypeToken<JL_Response<String>>() {};
                        break;
                    case 2:
                        typeToken = new TypeToken<JL_Response<Double>>() {};
                        break;
                    case 0:
                        typeToken = new TypeToken<JL_Response<Object>>() {};
                        break;
                    case 64:
                        typeToken = new TypeToken<JL_Response<ExceptionMessage>>() {};
                        break;
                    default:
                        break;
                }
                if (typeToken == null) {
                    typeToken = new TypeToken<JL_Response<Object>>() {
                    };
                }
                result = new GsonBuilder().create().fromJson(json, typeToken.getType());
            } else {
                // Text that is not in the reply format is kept whole as the data and labelled as a
                // successful reply of type 16.
                result = new JL_Response<>();
                result.setData(json);
                result.setCode(200);
                result.setMessage("OK");
                result.setType(16);
            }
        } catch (Exception e) {
            // Any parse failure, such as malformed JSON or data that does not match the chosen
            // type, yields null instead of a partial result.
            e.printStackTrace();
            return null;
        }
        return result;
    }

    /**
     * The listener is checked for null inside the posted task, so a null listener still posts a
     * task that then does nothing.
     */
    public static <T> void notifySuccessEvent(final IActionListener listener, final T t) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onSuccess(t);
                }
            }
        });
    }

    public static void notifyErrorEvent(final IActionListener listener, final int code, final String message) {
        HandlerUtil.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onError(code, message);
                }
            }
        });
    }
}
