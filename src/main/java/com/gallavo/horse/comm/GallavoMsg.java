/*
 * Builds one signed form POST and sends it asynchronously through OkHttp. The constructor seeds a
 * shared parameter map with common fields such as version, format, sign method, timestamp and
 * access token, and more entries may be put into params before send. send calls buildParams, which
 * sorts the entries, writes each into the form body and computes an MD5 sign over them. The
 * response goes to the given callback.
 */
package com.gallavo.horse.comm;

import com.gallavo.horse.GallavoHorseApp;
import com.gallavo.horse.comm.utils.GallavoHttpCallback;
import com.gallavo.horse.comm.utils.RequestParams;
import com.gallavo.horse.utils.LogUtils;
import com.gallavo.horse.utils.Utils;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

public class GallavoMsg {
	

	/**
	 * Request fields keyed by name. Every key and value here is sent. Only the image keys skipped
	 * in buildParams stay out of the sign.
	 */
	protected Map<String,String> params;
	
	private OkHttpClient client;

	/**
	 * The timestamp is taken once, here, so a message sent later still carries the time it was
	 * built. The version and access token are read from the application instance at the same
	 * moment.
	 */
	public GallavoMsg(OkHttpClient client){
		this.client = client;
		params = new HashMap<>();
		params.put("v", "1.1");
		params.put("app_version",GallavoHorseApp.getInstance().getPackageInfo().versionName);
		params.put("format", "json");
		params.put("app_key", "YOUR_APP_KEY");
		params.put("sign_method", "md5");
		params.put("timestamp", Utils.getTime());
		params.put("access_token", GallavoHorseApp.getInstance().getAccessToken());
	}

	@Override
	public String toString() {
		// Each call rebuilds the form body and recomputes the sign.
		return this.buildParams().toString();
	}

	public void send(GallavoHttpCallback callback){
		// The request always posts to the single HOST_PATH URL. Parameters go only in the form
		// body, and enqueue returns at once while the callback runs when the call finishes.
		Request request = new Request.Builder().url(com.gallavo.horse.GallavoArgus.HOST_PATH).post(buildParams()).build();
		client.newCall(request).enqueue(callback);
	}

	private RequestBody buildParams() {

		FormBody.Builder builder = new FormBody.Builder();
		// Sorting by key with String.compareTo gives a fixed, case-sensitive order, for example
		// "access_token" before "app_key" before "v". Without it, the HashMap's iteration order
		// would change the sign string.
		List<Map.Entry<String, String>> sortedEntries = new ArrayList<>(params.entrySet());
		//排序 sort
		Collections.sort(sortedEntries, new Comparator<Map.Entry<String, String>>() {
			@Override
			public int compare(Map.Entry<String, String> o1, Map.Entry<String, String> o2) {
				return o1.getKey().compareTo(o2.getKey());
			}
		});

		StringBuilder md5Str = new StringBuilder();

		//SERVER_SECRET
		md5Str.append("YOUR_APP_SECRET");

		for(Map.Entry<String,String> item : sortedEntries){
			// A null value becomes "" and other values are trimmed. The same value is both sent
			// and signed, so both sides see identical text.
			final String value = item.getValue()==null?"":item.getValue().trim();
			builder.add(item.getKey(), value);
			String key = item.getKey();
			// 图片类参数不参与签名
			if(key.equals("head_img") || key.equals("id_head_img") || key.equals("id_img") || key.equals("head_shot")
					|| key.equals("img_data") || key.equals("bankImg") || key.equals("bank_back_img") || key.equals("image")
					|| key.equals("id_back_img"))
				continue;
			// The entries are concatenated as key then value, with no separators. For example,
			// format=json and v=1.1 add "formatjsonv1.1" between the two fixed wrapper strings.
			md5Str.append(item.getKey()).append(value);//签名时，value去掉首尾空格，null转换为""
			LogUtils.d("sign msg=",item.getKey());
		}
		md5Str.append("YOUR_APP_SECRET");
		String sign = getMD5Digest(md5Str.toString());
		// The sign field is added last and is not part of its own digest.
		builder.add("sign", sign);
		return builder.build();
	}

	private String getMD5Digest(String signContent) {
		byte[] sign = null;
		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			sign = messageDigest.digest(signContent.getBytes("UTF-8"));
		} catch (Exception e) {
			LogUtils.e("md5",e.toString());
		}
		StringBuilder md5StrBuff = new StringBuilder();
		assert sign != null;
		for(byte aSign : sign){
			// toHexString drops a leading zero, so a byte 0x0A would give "a". Padding makes it
			// "0a", which keeps every byte at two characters and the digest at 32.
			if (Integer.toHexString(0xFF & aSign).length() == 1) {
				md5StrBuff.append("0").append(Integer.toHexString(0xFF & aSign));
			}else {
				md5StrBuff.append(Integer.toHexString(0xFF & aSign));
			}
		}
		// The hex digest is uppercased before it is logged and returned.
		String md5 = md5StrBuff.toString().toUpperCase(Locale.getDefault());
		LogUtils.d("md5", md5);
		return md5;
	}

	/**
	 * Appends the encoded parameters to the URL, using "&" if the URL already has a "?" and "?"
	 * otherwise. An empty parameter string, or one that is only "?", leaves the URL unchanged, and
	 * a null URL returns null.
	 */
	private String getUrlWithQueryString(boolean shouldEncodeUrl, String url, RequestParams params) {
		if (url == null)
			return null;

		if (shouldEncodeUrl) {
			url = url.replace(" ", "%20");
		}

		if (params != null) {
			// Construct the query string and trim it, in case it
			// includes any excessive white spaces.
			String paramString = params.getParamString().trim();

			// Only add the query string if it isn't empty and it
			// isn't equal to '?'.
			if (!paramString.equals("") && !paramString.equals("?")) {
				url += url.contains("?") ? "&" : "?";
				url += paramString;
			}
		}

		return url;
	}

	
}
