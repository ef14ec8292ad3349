package com.obvifen.sdk.utils;

import android.content.Context;

import com.obvifen.obvifen_sdk_lib.R;
import com.obvifen.sdk.core.config.TipMessConfig;
import com.obvifen.sdk.core.utils.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FormatUtils {
	

	/**
	 * Success marker for the String check methods. Any other return value is a message to show the
	 * user.
	 */
	public static String IS_OK = "OK";
	
	/**
	 * 检验用户名
	 * 长度6-20字符
	 * 字符 a-z A-Z 0-9
	 * @param userName 用户名
	 * @return IS_OK 或提示文字
	 */
	public static String checkUsername(String userName, Context context) {
		//空检测
		if(userName == null || userName.equals("")) {
			return context.getString(R.string.obvifen_username_empty_error);
		}
		//用户名过长过短、格式不正确
		if(!userName.matches("[a-zA-Z0-9]{6,20}")) {
			return context.getString(R.string.obvifen_username_cons_error);
		}
		return IS_OK;
	}
	
	/**
	 * 检验密码
	 * @param password 密码，长度6-32字符，字符 字母、数字
	 * @return IS_OK 或提示文字
	 */
	public static String checkPassword(String password, Context context) {
		//空检测
		if(password == null || password.equals("")) {
			return context.getString(R.string.obvifen_password_empty_error);
		}
		//密码过长过短、格式不正确
		if(!password.matches("[a-zA-Z0-9]{6,32}")) {
			return context.getString(R.string.obvifen_password_cons_error);
		}
		
		// Runs only after the 6–32 letters-and-digits test passed. A true result returns the
		// config message instead of IS_OK.
		if (StringUtils.hasInvalidPWChar(password)) {
			return TipMessConfig.CONSTANT_ERROR_PWCHAR;
		}
		return IS_OK;
	}
	
	/**
	 * 检验手机号码
	 * @param phone 手机号，11位数字
	 * @return IS_OK 或提示文字
	 */
	public static String checkPhoneNumber(String phone, Context context) {
		//空检测
		if(phone != null && !phone.equals("")) {
			//格式检测
			if(!phone.matches("[0-9]*")) {
				return context.getString(R.string.obvifen_input_phone_error);
			}
			//位数检测
			if(phone.length() != 11) {
				// Digits-only input of the wrong length, e.g. 10 digits, gets this message rather
				// than the format one.
				return TipMessConfig.CONSTANT_FIVE_MOBILENIL;
			}
			return IS_OK;		
		}
		return context.getString(R.string.obvifen_input_phone_null);
	}
	
	/**
	 * 检验手机号码
	 * @param phone 手机号，11位数字
	 * @return true 合法 false 不合法
	 */
	public static boolean checkPhoneNumber(String phone) {
		//空检测
		if(phone != null && !phone.equals("")) {
			//格式检测
			if(!phone.matches("[0-9]*")) {
				return false;
			}
			//位数检测
			if(phone.length() != 11) {
				return false;
			}
			return true;	
		}
		return false;
	}
	
	//check username for phone
	public static boolean checkPUsername(String userName) {
		//空检测
		if(userName == null || userName.equals("") || userName.length() <= 0) {
			return false;
		}
		
		// Accepts 1–32 characters of any kind.
		if(userName.length() >= 33) {
			return false;
		}
		return true;
	}
	
	//check nickname for phone
	public static boolean checkPPeopleSign(String peopleSign) {
		//空检测
		if(peopleSign == null || peopleSign.equals("") || peopleSign.length() <= 0) {
			return false;
		}
		
		// Accepts 1–18 characters of any kind.
		if(peopleSign.length() >= 19) {
			return false;
		}
		return true;
	}	
	
	/**
	 * 检验验证码
	 * @param vcode 验证码
	 * @return IS_OK 或提示文字
	 */
	public static String checkVerifyCode(String vcode, Context context) {
		//空检测
		if(vcode == null || vcode.equals("")) {
			return context.getString(R.string.obvifen_input_vcode_null);
		}
		
		return IS_OK;
	}
	
	/**
	 * 检验邮箱地址
	 * 格式，匹配任意字符（a-zA-Z0-9_-.）开头，有@和域名.com或者其他
	 * @param email 邮箱地址
	 * @return IS_OK 或提示文字
	 */
	public static String CheckEmail(String email, Context context) {
		//空检测
		if(email == null || email.equals("")) {
			return context.getString(R.string.obvifen_input_email_null);
		}
		String reg = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$"; 
		Pattern pattern = Pattern.compile(reg);  
        Matcher matcher= pattern.matcher(email);  
        if(matcher.matches()){
            return IS_OK;
        }
		return context.getString(R.string.obvifen_input_email_error);
	}
	
	/**
	 * 函数说明 :
     * 
     *1.只允许汉字等字符
     *2.只允许英文大小写
     *3.只允许数字
     *4.不允许存在表情符号
     *5.只允许[·`.]三种符号
	 * @param username  用户名
	 * @return true 合法 false 不合法
	 */
	public static boolean isAvailName(String username){
		if (!StringUtils.isStringValid(username)) {
			return false;
		}

		Pattern emoji = Pattern.compile ("^(?!.*?[\\u3000-\\u303F\\u4DC0-\\u4DFF\\u2800-\\u28FF\\u3200-\\u32FF\\u3300-\\u33FF\\u2700-\\u27BF\\u2600-\\u26FF\\uFE10-\\uFE1F\\uFE30-\\uFE4F])[\\u4e00-\\u9fbb\\u2E80-\\uFE4Fa-zA-Z0-9.`·]+$");
		Matcher matcher =  emoji.matcher(username);
		return matcher.matches();
	}
	
	//判断是否为颜色值
	public static boolean isColorCode(String aimColor) {
		// Accepts "#" plus exactly 3 or 6 hex digits, e.g. "#FFF" or "#1a2b3c".
		Pattern colorCode = Pattern.compile ("^#([0-9A-Fa-f]{6}|[0-9A-Fa-f]{3})$");
		Matcher matcher =  colorCode.matcher(aimColor);
		return matcher.matches();
	}
	
	
}
