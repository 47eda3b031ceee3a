package com.jalsaren.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.jalsaren.bean.Message;
import com.jalsaren.bean.User;
import com.jalsaren.chatroom.R;

import java.util.List;

/**
 * 群聊消息列表：文字、图片、语音三种行；自己发的消息靠右。点击语音用 MediaPlayer 播放
 */
public class ChatMsgViewAdapter extends BaseAdapter {

	private final Context context;
	private final User user;
	private final List<Message> list;
	private MediaPlayer player;

	public ChatMsgViewAdapter(Context context, User user, List<Message> list) {
		this.context = context;
		this.user = user;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.chatting_item_msg, parent, false);
		}
		final Message msg = list.get(position);
		boolean mine = TextUtils.equals(msg.getCreatUserId(), user.getUserId());
		// 自己的消息：头像放右侧，整行靠右
		LinearLayout row = (LinearLayout) convertView.findViewById(R.id.chat_item_row_ll);
		ImageView head = (ImageView) convertView.findViewById(R.id.chat_item_head_iv);
		row.removeView(head);
		row.addView(head, mine ? 1 : 0);
		row.setGravity(mine ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) convertView.findViewById(R.id.chat_item_name_tv)).setText(msg.getSend_person());
		((TextView) convertView.findViewById(R.id.chat_item_time_tv)).setText(msg.getSend_date());
		Glide.with(context).load(msg.getUserPic()).placeholder(R.drawable.icon_mr_chat)
				.diskCacheStrategy(DiskCacheStrategy.ALL).into(head);

		TextView content = (TextView) convertView.findViewById(R.id.chat_item_content_tv);
		ImageView pic = (ImageView) convertView.findViewById(R.id.chat_item_pic_iv);
		content.setOnClickListener(null);
		if (msg.getMsgType() == 2) { // 图片
			content.setVisibility(View.GONE);
			pic.setVisibility(View.VISIBLE);
			Glide.with(context).load(msg.getRecord_path()).diskCacheStrategy(DiskCacheStrategy.ALL).into(pic);
		} else {
			pic.setVisibility(View.GONE);
			content.setVisibility(View.VISIBLE);
			if (msg.getMsgType() == 3) { // 语音
				content.setText("\u25b6 " + Math.max(1, msg.getRecordTime() / 1000) + "''");
				content.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						play(msg.getRecord_path());
					}
				});
			} else {
				content.setText(msg.getSend_ctn());
			}
		}
		return convertView;
	}

	private void play(String path) {
		stopPlay();
		if (TextUtils.isEmpty(path)) {
			return;
		}
		player = new MediaPlayer();
		try {
			player.setDataSource(path);
			player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				public void onPrepared(MediaPlayer mp) {
					mp.start();
				}
			});
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
				public void onCompletion(MediaPlayer mp) {
					stopPlay();
				}
			});
			player.prepareAsync();
		} catch (Exception e) {
			stopPlay();
		}
	}

	/**
	 * 停止正在播放的语音
	 */
	public void stopPlay() {
		if (player != null) {
			try {
				player.stop();
			} catch (IllegalStateException e) {
				// 尚未开始播放
			}
			player.release();
			player = null;
		}
	}
}
