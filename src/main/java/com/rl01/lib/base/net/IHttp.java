package com.rl01.lib.base.net;

/**
 * <b>类描述：</b>Http请求的异步任务处理方法接口(即Http请求在代码中的实现)<br>
 */
public interface IHttp {
	
	/**
	 * 执行请求前预加载操作，可用于判断参数是否完整
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 */
	void onHttpPreExecute(HttpBean bean);

	/**
	 * 进度条更新时被回调的操作
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 * @param values  更新到的进度
	 */
	void onHttpProgressUpdate(HttpBean bean, Integer values);

	/**
	 * 执行请求后的操作
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 * @return  <br/>
	 *         false - onHttpExecuteFailed被回调<br/>
	 *         true  - onHttpExecuteSuccess被回调
	 */
	boolean doHttpInBackground(HttpBean bean);

	/**
	 * 任务取消后的操作
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 */
	void onHttpCancelled(HttpBean bean);

	/**
	 * doHttpInBackground的返回值为false后的操作
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 */
	void onHttpExecuteFailed(HttpBean bean);

	/**
	 * doHttpInBackground的返回值为true后的操作
	 * <br/>
	 * <b>@param bean</b> 调用这个AsyncTask的类中传送过来的参数
	 */
	void onHttpExecuteSuccess(HttpBean bean);

}
