/*
 * Models the login view config answer: a code, a message and data with one int switch per login
 * view element plus two logo addresses. Unfilled switches stay at 0, the Java default for int, so
 * a missing switch reads the same as hide. data itself is null until filled.
 */
package com.obvifen.sdk.entity.net;

import org.json.JSONObject;

/**
 * 登录界面配置 (get_game_config.php): what MainViewConfig holds; each switch is 1 show, 0 hide.
 */
public class MainViewStatusBean extends JSONObject {

    private int code;
    private String message;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public DataBean getData() {
        return data;
    }

    public static class DataBean {

        /**
         * Switch for the logo on the login view.
         */
        private int logo_show;
        private int account_register_show;
        private int speed_register_show;
        /**
         * Switch for the phone quick register entry, separate from the plain quick register switch
         * above.
         */
        private int phone_speed_register_show;
        private int account_register_bind_phone_show;
        private int age_tip_logo_show;  // 适龄提示
        /**
         * Address of the age tip logo; CheckMainViewStatusWrap passes this on so it can be
         * downloaded.
         */
        private String age_tip_logo_url;
        private String age_right_age_logo_url;  // 适龄说明页

        public int getLogo_show() {
            return logo_show;
        }

        public int getAccount_register_show() {
            return account_register_show;
        }

        public int getSpeed_register_show() {
            return speed_register_show;
        }

        public int getPhone_speed_register_show() {
            return phone_speed_register_show;
        }

        public int getAccount_register_bind_phone_show() {
            return account_register_bind_phone_show;
        }

        public int getAge_tip_logo_show() {
            return age_tip_logo_show;
        }

        public String getAge_tip_logo_url() {
            return age_tip_logo_url;
        }

        public String getAge_right_age_logo_url() {
            return age_right_age_logo_url;
        }
    }
}
