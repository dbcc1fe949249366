package com.transsion.oraimosound.other.bean;

/**
 * One entry of the country list in raw/country (a JSON array of objects with a "name").
 */
public class CountryBean {

    /**
     * Nothing here assigns it; its value comes only from the "name" key when the JSON is parsed.
     */
    private String name;

    public String getName() {
        return name;
    }
}
