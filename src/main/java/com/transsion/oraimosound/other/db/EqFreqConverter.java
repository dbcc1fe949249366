package com.transsion.oraimosound.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqFreqConverter implements PropertyConverter<List<Integer>, String> {

    @Override
    public List<Integer> convertToEntityProperty(String databaseValue) {
        // A NULL column gives an empty list, not null.
        if(databaseValue == null){
            return new ArrayList<>();
        }else{
            TypeToken<List<Integer>> token = new TypeToken<List<Integer>>() {};
            // An empty string, which convertToDatabaseValue writes for an empty list, gives null
            // from Gson, so it is returned as an empty list.
            List<Integer> list = new Gson().fromJson(databaseValue, token.getType());
            return list == null ? new ArrayList<Integer>() : list;
        }
    }

    @Override
    public String convertToDatabaseValue(List<Integer> entityProperty) {
        // Null and empty lists are both stored as "", and both read back as an empty list.
        if(entityProperty==null || entityProperty.size() == 0){
            return "";
        }else{
            return new Gson().toJson(entityProperty);
        }
    }
}
