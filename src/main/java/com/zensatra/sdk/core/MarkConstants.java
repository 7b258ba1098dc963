/*
 * Defines the string codes used as tracking marks for the login, registration, upgrade, real-name,
 * info, account-center, select and password-reset flows, plus one version string. Each code is sdk
 * followed by five digits: the first two usually group one screen or flow, the next two pick an
 * action, and the last digit often separates an action (0) from its success (1) and failure (2).
 * No two constants here share a code. Declaration order does not follow numeric order, so scan the
 * whole table before choosing a new code.
 */
package com.zensatra.sdk.core;

/**
 * Every field is a static final String set from a literal, so it is a compile-time constant that
 * Java copies into calling classes; a changed value reaches a caller only after that caller is
 * recompiled.
 */
public class MarkConstants {
    //打点宏定义
    public static final String JZMARK_INIT = "sdk00000";

    //登录流程打点
    public static final String JZMARK_TOKEN_CHECK = "sdk00001";

    /**
     * The 11xxx block covers the start screen: 11000 and 11001 mark its open and close, and the
     * tens digit of the rest picks the login method.
     */
    public static final String JZMARK_START_INIT = "sdk11000";
    public static final String JZMARK_START_CLOSE = "sdk11001";

    /**
     * Each method's entry code ends in 0 and its outcomes reuse the same tens, e.g. ONELOGIN entry
     * 11010 is followed by 11011 to 11014 and GUEST entry 11030 by 11031 and 11032, both declared
     * further down.
     */
    public static final String JZMARK_START_ONELOGIN = "sdk11010";
    public static final String JZMARK_START_PHONE = "sdk11020";
    public static final String JZMARK_START_GUEST = "sdk11030";
    public static final String JZMARK_START_COMMON = "sdk11040";


    /**
     * The WEIXIN trio shows the common pattern: 11050 start, 11051 success, 11052 failure; QQ
     * below repeats it at 11060 to 11062.
     */
    public static final String JZMARK_START_WEIXIN = "sdk11050";
    public static final String JZMARK_START_WEIXIN_SUCC = "sdk11051";
    public static final String JZMARK_START_WEIXIN_FAIL = "sdk11052";

    public static final String JZMARK_START_QQ = "sdk11060";
    public static final String JZMARK_START_QQ_SUCC = "sdk11061";
    public static final String JZMARK_START_QQ_FAIL = "sdk11062";

    public static final String JZMARK_START_ONELOGIN_INIT_PER_OK = "sdk11011";
    public static final String JZMARK_START_ONELOGIN_INIT_PER_NO = "sdk11012";
    public static final String JZMARK_START_ONELOGIN_INIT_SUCC = "sdk11013";
    public static final String JZMARK_START_ONELOGIN_INIT_FAIL = "sdk11014";

    public static final String JZMARK_START_GUEST_SUCC = "sdk11031";
    public static final String JZMARK_START_GUEST_FAIL = "sdk11032";


    /**
     * From 12xxx on, most blocks of a thousand belong to one screen: 000 marks its opening, 010
     * back and 020 close or switch, with later tens for actions.
     */
    public static final String JZMARK_ONELOGIN_INIT = "sdk12000";
    public static final String JZMARK_ONELOGIN_BACK = "sdk12010";
    public static final String JZMARK_ONELOGIN_SWITCH = "sdk12020";
    public static final String JZMARK_ONELOGIN_START = "sdk12030";
    public static final String JZMARK_ONELOGIN_SUCC = "sdk12031";
    public static final String JZMARK_ONELOGIN_FAIL = "sdk12032";


    public static final String JZMARK_ONEPASS_INIT = "sdk13000";
    public static final String JZMARK_ONEPASS_BACK = "sdk13010";
    public static final String JZMARK_ONEPASS_CLOSE = "sdk13020";
    public static final String JZMARK_ONEPASS_INPUT = "sdk13030";
    public static final String JZMARK_ONEPASS_INPUT_CLOSE = "sdk13040";
    /**
     * The agreement step has three outcomes under one tens, 13050, 13051 and 13052, so here the
     * last digit does not mean success and failure.
     */
    public static final String JZMARK_ONEPASS_AGREE_OK = "sdk13050";
    public static final String JZMARK_ONEPASS_AGREE_LOOK = "sdk13051";
    public static final String JZMARK_ONEPASS_AGREE_NO = "sdk13052";
    public static final String JZMARK_ONEPASS_START = "sdk13060";
    public static final String JZMARK_ONEPASS_SUCC = "sdk13061";
    public static final String JZMARK_ONEPASS_FAIL = "sdk13062";



    public static final String JZMARK_VERIFY_INIT = "sdk14000";
    public static final String JZMARK_VERIFY_BACK = "sdk14010";
    public static final String JZMARK_VERIFY_CLOSE = "sdk14020";
    public static final String JZMARK_VERIFY_SEND_SUCC = "sdk14030";
    public static final String JZMARK_VERIFY_SEND_FAIL = "sdk14031";
    /**
     * Repeat sending gets its own tens, 14040, instead of a third digit after 14030 and 14031.
     */
    public static final String JZMARK_VERIFY_SEND_REPEAT = "sdk14040";
    public static final String JZMARK_VERIFY_REG_SUCC = "sdk14050";
    public static final String JZMARK_VERIFY_REG_FAIL = "sdk14051";
    public static final String JZMARK_VERIFY_LOGIN_SUCC = "sdk14060";
    public static final String JZMARK_VERIFY_LOGIN_FAIL = "sdk14061";
    public static final String JZMARK_VERIFY_PWD_LOGIN = "sdk14070";


    public static final String JZMARK_PWDLOGIN_INIT = "sdk15000";
    public static final String JZMARK_PWDLOGIN_BACK = "sdk15010";
    public static final String JZMARK_PWDLOGIN_CLOSE = "sdk15020";
    public static final String JZMARK_PWDLOGIN_LOGIN = "sdk15030";
    public static final String JZMARK_PWDLOGIN_LOGIN_SUCC = "sdk15031";
    public static final String JZMARK_PWDLOGIN_LOGIN_FAIL = "sdk15032";
    public static final String JZMARK_PWDLOGIN_VER_LOGIN = "sdk15040";

    public static final String JZMARK_COMLOGIN_INIT = "sdk16000";
    public static final String JZMARK_COMLOGIN_BACK = "sdk16010";
    public static final String JZMARK_COMLOGIN_CLOSE = "sdk16020";
    public static final String JZMARK_COMLOGIN_START = "sdk16030";
    public static final String JZMARK_COMLOGIN_SUCC = "sdk16031";
    public static final String JZMARK_COMLOGIN_FAIL = "sdk16032";
    public static final String JZMARK_COMLOGIN_COM_REG = "sdk16040";

    public static final String JZMARK_COMREG_INIT = "sdk17000";
    public static final String JZMARK_COMREG_BACK = "sdk17010";
    public static final String JZMARK_COMREG_CLOSE = "sdk17020";
    public static final String JZMARK_COMREG_START = "sdk17030";
    public static final String JZMARK_COMREG_SUCC = "sdk17031";
    public static final String JZMARK_COMREG_FAIL = "sdk17032";


    public static final String JZMARK_UPGRADE_INIT = "sdk18000";
    public static final String JZMARK_UPGRADE_BACK = "sdk18010";
    public static final String JZMARK_UPGRADE_CLOSE = "sdk18020";
    public static final String JZMARK_UPGRADE_NEXT = "sdk18030";


    public static final String JZMARK_UPGRADE_PHONE_INIT = "sdk19000";
    public static final String JZMARK_UPGRADE_PHONE_BACK = "sdk19010";
    public static final String JZMARK_UPGRADE_PHONE_CLOSE = "sdk19020";
    public static final String JZMARK_UPGRADE_PHONE_SEND = "sdk19030";
    public static final String JZMARK_UPGRADE_PHONE_SEND_OK = "sdk19031";
    public static final String JZMARK_UPGRADE_PHONE_SEND_NO = "sdk19032";
    public static final String JZMARK_UPGRADE_PHONE_START = "sdk19040";
    public static final String JZMARK_UPGRADE_PHONE_SUCC = "sdk19041";
    public static final String JZMARK_UPGRADE_PHONE_FAIL = "sdk19042";
    public static final String JZMARK_UPGRADE_PHONE_TO_REAL = "sdk19050";

    //用户信息详情页
    public static final String JZMARK_INFO_INIT = "sdk21000";
    /**
     * The 21xxx info block is declared before the 20xxx real-name block, so source order is not
     * numeric order.
     */
    public static final String JZMARK_INFO_SELECT_ACCOUNT = "sdk21040";
    public static final String JZMARK_INFO_GO_CENTER = "sdk21050";
    public static final String JZMARK_INFO_UPDATE_GUEST = "sdk21060";


    //实名认证
    public static final String JZMARK_REAL_INIT = "sdk20000";
    public static final String JZMARK_REAL_BACK = "sdk20010";
    public static final String JZMARK_REAL_CLOSE = "sdk20020";
    public static final String JZMARK_REAL_START = "sdk20030";
    /**
     * Real-name has two success codes, 20031 and 20032, so failure moves to 20033 instead of
     * ending in 2.
     */
    public static final String JZMARK_REAL_ONLY_SUCC = "sdk20031";
    public static final String JZMARK_REAL_GUEST_SUCC = "sdk20032";
    public static final String JZMARK_REAL_FAIL = "sdk20033";


    //账号中心的打点
    public static final String JZMARK_CENTER_INIT = "sdk31000";
    public static final String JZMARK_CENTER_CLICK_REL = "sdk31040";
    public static final String JZMARK_CENTER_CLICK_PWD = "sdk31050";

    //打点选择页面
    public static final String JZMARK_SELECT_INIT = "sdk51000";
    public static final String JZMARK_SELECT_CLICK_LOGIN = "sdk51030";
    public static final String JZMARK_SELECT_CLICK_OTHER = "sdk51040";


    //重置密码
    public static final String JZMARK_RESET_PWD_INIT = "sdk41000";
    /**
     * Password reset (41xxx) has two success/failure pairs, 41050/41051 and 41060/41061, each
     * ending in 0 and 1 rather than 1 and 2.
     */
    public static final String JZMARK_RESET_PWD_SUCC = "sdk41050";
    public static final String JZMARK_RESET_PWD_FAIL = "sdk41051";


    //重置密码
    public static final String JZMARK_RESET_FIRSt_SUCC = "sdk41060";
    public static final String JZMARK_RESET_FIRSt_FAIL = "sdk41061";


    /**
     * SDK_VERSION is the one constant here that is not an sdk-prefixed mark code.
     */
    public static final String SDK_VERSION = "5.9";


}
