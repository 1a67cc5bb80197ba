/*
 * Public-field record of a user profile and a list of navigation entries.
 */
package com.zenneto.gm.sdk.beans;

import java.util.ArrayList;

public class BallInfo {
    public User user;
    public ArrayList<Nav> nav;

    /**
     * User and Nav are non-static inner classes, so code that creates them directly needs an
     * enclosing BallInfo instance.
     */
    public class User {
        /**
         * Every User string starts empty, so unset fields, the verify flags included, read as ""
         * rather than null.
         */
        public String user_name = "";
        public String head = "";
        public String pet_name = "";
        public String email = "";
        public String email_verify = "";
        public String mobile = "";
        public String mobile_verify = "";
        public String idcard_verify = "";
    }

    public class Nav {
        public String title = "";
        public String icon = "";
        /**
         * type reads 0 when it is not set.
         */
        public int type = 0;
    }
}
