package com.transsion.oraimosound.other.bean;

/**
 * A language the user can pick, by its name in that language.
 */
public class Language {

    private final String name;

    /**
     * The name is stored as given. A null name is not rejected, and toString would then return
     * null.
     */
    public Language(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** The selection log prints the language itself. */
    @Override
    public String toString() {
        return name;
    }
}
