package com.transsion.oraimosound.other.db;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.greendao.converter.PropertyConverter;

public class EqValueConverter implements PropertyConverter<List<Float>, String> {

    @Override
    public List<Float> convertToEntityProperty(String databaseValue) {
        // A NULL column or the "" stored for an empty list gives an empty list, not null.
        if(databaseValue == null || databaseValue.isEmpty()){
            return new ArrayList<>();
        }else{
            TypeToken<List<Float>> token = new TypeToken<List<Float>>() {};
            // The "" stored for an empty list is handled above, so Gson never sees it here.
            return new Gson().fromJson(databaseValue, token.getType());
        }
    }

    @Override
    public String convertToDatabaseValue(List<Float> entityProperty) {
        // Null and empty lists both become "", which reads back as an empty list.
        if(entityProperty==null || entityProperty.size() == 0){
            return "";
        }else{
            return new Gson().toJson(entityProperty);
        }
    }

}
