/*
 * Describes the profile update request. It carries username, an integer gender, and birthday and
 * country strings, all set only through the constructor.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

public final class UpdateUserInfoApi implements IRequestApi{
    @Override
    public String getApi() {
        return "api.php?mod=center::update";
    }



    public UpdateUserInfoApi(String username, int gender, String birthday, String country) {
        this.username = username;
        this.gender = gender;
        this.birthday = birthday;
        this.country = country;
    }

    String username;
    int gender;
    String birthday;
    String country;
}
