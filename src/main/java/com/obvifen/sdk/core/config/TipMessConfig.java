/*
 * Holds the SDK's prompt texts as public static strings, grouped by a number word in each name.
 * They cover empty or invalid account, password, mobile number, verification code and identity
 * input, agreement checkboxes, success notices, phone-binding prompts, and network or server
 * errors. The fields are not final, so any code can replace a text at runtime, and later reads see
 * the new value.
 */
package com.obvifen.sdk.core.config;

/**
 * sdk中用到的信息提示
 */
public class TipMessConfig {

    /**
     * Several groups repeat the same text under different names, such as the empty-password
     * message in groups ONE, TWO, SEVEN, EIGHT and NINE. Changing one of these constants leaves
     * the others unchanged.
     */
    public static String CONSTANT_ONE_USERNIL = "用户名不能为空，请输入正确的用户名。";
    public static String CONSTANT_ONE_PASSNIL = "密码不能为空。";

    public static String CONSTANT_TWO_USERNIL = "游戏账号不能为空。";
    public static String CONSTANT_TWO_MOBILENIL = "手机号码不能为空，请输入11位手机号码。";
    public static String CONSTANT_TWO_CODENIL = "验证码不能为空。";
    public static String CONSTANT_TWO_PASSNIL = "密码不能为空。";
    public static String CONSTANT_TWO_SUCCESS = "修改密码成功。";
    public static String CONSTANT_TWO_PASSTOOSHORT = "密码长度太短，请重新输入。";

    public static String CONSTANT_THREE_USERNIL = "账号不合法。";
    public static String CONSTANT_THREE_MOBILENIL = "手机号不合法。";
    public static String CONSTANT_THREE_PASSNIL = "密码不合法。";
    public static String CONSTANT_THREE_SUCCESS = "绑定成功。";

    public static String CONSTANT_FOUR_USERNIL = "用户名不合法。";
    public static String CONSTANT_FOUR_PASSNIL = "密码不合法。";
    public static String CONSTANT_FOUR_NORAGREE = "请您先勾选示例用户协议。";
    public static String CONSTANT_FOUR_ZBAGREE = "请您先勾选用户协议。";

    public static String CONSTANT_FIVE_MOBILENIL = "手机号码不合法，请输入11位手机号码。";
    public static String CONSTANT_FIVE_CODENIL = "短信验证码不能为空，请输入正确的4~6位数字短信验证码。";
    public static String CONSTANT_FIVE_PASSNIL = "密码不合法。";

    /**
     * NUMBERNIL and NAMENIL hold identical text, so the message alone does not show which identity
     * field was empty.
     */
    public static String CONSTANT_SIX_NUMBERNIL = "根据国家相关法律规定，请登记您的身份信息。";
    public static String CONSTANT_SIX_NAMENIL = "根据国家相关法律规定，请登记您的身份信息。";
    public static String CONSTANT_SIX_SUCCESS = "实名认证成功。";

    public static String CONSTANT_SEVEN_USERNIL = "账号不能为空。";
    public static String CONSTANT_SEVEN_PASSNIL = "密码不能为空。";
    public static String CONSTANT_SEVEN_MOBILENIL = "手机号码不能为空，请输入11位手机号码。";
    public static String CONSTANT_SEVEN_SUCCESS = "绑定成功。";
    /**
     * IN begins with the same wording as FORCE and then adds a customer-service contact sentence.
     */
    public static String CONSTANT_SEVEN_FORCE = "为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。";
    public static String CONSTANT_SEVEN_CANCEL = "为了维护您的账号安全，请先完成手机绑定。";
    public static String CONSTANT_SEVEN_IN = "为了您的账号安全，建议您进行手机绑定，绑定后可通过手机号找回密码。如需了解更多手机绑定设置，请联系客服QQ100000000";

    public static String CONSTANT_EIGHT_MOBILENIL = "手机号码不能为空，请输入11位手机号码。";
    public static String CONSTANT_EIGHT_USERNIL = "用户名不能为空，请输入正确的用户名。";
    public static String CONSTANT_EIGHT_PASSNIL = "密码不能为空。";
    public static String CONSTANT_EIGHT_MRCANCELNIL = "根据国家规定，为保障您的合法权益，保护账号安全，请您绑定手机。";
    public static String CONSTANT_EIGHT_SUCCESS = "绑定成功。";

    public static String CONSTANT_NINE_USERNIL = "用户名不能为空，请输入正确的用户名。";
    public static String CONSTANT_NINE_PASSNIL = "密码不能为空。";
    public static String CONSTANT_NINE_NUMBERNIL = "根据国家相关法律规定，请登记您的身份信息。";
    public static String CONSTANT_NINE_NAMENIL = "根据国家相关法律规定，请登记您的身份信息。";
    /**
     * This is the only text in the class about malformed identity data; the other identity texts
     * cover missing input.
     */
    public static String CONSTANT_NINE_NUMBERERROR = "身份信息格式不正确。";
    public static String CONSTANT_NINE_SUCCESS = "实名认证成功。";
    public static String CONSTANT_NINE_CANCEL = "根据国家相关法律规定，请登记您的身份信息，如有疑问请联系客服QQ100000000";

    public static String CONSTANT_TEN_NETWORKERR = "目前网络状况不佳，请检查网络。";
    public static String CONSTANT_TEN_SERVERERR = "服务器返回错误。";

    public static String CONSTANT_ERROR_PWCHAR = "密码不能包含@字符。";
    /**
     * Length rules quoted in these texts are wording only: 11-digit mobile, 4 to 6 digit code, and
     * 6 to 32 characters. Nothing in this class enforces them.
     */
    public static String CONSTANT_INPUT_ACCOUNT_ERR = "请输入6-32位字符的账号。";
    public static String CONSTANT_INPUT_PWD_ERR = "请输入6-32位字符的密码。";
}
