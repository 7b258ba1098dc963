/*
 * Maps the login and registration response: an int rcode, a text rdesc, and a result carrying the
 * session token with its expiry, the login codes, and account fields such as name, userid,
 * nickname, status and account_type. The nested doc also lists guest_id_verify and enthralment,
 * which the sample result above does not contain. Only ResultBean implements Serializable.
 */
package com.zensatra.sdk.model;

import java.io.Serializable;

/**
 * 登录、注册返回用户信息
 */
public class OpenApiUserBean {


    /**
     * rcode : 0
     * rdesc : success
     * result : {"token":"<TOKEN>","expire_time":<EXPIRE_TIME>,"login_code":"<LOGIN_CODE>","login_code_ext":"<LOGIN_CODE_EXT>","has_pwd":2,"name":"<NAME>","userid":"<USER_ID>","nickname":"","face_url":"","id_code":"","status":"1","account_type":"71","telphone_set":"","mail_set":""}
     */

    public int rcode;
    public String rdesc;
    /**
     * Null until set, so every read of token, userid or expire_time must first check it.
     */
    public ResultBean result;

    public int getRcode() {
        return rcode;
    }

    public String getRdesc() {
        return rdesc;
    }

    public ResultBean getResult() {
        return result;
    }

    public void setRcode(int rcode) {
        this.rcode = rcode;
    }

    public void setRdesc(String rdesc) {
        this.rdesc = rdesc;
    }

    public void setResult(ResultBean result) {
        this.result = result;
    }

    /**
     * Field names keep the sample's snake_case keys exactly, unlike AppInfoBean, whose camelCase
     * fields differ from its sample keys.
     */
    public static class ResultBean implements Serializable {
        /**
         * token : <TOKEN>
         * expire_time : <EXPIRE_TIME>
         * login_code : <LOGIN_CODE>
         * login_code_ext : <LOGIN_CODE_EXT>
         * has_pwd : 2
         * name : <NAME>
         * userid : <USER_ID>
         * nickname :
         * face_url :
         * id_code :
         * status : 1
         * account_type : 71
         * telphone_set :
         * mail_set :
         * guest_id_verify :
         * enthralment :
         */

        public String token;
        /**
         * An int here, but JZStoreToken.setToken takes the expiry as a String, so it must be
         * turned into text first. isExpire then parses that text and compares it with seconds
         * since the epoch, so the value must be in seconds.
         */
        public int expire_time;
        /**
         * JZStoreToken.setLoginCode stores a login code under its own key, which cleanToken does
         * not remove.
         */
        public String login_code;
        public String login_code_ext;
        /**
         * Has the same key and int type as has_pwd in OpenApiPhoneCheckBean.ResultBean; the sample
         * here gives 2, and that one gives 1.
         */
        public int has_pwd;
        public String name;
        /**
         * Being a String, it can go straight to JZStoreToken.setUserId, the id that
         * MarkHelper.mark attaches to events when a user is logged in.
         */
        public String userid;
        public String nickname;
        public String face_url;
        public String id_code;
        /**
         * status and account_type are quoted strings in the sample, "1" and "71", unlike the int
         * has_pwd, so compare them as text.
         */
        public String status;
        public String account_type;
        public String telphone_set;
        public String mail_set;
        /**
         * guest_id_verify and enthralment have no value in the sample. As ints they read 0 when
         * absent, so an absent value and an explicit 0 look the same.
         */
        public int guest_id_verify;
        public int enthralment;

        public String getToken() {
            return token;
        }

        public int getExpire_time() {
            return expire_time;
        }

        public String getLogin_code() {
            return login_code;
        }

        public String getLogin_code_ext() {
            return login_code_ext;
        }

        public int getHas_pwd() {
            return has_pwd;
        }

        public String getName() {
            return name;
        }

        public String getUserid() {
            return userid;
        }

        public String getNickname() {
            return nickname;
        }

        public String getFace_url() {
            return face_url;
        }

        public String getId_code() {
            return id_code;
        }

        public String getStatus() {
            return status;
        }

        public String getAccount_type() {
            return account_type;
        }

        public String getTelphone_set() {
            return telphone_set;
        }

        public String getMail_set() {
            return mail_set;
        }

        public int getGuest_id_verify() {
            return guest_id_verify;
        }

        public int getEnthralment() {
            return enthralment;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public void setExpire_time(int expire_time) {
            this.expire_time = expire_time;
        }

        public void setLogin_code(String login_code) {
            this.login_code = login_code;
        }

        public void setLogin_code_ext(String login_code_ext) {
            this.login_code_ext = login_code_ext;
        }

        public void setHas_pwd(int has_pwd) {
            this.has_pwd = has_pwd;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setFace_url(String face_url) {
            this.face_url = face_url;
        }

        public void setId_code(String id_code) {
            this.id_code = id_code;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setAccount_type(String account_type) {
            this.account_type = account_type;
        }

        public void setTelphone_set(String telphone_set) {
            this.telphone_set = telphone_set;
        }

        public void setMail_set(String mail_set) {
            this.mail_set = mail_set;
        }

        public void setGuest_id_verify(int guest_id_verify) {
            this.guest_id_verify = guest_id_verify;
        }

        public void setEnthralment(int enthralment) {
            this.enthralment = enthralment;
        }
    }
}
