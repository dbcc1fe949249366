// Stand-in for ZlwAudioRecorder's RecordHelper: only its state names are used (RecordManager records).
package com.zlw.main.recorderlib.recorder;

public class RecordHelper {

    /**
     * No PAUSE here, unlike the library's enum.
     */
    public enum RecordState {
        /** Not recording. */
        IDLE,
        RECORDING,
        /** Stop asked; the file is being closed. */
        STOP,
        /** The file is written and handed to the result listener. */
        FINISH
    }
}
