/*
 * Polls the server to find out whether one order has been paid, on whatever thread runs this
 * Runnable. Each pass waits, signs a form built from the pay parameters, posts it through
 * sentPostHttp and reads code and data.is_pay from the JSON reply. A paid order is handed to the
 * current plugin's checkOrderStatus. checkCount is both the attempt counter and the reason the
 * loop stopped: 0 when attempts run out, -1 on a failed reply or any exception, -2 on success.
 */
package com.obvifen.sdk.check;

import android.util.Log;

import com.obvifen.sdk.Plugins;
import com.obvifen.sdk.core.config.HttpConfig;
import com.obvifen.sdk.core.log.QdJvLog;
import com.obvifen.sdk.core.utils.Md5Utils;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class CheckOrderRunnable implements Runnable {
    
    private static String TAG = CheckOrderRunnable.class.getName();
    /**
     * Values are looked up by key on every attempt. loginKey is only used to compute the ticket
     * and is never put into the request itself.
     */
    private Map<String, String> mPayParams;
    /**
     * Each pass sleeps first and then decrements. Values 6, 5 and 4 wait 60 s and values 3, 2 and
     * 1 wait 180 s, so the sixth request goes out about 12 minutes after start. Negative values
     * are set only to leave the loop.
     */
    private int checkCount = 6;
    
    public CheckOrderRunnable(Map<String, String> payParams) {
        this.mPayParams = payParams;
    }

    /**
     * Maps an absent key or a null value to an empty string so the form never carries null. A null
     * map throws NullPointerException here, which run catches as a stop.
     */
    private String getMapString(Map<String, String> map, String key) {
        return null == map.get(key) ? "" : map.get(key);
    }

    @Override
    public void run() {
        
        String threadName = Thread.currentThread().getName();
        String APPID = "";
        // 日志中不输出签名密钥
        Map<String, String> logParams = mPayParams == null ? null : new HashMap<String, String>(mPayParams);
        if (logParams != null) {
            logParams.remove("loginKey");
        }
        Log.e(TAG, threadName + "checkPayResFromServer params = " + logParams);
        QdJvLog.info(TAG, threadName + "checkPayResFromServer params:" + logParams);
        while(checkCount > 0) {
            
            try {
                if (checkCount > 3) {
                    Thread.sleep(60000); // 前3次每隔1分钟请求一次
                } else {
                    Thread.sleep(180000); // 其余3次每隔3分钟请求一次
                }
                
                // The decrement comes after the sleep, so the logged count is the attempts still
                // left and 0 marks the last request.
                checkCount--;
                
                Log.e(TAG, threadName + " count: " + checkCount);
                QdJvLog.info(TAG, threadName + " count: " + checkCount);

                APPID = getMapString(mPayParams, "gameId");
                String channelId = getMapString(mPayParams, "channelId");
                String loginKey = getMapString(mPayParams, "loginKey");
                String uid = getMapString(mPayParams, "userId");

                String price = getMapString(mPayParams, "price");
                String order = getMapString(mPayParams, "order");
                String auid = getMapString(mPayParams, "auid");

                Map<String, String> map = new HashMap<String, String>();
                map.put("ac", "get_charge_status"); // 动作，查询充值状态
                map.put("game_id", APPID);
                map.put("channel_id", channelId);
                map.put("uid", uid);
                map.put("order", order);

                // Signs exactly the five fields put so far with loginKey. A null signature is sent
                // as an empty ticket rather than omitted.
                String ticket = Md5Utils.buildSign(map, loginKey);
                if (ticket == null) {
                    ticket = "";
                }
                // Added after signing, so the ticket is not one of the signed fields.
                map.put("ticket", ticket);
                String url = HttpConfig.CONSTANT_DOMAIN + "api/get_charge_status.php";
                String res = sentPostHttp(url, map, 15 * 1000);

                Log.d(TAG, threadName + " res: " + res);
                QdJvLog.info(TAG, threadName + " res: " + res);
                // A body that is not JSON, or one missing code, data, message or data.is_pay,
                // throws JSONException and ends polling through the catch below.
                JSONObject resJson = new JSONObject(res);
                String code = resJson.get("code").toString();
                JSONObject dataJson = resJson.getJSONObject("data");
                String msg = resJson.get("message").toString();
                String statusStr = dataJson.get("is_pay").toString();
                
                Log.e(TAG, "code:" + code);
                Log.e(TAG, "isPay:" + statusStr);
                Log.e(TAG, "msg:" + msg);

                // Only code "0" can keep polling. If is_pay is "0" with attempts left the loop
                // continues, and if it is "1" the order is reported. Anything else falls through
                // to the while test: for example, is_pay "2" at checkCount 4 tries again, while
                // is_pay "0" at 0 stops.
                if ("0".equals(code)) { // 请求正常
                    if ("0".equals(statusStr) && checkCount != 0) { // 无异常且未支付成功并且未到最后一次
                        Log.d(TAG, "未检测到充值成功, 将继续请求...");
                        QdJvLog.info(TAG, threadName + "未检测到充值成功, 将继续请求...");
                        continue;
                    } else if ("1".equals(statusStr)) {
                        // Setting -2 ends the loop and leaves success visible in the final log
                        // line.
                        checkCount = -2;
                        Map<String, String> finalOrder = new HashMap<String, String>();
                        finalOrder.put("money", price);
                        finalOrder.put("code", code);
                        finalOrder.put("status", statusStr);
                        finalOrder.put("auid", auid);
                        Plugins.getInstance().getPlugin().checkOrderStatus(finalOrder);

                        Log.e(TAG, threadName + "充值成功, 停止请求");
                        QdJvLog.info(TAG, threadName + "充值成功, 停止请求");
                        continue;
                    }                    
                } else { // 请求失败, 停止请求
                    Log.e(TAG, threadName + "请求失败, 停止请求 msg: " + msg);
                    QdJvLog.info(TAG, threadName + "请求失败, 停止请求 msg:" + msg);
                    checkCount = -1;
                }
                
            } catch (Exception e) {
                // Any exception ends polling with -1 even when attempts remain. This covers an
                // interrupted sleep, a network error and a JSON error alike.
                checkCount = -1;
                e.printStackTrace();
                QdJvLog.info(TAG, threadName + "捕获异常:" + e.getMessage());
            }
        }
        Log.e(TAG, threadName + "停止请求 checkCount: " + checkCount);
        QdJvLog.info(TAG, threadName + "停止请求 checkCount:" + checkCount);
    }
    
    /**
     * 发送Post请求
     *
     * @param path 请求地址
     * @param param 请求参数
     * @param timeOut 超时时间
     * @return 返回请求得到的字符串
     * @throws Exception
     */
    private String sentPostHttp(String path, Map<String, String> param, int timeOut) throws Exception {
        StringBuilder response = new StringBuilder();//存储响应  
        URL url = new URL(path);//请求路径  
        StringBuffer buffer = new StringBuffer();//遍历HashMap取出参数  
        // Joins URL-encoded key=value pairs with '&' and skips entries whose key or value is null.
        // HashMap order is unspecified, so {ac=x, uid=1} may be sent as "uid=1&ac=x".
        for (Map.Entry<String, String> entry : param.entrySet()) {
            if (entry.getValue() != null && entry.getKey() != null) {
                buffer.append(URLEncoder.encode(entry.getKey().toString(), "UTF-8"));
                buffer.append("=");
                buffer.append(URLEncoder.encode(entry.getValue().toString(), "UTF-8"));
                buffer.append("&");
            } else {
                Log.e(TAG, "elenment is null");
            }
        }
        // Drops the trailing '&'. An empty map leaves an empty body.
        if (buffer.length() > 0)
            buffer = buffer.deleteCharAt(buffer.length() - 1);
        // URL-encoded text is plain ASCII, so the default charset gives the same bytes.
        // Content-Length below uses this array's length.
        byte[] mydata = buffer.toString().getBytes();

        Log.d(TAG, String.format("send to %s String: \n%s", path, buffer.toString()));

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();//打开连接  
        // No request method is set, so enabling output is what makes this a POST.
        conn.setDoOutput(true);// 打开输出流往对端服务器写数据  
        conn.setDoInput(true);// 打开输入流以便从服务器获取数据  
        conn.setConnectTimeout(timeOut);
        conn.setUseCaches(false);// POST请求不能使用缓存  
        conn.setInstanceFollowRedirects(true);
        conn.setRequestProperty("Connection", "keep-alive");
        conn.setRequestProperty("Content-Length", String.valueOf(mydata.length));

        conn.connect();
        DataOutputStream dos = new DataOutputStream(conn.getOutputStream());
        dos.write(mydata, 0, mydata.length);
        dos.flush();

        // Lines are appended without separators, so the body's newlines are lost. An HTTP status
        // of 400 or more makes getInputStream throw, and that exception reaches run's catch.
        BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "utf-8"));//设置编码,否则中文乱码  
        String line = null;
        while ((line = reader.readLine()) != null) {
            response.append(line);
        }
        dos.close();
        reader.close();
        conn.disconnect();
        return response.toString();//返回字符串  
    }

}
