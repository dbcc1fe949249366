package com.bluetrum.devicemanager.cmd.request;

import com.bluetrum.devicemanager.cmd.Command;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.models.KaraokeData;

/**
 * Stand-in for the Bluetrum SDK request that sets the karaoke effect (KaraokeData bytes).
 */
public class KaraokeRequest extends Request {

    public KaraokeRequest(KaraokeData data) {
        super(Command.KARAOKE, data.getData());
    }
}
