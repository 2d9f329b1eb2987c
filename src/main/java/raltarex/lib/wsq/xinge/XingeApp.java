package raltarex.lib.wsq.xinge;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.TreeMap;

/**
 * Server side of the XG push service: the signed single-account push of its REST API (v2). Runs
 * on a worker thread, since it waits for the service's answer.
 */
public class XingeApp {

    /**
     * Address of the single-account push; runs and tests point it at another service.
     */
    public static String PUSH_SINGLE_ACCOUNT_URL = "http://openapi.xg.qq.com/v2/push/single_account";

    /**
     * Pushes a notification to the device bound to account. Returns the service's JSON answer
     * (ret_code 0 when sent), or ret_code -1 with err_msg when the service cannot be reached.
     */
    public static JSONObject pushAccountAndroid(long accessId, String secretKey, String title, String content,
                                                String account) throws JSONException {
        Map<String, String> params = new TreeMap<String, String>();
        params.put("access_id", String.valueOf(accessId));
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        params.put("account", account);
        params.put("message_type", "1");
        params.put("message", new JSONObject().put("title", title).put("content", content).toString());
        try {
            URL url = new URL(PUSH_SINGLE_ACCOUNT_URL);
            // sign = md5(method + host and path + the parameters as k=v sorted by key + secret key)
            StringBuilder signed = new StringBuilder("POST").append(url.getAuthority()).append(url.getPath());
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> param : params.entrySet()) {
                signed.append(param.getKey()).append('=').append(param.getValue());
                body.append(param.getKey()).append('=').append(URLEncoder.encode(param.getValue(), "UTF-8")).append('&');
            }
            body.append("sign=").append(md5(signed.append(secretKey).toString()));

            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body.toString().getBytes("UTF-8"));
            }
            try (InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream()) {
                ByteArrayOutputStream answer = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; in != null && (n = in.read(buf)) > 0; ) {
                    answer.write(buf, 0, n);
                }
                return new JSONObject(answer.toString("UTF-8"));
            }
        } catch (IOException e) {
            return new JSONObject().put("ret_code", -1).put("err_msg", String.valueOf(e));
        }
    }

    private static String md5(String text) throws IOException {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }
}
