package com.transsion.oraimosound.other.bean;

/**
 * One bubble of a translated conversation: who spoke (0 left, others right), the two texts, and
 * whether its audio is playing.
 */
public class ChatMessage {

    private final int type;
    private final String textCn;
    private final String textEn;
    /**
     * Only this flag changes after construction; the speaker and both texts stay fixed for the
     * bubble's life.
     */
    private boolean playing;

    public ChatMessage(int type, String textCn, String textEn, boolean playing) {
        this.type = type;
        this.textCn = textCn;
        this.textEn = textEn;
        this.playing = playing;
    }

    public int getType() {
        return type;
    }

    public String getTextCn() {
        return textCn;
    }

    public String getTextEn() {
        return textEn;
    }

    public boolean isPlaying() {
        return playing;
    }

    public void setPlaying(boolean playing) {
        this.playing = playing;
    }
}
