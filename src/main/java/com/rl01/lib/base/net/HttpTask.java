/*
 * Runs one HTTP request described by an HttpBean on an AsyncTask and reports each stage to an
 * IHttp callback. Each constructor stores its arguments and starts the task at once, so creating
 * the object sends the request. onPreExecute can show a buffer dialog and then calls
 * onHttpPreExecute. doInBackground fills the bean through HttpUtil.excute and records the
 * callback's verdict in success. onPostExecute or onCancelled then reports the outcome and
 * dismisses the dialog.
 */
package com.rl01.lib.base.net;

import android.app.Activity;
import android.app.Service;
import android.os.AsyncTask;
import android.support.v4.app.Fragment;

import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.ui.IActivity;
import com.rl01.lib.base.ui.IFragment;
import com.rl01.lib.base.ui.IFragmentActivity;
import com.rl01.lib.base.utils.logger;

/**
 * <b>类描述：</b>Http请求的异步任务,可以通过showCssDialog
 * dismissCssDialog控制异步转圈圈<br>
 */
public class HttpTask extends AsyncTask<HttpBean, Integer, Void> {

	private IHttp task;
	private HttpBean bean;
	/**
	 * Written by doInBackground and read by onPostExecute; it stays false when the network is
	 * down, so the failure callback fires.
	 */
	private boolean success = false;
	private boolean showBufferDialog = true;
	/**
	 * Holds an Activity, Service or Fragment; the dialog is shown or dismissed only when it also
	 * implements IActivity, IFragmentActivity or IFragment.
	 */
	private Object cxt;
	
	/**
	 * @param bean
	 *            设置发送请求携带的参数
	 * @param task
	 *            任务回调方法,该任务一般执行在继承的acitivity中
	 * @param cxt
	 *            最终acitivity实例this
	 */
	public HttpTask(HttpBean bean, IHttp task, Activity cxt,boolean showBufferDialog) {
		this.bean = bean;
		this.task = task;
		this.cxt = cxt;
		this.showBufferDialog = showBufferDialog;
		// AsyncTask.execute must be called on the UI thread, so these constructors must be too.
		execute(bean);
	}

	public HttpTask(HttpBean bean, IHttp task, Service cxt,boolean showBufferDialog) {
		this.bean = bean;
		this.task = task;
		this.cxt = cxt;
		this.showBufferDialog = showBufferDialog;
		execute(bean);
	}
	
	public HttpTask(HttpBean bean, IHttp task, Fragment cxt,boolean showBufferDialog) {
		this.bean = bean;
		this.task = task;
		this.cxt = cxt;
		this.showBufferDialog = showBufferDialog;
		execute(bean);
	}

	public HttpTask(HttpBean bean, IHttp task, Activity cxt) {
		// The short constructors never show the buffer dialog.
		this(bean,task, cxt, false);
	}
	
	public HttpTask(HttpBean bean, IHttp task, Fragment cxt) {
		this(bean,task, cxt, false);
	}

	public HttpTask(HttpBean bean, IHttp task, Service cxt) {
		this(bean,task, cxt, false);
	}

	@Override
	protected void onPreExecute() {
		if (cxt != null && showBufferDialog ) {
			if(cxt instanceof IActivity){
				((IActivity)cxt).showCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER, null);
			}else if(cxt instanceof IFragmentActivity){
				((IFragmentActivity)cxt).showCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER, null);
			}else if(cxt instanceof IFragment){
				((IFragment)cxt).showCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER, null);
			}
		}
		task.onHttpPreExecute(bean);
	}

	@Override
	protected Void doInBackground(HttpBean... params) {
		if(HttpConfig.getIS_CONNECTED()){
			HttpUtil.excute(bean);
			// Runs off the main thread, so the request and the callback's handling of the response
			// do not block the UI; the boolean returned picks the success or failure callback.
			success = task.doHttpInBackground(bean);
		}else{
			logger.e("----network is disconnect--cancel http request--");
		}
		return null;
	}

	@Override
	protected void onCancelled() {
		task.onHttpCancelled(bean);
		// onPostExecute doesn't run for a cancelled task, so the spinner goes here
		if (cxt != null && showBufferDialog) {
			dismissBufferDialog();
		}
	}

	private void dismissBufferDialog() {
		if(cxt instanceof IActivity){
			((IActivity)cxt).dismissCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER);
		}else if(cxt instanceof IFragmentActivity){
			((IFragmentActivity)cxt).dismissCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER);
		}else if(cxt instanceof IFragment){
			((IFragment)cxt).dismissCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER);
		}
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		logger.e(values);
	}

	@Override
	protected void onPostExecute(Void result) {
		if (cxt != null) {
			boolean needRun = false;
			
			// Callbacks run only if the fragment is still visible or the activity is not
			// finishing. A service always gets them, and any other type gets none.
			if(cxt instanceof Fragment){
				needRun = ((Fragment)cxt).isVisible(); 
			}else if(cxt instanceof Activity){
				needRun =((Activity)cxt).isFinishing()?false:true;
			}else if(cxt instanceof Service){
				needRun = true;
			}
			
			if(needRun){
				if (success)
					task.onHttpExecuteSuccess(bean);
				else
					task.onHttpExecuteFailed(bean);
			}else{
				logger.e("-------条件不允许，可以不用执行onPostExecute方法了...");
			}
			// the spinner goes also when the callbacks are skipped (hidden fragment, finishing activity)
			if(showBufferDialog){
				dismissBufferDialog();
			}
		} else {
			logger.e("------cxt------is---null--");
		}

	}

}
