/*
 * Fragment that lists chat groups fetched from the server, at most once per fragment instance.
 * onCreate sets pendingLoad, and loadChatGroups clears it as soon as it sends a request.
 * loadChatGroups is called from onActivityCreated, from onResume while visible and from
 * setUserVisibleHint when the fragment becomes visible, yet only the first of these calls actually
 * sends. The reply goes to ChatGroupResponseListener, which is given this fragment, and chatList
 * is the same list the adapter displays.
 */
package com.calratra.dangjianyun.ui.message;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.actionbarsherlock.app.SherlockFragment;
import com.calratra.common.view.CssListView;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.GroupBean;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;

import java.util.ArrayList;
import java.util.List;

public class ChatFragment extends SherlockFragment implements View.OnClickListener {

	// 根视图
	private View rootView = null;

	// 组列表
	List<GroupBean> chatList = new ArrayList<GroupBean>();

	// 组列表视图
	private CssListView listView = null;

	// 组列表适配器
	ChatListAdapter adapter = null;

	// 组列表项单击回调函数
	private AdapterView.OnItemClickListener itemClickListener = new ChatItemClickListener(
			this);

	// 是否需要加载
	private boolean pendingLoad;

	// 响应回调函数
	private IHttp responseListener = new ChatGroupResponseListener(this);

	@Override
	public void onClick(View v) {
	
	}

	/**
	 * 响应加载
	 */
	private void loadChatGroups() {
		// 只有需要加载时才会生效
		if (pendingLoad) {
			// 获取组列表
			HttpBean request = new HttpBean();
			// The session id from preferences is the only parameter posted to the group endpoint.
			request.getmPostData().put("sessionid",
					DJYPrefer.getInstance()
							.getSessionid());
			request.setBaseUrl("https://www.server.example/mapi/dirApiChatGroup.action");
			// pendingLoad is cleared when the request is sent, not when the reply arrives. Further
			// calls made before or after the reply therefore send nothing until a new fragment
			// instance runs onCreate.
			new HttpTask(request, this.responseListener,
					ChatFragment.this, true);

			// 加载结束
			pendingLoad = false;
		}
	}

	/**
	 * 生命周期:activity创建
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// rootView was set in onCreateView, which runs before this callback.
		super.onActivityCreated(savedInstanceState);

		// 初始化视图
		this.listView = (CssListView) rootView
				.findViewById(R.id.sub_list_view);

		// 加适配器
		this.adapter = new ChatListAdapter(this,
				getSherlockActivity(), this.chatList);
		// The adapter is given the same chatList object, so it shows whatever that list holds.
		this.listView.setAdapter(this.adapter);

		// 注册单击回调函数
		this.listView.setOnItemClickListener(this.itemClickListener);

		// 加载数据
		this.loadChatGroups();
	}

	/**
	 * 生命周期：创建
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 消息页面每次创建时需要加载
		this.pendingLoad = true;
		Log.d("SherlockFragment", "SherlockFragment-----onCreate");
	}

	/**
	 * 创建FragmentView
	 */
	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		Log.d("SherlockFragment", "SherlockFragment-----onCreateView");
		// 加载根视图
		this.rootView = inflater.inflate(
				R.layout.layout_child_chat_group_list, container, false);

		return this.rootView;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Pages hidden inside a pager also resume, so a load is attempted only when the visible
		// hint is true.
		if (this.getUserVisibleHint()) {
			this.loadChatGroups();
		}
	}

	/**
	 * 当用户可见或者不可见状态发生变化时触发
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);

		// This can run before onCreate. pendingLoad is then still false and nothing is sent.
		// loadChatGroups touches no views, so calling it before they exist is harmless.
		if (isVisibleToUser) {
			this.loadChatGroups();
		}
	}
}
