/*
 * Turns the response to one RCSP command into either a typed success or an error for an
 * OnRcspActionCallback. The optional IResponseParser checks the response through hasResult and
 * builds the typed value through obtainResult. method is only a label placed in error messages.
 */
package com.jieli.bluetooth.interfaces.rcsp.callback;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.base.CommandBase;
import com.jieli.bluetooth.interfaces.bluetooth.RcspCommandCallback;

import java.util.Locale;

/**
 * 自定义数据命令操作结果回调
 */
public class CustomRcspActionCallback<T> implements RcspCommandCallback {

    private final OnRcspActionCallback<T> mRcspActionCallback;
    private final IResponseParser<T> mParser;
    private final String method;

    public CustomRcspActionCallback(String method, OnRcspActionCallback<T> actionCallback, IResponseParser<T> parser) {
        this.method = method;
        this.mRcspActionCallback = actionCallback;
        this.mParser = parser;
    }

    @Override
    public void onCommandResponse(BluetoothDevice device, CommandBase cmd) {
        // A null command counts as success: the parser, if any, is asked for a result with a null
        // response, and with no parser the result is null.
        if (null == cmd) {
            T result = null;
            if (null != mParser) {
                result = mParser.obtainResult(device, null);
            }
            if (null != mRcspActionCallback)
                mRcspActionCallback.onSuccess(device, result);
            return;
        }
        int status = cmd.getStatus();
        if (status == 0) {
            // Without a parser a zero status is always success; with one, any nonzero hasResult
            // code becomes an error. For example, a code of 2 gives reason 2 and the message
            // "[method] >>> The device response an bad result : [2]."
            int code = null == mParser ? 0 : mParser.hasResult(device, cmd);
            if (code == 0) {
                T result = null;
                if (null != mParser) {
                    result = mParser.obtainResult(device, cmd);
                }
                if (null != mRcspActionCallback)
                    mRcspActionCallback.onSuccess(device, result);
            } else {
                onErrCode(device, new BaseError()
                        .setCode(3)
                        .setSubCode(12303)
                        .setOpCode(cmd.getId())
                        .setMessage(String.format(Locale.ENGLISH, "[%s] >>> The device response an bad result : [%d].",
                                method, code))
                        .setReason(code));
            }
        } else {
            // A nonzero device status fails without consulting the parser, carrying the status as
            // reason and the command id as op code.
            onErrCode(device, new BaseError()
                    .setCode(3)
                    .setSubCode(12296)
                    .setOpCode(cmd.getId())
                    .setMessage(String.format(Locale.ENGLISH, "[%s] >>> The device response an bad state : [%d].", method, status))
                    .setReason(status));
        }

    }

    @Override
    public void onErrCode(BluetoothDevice device, BaseError error) {
        if (null != mRcspActionCallback)
            mRcspActionCallback.onError(device, error);
    }

}
