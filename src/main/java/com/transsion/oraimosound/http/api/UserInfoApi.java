/*
 * Describes the profile request. The reply's data nests the profile under Bean.user. The setters
 * let AccountManager edit a loaded or blank User and save it back, so one class serves as both the
 * reply and the locally kept profile.
 */
package com.transsion.oraimosound.http.api;

import com.hjq.http.config.IRequestApi;

/**
 * Profile of the account the token belongs to.
 */
public final class UserInfoApi implements IRequestApi {

    @Override
    public String getApi() {
        return "api.php?mod=center::info";
    }

    public static final class Bean {

        /**
         * Null when the reply has no user. AccountManager checks for this before saving.
         */
        private User user;

        public User getUser() {
            return user;
        }

        /**
         * gender: 1 male, 2 female, 3 other; birthday "yyyy-MM-dd".
         */
        public static final class User {

            private String username;
            /**
             * A blank User has 0 here, outside the 1–3 codes.
             */
            private int gender;
            /**
             * Kept as text; nothing here parses or checks the format.
             */
            private String birthday;
            private String email;
            private String country;

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            public int getGender() {
                return gender;
            }

            public void setGender(int gender) {
                this.gender = gender;
            }

            public String getBirthday() {
                return birthday;
            }

            public void setBirthday(String birthday) {
                this.birthday = birthday;
            }

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getCountry() {
                return country;
            }

            public void setCountry(String country) {
                this.country = country;
            }
        }
    }
}
