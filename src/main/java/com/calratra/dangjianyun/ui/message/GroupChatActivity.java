/*
 * Loads the current session's chat groups from the server and lists them with avatar, name, date,
 * description and an unread-count badge. loadData posts the session id through HttpTask, and
 * doHttpInBackground parses the JSON into "list" on result 0, or into "desc" otherwise. The
 * success callback then refills the shared list that the adapter reads, and the failure callback
 * shows a toast. Tapping a row clears its unread count and opens ChatActivity with that group,
 * while tapping a row's avatar opens GroupDetailActivity.
 */
package com.calratra.dangjianyun.ui.message;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.ExitApplication;
import com.calratra.common.view.CssListView;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.GroupBean;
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

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupChatActivity extends SherlockActivity {
	private static final String TAG = "GroupChatActivity";
	/**
	 * The same list instance is handed to the adapter and read by both click handlers. It is only
	 * cleared and refilled, never replaced, so notifyDataSetChanged is enough for the adapter to
	 * see new data.
	 */
	private List<GroupBean> list = new ArrayList<GroupBean>();
	private CssListView listView = null;
	private MyAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.djy_group_list);
		ExitApplication.getInstance().addActivity(GroupChatActivity.this);
		TextView tView = (TextView) findViewById(R.id.nickname);
		tView.setText("群聊");
		findViewById(R.id.backBtn).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		listView = (CssListView) findViewById(R.id.listView);
		// The clicker is passed in so that views registered through setAdapterItemClick report
		// back with their row position.
		adapter = new MyAdapter(this, clicker, list,
				R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(clickListener);
		loadData();
		mRequestManager = Glide.with(this);
	}

	/**
	 * Glide request manager bound to this activity, used by getView to load each row's avatar.
	 */
	private RequestManager mRequestManager;
	class MyAdapter extends IAdapter<List<GroupBean>> {
		private GroupBean bean = null;

		public MyAdapter(Context cxt, IAdapterClick clicker,
						 List<GroupBean> datas, int listViewId) {
			super(cxt, clicker, datas, listViewId);
		}

		@Override
		public View getView(int position, View contentView, ViewGroup paramViewGroup) {
			// The bean field is overwritten on every call, so it only holds the row bound most
			// recently.
			bean = datas.get(position);

			// A recycled row view is reused as is, and only a null one is inflated. The child
			// views are looked up again on every call.
			if (contentView == null) {
				contentView = inflater
						.inflate(R.layout.djy_group_item, null);
			}
			ImageView imageView = (ImageView) contentView.findViewById(R.id.imageView);
			TextView name = (TextView) contentView.findViewById(R.id.name);
			TextView time = (TextView) contentView.findViewById(R.id.time);
			TextView textView = (TextView) contentView.findViewById(R.id.textView);
			TextView countText = (TextView) contentView.findViewById(R.id.msg_count);

			// A count of 3 shows the badge with "3", while 0 or a negative count hides it with
			// INVISIBLE, which keeps its space in the layout.
			if (bean.getCount() > 0) {
				countText.setVisibility(View.VISIBLE);
				countText.setText(StringUtils.nullToString(bean.getCount()+""));
			} else {
				countText.setVisibility(View.INVISIBLE);
			}

			// Avatars are never written to Glide's disk cache, and the default chat icon shows
			// while loading and when loading fails.
			mRequestManager
					.load(bean.getPic50())
					.centerCrop()
					.placeholder(R.drawable.icon_mr_chat)
					.error(R.drawable.icon_mr_chat)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(imageView);

			name.setText(StringUtils.nullToString(bean.getName()));
			time.setText(StringUtils.nullToString(bean.getIssueDate()));
			textView.setText(StringUtils.nullToString(bean.getPartDescription()));
			// The tag pairs the row position with the list view id, so the avatar click below can
			// find its group in the list.
			TagBean tagBean = new TagBean(position, listViewId);
			setAdapterItemClick(contentView.findViewById(R.id.imageView), tagBean);
			return contentView;
		}
	}

	private IAdapterClick clicker = new IAdapterClick() {
		@Override
		public void onAdapterViewLongClick(View v, int position,
										   int viewId, int adapterViewId) {
		}

		@Override
		public void onAdapterViewClick(View v, int position, int viewId, int adapterViewId) {
			// Only avatar taps are handled here, and they open the group's detail screen with the
			// bean under "extra_object".
			if (v.getId() == R.id.imageView) {
				GroupBean bean = list.get(position);
				Intent intent = new Intent(GroupChatActivity.this, GroupDetailActivity.class);
				intent.putExtra("extra_object", bean);
				startActivity(intent);
			}
		}
	};

	private AdapterView.OnItemClickListener clickListener = new AdapterView.OnItemClickListener() {
		private GroupBean bean = null;
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// Positions from the list view run one ahead of list indexes, so position 1 maps to
			// list entry 0.
			bean = list.get(position - 1);
			// The unread count is zeroed and the adapter told to redraw, so the badge is hidden by
			// the time the user returns from the chat.
			bean.setCount(0);
			adapter.notifyDataSetChanged();
			Intent intent = new Intent(GroupChatActivity.this, ChatActivity.class);
			intent.putExtra("extra_object", bean);
			startActivity(intent);
		}
	};

	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean httpBean, Integer data) {
		}

		@Override
		public void onHttpPreExecute(HttpBean httpBean) {
		}

		@SuppressWarnings("unchecked")
		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// "list" is put only by doHttpInBackground on result 0.
			List<GroupBean> temps = (List<GroupBean>) httpBean.getOtherData().get("list");
			// The old rows are cleared before the null check, so a success without a list leaves
			// the screen empty.
			list.clear();
			if (temps != null) {
				list.addAll(temps);
			}
			adapter.notifyDataSetChanged();
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			// "desc" holds the server's msg when result was non-zero. If it is null or empty, as
			// after a parsing error, the generic server error string is shown instead.
			String msg = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = GroupChatActivity.this.getString(R.string.err_server);
			}
			UIUtils.showToast(msg);
		}

		@Override
		public void onHttpCancelled(HttpBean httpBean) {
		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			// Returns true only when the response is a JSON object with result 0. Any other result
			// stores msg as "desc", and a null response or a thrown exception returns false with
			// neither key set.
			boolean flag = false;
			try {
				JSONObject json = (JSONObject) httpBean.getResponseData();
				if (json != null) {
					if (JsonUtils.getInt(json, "result") == 0) {
						httpBean.getOtherData().put("list",	DJYConfig.jsonToGroupBean(json));
						flag = true;
					} else {
						httpBean.getOtherData().put("desc", JsonUtils.getString(json, "msg"));
					}
				}
			} catch (Exception e) {
				logger.e(e);
			}

			return flag;
		}
	};

	/**
	 * Posts the stored session id to the group-list endpoint, and the callbacks in task handle the
	 * reply.
	 */
	private void loadData() {
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.setBaseUrl("https://www.partybuild.example/mapi/dirApiChatGroup.action");

		new HttpTask(bean, task, this, true);
	}

}
