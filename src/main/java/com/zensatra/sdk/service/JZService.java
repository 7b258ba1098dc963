/*
 * Sends the SDK's account, identity, SMS, payment and status requests to a remote service and
 * reports each reply to the caller through a RequestListener. Most methods follow one path. They
 * build a HashMap of form fields that usually starts with the app id from the JZYXSDK singleton,
 * sign it with Util and add the result as "sign", then post it through a new AsyncHttpClient with
 * an anonymous JsonObjectResponseHandler. That handler turns a transport error, a nonzero "rcode"
 * or an unreadable body into a FAIL code from RequestResult plus a text, and turns an rcode of 0
 * into a SUCCESS code. Some calls first attach a stored auth token as a request header, and the
 * class keeps no state of its own between calls.
 */
package com.zensatra.sdk.service;

import com.zensatra.sdk.JZHttp.AsyncHttpClient;
import com.zensatra.sdk.JZHttp.JsonObjectResponseHandler;
import com.zensatra.sdk.JsonParser;
import com.zensatra.sdk.core.JZYXSDK;
import com.zensatra.sdk.core.RequestListener;
import com.zensatra.sdk.core.RequestResult;
import com.zensatra.sdk.lib.JZStoreToken;
import com.zensatra.sdk.model.OpenApiSmsBean;
import com.zensatra.sdk.utils.Util;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JZService has no instance fields, so every method is independent. One object can serve many
 * calls, even at once, because each call builds its own parameter map and client.
 */
public class JZService {

    /**
     * Request paths for the /user and /sms calls, all passed to client.post. Keep each value
     * exactly as the server expects, because the path is the only thing that selects the server
     * action; the fields and signature alone do not.
     */
    public static final String COMMON_LOGIN = "/user/login";
    public static final String FP_CODE_SEND = "/user/fpCodeSend";
    public static final String FP_RESET_PASSWORD = "/user/fpResetPassword";
    public static final String PHONE_REGIST = "/user/phoneRegist";
    public static final String PHONE_REGIST_NOT_PWD = "/user/phoneRegNotPwd";
    public static final String SMS_CODE_SEND = "/sms/send";
    public static final String PHONE_ACCOUNT_CHECK = "/user/phoneAccountCheck";
    public static final String COMMON_REGIST = "/user/commonRegist";
    public static final String REGIST_BIND = "/user/phoneRegBind";
    public static final String COMMON_BIND_PHONE = "/user/phoneAccountBind";
    public static final String MODIFY_PASSWORD = "/user/modifyPassword";
    /**
     * FORGET_CHECK_ACCOUNT is posted to by both fpCheckAccount and guestAccountCheck with the same
     * two fields. Only fpCheckAccount reads rcode in the reply, so changing this path affects both
     * flows.
     */
    public static final String FORGET_CHECK_ACCOUNT = "/user/fpCheckAccount";
    public static final String MODIFY_PASSWORD_NOT_PWD = "/user/modifyPasswordNotPwd";
    public static final String PHONE_LOGIN = "/user/phoneLogin";
    public static final String PHONE_BIND = "/user/phoneBind";
    /**
     * CHECK_VERIFY is the path for smsCheck, which checks a code received by SMS against a phone
     * number and a type.
     */
    public static final String CHECK_VERIFY = "/sms/check";
    /**
     * RECHARGE and PAT_TIPS have no leading slash and are passed to client.postPay rather than
     * client.post. Keep each of them paired with that method when editing.
     */
    public static final String RECHARGE = "recharge";
    public static final String PAT_TIPS = "paytips";
    public static final String GUEST_LOGIN = "/user/gLogin";
    /**
     * GUEST_REG_IDENTITY_PHONE_BIND is used by guestRegIdentityAndPhone, which sends the phone,
     * password, real name and ID code together in one signed request.
     */
    public static final String GUEST_REG_IDENTITY_PHONE_BIND = "/user/phoneRegIdentityBind";
    public static final String BIND_IDCODE = "/user/identityBind";
    public static final String THIRD_LOGIN = "/user/thirdLogin";

    /**
     * SDK_MARK has no leading slash and goes only through client.postStatusMark in sdkMark. It is
     * signed with Util.signWithKey instead of Util.sign.
     */
    public static final String SDK_MARK = "sdk/mark";
    /**
     * TOKEN_VERIFY, USER_STATUS, ONE_LOGIN and ONE_PASS are used by tokenVerify, userStatus,
     * oneLogin and onePass. Each of those calls checks the "result" field with Util.isGoodJson
     * before it reports success.
     */
    public static final String TOKEN_VERIFY = "/user/tokenVerifySdk";
    public static final String USER_STATUS = "/user/userStatusSdk";
    public static final String ONE_LOGIN = "/user/gtOneLogin";
    public static final String ONE_PASS = "/user/gtOnePassLogin";

    /**
     * Binds a real name and ID code to a user, authenticated by the stored token when one exists.
     * The listener gets BIND_IDCODE_SUCCESS with the raw response body, or BIND_IDCODE_FAIL with
     * the server's rdesc or a text from Util.getText.
     */
    public void bindIdCode(final RequestListener listener, String userid, String name, String idCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("name", name);
        params.put("idCode", idCode);
        // The signature is computed while the map holds only appid, userid, name and idCode.
        // "sign" is added afterwards, so it is not part of its own input. Any field put into
        // params after this line would go out unsigned.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        // The token is read from JZStoreToken twice, once for the blank check and once for the
        // header. If no token is stored, the request is still sent, just without an auth-token
        // header, and the server's reply decides the outcome.
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        // The handler runs when the request finishes. Each path through it calls listener.onResult
        // exactly once: onFailure for transport errors, and onSuccess for any body received.
        client.post(BIND_IDCODE, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // Only a fixed tag is logged on failure. The Throwable is not logged or passed on,
                // so the listener sees the same generic text for every kind of transport error.
                Util.logD("bindIdCode-jzyx_request_fail");
                listener.onResult(RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    // rdesc is read before rcode is tested. A body without "rdesc" therefore
                    // throws JSONException and ends in the catch, even when rcode is 0.
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // The whole response string is handed over, not a parsed object, so the
                        // listener has to parse it again to get at the binding result.
                        listener.onResult(RequestResult.JZYX_ACTION_RET_BIND_IDCODE_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    // A body that is not a JSON object, or that lacks rcode or rdesc, ends here.
                    // It is logged together with the exception and reported with the resolve-error
                    // text.
                    listener.onResult(RequestResult.JZYX_ACTION_RET_BIND_IDCODE_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Binds a phone number to an existing account using an SMS verify code, sending the stored
     * auth token when present. On success the listener gets PHONE_BIND_SUCCESS and the raw body.
     * phoneBind sends the same fields to another path and returns rdesc on success instead.
     */
    public void commonAccountBindPhone(final RequestListener listener, String userid, String phone, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        // Signing happens after all four fields are in the map and before "sign" is added, the
        // same order every signed method here relies on.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        // Transport failure gives PHONE_BIND_FAIL with the request-failure text. A nonzero rcode
        // gives the same code with the decoded rdesc, so the listener tells the two apart only by
        // the text.
        client.post(COMMON_BIND_PHONE, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Logs in with an account name and password, and reports success only if the server's "result"
     * field also passes Util.isGoodJson. No auth token is attached, since this call is what
     * obtains a session.
     */
    public void commonLogin(final RequestListener listener, String loginCode, String password) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("loginCode", loginCode);
        // The password is replaced by its Util.getMd5 digest before signing. Both the signature
        // and the posted "password" field therefore carry the digest, never the plain text.
        String md5 = Util.getMd5(password);
        params.put("password", md5);
        params.put("appid", JZYXSDK.getInstance().getAppId());
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(COMMON_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // rcode 0 alone is not enough. For example,
                        // {"rcode":0,"rdesc":"ok","result":"..."} succeeds only when the decoded
                        // result passes Util.isGoodJson; otherwise COMMON_LOGIN_FAIL is reported
                        // with the resolve-error text rather than rdesc.
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            // The listener gets the full response, not the decoded "result" value,
                            // so the check above only validates the payload and does not pass it
                            // on.
                            listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Registers an account from a login name and password. The password is posted as given, and
     * success returns the raw body with no check of the "result" field.
     */
    public void commonRegist(final RequestListener listener, String loginCode, String password) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("loginCode", loginCode);
        params.put("password", password);
        // The signature covers appid, loginCode and password. Adding a field below this line
        // without signing again would leave it outside the signature.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(COMMON_REGIST, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_REGIST_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL, rdesc);
                    }

                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Asks the server whether an account exists before a password reset. A reply with rcode 0
     * gives FORGET_SUCCESS and the raw body; anything else gives FORGET_FAIL.
     */
    public void fpCheckAccount(final RequestListener listener, String loginCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("loginCode", loginCode);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FORGET_CHECK_ACCOUNT, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Requests a password-reset code for an account and a "type" value. The reply is mapped onto
     * the same three SMS outcomes that smsCodeSend uses.
     */
    public void fpCodeSend(final RequestListener listener, String loginCode, String type) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("loginCode", loginCode);
        params.put("type", type);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FP_CODE_SEND, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // Transport failure reports PASSWORD_CODE_SEND_FAIL, while the server-side
                // outcomes below use the SMS_CODE_SEND codes. A listener for this call must handle
                // both families.
                listener.onResult(RequestResult.JZYX_ACTION_RET_PASSWORD_CODE_SEND_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                // The body is mapped onto OpenApiSmsBean by JsonParser instead of being read field
                // by field. There is no JSONException handler here, so what happens with a
                // malformed body depends on JsonParser.fromJson.
                JsonParser jsonParser = new JsonParser();
                OpenApiSmsBean mailCodeBean = jsonParser.fromJson(result, OpenApiSmsBean.class);
                if (mailCodeBean.getRcode() == 0) {
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS, mailCodeBean.getRdesc());
                } else if (mailCodeBean.getRcode() == 6001) {
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING, String.valueOf(mailCodeBean.getResult().getWait_time()));
                } else {
                    // Any rcode other than 0 or 6001 passes the server's rdesc through as is,
                    // without Util.utfDecode. The JSONObject-based methods do decode it.
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, mailCodeBean.getRdesc());
                }
            }
        });
    }

    /**
     * Sets a new password using the account, the reset code and the new password. On success it
     * passes the decoded rdesc to the listener instead of the body, because there is no result the
     * caller needs.
     */
    public void fpResetPassword(final RequestListener listener, String loginCode, String verifyCode, String password) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("loginCode", loginCode);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FP_RESET_PASSWORD, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, Util.getText("jzyx_request_fail"));

            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // Both the success and the failure branch carry rdesc. Only the
                        // RequestResult code tells the caller which outcome occurred.
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_SUCCESS, rdesc);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_RESET_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));

                }
            }
        });
    }

    /**
     * Fetches payment tips with an empty parameter map. There is no appid and no signature, and
     * the request goes through client.postPay with the PAT_TIPS path.
     */
    public void getPayTips(final RequestListener listener) {
        final Map<String, String> params = new HashMap<String, String>();
        AsyncHttpClient client = new AsyncHttpClient();
        client.postPay(PAT_TIPS, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // Even a transport failure is reported with the resolve-error text, not the
                // request-failure text used by most other methods.
                listener.onResult(RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // On rcode 0 the "result" field is decoded and checked with
                        // Util.isGoodJson. If it passes, the raw body goes to the listener as
                        // PAY_TIPS_CHECK_SUCCESS; if not, the call fails with the resolve-error
                        // text.
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_PAY_TIPS_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Logs in as a guest, identified by a device string and the channel id from the SDK singleton.
     * On success the raw body is returned, and only after its "result" field passes
     * Util.isGoodJson.
     */
    public void geustLogin(final RequestListener listener, String device) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("device", device);
        params.put("channel_id", JZYXSDK.getInstance().getChannelId());
        // Java evaluates Util.sign(params) before put runs. The signature is therefore computed
        // over appid, device and channel_id only, which gives the same order as the two-step form
        // used elsewhere.
        params.put("sign", Util.sign(params));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(GUEST_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_SUCCESS, result);
                        } else {
                            // When rcode is 0 but "result" fails Util.isGoodJson, the server's
                            // rdesc is passed on rather than the resolve-error text.
                            // phoneAccountCheck does the same.
                            listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, rdesc);
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_GUEST_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Sends the same signed appid and loginCode as fpCheckAccount to the same path. The reply is
     * not parsed.
     */
    public void guestAccountCheck(final RequestListener listener, String loginCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("loginCode", loginCode);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(FORGET_CHECK_ACCOUNT, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                // Any body that arrives, whatever its rcode, is reported as FORGET_SUCCESS with
                // the raw text. The caller must read rcode itself to learn whether the account
                // check passed.
                listener.onResult(RequestResult.JZYX_ACTION_RET_FORGET_SUCCESS, result);
            }
        });
    }

    /**
     * Turns a guest into a registered account by binding a phone number and password, with an SMS
     * code. The stored auth token is sent when present. The field order in the map does not follow
     * the parameter order, so check names, not positions, when editing.
     */
    public void guestRegBindPhone(final RequestListener listener, String phone, String password, String verifyCode, String userid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        // The signature covers appid, userid, phone, verifyCode and password. "sign" is added only
        // after the signature is computed.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        // The reply maps to REGIST_BIND_SUCCESS with the raw body on rcode 0. Otherwise it maps to
        // REGIST_BIND_FAIL with rdesc, or with a Util.getText message on transport or parse
        // errors.
        client.post(REGIST_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_REGIST_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Registers a guest with a phone number, password, real name and ID code in one request,
     * authenticated by the stored token if any. The outcome is reported with the PHONE_REGIST
     * codes, the same codes phoneRegist, phoneRegNotPwd, oneLogin and userStatus use.
     */
    public void guestRegIdentityAndPhone(final RequestListener listener, String phone, String password, String name, String idCode, String userid, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("password", password);
        params.put("name", name);
        params.put("idCode", idCode);
        // All seven fields are in the map before signing. A caller-supplied null still takes a key
        // in the HashMap, so it reaches Util.sign as a null value.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        client.post(GUEST_REG_IDENTITY_PHONE_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Creates an H5 payment order from an OrderInfo and posts it through client.postH5Pay to a
     * full URL rather than a relative path. The listener gets RECHARGE_SUCCESS with the raw body,
     * or RECHARGE_FAIL.
     */
    public void h5Recharge(final RequestListener listener, OrderInfo orderInfo) {
        // The map has no type parameters, so amount and the other OrderInfo values go in without
        // the string conversion recharge applies to amount. Util.sign receives whatever types the
        // getters return.
        Map params = new HashMap<>();
        params.put("appid", orderInfo.getAppId());
        params.put("channel", orderInfo.getChannel());
        // Adding "" turns the game id and, below, the server id into strings before they are
        // signed and sent. A getter result of 5 becomes "5", and null becomes "null".
        params.put("game", orderInfo.getGameId() + "");
        params.put("userid", orderInfo.getUserId());
        params.put("amount", orderInfo.getAmount());
        params.put("server", orderInfo.getServerId() + "");
        params.put("title", orderInfo.getTitle());
        params.put("cp_order", orderInfo.getCpOrder());
        params.put("recharge_source", "android");
        // Each ext field is added only when it is not blank. A blank value is left out of the
        // request and the signature entirely, rather than sent as an empty field.
        if (Util.isNotBlank(orderInfo.getExt1())) {
            params.put("ext1", orderInfo.getExt1());
        }
        if (Util.isNotBlank(orderInfo.getExt2())) {
            params.put("ext2", orderInfo.getExt2());
        }
        if (Util.isNotBlank(orderInfo.getExt3())) {
            params.put("ext3", orderInfo.getExt3());
        }
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        // The target URL comes from the system property zensatra.sdk.h5.recharge.url. If that
        // property is unset, the fixed default written here is used, so a test or staging address
        // can be set without a code change.
        client.postH5Pay(System.getProperty("zensatra.sdk.h5.recharge.url", "https://pay.example/app/h5/recharge"), params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    // The raw reply is logged in full before parsing, so an unparsable body is
                    // still visible in the debug log.
                    Util.logD("支付返回:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    // Only rcode is needed for success. rdesc is read only on the failure branch,
                    // so a success reply without "rdesc" still succeeds; the account methods that
                    // read rdesc first would fail on such a reply.
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, result);
                    } else {
                        Util.logD("解析失败");
                        String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Changes a password given the old and new values, with the stored auth token attached when
     * one exists. Both passwords are signed and sent as given. Success returns the raw body with
     * no "result" check.
     */
    public void modifyPassword(final RequestListener listener, String userid, String oldPassword, String newPassword) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        client.post(MODIFY_PASSWORD, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Sets a new password without the old one, relying on the auth token header when present.
     * Unlike modifyPassword, success also requires the "result" field to pass Util.isGoodJson.
     */
    public void modifyPasswordNotPwd(final RequestListener listener, String userid, String newPassword) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("newPassword", newPassword);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        client.post(MODIFY_PASSWORD_NOT_PWD, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        // For example, rcode 0 with a "result" that fails Util.isGoodJson reports
                        // MODIFY_PASSWORD_FAIL with the resolve-error text, not the server's
                        // rdesc.
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_MODIFY_PASSWORD_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Completes a one-tap login by sending a process id, token and auth code together with the
     * third-party app id from getOneLoginAppId. The outcome comes back as PHONE_REGIST_SUCCESS or
     * PHONE_REGIST_FAIL, so listeners must expect those codes for this call.
     */
    public void oneLogin(final RequestListener listener, String process_id, String token, String authcode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("process_id", process_id);
        params.put("token", token);
        params.put("authcode", authcode);
        params.put("third_app_id", JZYXSDK.getInstance().getOneLoginAppId());

        // Signing runs over all five fields. third_app_id is part of the signature, so if
        // getOneLoginAppId returns a different value the sign changes too.
        params.put("sign", Util.sign(params));
        // Only the key set is logged, never the values, so the token and auth code do not reach
        // the debug log.
        Util.logD("oneLogin-params:" + params.keySet());

        AsyncHttpClient client = new AsyncHttpClient();

        client.post(ONE_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // The failure is tagged in the log, but the Throwable itself is dropped. The
                // listener receives only the request-failure text.
                Util.logD("oneLogin-jzyx_request_fail");
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // Success needs both rcode 0 and a "result" that passes Util.isGoodJson.
                        // If either check fails, the call reports PHONE_REGIST_FAIL.
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }

                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Completes a one-pass phone login with a process id, phone number and access code, plus the
     * app id from getOnePassAppId. The reply is handled differently from every other call: the
     * "result" field is checked even when rcode is nonzero.
     */
    public void onePass(final RequestListener listener, String process_id, String phone, String accessCode) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("process_id", process_id);
        params.put("accesscode", accessCode);
        params.put("phone", phone);
        params.put("third_app_id", JZYXSDK.getInstance().getOnePassAppId());
        // As elsewhere, the sign argument is evaluated before put, so the signature covers the
        // five fields above and not "sign" itself.
        params.put("sign", Util.sign(params));
        Util.logD("onePass-params:" + params.keySet());
        AsyncHttpClient client = new AsyncHttpClient();

        client.post(ONE_PASS, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    // A nonzero rcode with no "result" gives PHONE_CHECK_FAIL and rdesc straight
                    // away. An rcode of 0 without "result" continues to getString below, throws,
                    // and lands in the catch.
                    if (rcode != 0 && !jsonObject.has("result")) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL, rdesc);
                        return;
                    }
                    // Reaching this line means either rcode is 0, or rcode is nonzero and "result"
                    // is present. In both cases the decoded result must pass Util.isGoodJson
                    // before any regist code is chosen.
                    String enc = Util.utfDecode(jsonObject.getString("result"));
                    if (Util.isGoodJson(enc)) {
                        // For example, rcode 0 with valid JSON in "result" gives
                        // PHONE_REGIST_SUCCESS. rcode 5 with valid JSON gives PHONE_REGIST_FAIL,
                        // and the raw body is still passed so the caller can read the server's
                        // result data.
                        if (rcode == 0) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, result);
                        }
                    } else {
                        // A "result" that fails Util.isGoodJson falls back to PHONE_CHECK_FAIL
                        // with the resolve-error text, whatever the rcode was.
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Asks whether a phone number already belongs to an account. Success requires rcode 0 and a
     * "result" that passes Util.isGoodJson, and the raw body is then returned.
     */
    public void phoneAccountCheck(final RequestListener listener, String phone) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("sign", Util.sign(params));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PHONE_ACCOUNT_CHECK, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_SUCCESS, result);
                        } else {
                            // When rcode is 0 but the result check fails, the server's rdesc is
                            // passed on, not the resolve-error text used by most other methods.
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL, rdesc);
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_ACCOUNT_CHECK_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Binds a phone to a user with an SMS code and attaches the stored auth token when present. On
     * success the listener gets the decoded rdesc, not the response body.
     */
    public void phoneBind(final RequestListener listener, String userid, String phone, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        // The sign is computed inside the put call, before "sign" exists in the map, so it covers
        // appid, userid, phone and verifyCode.
        params.put("sign", Util.sign(params));
        AsyncHttpClient client = new AsyncHttpClient();
        JZStoreToken jzStoreToken = new JZStoreToken(JZYXSDK.getInstance().context);
        if (Util.isNotBlank(jzStoreToken.getToken())) {
            client.addHeader("auth-token", jzStoreToken.getToken());
        }
        client.post(PHONE_BIND, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        // The success payload is a message, unlike commonAccountBindPhone, which
                        // returns the raw body under the same PHONE_BIND_SUCCESS code.
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_SUCCESS, rdesc);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_BIND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Logs in with a phone number and an SMS code. Success needs rcode 0 and a "result" that
     * passes Util.isGoodJson, and the raw body is then returned as PHONE_LOGIN_SUCCESS.
     */
    public void phoneLogin(final RequestListener listener, String phone, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PHONE_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_SUCCESS, result);
                        } else {
                            // A malformed "result" on rcode 0 gives PHONE_LOGIN_FAIL with the
                            // resolve-error text. A nonzero rcode gives the server's rdesc below.
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Registers by phone number and SMS code alone, with no password field. The reply is mapped to
     * the PHONE_REGIST codes, and on rcode 0 the raw body is returned without a "result" check.
     */
    public void phoneRegNotPwd(final RequestListener listener, String phone, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PHONE_REGIST_NOT_PWD, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, rdesc);
                    }

                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });

    }

    /**
     * Registers by phone number, password and SMS code, with the password signed and posted as
     * given. Unlike phoneRegNotPwd, success also requires the "result" field to pass
     * Util.isGoodJson.
     */
    public void phoneRegist(final RequestListener listener, String phone, String password, String verifyCode) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("password", password);
        params.put("verifyCode", verifyCode);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(PHONE_REGIST, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        // For example, {"rcode":0,...} whose decoded result fails Util.isGoodJson
                        // gives PHONE_REGIST_FAIL with the resolve-error text, so the caller never
                        // receives a success without usable data.
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Creates a payment order from an OrderInfo and posts it through client.postPay to the
     * RECHARGE path. The fields and reply handling are the same as in h5Recharge, except that the
     * amount is converted to a string.
     */
    public void recharge(final RequestListener listener, OrderInfo orderInfo) {

        Map<String, String> params = new HashMap<String, String>();
        params.put("appid", orderInfo.getAppId());
        params.put("channel", orderInfo.getChannel());
        params.put("game", orderInfo.getGameId() + "");
        params.put("userid", orderInfo.getUserId());
        // Adding "" makes amount a string before signing, like game and server, so the map holds
        // String values only, as its declared type requires.
        params.put("amount", orderInfo.getAmount() + "");
        params.put("server", orderInfo.getServerId() + "");
        params.put("title", orderInfo.getTitle());
        params.put("cp_order", orderInfo.getCpOrder());
        params.put("recharge_source", "android");
        // The optional ext1 to ext3 fields are added only when not blank, before signing, so the
        // signature covers exactly the ext fields that are sent.
        if (Util.isNotBlank(orderInfo.getExt1())) {
            params.put("ext1", orderInfo.getExt1());
        }
        if (Util.isNotBlank(orderInfo.getExt2())) {
            params.put("ext2", orderInfo.getExt2());
        }
        if (Util.isNotBlank(orderInfo.getExt3())) {
            params.put("ext3", orderInfo.getExt3());
        }
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        // Both recharge methods log and parse the reply the same way. Only rcode decides the
        // outcome, and rdesc is read only when rcode is nonzero.
        client.postPay(RECHARGE, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    Util.logD("支付返回:" + result);
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_SUCCESS, result);
                    } else {
                        Util.logD("解析失败");
                        String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                        listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_RECHARGE_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Sends a status mark carrying one "info" string. No listener is involved and the result is
     * discarded, so callers learn nothing about whether the mark arrived.
     */
    public void sdkMark(String info) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("info", info);
        // This call has no appid field. It is signed by Util.signWithKey with the fixed key string
        // written here, instead of Util.sign, so its signature is computed differently from the
        // other requests.
        params.put("sign", Util.signWithKey(params, "SIGN_KEY_PLACEHOLDER"));
        AsyncHttpClient client = new AsyncHttpClient();
        // Both callbacks are empty. A failed or rejected mark is silently ignored and is not
        // retried.
        client.postStatusMark(SDK_MARK, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
            }

            @Override
            public void onSuccess(String result) {
            }
        });
    }

    /**
     * Checks an SMS code for a phone number and type. CAP_CODE_VERIFY_SUCCESS comes with the raw
     * body on rcode 0; otherwise CAP_CODE_VERIFY_FAIL comes with rdesc or a Util.getText message.
     */
    public void smsCheck(final RequestListener listener, String phone, String verifyCode, String type) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("verifyCode", verifyCode);
        params.put("type", type);
        // The signature covers appid, phone, verifyCode and type, and "sign" is added only after
        // it is computed.
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(CHECK_VERIFY, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_CAP_CODE_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Asks the server to send an SMS code to a phone for a given type. The reply is mapped to
     * SMS_CODE_SEND_SUCCESS, SMS_CODE_SENDING with a wait time, or SMS_CODE_SEND_FAIL.
     */
    public void smsCodeSend(final RequestListener listener, String phone, String type) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("phone", phone);
        params.put("type", type);
        String sign = Util.sign(params);
        params.put("sign", sign);
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(SMS_CODE_SEND, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // A transport failure is reported with the resolve-error text rather than the
                // request-failure text, under SMS_CODE_SEND_FAIL.
                listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
            }

            @Override
            public void onSuccess(String result) {
                // The whole body is logged before parsing, which helps to trace a rate-limit reply
                // such as rcode 6001.
                Util.logD(result);
                final JsonParser jsonParser = new JsonParser();
                OpenApiSmsBean mailCodeBean = jsonParser.fromJson(result, OpenApiSmsBean.class);
                if (mailCodeBean.getRcode() == 0) {
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_SUCCESS, mailCodeBean.getRdesc());
                } else if (mailCodeBean.getRcode() == 6001) {
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SENDING, String.valueOf(mailCodeBean.getResult().getWait_time()));
                } else {
                    listener.onResult(RequestResult.JZYX_ACTION_RET_SMS_CODE_SEND_FAIL, mailCodeBean.getRdesc());
                }
            }
        });
    }

    /**
     * Logs in through a third-party provider with a type, an authorization code and an ext value,
     * and adds a third-party app id when one is given. Results are reported with the COMMON_LOGIN
     * codes shared with commonLogin, and success returns the raw body without a "result" check.
     */
    public void thirdLogin(final RequestListener listener, String type, String code, String app_id, String ext) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("type", type);
        params.put("code", code);
        // ext is always put, even when it is null or empty, so it is always part of the signed
        // field set.
        params.put("ext", ext);
        // third_appid is included only for a non-blank app_id. A blank value leaves the key out of
        // both the request and the signature.
        if (Util.isNotBlank(app_id)) {
            params.put("third_appid", app_id);
        }
        params.put("sign", Util.sign(params));
        // Only parameter names are logged, which keeps the code and ext values out of the debug
        // log.
        Util.logD("thirdLogin:" + params.keySet());
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(THIRD_LOGIN, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_SUCCESS, result);
                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_COMMON_LOGIN_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Asks the server whether an access token is valid for a user. Success requires rcode 0 and a
     * "result" that passes Util.isGoodJson, and then returns the raw body as TOKEN_VERIFY_SUCCESS.
     */
    public void tokenVerify(final RequestListener listener, String access_token, String userid) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", access_token);
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        params.put("sign", Util.sign(params));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(TOKEN_VERIFY, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                // Transport failure uses TOKEN_VERIFY_FAIL with the resolve-error text, the same
                // text as a parse failure. The listener cannot tell a network error from a bad
                // body.
                listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        // A nonzero rcode gives TOKEN_VERIFY_FAIL with the server's rdesc. rcode 0
                        // with a bad "result" gives the same code with the resolve-error text.
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }

                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_TOKEN_VERIFY_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }

    /**
     * Fetches the status of one user. The reply is mapped to the PHONE_REGIST codes, so a listener
     * shared with registration flows must know which call it made.
     */
    public void userStatus(final RequestListener listener, String userid) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("appid", JZYXSDK.getInstance().getAppId());
        params.put("userid", userid);
        // The signature covers appid and userid only, because it is evaluated before "sign" is
        // put.
        params.put("sign", Util.sign(params));
        AsyncHttpClient client = new AsyncHttpClient();
        client.post(USER_STATUS, params, new JsonObjectResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_request_fail"));
            }

            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int rcode = jsonObject.getInt("rcode");
                    String rdesc = Util.utfDecode(jsonObject.getString("rdesc"));
                    if (rcode == 0) {
                        String enc = Util.utfDecode(jsonObject.getString("result"));
                        // rcode 0 alone is not enough. The decoded "result" must also pass
                        // Util.isGoodJson before the raw body is reported as PHONE_REGIST_SUCCESS.
                        if (Util.isGoodJson(enc)) {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_SUCCESS, result);
                        } else {
                            listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                        }

                    } else {
                        listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, rdesc);
                    }
                } catch (JSONException e) {
                    Util.logE(result, e);
                    listener.onResult(RequestResult.JZYX_ACTION_RET_PHONE_REGIST_FAIL, Util.getText("jzyx_resolve_response_json_exception"));
                }
            }
        });
    }
}
