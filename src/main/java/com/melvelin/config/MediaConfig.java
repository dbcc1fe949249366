/*
 * Turns a JSON options object into picker settings. Numbers are clamped, and strings are kept only
 * when they appear in a fixed whitelist. Each list starts empty and is filled from the JSON array,
 * keeping only entries found in the matching default list; when the key is absent or its array is
 * empty, the whole default list is used. The type constants are shared with MediaChooseResult and
 * TempFile.
 */
package com.melvelin.config;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;

public class MediaConfig {

    public static final String MediaType_Image ="image";
    public static final String MediaType_Video ="video";
    public static final String MediaType_Mix ="mix";

    public static final String SourceType_Album ="album";
    public static final String SourceType_Camera ="camera";

    public static final String SizeType_Original ="original";
    public static final String SizeType_Compressed ="compressed";

    /**
     * These lists act as the allowed values and as the fallback contents when the JSON gives none.
     */
    private static final ArrayList<String> defaultMediaType = new ArrayList<String>(){{
        add(MediaConfig.MediaType_Image);
        add(MediaConfig.MediaType_Video);
    }};
    private static final ArrayList<String> defaultSourceType = new ArrayList<String>(){{
        add(MediaConfig.SourceType_Album);
        add(MediaConfig.SourceType_Camera);
    }};
    private static final  ArrayList<String> defaultSizeType = new ArrayList<String>(){{
        add(MediaConfig.SizeType_Original);
        add(MediaConfig.SizeType_Compressed);
    }};
    private static final  ArrayList<String> defaultCameraValues = new ArrayList<String>(){{
        add("back");
        add("front");
    }};

    public Integer count;
    public ArrayList<String> mediaType;
    public ArrayList<String> sourceType;
    public String camera;
    public Integer maxDuration;
    public boolean editor;
    public Integer minDuration;
    public ArrayList<String> sizeType;

    public MediaConfig(JSONObject jsonObject){
        if(jsonObject.containsKey("count")){
            // Values from 1 to 20 are kept, values above 20 become 20, and 0 or less gives 9; for
            // example 25 gives 20 and 0 gives 9.
            count = getValue(jsonObject.getInteger("count"),9,0,20);
        }
        else{
            count = 9;
        }

        mediaType = new ArrayList<>();
        if(jsonObject.containsKey("mediaType")){
            JSONArray mediaTypeArray = jsonObject.getJSONArray("mediaType");
            // If "mix" appears anywhere in the array, both image and video are selected and any
            // other entries are ignored.
            if(mediaTypeArray.contains(MediaType_Mix)){
                mediaType.addAll(defaultMediaType);
            }
            else{
                // Unknown entries are dropped, so a non-empty array with no valid entries leaves
                // mediaType empty rather than falling back to the defaults.
                setArrayList(mediaTypeArray,mediaType,defaultMediaType);
            }
        }
        else{
            setArrayList(null,mediaType,defaultMediaType);
        }

        sourceType = new ArrayList<>();
        JSONArray jSourceTypeArray = null;
        if(jsonObject.containsKey("sourceType")){
            jSourceTypeArray = jsonObject.getJSONArray("sourceType");
        }
        setArrayList(jSourceTypeArray,sourceType,defaultSourceType);

        if(jsonObject.containsKey("maxDuration")){
            // Values from 4 to 60 are kept, values above 60 become 60, and 3 or less gives 10, so
            // maxDuration here is always at least 4.
            maxDuration = getValue(jsonObject.getInteger("maxDuration"),10,3, 60);
            // Because maxDuration is at least 4 at this point, minDuration always ends up as 3.
            minDuration = Math.min(3,maxDuration);
        }
        else{
            maxDuration = 30;
            minDuration = 3;
        }

        sizeType = new ArrayList<>();
        JSONArray jSizeTypeArray = null;
        if(jsonObject.containsKey("sizeType")){
            jSizeTypeArray = jsonObject.getJSONArray("sizeType");
        }
        setArrayList(jSizeTypeArray,sizeType,defaultSizeType);

        if(jsonObject.containsKey("camera")){
            // Only "back" or "front" is accepted; any other value, an empty string or null gives
            // "back".
            camera = getValue(jsonObject.getString("camera"), "back", defaultCameraValues);
        }
        else{
            camera = getValue(null, "back", defaultCameraValues);
        }

        // editor defaults to false when the key is absent.
        editor = jsonObject.containsKey("editor") && jsonObject.getBoolean("editor");
    }

    /**
     * A value must be strictly greater than min to be used, so a value equal to min falls back to
     * defaultValue.
     */
    private int getValue(int value,int defaultValue,int min, int max){
        if(value > min){
            return Math.min(value,max);
        }else{
            return defaultValue;
        }

    }

    private String getValue(String value, String defaultValue,ArrayList<String> defaultValues){
        return value != null && value.length() > 0 && defaultValues.contains(value) ? value : defaultValue;
    }

    /**
     * Shared by mediaType, sourceType and sizeType despite its parameter names; it keeps the input
     * order and any duplicates, so ["album","album"] adds "album" twice.
     */
    private void setArrayList(JSONArray jSizeTypeArray,ArrayList<String> sizeType,ArrayList<String> defaultSizeType){
        if(jSizeTypeArray != null && jSizeTypeArray.size() > 0){
            for (int i = 0; i < jSizeTypeArray.size(); i++) {
                if(defaultSizeType.contains(jSizeTypeArray.getString(i))){
                    sizeType.add(jSizeTypeArray.getString(i));
                }
            }
        }
        else{
            sizeType.addAll(defaultSizeType);
        }
    }
}
