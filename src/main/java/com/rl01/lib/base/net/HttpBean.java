package com.rl01.lib.base.net;

import com.rl01.lib.base.BaseApplication;
import com.rl01.lib.base.utils.logger;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * <b>类描述：</b>HTTP请求信息<br>
 */
public class HttpBean implements Serializable {

	private static final long serialVersionUID = -3621073717516223092L;
	/**
	 * 接口版本号
	 */
	public static final String INTERFACEVESION = "interface-version";
	private Map<String, Object> mPostData = new HashMap<String, Object>(); // 设置post的参数
	private Map<String, Object> mHeaderData = new HashMap<String, Object>(); // 设置头的参数
	private Map<String, Object> otherData = new HashMap<String, Object>(); // 设置其他的参数
	private String baseUrl;
	private String actionApi;
	private boolean isPost = true;
	private Object responseData;
	private int uniqueType;
	private boolean needDecrypt = false;
	private int timeout = 20000;
	
	private int responseDataType = 1;

	public HttpBean() {
		getmPostData().put("Controller", "csjedu");
		getmPostData().put("debug", "1");
		logger.i("NetworkInfo():" + HttpConfig.getNET_TYPE());
		getmHeaderData().put("x-up-channel-id", HttpConfig.getChannelConfig());
		getmHeaderData().put("my-x-up-bear-type", HttpConfig.getNET_TYPE());
		getmHeaderData().put("My-User-Agent", HttpConfig.getUserAgent());
		getmHeaderData().put("clientVersion", HttpConfig.getAppVersionName());
		getmHeaderData().put("isSupAudio", HttpConfig.isSupAudio());
		getmHeaderData().put("serial-number", HttpConfig.serialNumber());
		getmHeaderData().put("all-or-short", HttpConfig.allOrShort());
		getmHeaderData().put("models-ability", HttpConfig.modelsAbility()); // 机型能力集
		getmHeaderData().put("User-Agent", HttpConfig.modelsAbility());
		getmHeaderData().put("customer-type", HttpConfig.customerType());
		getmHeaderData().put(INTERFACEVESION, 3);
		if (HttpConfig.getAutoUploadLocation()) {
			getmHeaderData().put("location-latitude", BaseApplication.getInstance().getMyLatitude() + "");
			getmHeaderData().put("location-longitude", BaseApplication.getInstance().getMyLongitude() + "");
		} else {
			getmHeaderData().put("location-latitude", "-1");
			getmHeaderData().put("location-longitude", "-1");
		}
	}

	/**
	 * @return the needDecrypt
	 */
	public boolean isNeedDecrypt() {
		return needDecrypt;
	}

	/**
	 * @param needDecrypt the needDecrypt to set
	 */
	public void setNeedDecrypt(boolean needDecrypt) {
		this.needDecrypt = needDecrypt;
	}

	/**
	 * @return the responseDataType
	 */
	public int getResponseDataType() {
		return responseDataType;
	}

	/**
	 * @param responseDataType the responseDataType to set
	 */
	public void setResponseDataType(int responseDataType) {
		this.responseDataType = responseDataType;
	}

	/**
	 * @return the mPostData
	 */
	public Map<String, Object> getmPostData() {
		return mPostData;
	}

	/**
	 * @param mPostData
	 *            the mPostData to set
	 */
	public void setmPostData(Map<String, Object> mPostData) {
		this.mPostData = mPostData;
	}

	/**
	 * @return the mHeaderData
	 */
	public Map<String, Object> getmHeaderData() {
		return mHeaderData;
	}

	/**
	 * @return the otherData
	 */
	public Map<String, Object> getOtherData() {
		return otherData;
	}

	/**
	 * @return the uniqueType
	 */
	public int getUniqueType() {
		return uniqueType;
	}

	/**
	 * @param uniqueType
	 *            the uniqueType to set
	 */
	public void setUniqueType(int uniqueType) {
		this.uniqueType = uniqueType;
	}

	/**
	 * @return the actionApi
	 */
	public String getActionApi() {
		return actionApi;
	}

	/**
	 * @param actionApi
	 *            the actionApi to set
	 */
	@Deprecated
	public void setActionApi(String actionApi) {
		this.actionApi = actionApi;
	}

	/**
	 * @return the responseData
	 */
	public Object getResponseData() {
		return responseData;
	}

	/**
	 * @param responseData
	 *            the responseData to set
	 */
	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	/**
	 * @return the baseUrl
	 */
	public String getBaseUrl() {
		return baseUrl;
	}

	/**
	 * @param baseUrl
	 *            the baseUrl to set
	 */
	public void setBaseUrl(String baseUrl) {
		this.baseUrl = baseUrl;
	}

	/**
	 * @return the isPost
	 */
	public boolean isPost() {
		return isPost;
	}

	/**
	 * @param isPost
	 *            the isPost to set
	 */
	public void setPost(boolean isPost) {
		this.isPost = isPost;
	}

	public int getTimeout() {
		return timeout;
	}

	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}

}
