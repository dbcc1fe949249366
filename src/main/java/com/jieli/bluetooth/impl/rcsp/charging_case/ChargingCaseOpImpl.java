/*
 * Exposes charging-case controls such as brightness, flashlight, bound-device state, screen saver
 * and boot animation. Each request is wrapped in a PublicSettingsCmd parameter and sent through
 * the shared SettingFunctionImpl. Each public method passes an internal callback that checks the
 * response's result code, unwraps the setting data into the caller's type, and turns a nonzero
 * result into a BaseError for the caller's onError. A listener registered on SettingFunctionImpl
 * in the constructor receives setting-function pushes and forwards those with function codes 1 to
 * 4 to the OnChargingCaseListener objects held by CallbackManager. instance() creates one object
 * lazily; destroy() unregisters the listener, releases the callbacks and clears the instance so a
 * later call builds a new one.
 */
package com.jieli.bluetooth.impl.rcsp.charging_case;

import android.bluetooth.BluetoothDevice;

import com.jieli.bluetooth.bean.base.BaseError;
import com.jieli.bluetooth.bean.command.setting.PublicSettingsCmd;
import com.jieli.bluetooth.bean.settings.SettingData;
import com.jieli.bluetooth.bean.settings.v0.BoundDeviceState;
import com.jieli.bluetooth.bean.settings.v0.BrightnessSetting;
import com.jieli.bluetooth.bean.settings.v0.FlashlightSetting;
import com.jieli.bluetooth.bean.settings.v0.FunctionResource;
import com.jieli.bluetooth.bean.settings.v0.ResourceInfo;
import com.jieli.bluetooth.bean.settings.v0.SettingFunction;
import com.jieli.bluetooth.constant.ErrorCode;
import com.jieli.bluetooth.impl.rcsp.RcspOpImpl;
import com.jieli.bluetooth.impl.rcsp.setting.SettingFunctionImpl;
import com.jieli.bluetooth.interfaces.rcsp.callback.OnRcspActionCallback;
import com.jieli.bluetooth.interfaces.rcsp.charging_case.IChargingCaseOp;
import com.jieli.bluetooth.interfaces.rcsp.charging_case.OnChargingCaseListener;
import com.jieli.bluetooth.interfaces.rcsp.setting.OnSettingFunctionListener;
import com.jieli.bluetooth.tool.callback.CbBasicHelper;

/**
 * 充电仓功能的实现类
 */
public class ChargingCaseOpImpl implements IChargingCaseOp {
    private final String tag = ChargingCaseOpImpl.class.getSimpleName();
    /**
     * Obtained from SettingFunctionImpl.instance in the constructor; every request in this class
     * goes through its settingFunction method, and the push listener is registered on it.
     */
    private final SettingFunctionImpl mSettingFunction;
    /**
     * Holds the OnChargingCaseListener registrations and also implements that interface itself, so
     * a forwarded push needs only one call on this object.
     */
    private final CallbackManager mCallbackManager;

    /**
     * The same object is registered in the constructor and removed in destroy, so it is kept as a
     * final field rather than created per call.
     */
    private final OnSettingFunctionListener mSettingFunctionListener = new OnSettingFunctionListener() {
        @Override
        public void onSettingData(BluetoothDevice device, SettingData response) {
            // Nothing to do
        }

        @Override
        public void onSettingFunction(BluetoothDevice device, SettingFunction response) {
            // A null push is dropped without notifying any listener.
            if (response == null) return;
            // Only charging case functions (brightness, flashlight, bound state, resource) are forwarded
            switch (response.getFunction()) {
                // Only function codes 1 through 4 reach the charging-case listeners; any other
                // code falls out of the switch. For example, a push whose getFunction() returns 5
                // is ignored.
                case 1:
                case 2:
                case 3:
                case 4:
                    mCallbackManager.onChargingCaseEvent(device, response);
                    break;
            }
        }
    };

    /**
     * volatile so the double-checked locking in instance() hands other threads a fully constructed
     * object.
     */
    private volatile static ChargingCaseOpImpl instance = null;

    /**
     * Construction happens only through instance(); because the listener is registered here,
     * pushes are forwarded as soon as the instance exists.
     */
    private ChargingCaseOpImpl(RcspOpImpl rcspOp) {
        this.mSettingFunction = SettingFunctionImpl.instance(rcspOp);
        this.mCallbackManager = new CallbackManager();
        this.mSettingFunction.addOnSettingFunctionListener(mSettingFunctionListener);
    }

    /**
     * rcspOp is used only when no instance exists (the first call, or the first after destroy);
     * later calls return the existing object and ignore the argument.
     */
    public static ChargingCaseOpImpl instance(RcspOpImpl rcspOp) {
        if (instance == null) {
            synchronized (ChargingCaseOpImpl.class) {
                // The second null check inside the lock stops two threads that both passed the
                // outer check from each building an instance.
                if (instance == null) {
                    instance = new ChargingCaseOpImpl(rcspOp);
                }
            }
        }
        return instance;
    }

    public void destroy() {
        mSettingFunction.removeOnSettingFunctionListener(mSettingFunctionListener);
        mCallbackManager.release();
        // Clearing instance means the next instance() call constructs a new object and registers a
        // fresh listener on SettingFunctionImpl.
        instance = null;
    }

    @Override
    public void addListener(OnChargingCaseListener listener) {
        // Listeners added here receive only the pushes forwarded by mSettingFunctionListener;
        // replies to get and set requests go to each call's own callback instead.
        mCallbackManager.addCallback(listener);
    }

    @Override
    public void removeListener(OnChargingCaseListener listener) {
        mCallbackManager.removeCallback(listener);
    }

    @Override
    public void getBrightness(BluetoothDevice device, OnRcspActionCallback<Integer> callback) {
        // Read request: the setting is built with 0 and no value, as in the other getters here,
        // while setters pass 1 with a value.
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(new BrightnessSetting(0, null)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                // Success needs both a zero result and a BrightnessSetting payload. A zero result
                // with some other payload type is still reported as an error, with reason 0.
                if (response.getResult() == 0 && response.getSettingData() instanceof BrightnessSetting) {
                    BrightnessSetting setting = (BrightnessSetting) response.getSettingData();
                    if (callback != null) {
                        callback.onSuccess(device, setting.getValue());
                    }
                } else {
                    // This calls the anonymous callback's own onError, so the caller-null check
                    // there also covers errors built here.
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                // With a null caller callback the request is still sent, but its outcome is
                // discarded.
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    @Override
    public void setBrightness(BluetoothDevice device, int brightness, OnRcspActionCallback<Boolean> callback) {
        // The brightness int is sent as given; no range check is made here.
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(new BrightnessSetting(1, brightness)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                // Only the result code is checked and the payload is not read, so success always
                // reports true.
                if (response.getResult() == 0) {
                    if (callback != null) {
                        callback.onSuccess(device, true);
                    }
                } else {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    @Override
    public void getFlashlightState(BluetoothDevice device, OnRcspActionCallback<Boolean> callback) {
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(new FlashlightSetting(0, null)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() == 0 && response.getSettingData() instanceof FlashlightSetting) {
                    FlashlightSetting setting = (FlashlightSetting) response.getSettingData();
                    if (callback != null) {
                        // Only a value of exactly 1 maps to true; 0 or any other value reports the
                        // flashlight as off.
                        callback.onSuccess(device, setting.getValue() == 1);
                    }
                } else {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    @Override
    public void setFlashlightState(BluetoothDevice device, boolean isOpen, OnRcspActionCallback<Boolean> callback) {
        // isOpen true is sent as 1 and false as 0, the same encoding getFlashlightState reads
        // back.
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(new FlashlightSetting(1, isOpen ? 1 : 0)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {
            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() == 0) {
                    if (callback != null) {
                        callback.onSuccess(device, true);
                    }
                } else {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    @Override
    public void getBoundDeviceState(BluetoothDevice device, OnRcspActionCallback<BoundDeviceState> callback) {
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(new BoundDeviceState(0, null)), new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                // Here only the result code decides between success and error; the payload is then
                // cast to BoundDeviceState and handed over.
                if (response.getResult() != 0) {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                    return;
                }
                BoundDeviceState state = (BoundDeviceState) response.getSettingData();
                if (callback != null) {
                    // The state is passed on as received, so a null payload reaches the caller as
                    // null.
                    callback.onSuccess(device, state);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        });
    }

    @Override
    public void getCurrentScreenSaver(BluetoothDevice device, OnRcspActionCallback<ResourceInfo> callback) {
        // The four resource methods share the functionResource helper and differ only in the
        // FunctionResource they build and in how they report success.
        OnRcspActionCallback<PublicSettingsCmd.Response> internalCallback = new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() != 0) {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                    return;
                }
                // The caller receives the ResourceInfo nested in the returned FunctionResource,
                // not the FunctionResource itself.
                FunctionResource resource = (FunctionResource) response.getSettingData();
                if (callback != null) {
                    callback.onSuccess(device, resource.getResourceInfo());
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        };
        // First argument 0 reads, as in the other getters. The second argument 1 separates these
        // screen-saver calls from the boot-animation calls, which use 2.
        FunctionResource functionResource = new FunctionResource(0, 1, null);
        functionResource(device, functionResource, internalCallback);
    }

    @Override
    public void setCurrentScreenSaver(BluetoothDevice device, int resourceId, String resourcePath, OnRcspActionCallback<Boolean> callback) {
        OnRcspActionCallback<PublicSettingsCmd.Response> internalCallback = new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() != 0) {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(device, true);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        };
        // Write request (first argument 1) carrying the id and path in a ResourceInfo; neither is
        // validated here.
        FunctionResource functionResource = new FunctionResource(1, 1, new ResourceInfo(resourceId, resourcePath));
        functionResource(device, functionResource, internalCallback);
    }

    @Override
    public void getCurrentBootAnim(BluetoothDevice device, OnRcspActionCallback<ResourceInfo> callback) {
        OnRcspActionCallback<PublicSettingsCmd.Response> internalCallback = new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() != 0) {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                    return;
                }
                FunctionResource resource = (FunctionResource) response.getSettingData();
                if (callback != null) {
                    callback.onSuccess(device, resource.getResourceInfo());
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        };
        // Same read as getCurrentScreenSaver except for the second argument 2.
        FunctionResource functionResource = new FunctionResource(0, 2, null);
        functionResource(device, functionResource, internalCallback);
    }

    @Override
    public void setCurrentBootAnim(BluetoothDevice device, int resourceId, String resourcePath, OnRcspActionCallback<Boolean> callback) {
        OnRcspActionCallback<PublicSettingsCmd.Response> internalCallback = new OnRcspActionCallback<PublicSettingsCmd.Response>() {

            @Override
            public void onSuccess(BluetoothDevice device, PublicSettingsCmd.Response response) {
                if (response.getResult() != 0) {
                    onError(device, new BaseError(3, 12303, ErrorCode.code2Msg(12303)).setOpCode(51).setReason(response.getResult()));
                    return;
                }
                if (callback != null) {
                    callback.onSuccess(device, true);
                }
            }

            @Override
            public void onError(BluetoothDevice device, BaseError error) {
                if (callback != null) callback.onError(device, error);
            }
        };
        // Same write as setCurrentScreenSaver except for the second argument 2.
        FunctionResource functionResource = new FunctionResource(1, 2, new ResourceInfo(resourceId, resourcePath));
        functionResource(device, functionResource, internalCallback);
    }

    /**
     * Only wraps the resource in a PublicSettingsCmd.Param and sends it; all response handling is
     * in the callback passed in.
     */
    private void functionResource(BluetoothDevice device, FunctionResource res, OnRcspActionCallback<PublicSettingsCmd.Response> callback) {
        mSettingFunction.settingFunction(device, new PublicSettingsCmd.Param(res), callback);
    }

    /**
     * addCallback, removeCallback and release used above come from the CbBasicHelper base class.
     */
    private static class CallbackManager extends CbBasicHelper<OnChargingCaseListener> implements OnChargingCaseListener {

        @Override
        public void onChargingCaseEvent(BluetoothDevice device, SettingFunction response) {
            // Passes postCbEvent an action that calls onChargingCaseEvent with this device and
            // response on a listener; CbBasicHelper decides which listeners receive it.
            postCbEvent(listener -> listener.onChargingCaseEvent(device, response));
        }
    }
}
