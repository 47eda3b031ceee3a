/*
 * Shows one question and its replies, and lets the user report it, post a reply or praise a reply.
 * onCreate reads the question id from the launching Intent, wires the controls and then calls
 * getDetail. Each of the three requests (detail, praise, reply) runs through an HttpTask with its
 * own IHttp callback. In each callback, doHttpInBackground counts a response as successful only
 * when "result" is 0; otherwise it stores the server "msg" (or a fixed no-data text) under "desc"
 * for the failure callback to toast. A successful praise or reply calls getDetail again, which
 * rebuilds both the header and the reply list from the fresh response.
 */
package com.calratra.dangjianyun.ui.study;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.GsonUtil;
import com.calratra.common.view.CircleImageView;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.AskDetailBean;
import com.rl01.lib.base.adapter.IAdapter;
import com.rl01.lib.base.adapter.IAdapterClick;
import com.rl01.lib.base.adapter.TagBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.util.List;

import org.json.JSONObject;

public class AskDetailActivity extends SherlockFragmentActivity {

	private TextView tvName;
	private TextView tvTime;
	private TextView tvTitle;
	private TextView tvContent;
	private TextView tvNum;
	private Button btnReport;
	private CssListView listView;
	private ImageView imgHead;
	private TextView tvReply;
	
	/**
	 * Question id taken from the "uuid" extra; sent as "uuid" when loading the detail and as
	 * "mainId" when posting a reply, and stays null if the extra is absent.
	 */
	private String uuid = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_ask_detail);
		super.onCreate(savedInstanceState);
		ExitApplication.getInstance().addActivity(this);
		uuid = getIntent().getStringExtra("uuid");
		
		
		((TextView)findViewById(com.jalsaren.chatroom.R.id.nickname)).setText("问答");

		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tvName = (TextView)findViewById(R.id.tv_name);
		tvTime = (TextView)findViewById(R.id.tv_time);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvContent = (TextView)findViewById(R.id.tv_content);
		tvNum = (TextView)findViewById(R.id.tv_num);
		imgHead = (ImageView)findViewById(R.id.img_head);
		btnReport = (Button) findViewById(R.id.btn_report);
		listView = (CssListView) findViewById(com.jalsaren.chatroom.R.id.listView);
		tvReply = (TextView)findViewById(R.id.tv_reply);
		
		btnReport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the detail may not have loaded yet
				if (!TextUtils.isEmpty(uuid) && askDetailBean != null) {
					Intent intent  = new Intent(AskDetailActivity.this, ReportActivity.class);
					// Passes the id returned by the server in the loaded detail, not the Intent
					// extra held in uuid.
					intent.putExtra("uuid", askDetailBean.getUuid());
					startActivity(intent);
				}
			}
		});
		
		tvReply.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The dialog view is inflated anew on every tap, so the edit box always starts
				// empty.
				View view = LayoutInflater.from(AskDetailActivity.this).inflate(R.layout.dialog_ask_inform, null);
				final EditText editText = (EditText) view.findViewById(R.id.dialog_edit);
				AlertDialog.Builder builder = new AlertDialog.Builder(AskDetailActivity.this);
				builder.setView(view);
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
				
				builder.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Input is trimmed first, so whitespace-only text counts as empty. Buttons
						// set through AlertDialog.Builder close the dialog after this handler
						// returns, so on empty input the toast appears and the dialog still
						// closes.
						if (TextUtils.isEmpty(editText.getText().toString().trim())) {
							UIUtils.showToast("请填写内容");
						}else {
							addMobileQA(editText.getText().toString().trim());
							dialog.dismiss();
						}
					}
				});
				builder.show();
			}
		});
		// Runs last so that every view field is assigned before the success callback writes into
		// it.
		getDetail();
	}
	
	
	/**
	 * Posts the question uuid and the stored session id, and the response goes to task. Called
	 * from onCreate and again after each successful praise or reply.
	 */
	private void getDetail(){
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", uuid);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.portal.example/mapi/getMobileQuestionDetail.action");
		new HttpTask(bean, task, this);
	}

	/**
	 * List adapter over the reply beans; datas and context are inherited from IAdapter. Rows are
	 * recycled through a ViewHolder kept in the view tag.
	 */
	class MyAdapter extends IAdapter<List<AskDetailBean.ReplyListBean>>{

		public MyAdapter(Context cxt, IAdapterClick clicker,
				List<AskDetailBean.ReplyListBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup parent) {
			final ViewHolder holder;
			// Inflates and looks up the child views only when no recycled row is offered; a
			// recycled row reuses the holder stored in its tag.
			if (contentView == null) {
				contentView = getLayoutInflater().inflate(R.layout.item_ask_reply, null);
				holder = new ViewHolder();
				holder.ciDead = (CircleImageView) contentView.findViewById(R.id.ci_head);
				holder.name = (TextView)contentView.findViewById(R.id.tv_name);
				holder.time = (TextView)contentView.findViewById(R.id.tv_time);
				holder.tvNum = (TextView)contentView.findViewById(R.id.tv_num);
				holder.love = (ImageView)contentView.findViewById(R.id.img_love);
				holder.content = (TextView)contentView.findViewById(R.id.tv_content);
				contentView.setTag(holder);
			}else{
				holder = (ViewHolder) contentView.getTag();
			}
			
			final AskDetailBean.ReplyListBean reply = datas.get(position);
			// The avatar URL is passed through nullToString and a placeholder is shown first.
			// Glide delivers the drawable to a SimpleTarget, which sets it on the holder's
			// CircleImageView.
			Glide.with(context)
			.load(StringUtils.nullToString(reply.getPic50()))
			.placeholder(R.drawable.djy_sy)
			.into(new SimpleTarget<GlideDrawable>() {

				@Override
				public void onResourceReady(GlideDrawable resource,GlideAnimation<? super GlideDrawable> glideAnimation) {
					holder.ciDead.setImageDrawable(resource);
				}
			});
			
			holder.name.setText(StringUtils.nullToString(reply.getOperName()));
			holder.content.setText(StringUtils.nullToString(reply.getContent()));
			holder.time.setText(StringUtils.nullToString(reply.getIssuedate()));
			// Concatenating with "" turns the praise count into a String for setText.
			holder.tvNum.setText(reply.getPraiseNum() + "");
			holder.love.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// Each row's listener captures its own final reply, so tapping the heart
					// praises that reply's uuid.
					onLove(reply.getUuid());
				}
			});
			// The row position and the list id are passed to IAdapter's click wiring; the clicker
			// given at construction is null.
			TagBean tagBean = new TagBean(position, com.jalsaren.chatroom.R.id.listView);
			setAdapterItemClick(contentView, tagBean);
			
			return contentView;
		}
		
		class ViewHolder{
			CircleImageView ciDead;
			TextView name;
			TextView time;
			TextView tvNum;
			ImageView love;
			TextView content;
		}
		
	}
	
	/**
	 * Detail from the last successful load. It is null until the first success, which the report
	 * button checks.
	 */
	AskDetailBean askDetailBean;

	private IHttp task = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer cnumber) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			// The question sits under the "info" key of the response and is mapped to
			// AskDetailBean with the shared Gson instance.
			JSONObject jsonObj = ((JSONObject) bean.getResponseData()).optJSONObject("info");
			askDetailBean = GsonUtil.getGson().fromJson(jsonObj.toString(), AskDetailBean.class);
			if (askDetailBean != null) {
				tvName.setText(StringUtils.nullToString(askDetailBean.getCreateusername()));
				tvTime.setText(StringUtils.nullToString(askDetailBean.getCreatedate()));
				tvTitle.setText(StringUtils.nullToString(askDetailBean.getTitle()));
				tvContent.setText(StringUtils.nullToString(askDetailBean.getContent()));
				tvNum.setText("" + askDetailBean.getReplyNum());
				Glide.with(AskDetailActivity.this).load(askDetailBean.getPic50()).into(imgHead);
				
				// A new adapter is built on every load, so a refresh after a praise or reply
				// replaces the whole list.
				MyAdapter myAdapter = new MyAdapter(AskDetailActivity.this, null, askDetailBean.getReplyList(), com.jalsaren.chatroom.R.id.listView);
				listView.setAdapter(myAdapter);
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			// "desc" is absent when the background step threw an exception, and then the generic
			// server-error string is shown instead.
			String desc = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
			// Only the detail load closes the screen on failure; failed praise and reply requests
			// just toast.
			AskDetailActivity.this.finish();
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			// Stays false if parsing throws. Example: {"result":1,"msg":"m"} stores "m" as desc
			// and returns false, and a null response stores the no-data text.
			boolean isSuccess = false;
			try {
				JSONObject response = (JSONObject) bean.getResponseData();
				if (response != null) {
					if (JsonUtils.getInt(response, "result") == 0) {
						isSuccess = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(response, "msg"));
					}
				} else {
					bean.getOtherData().put("desc", "没有数据");
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isSuccess;
		}
	};
	
	/**
	 * Praises one reply. Sends its uuid, the session id and releaseAddressType "2", and handles
	 * the response in loveTask.
	 */
	void onLove(String replyUuuid){
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("uuid", replyUuuid);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("releaseAddressType", "2");
		bean.setBaseUrl("https://www.portal.example/mapi/addMobilePraise.action");
		new HttpTask(bean, loveTask, this);
	}
	
	private IHttp loveTask = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer cnumber) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			UIUtils.showToast("点赞成功");
			// Reloads the detail so the new praise count appears in the rebuilt list.
			getDetail();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String desc = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean isSuccess = false;
			try {
				JSONObject response = (JSONObject) bean.getResponseData();
				if (response != null) {
					if (JsonUtils.getInt(response, "result") == 0) {
						isSuccess = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(response, "msg"));
					}
				} else {
					bean.getOtherData().put("desc", "没有数据");
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isSuccess;
		}
	};
	
	
	/**
	 * Posts the trimmed reply text with type 2 and releaseAddressType "2", and handles the
	 * response in replyTask.
	 */
	void addMobileQA(String content){
		HttpBean bean = new HttpBean();
		
		bean.getmPostData().put("type", 2);
		bean.getmPostData().put("content", content);
		// The reply is attached to the question this screen was opened for, which may not have loaded yet.
		bean.getmPostData().put("mainId", uuid);
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("releaseAddressType", "2");
		bean.setBaseUrl("https://www.portal.example/mapi/addMobileQA.action");
		new HttpTask(bean, replyTask, this);
	}
	
	private IHttp replyTask = new IHttp() {
		@Override
		public void onHttpProgressUpdate(HttpBean bean, Integer cnumber) {
		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean bean) {
			UIUtils.showToast("回复成功");
			// Reloads the detail so the new reply appears in the list.
			getDetail();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean bean) {
			String desc = (String) bean.getOtherData().get("desc");
			if (StringUtils.isNull(desc)) {
				desc = getString(R.string.err_server);
			}
			UIUtils.showToast(desc);
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean bean) {
			boolean isSuccess = false;
			try {
				JSONObject response = (JSONObject) bean.getResponseData();
				if (response != null) {
					if (JsonUtils.getInt(response, "result") == 0) {
						isSuccess = true;
					} else {
						bean.getOtherData().put("desc",
								JsonUtils.getString(response, "msg"));
					}
				} else {
					bean.getOtherData().put("desc", "没有数据");
				}
			} catch (Exception e) {
				logger.e(e);
			}
			return isSuccess;
		}
	};
	
	
	
}
