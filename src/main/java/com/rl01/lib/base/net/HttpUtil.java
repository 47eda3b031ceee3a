/*
 * Sends the request described by an HttpBean with a new AndroidHttpClient and stores the response
 * back into the bean. excute builds the URL from HttpConfig.serverUrl plus an action or a fixed
 * query parameter. It sends the post data as a form body or as URL-encoded query parameters and
 * copies every header. On status 200 it can decrypt the body with DES or AES, then stores it as
 * JSON or raw text. getAesKey derives the AES key from the channel and the last segment of the
 * base URL.
 */
package com.rl01.lib.base.net;

import android.net.http.AndroidHttpClient;

import com.rl01.lib.base.utils.DesUtils;
import com.rl01.lib.base.utils.HEPAES;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public class HttpUtil {

	/**
	 * <b>函数名：</b>getAndroidClient<br>
	 * <b>功能描述：</b>获取HTTP请求的client<br>
	 * <b>@param timeout 请求超时时间</b>
	 * <b>@param user_agent User Agent</b>
	 * <b>@return HTTP请求的client</b>
	 */
	private static AndroidHttpClient getAndroidClient(int timeout, String user_agent) {
		AndroidHttpClient client = AndroidHttpClient.newInstance(user_agent);
		// The same timeout limits both connecting and each socket read, so a slow response can
		// take longer than it in total.
		HttpConnectionParams.setConnectionTimeout(client.getParams(), timeout); // 设置连接超时时间
		HttpConnectionParams.setSoTimeout(client.getParams(), timeout); // 设置读取超时时间
		return client;
	}
	
	private final static DesUtils des = new DesUtils("YOUR_DES_KEY");
	/**
	 * @description 执行HTTP请求
	 * @param bean
	 */
	public static void excute(HttpBean bean) {
		// 初始化httpClient
		AndroidHttpClient mHttpClient = HttpUtil.getAndroidClient(bean.getTimeout(),
				HttpConfig.modelsAbility());
		try {
			String url = HttpConfig.serverUrl(bean.getBaseUrl());
			if (!StringUtils.isNull(bean.getActionApi())) {
				url = url + "?action=" + bean.getActionApi();
			} else {
				url = url + "?y_0_0_0=1";
			}
			
			// getUrl collects the parameters without encoding and is only logged, never sent.
			StringBuffer getUrl = new StringBuffer(url);
			HttpUriRequest mPost = null;
			if (bean.isPost()) {
				mPost = new HttpPost(url);
				List<BasicNameValuePair> basicNameValuePair = new ArrayList<BasicNameValuePair>();
				for (String key : bean.getmPostData().keySet()) {
					logger.v("getPhpResult json ---> post key=" + key + ", value="
							+ bean.getmPostData().get(key));
					getUrl.append("&").append(key).append("=").append(bean.getmPostData().get(key));
					// Values become strings through + "", so a null value is sent as the text
					// "null".
					basicNameValuePair.add(new BasicNameValuePair(key, bean.getmPostData()
							.get(key) + ""));
				}
				UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(
						basicNameValuePair, "UTF-8");
				((HttpPost) mPost).setEntity(urlEncodedFormEntity);

				logger.d("http request url : " + url);
			} else {
				if (bean.getmPostData().size() > 0) {
					String temp = "";
					for (String key : bean.getmPostData().keySet()) {
						logger.v("getPhpResult json --->post key=" + key + ", value="
								+ bean.getmPostData().get(key));
						getUrl.append("&").append(key).append("=").append(bean.getmPostData().get(key));
						// Example: key name with value "a b" appends "&name=a+b" to the URL.
						temp += "&" + key + "=" + URLEncoder.encode(bean.getmPostData().get(key) + "", "UTF-8");
					}
					// url already carries a query string, so parameters are appended with '&'
					url = url + temp;
				}
				mPost = new HttpGet(url);

				logger.d("http request url : " + url);
			}
			
			logger.w("request getUrl=" + getUrl.toString());

			for (String key : bean.getmHeaderData().keySet()) {
				logger.v("getPhpResult json --->header key=" + key + ", value="
						+ bean.getmHeaderData().get(key));
				// setHeader replaces any earlier header with the same name, so each map key yields
				// exactly one header.
				mPost.setHeader(key, bean.getmHeaderData().get(key) + "");
			}

			HttpResponse execute = mHttpClient.execute(mPost);
			int statusCode = execute.getStatusLine().getStatusCode();
			logger.w("HttpResponse statusCode = " + statusCode);
			
			UIUtils.doTime(execute, url);
			// Any status other than 200, an empty entity, or any exception leaves responseData
			// unchanged. Exceptions are logged, and the client is always closed in finally.
			if (statusCode == 200) {
				HttpEntity entity = execute.getEntity();
				if (entity != null) {
					String data = EntityUtils.toString(entity);
					logger.e("ecrypt data:\n" + data);
					if(bean.getResponseDataType() == 1){
						if(bean.isNeedDecrypt()){
							// The cast assumes the version header holds an Integer, as the
							// HttpBean constructor stores 3. Version 2 selects DES, 3 selects AES,
							// and any other value leaves the body undecrypted.
							if((Integer)bean.getmHeaderData().get(HttpBean.INTERFACEVESION) == 2){
								try {
									// A failed decryption is only logged, so the still-encrypted
									// text goes on to JSON parsing.
									data = des.decrypt(data);
								} catch (Exception e) {
									logger.e(e);
									logger.e("decrypt des failed");
								}
							}else if((Integer)bean.getmHeaderData().get(HttpBean.INTERFACEVESION) == 3){
								try {
									data = HEPAES.decryptString(getAesKey(bean.getBaseUrl()), data);
								} catch (Exception e) {
									logger.e(e);
									logger.e("decrypt aes failed");
								}
							}
						}
						logger.d("http response data:\n" + data);
						bean.setResponseData(new JSONObject(JsonUtils.string2json(data)));
					}else{
						logger.d("http response data:\n" + data);
						bean.setResponseData(data);
					}
				}
			}
		} catch (Exception e) {
			logger.e(e);
		} finally {
			mHttpClient.close();
		}
	}

	/**
	 * Example: channel C and base URL ".../api/login" give "C" + "login" + the fixed suffix. A URL
	 * without "/" is used whole, and if building fails, "1" is returned.
	 */
	public static final String getAesKey(String baseurl){
		String userinfo = "1";
		try {
			StringBuffer tag = new StringBuffer();
			tag.append(HttpConfig.getChannelConfig());
			tag.append(baseurl.substring(baseurl.lastIndexOf("/") + 1));
			tag.append("YOUR_DES_KEY");
			userinfo = tag.toString();
		} catch (Exception e) {
			logger.e(e);
		}
		return userinfo;
	}

}
