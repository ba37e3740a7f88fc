/*
 * Login response splitting its payload into nested member, store, authentication and token
 * objects.
 */
package com.gallavo.horse.comm.response;

public class LoginResponseMsg extends GallavoResponseMsg {

    public Member member;
    /**
     * A separate field of the same Member type as member; filling one does not fill the other.
     */
    public Member member_info;
    public Store store;
    public Authenticate authenticate;
    public Token token;

    public class Member {
        public String member_no;
        public String phone;
        public String amount;
        public String lock_amount;
        public String member_name;
        public String bank;
        public String bank_name;
        public String card_no;
        public String card_num;
        public String store_no;
        public String to_cash_amount;
    }

    /**
     * auth_flag is kept as the raw string; no mapping of its values happens here.
     */
    public class Store {
        public String auth_flag;
        public String store_name;
        public String store_address;
        public String store_no;
    }

    public class Authenticate {
        public String bank_state_msg;
        public String bank_state;

        public String status;
        public String status_msg;
    }

    public class Token {
        public String access_token;
        /**
         * Token lifetime is a string and must be parsed before any expiry time is computed from
         * it.
         */
        public String expires_in;
        public String token_type;
    }
}
