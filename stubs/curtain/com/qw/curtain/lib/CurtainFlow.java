// Stand-in for Curtain's CurtainFlow: shows its curtains one after another, in id order; each step
// is handed to the callback, which moves on with push().
package com.qw.curtain.lib;

import android.app.Dialog;
import android.util.SparseArray;
import android.view.View;

import com.qw.curtain.lib.flow.CurtainFlowInterface;

public class CurtainFlow implements CurtainFlowInterface {

    private final SparseArray<Curtain> mCurtains;
    private int mIndex = -1;
    private Dialog mCurrent;
    private CallBack mCallBack;

    private CurtainFlow(SparseArray<Curtain> curtains) {
        mCurtains = curtains;
    }

    public void start(CallBack callBack) {
        mCallBack = callBack;
        push();
    }

    @Override
    public void push() {
        if (mCurrent != null) {
            mCurrent.dismiss();
            mCurrent = null;
        }
        mIndex++;
        if (mIndex >= mCurtains.size()) {
            mCallBack.onFinish();
            return;
        }
        mCurrent = mCurtains.valueAt(mIndex).show();
        mCallBack.onProcess(mCurtains.keyAt(mIndex), this);
    }

    @Override
    public View findViewInCurrentCurtain(int id) {
        return mCurrent == null ? null : mCurrent.findViewById(id);
    }

    public interface CallBack {

        void onProcess(int currentId, CurtainFlowInterface curtainFlow);

        void onFinish();
    }

    public static class Builder {

        private final SparseArray<Curtain> mCurtains = new SparseArray<>();

        public Builder with(int id, Curtain curtain) {
            mCurtains.put(id, curtain);
            return this;
        }

        public CurtainFlow create() {
            return new CurtainFlow(mCurtains);
        }
    }
}
