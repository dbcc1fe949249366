package com.bluetrum.devicemanager.cmd.payloadhandler;

import com.bluetrum.devicemanager.models.KaraokeData;

/**
 * Stand-in for the Bluetrum SDK handler of the karaoke effect settings.
 */
public class KaraokeDataPayloadHandler extends PayloadHandler<KaraokeData> {

    @Override
    public KaraokeData handle(byte[] payload) {
        return new KaraokeData(payload);
    }
}
