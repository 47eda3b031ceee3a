/*
 * Runs a group chat screen. On the first resume it builds a User from stored session values and
 * the group's id, connects a MessageService on a worker thread, and turns each service callback
 * into a Handler message so the list and dialogs only change on the UI thread. Text, gallery or
 * camera pictures (recompressed to JPEG first) and press-and-hold voice clips saved as raw PCM are
 * all sent through that service. A header button pages older messages over HTTP, inserting them at
 * the head of the list and keeping the server's pageTime for the next request. Handler codes 1 to
 * 8 are the shared protocol between callbacks, worker threads and the UI.
 */
package com.calratra.dangjianyun.ui.message;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.LevelListDrawable;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.calratra.common.ExitApplication;
import com.calratra.dangjianyun.DJYConfig;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.model.GroupBean;
import com.calratra.dangjianyun.ui.imgwall.Bimp;
import com.calratra.dangjianyun.ui.imgwall.SelectPicPopupWindow;
import com.jalsaren.adapter.ChatMsgViewAdapter;
import com.jalsaren.bean.User;
import com.jalsaren.chatroom.R;
import com.jalsaren.impl.IhandleMessge;
import com.jalsaren.service.MessageService;
import com.jalsaren.tool.FileDealTool;
import com.jalsaren.tool.SystemConstant;
import com.rl01.lib.base.net.HttpBean;
import com.rl01.lib.base.net.HttpTask;
import com.rl01.lib.base.net.IHttp;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 群聊主界面 支持多种消息类型的发送：文字、图片、语音
 * 
 */
@SuppressLint("HandlerLeak")
public class ChatActivity extends Activity {
	/**
	 * Created in buildConnection and replaced by a new instance on every reconnect (handler code
	 * 8, send failures).
	 */
	private MessageService msgService;
	/**
	 * Stays null until the first onResume; that null test is what makes the connection and adapter
	 * get created once per activity instance.
	 */
	private User user;
	private GroupBean group;
	private ChatMsgViewAdapter ctAdapter;
	private ListView lvMsgLisr;
	private View popuCtnView;
	private PopupWindow optionWindow;
	/**
	 * Set true whenever a message arrives (codes 1 and 5) and false on connection failure (code
	 * 2); only read to choose the option popup's label.
	 */
	private boolean loginFlag = false;
	private TextView tv_login;
	/**
	 * Backing list shared with the adapter: live messages are appended, history and code 5
	 * messages are inserted at index 0.
	 */
	private List<com.jalsaren.bean.Message> msgList = new ArrayList<com.jalsaren.bean.Message>();
	private List<com.jalsaren.bean.Message> list = new ArrayList<com.jalsaren.bean.Message>();
	private View record_view, record_send_view;
	private Button btn_send, btn_operate, btn_record;
	private Dialog recordDialog, recordSendDialog,pictureDialog;
	private MyRecordTouchListener touchListener = new MyRecordTouchListener();
	private Vibrator mVibrator;

	private EditText etCtn;
	private ImageView ivRecord;
	private ImageButton btn_open_record;
	private LinearLayout before_recored_layout, start_recored_layout;
	private static final int HTTP_LOADMORE = 1;
	private static final int HTTP_REFRESH = 2;
	private Dialog progressDialog;
	/**
	 * Paging cursor taken from each history response and sent back with the next request; before
	 * the first page it is null and goes out through StringUtils.nullToString.
	 */
	private String pageTime;
	@Override
	protected void onDestroy() {
		// Shuts the service down before the window goes; a dialog still showing when the activity
		// is destroyed would leak its window, hence the dismiss.
		msgService.quitApp();
		FileDealTool.delRecordFile();
		if(pictureDialog.isShowing()){
			pictureDialog.dismiss();
		}
		Log.i("chatroom", "chatactivity destroy!");
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The adapter needs the user, and buildConnection assigns it synchronously before its
		// thread starts, so the adapter gets a non-null user.
		if(user==null){
			buildConnection();
			ctAdapter = new ChatMsgViewAdapter(this, user, msgList);
			lvMsgLisr.setAdapter(ctAdapter);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		if(ctAdapter!=null){
			// Stops any voice clip the adapter is playing once the screen leaves the foreground.
			ctAdapter.stopPlay();
		}
	}
	
	private void buildConnection(){
		msgService = new MessageService(this);
		user = new User();
		// The id wraps the session id and group uuid in '#' marks, e.g. session "abc" and group
		// "g1" give "#abc#g1".
		user.setId("#"+DJYPrefer.getInstance().getSessionid()+"#"+group.getUuid());
		user.setIp(DJYPrefer.getInstance().getChatIp());
		user.setPort(DJYPrefer.getInstance().getChatPort());
		user.setUserId(DJYPrefer.getInstance().getUuid());
		if (user != null) {
			// Stays up until the first incoming message (code 1 or 5) or a connection failure
			// (code 2) dismisses it.
			progressDialog.show();
			new Thread() {
				public void run() {
					try {
						// Connecting does network I/O, so it runs off the UI thread; each callback
						// becomes a Message whose what is the flag the service passes, so view
						// updates happen in handle.
						msgService.startConnect(user, new IhandleMessge() {

							@Override
							public void handleMsg(com.jalsaren.bean.Message msg, int flag) {
								Message mag = handle.obtainMessage();
								mag.what = flag;
								mag.obj = msg;
								handle.sendMessage(mag);
							}
						});
					} catch (IOException e) {
						logger.e(e);
						// Code 2 clears loginFlag, hides the progress dialog and shows the
						// connection-failure toast.
						handle.sendEmptyMessage(2);
					}
				};
			}.start();
		}
	}

	@SuppressLint("ShowToast")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// buildConnection and getHistoryMessage both dereference group, so the launching Intent
		// must carry it under "extra_object".
		group = (GroupBean) getIntent().getSerializableExtra("extra_object");
		setContentView(com.zaldavan.eye.nsdjy.R.layout.djy_message_group_main);
		ExitApplication.getInstance().addActivity(this);
		LayoutInflater inflater = getLayoutInflater();
		mVibrator = (Vibrator) getApplication().getSystemService(VIBRATOR_SERVICE);
		lvMsgLisr = (ListView) findViewById(R.id.lv_message);
		lvMsgLisr.setOnTouchListener(new MyOnTouchListener());
		((TextView)findViewById(R.id.nickname)).setText("群聊");
		
		record_view = inflater.inflate(R.layout.record_dialog, null);
		ivRecord = (ImageView) record_view.findViewById(R.id.iv_record);

		record_send_view = inflater.inflate(R.layout.record_send_dialog, null);

		btn_send = (Button) findViewById(R.id.sendMsg);
		btn_operate = (Button) findViewById(R.id.btn_operate);
		btn_open_record = (ImageButton) findViewById(R.id.btn_open_record);
		etCtn = (EditText) findViewById(R.id.content);
		popuCtnView = inflater.inflate(R.layout.popu_option, null);
		before_recored_layout = (LinearLayout) findViewById(R.id.before_recored_layout);
		start_recored_layout = (LinearLayout) findViewById(R.id.start_recored_layout);
		tv_login = (TextView) popuCtnView.findViewById(R.id.user_login);
		btn_send.setOnClickListener(new SendBtnClickListener());

		btn_record = (Button) findViewById(R.id.btn_start_record);
		btn_record.setOnTouchListener(touchListener);

		// Every dialog is built once here and reused; the handler checks isShowing before
		// dismissing so repeated codes do no harm.
		recordDialog = new Dialog(this, R.style.dialog);
		recordDialog.setContentView(record_view);

		recordSendDialog = new Dialog(this, R.style.dialog);
		recordSendDialog.setContentView(record_send_view);
		recordSendDialog.setCancelable(true);
		
		// A separate inflation of the same layout, so changing its text leaves recordSendDialog's
		// text untouched.
		View newView = inflater.inflate(R.layout.record_send_dialog, null);
		((TextView)newView.findViewById(R.id.tv_send_record)).setText("图片发送中......");
		pictureDialog = new Dialog(this, R.style.dialog);
		pictureDialog.setContentView(newView);
		pictureDialog.setCancelable(true);

		progressDialog = new Dialog(this, R.style.dialog);
		progressDialog.setContentView(R.layout.dialog_layout);
		// Not cancelable, so the user cannot close it while connecting or loading history.
		progressDialog.setCancelable(false);

		findViewById(com.zaldavan.eye.nsdjy.R.id.backBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Button btnRight = (Button) findViewById(com.zaldavan.eye.nsdjy.R.id.uploadPicBtn);
		btnRight.setVisibility(View.VISIBLE);
		ViewGroup.LayoutParams layoutParams = btnRight.getLayoutParams();
		// These are raw pixel sizes, not dp; the params object is edited in place and set again to
		// apply it.
		layoutParams.height = 49;
		layoutParams.width = 38;
		btnRight.setLayoutParams(btnRight.getLayoutParams());
		btnRight.setBackgroundResource(com.zaldavan.eye.nsdjy.R.drawable.selector_read_history);
		findViewById(com.zaldavan.eye.nsdjy.R.id.uploadPicBtn).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try{
					getHistoryMessage();
				}catch(Exception e){
					e.printStackTrace();
				}
			}
		});
		
	}

	public final class MyOnTouchListener implements View.OnTouchListener {
		/**
		 * Hides the keyboard when the list is touched; returning false leaves scrolling and item
		 * clicks to the list.
		 */
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				hideSoftinput(v);
				break;
			}
			return false;
		}
	}

	public void hideSoftinput(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(etCtn.getWindowToken(), 0);
		}
	}

	public void onBackPressed() {
		finish();
	}

	/**
	 * Toggles between the text input row and the hold-to-record row; the keyboard is shown again
	 * only when switching back to text.
	 */
	public void openRecordWindow(View view) {
		InputMethodManager manager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		if (manager.isActive()) {
			manager.hideSoftInputFromWindow(etCtn.getWindowToken(), 0);
		}
		if (before_recored_layout.getVisibility() == View.VISIBLE) {
			btn_open_record.setImageResource(com.zaldavan.eye.nsdjy.R.drawable.djy_jp);
			before_recored_layout.setVisibility(View.GONE);
			start_recored_layout.setVisibility(View.VISIBLE);
		} else {
			btn_open_record.setImageResource(com.zaldavan.eye.nsdjy.R.drawable.djy_yy);
			before_recored_layout.setVisibility(View.VISIBLE);
			start_recored_layout.setVisibility(View.GONE);
			manager.showSoftInput(etCtn, 0);
		}
	}

	/**
	 * The label reflects loginFlag at the moment the popup opens; the window itself is created
	 * lazily and reused.
	 */
	public void outOperatePopuWindow(View view) {
		if (loginFlag) {
			tv_login.setText(R.string.btn_reverse);
		} else {
			tv_login.setText(R.string.btn_login);
		}
		if (optionWindow == null) {
			optionWindow = new PopupWindow(popuCtnView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			optionWindow.setFocusable(true);
			// An empty background drawable is what lets a focusable PopupWindow close on an
			// outside touch or back press on older Android versions.
			optionWindow.setBackgroundDrawable(new BitmapDrawable());
		}
		optionWindow.showAsDropDown(btn_operate, 5, 0);
	}

	private SelectPicPopupWindow menuWindow;

	public void showExpressionWindow(View view) {
		hideSoftinput(view);
		// A new picture popup is created on each call; its clicks go to itemsOnClick.
		menuWindow = new SelectPicPopupWindow(ChatActivity.this, itemsOnClick);
		menuWindow.showAtLocation((View) ChatActivity.this.findViewById(com.zaldavan.eye.nsdjy.R.id.img_main), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);
	}

	// 为弹出窗口实现监听类
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case com.zaldavan.eye.nsdjy.R.id.btn_take_photo:
				// The camera writes the full image to the file given in EXTRA_OUTPUT; its path is
				// kept in photoFile because the result Intent does not carry it.
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		        File file = new File(Environment.getExternalStorageDirectory(), "djy/image/");
		        file.mkdirs();// 创建照片的存储目录
		        File f = new File(file , new SimpleDateFormat("yyyyMMdd_hhmmss").format(new Date(System.currentTimeMillis()))+ ".jpg");
		        photoFile = f.getAbsolutePath();
		        Uri imageUri = Uri.fromFile(f);
		        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		        // Request code 200 means camera and 100 means gallery; onActivityResult matches on
		        // these.
		        startActivityForResult(intent, 200);
				break;
			case com.zaldavan.eye.nsdjy.R.id.btn_pick_photo:
				Intent i = new Intent(Intent.ACTION_PICK,android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
            	startActivityForResult(i, 100);
				break;
			default:
				break;
			}

		}

	};
	
	private String photoFile = "";

	/**
	 * For a gallery pick the file path comes from the MediaStore DATA column; each missing step
	 * (no data, no cursor, no row or column, no file) returns without a message.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
    	if(requestCode==100&&resultCode==RESULT_OK){
    		//从相册中选择的照片
    	    if(data==null){
    	    	return;
    	    }
	        Uri selectedImage = data.getData();        
	        String[] filePathColumn = { MediaStore.Images.Media.DATA };        
	        Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
	        if(cursor==null){
	        	return;
	        }
	        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);        
	        String picturePath = cursor.moveToFirst()&&columnIndex>=0 ? cursor.getString(columnIndex) : null;
	        cursor.close();
	        if(picturePath==null){
	        	return;
	        }
	        final File file = new File(picturePath);
	        if(file==null||(!file.exists())){
	        	return;
	        }
	        pictureDialog.show();
    		// Compression and upload run off the UI thread; on failure code 6 hides the picture
    		// dialog and code 8 reconnects, while on success the dialog stays until the next
    		// incoming message (code 1) closes it.
    		new Thread(new Runnable() {
				
				@Override
				public void run() {
					try{
						File tempFile = compressImage(file);
						if(tempFile!=null&&tempFile.exists()){
							msgService.sendPictureMsg(tempFile);
						}
					}catch(Exception e){
						e.printStackTrace();
						handle.sendEmptyMessage(6);
						handle.sendEmptyMessage(8);
					}
				}
			}).start();
    	}else if(requestCode==200&&resultCode==RESULT_OK){
    		//拍照
    		String storageState = Environment.getExternalStorageState();
    		// The camera branch needs mounted external storage because the photo was written
    		// there.
    		if (!storageState.equals(Environment.MEDIA_MOUNTED)) {
				Log.i("TestFile", "SD card is not avaiable/writeable right now.");
				return;
			}
    		pictureDialog.show();
    		new Thread(){
    			public void run() {
    				try{
		    			File file = new File(photoFile);
		    			if(file.exists()){
		    				File tempFile = compressImage(file);
		    				if(tempFile!=null&&tempFile.exists()){
		    					msgService.sendPictureMsg(tempFile);
		    				}
		    			}
    				}catch(Exception e){
    					e.printStackTrace();
    					handle.sendEmptyMessage(6);
    					handle.sendEmptyMessage(8);
    				}
    			};
    		}.start();
    	}
	}

	/**
	 * Writes a copy under the djy folder named after the source's base name plus the current
	 * millis, e.g. "IMG_1.jpg" at 1700000000000 becomes "IMG_1_1700000000000.jpg", encoded as JPEG
	 * at quality 40.
	 */
	private File compressImage(File file){
		File f = new File(Environment.getExternalStorageDirectory(), "djy/"+file.getName().substring(0, file.getName().lastIndexOf("."))+"_"+System.currentTimeMillis()+".jpg");
		try{
			f.getParentFile().mkdirs();
			f.createNewFile();
		}catch(IOException e){
			logger.e(e);
		}
		if(file.exists()){
			try{
				FileOutputStream fOut = new FileOutputStream(f); 
				Bitmap bitmap = Bimp.revitionImageSize(file.getAbsolutePath());
				if(bitmap!=null){
					bitmap.compress(Bitmap.CompressFormat.JPEG, 40, fOut);
				}else{
					// A null return tells callers to skip sending; they check both null and
					// exists.
					f=null;
				}
				fOut.flush();
				fOut.close();
			}catch(Exception e){
				logger.e(e);
			}
		}
		return f;
	}
	
	private Handler handle = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// Code 1 is a live message: it is appended, loading and sending dialogs close, and the
			// list scrolls to the newest entry.
			case 1:
				com.jalsaren.bean.Message tempMessage = (com.jalsaren.bean.Message) msg.obj;

				if(progressDialog.isShowing()){
					progressDialog.dismiss();
				}
				
				loginFlag = true;
				msgList.add(tempMessage);
				if (recordSendDialog.isShowing()) {
					recordSendDialog.dismiss();
				}
				if (pictureDialog.isShowing()) {
					pictureDialog.dismiss();
				}
				ctAdapter.notifyDataSetChanged();
				lvMsgLisr.setSelection(msgList.size()-1);
				break;
			case 2:
				loginFlag = false;
				progressDialog.dismiss();
				Toast.makeText(ChatActivity.this, R.string.conn_fail, Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(ChatActivity.this, R.string.record_short, Toast.LENGTH_SHORT).show();
				break;
			// Code 4 carries a volume from RecordThread and sets it as the level of the record
			// image, which must be a LevelListDrawable for the cast to hold.
			case 4:
				int volume = (Integer) msg.obj;
				LevelListDrawable levelDrawable = (LevelListDrawable) ivRecord.getDrawable();
				levelDrawable.setLevel(volume);
				break;
			// Code 5 inserts at the head; a message with flag 1 hides the progress dialog, any
			// other flag keeps it showing.
			case 5:
				tempMessage = (com.jalsaren.bean.Message) msg.obj;
				if(tempMessage.getFlag()==1){
					progressDialog.dismiss();
				}else{
					if(!progressDialog.isShowing()){
						progressDialog.show();
					}
				}
				loginFlag = true;
				msgList.add(0,tempMessage);
				if (recordSendDialog.isShowing()) {
					recordSendDialog.dismiss();
				}
				if (pictureDialog.isShowing()) {
					pictureDialog.dismiss();
				}
				ctAdapter.notifyDataSetChanged();
				break;
			case 6:
				if (pictureDialog.isShowing()) {
					pictureDialog.dismiss();
				}
				break;
			// Code 7 comes from RecordThread at the 60-second limit, so stopping and the dialog
			// changes happen on the UI thread.
			case 7:
				touchListener.stopRecoder();
				break;
			// Code 8 reconnects with a new service and user but keeps the existing adapter and
			// msgList.
			case 8:
				buildConnection();
				break;
			}
		}
	};

	/**
	 * Empty text only shows a hint; otherwise the field is cleared before sending, and if sendMsg
	 * throws, the screen reconnects without restoring the text.
	 */
	private final class SendBtnClickListener implements View.OnClickListener {
		@Override
		public void onClick(View v) {

			String ctn = etCtn.getText().toString();
			if (ctn.equals("") || ctn == null) {
				Toast.makeText(ChatActivity.this, R.string.tip_input, Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				etCtn.setText("");
				msgService.sendMsg(ctn);
			} catch (Exception e) {
				buildConnection();
			}
		}

	}

	/**
	 * Press starts a recording and release stops it; endFlag makes stopRecoder act once per press,
	 * since both ACTION_UP and code 7 can call it.
	 */
	private final class MyRecordTouchListener implements View.OnTouchListener {
		private MediaPlayer mediaPlayer;
		private long startTime;
		private File file = null;
		private FileOutputStream dos = null;
		private boolean ifexit = true;
		private RecordThread thread = null;
		private boolean endFlag = false;

		@Override
		public boolean onTouch(View v, MotionEvent event) {
			try {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					endFlag = false;
					btn_record.setText(R.string.btn_press_voice);
					btn_record.setBackgroundResource(R.drawable.normal_button_blue);
					// A sound and a short vibration mark the start of recording.
					mediaPlayer = MediaPlayer.create(ChatActivity.this, R.raw.play_completed);
					mediaPlayer.start();
					mVibrator.vibrate(new long[] { 100, 50 }, -1);

					if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
						ifexit = true;
						// The clip file is named from the current millis followed by the user id,
						// with a ".pcm" extension.
						file = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + String.valueOf(user.getId()) + ".pcm");
						dos = new FileOutputStream(file);

						try {
							// Blocks the UI thread for half a second before recording starts;
							// startTime is taken afterwards, so this delay is not counted in the
							// clip length.
							Thread.sleep(500);
						} catch (InterruptedException e1) {
							e1.printStackTrace();
						}
						recordDialog.show();
						thread = new RecordThread(dos);
						thread.start();
						startTime = System.currentTimeMillis();
					} else {
						Toast.makeText(ChatActivity.this, R.string.sd_noexit, Toast.LENGTH_SHORT).show();
						ifexit = false;
					}
					break;
				case MotionEvent.ACTION_UP:
					stopRecoder();
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				if (file != null) {
					file.delete();
				}
				if (mediaPlayer != null) {
					mediaPlayer.release();
				}
				buildConnection();
			}
			// Consuming every event keeps this button receiving the later ACTION_UP.
			return true;
		}

		/**
		 * Returns true only when storage was missing and nothing was recorded.
		 */
		public boolean stopRecoder() {
			if (endFlag) {
				return false;
			}
			endFlag = true;
			recordDialog.dismiss();
			btn_record.setText(R.string.btn_normal_voice);
			btn_record.setBackgroundResource(R.drawable.normal_button);

			mediaPlayer.release();
			mediaPlayer = null;
			if (!ifexit) {
				return true;
			}

			// Ends the read loop and closes the output stream.
			thread.pause();

			long endTime = System.currentTimeMillis();
			final long recordTime = endTime - startTime;
			// Clips under 1000 ms are dropped, e.g. an 800 ms press posts code 3 and deletes the
			// file.
			if (recordTime < 1000) {
				handle.sendEmptyMessage(3);
				file.delete();
			} else {
				recordSendDialog.show();
				// Sending runs off the UI thread; on failure the dialog is closed via
				// runOnUiThread, the file is deleted and code 8 reconnects, while on success code
				// 1 closes the dialog.
				new Thread(new Runnable() {

					@Override
					public void run() {
						try {
							msgService.sendRecordMsg(file, recordTime);
						} catch (Exception e) {
							e.printStackTrace();
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									if (recordSendDialog.isShowing()) {
										recordSendDialog.dismiss();
									}
								}
							});
							if (file != null) {
								file.delete();
							}
							if (mediaPlayer != null) {
								mediaPlayer.release();
							}
							handle.sendEmptyMessage(8);
						}
					}
				}).start();
			}
			mVibrator.cancel();
			return false;
		}
	}

	/**
	 * Reads 16-bit mono PCM from the microphone into the given stream and reports a rough volume
	 * through code 4 as it goes.
	 */
	public final class RecordThread extends Thread {

		private int bufferSize = 100;
		private boolean isRun = true;
		// 音量显示阈值，可以修改此处进行调试
		private int BLOW_BOUNDARY = 30;
		private FileOutputStream output;
		private AudioRecord audioRecord;

		public RecordThread(FileOutputStream output) {
			this.output = output;
			// Uses the smallest buffer AudioRecord allows for this rate and format, so reads come
			// back in small chunks.
			bufferSize = AudioRecord.getMinBufferSize(SystemConstant.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO, AudioFormat.ENCODING_PCM_16BIT);
			audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC, SystemConstant.SAMPLE_RATE_IN_HZ, AudioFormat.CHANNEL_CONFIGURATION_MONO,
					AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		}

		public void run() {
			int total = 0;
			long time = 0;
			int number = 0;
			long totalTime = System.currentTimeMillis();
			audioRecord.startRecording();
			byte[] buffer = new byte[bufferSize];
			long currenttime = 0;
			try {
				while (isRun) {
					number++;
					currenttime = System.currentTimeMillis();
					int r = audioRecord.read(buffer, 0, bufferSize);
					int v = 0;
					// 累加振幅，用于估算音量
					for (int i = 0; i < buffer.length; i++) {
						v += Math.abs((int) buffer[i]);
					}
					output.write(buffer, 0, r); // 将 buffer 内容写入文件
					int value = Integer.valueOf(v / r);
					total += value;
					currenttime = System.currentTimeMillis() - currenttime;
					time += currenttime;
					currenttime = System.currentTimeMillis() - totalTime;
					// 录音最长 60 秒
					if (currenttime >= 60000L) {
						handle.sendEmptyMessage(7);
						break;
					}
					// Every 500 ms of read time, or after six reads, the per-read values are
					// averaged, e.g. six reads totalling 240 give 40, which is above 30 and so is
					// posted.
					if (time >= 500 || (number > 5)) {
						int valume = total / number;
						total = 0;
						number = 0;
						time = 0;
						if (valume > BLOW_BOUNDARY) {
							Message msg = handle.obtainMessage();
							msg.obj = valume;
							msg.what = 4;
							handle.sendMessage(msg);
						}
					}
				}
			} catch (Exception e) {
				// After pause() has closed the stream the next write throws, which ends the loop
				// here.
				Log.d("chatroom", "stop recording!");
			} finally {
				try {
					// Runs however the loop ended, releasing the microphone so later recordings
					// can open it.
					output.close();
					audioRecord.stop();
					audioRecord.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		public void pause() {
			isRun = false;
			try {
				output.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Once isRun has been cleared the thread will not start.
		 */
		public void start() {
			if (isRun) {
				super.start();
			}
		}
	}
	
	
	private IHttp task = new IHttp() {

		@Override
		public void onHttpProgressUpdate(HttpBean mHttpBean, Integer process) {

		}

		@Override
		public void onHttpPreExecute(HttpBean bean) {
			
		}

		@Override
		public void onHttpExecuteSuccess(HttpBean httpBean) {
			// Runs after doHttpInBackground returned true and the "list" entry was stored.
			List<com.jalsaren.bean.Message> temps = (List<com.jalsaren.bean.Message>) httpBean.getOtherData().get("list");
			if (temps != null) {
				for (int i = 0; i < temps.size(); i++) {
					// Each item goes in at index 0 in turn, so [a, b, c] ends up as c, b, a ahead
					// of the messages already shown.
					msgList.add(0,temps.get(i));
					ctAdapter.notifyDataSetChanged();
				}
			}
			progressDialog.dismiss();
			if (recordSendDialog.isShowing()) {
				recordSendDialog.dismiss();
			}
			if (pictureDialog.isShowing()) {
				pictureDialog.dismiss();
			}
		}

		@Override
		public void onHttpExecuteFailed(HttpBean httpBean) {
			// A server error text comes from "desc"; if it is absent, the generic server error
			// string is shown.
			String msg = (String) httpBean.getOtherData().get("desc");
			if (StringUtils.isNull(msg)) {
				msg = getString(com.zaldavan.eye.nsdjy.R.string.err_server);
			}
			UIUtils.showToast(msg);
			progressDialog.dismiss();
			if (recordSendDialog.isShowing()) {
				recordSendDialog.dismiss();
			}
			if (pictureDialog.isShowing()) {
				pictureDialog.dismiss();
			}
		}

		@Override
		public void onHttpCancelled(HttpBean bean) {

		}

		@Override
		public boolean doHttpInBackground(HttpBean httpBean) {
			JSONObject json;
			boolean flag = false;
			try {
				json = (JSONObject) httpBean.getResponseData();
				if (json != null) {
					int result = JsonUtils.getInt(json, "result");
					if (result == 0) {
						httpBean.getOtherData().put("list", DJYConfig.jsonToChatMessage(json));
						JsonUtils.getInt(json, "currentPage");
						JsonUtils.getInt(json, "totalPages");
						pageTime = JsonUtils.getString(json, "pageTime");
						flag = true;
					}else {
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
	 * Requests the page before pageTime for this group with pageTag 2; the response goes to task's
	 * callbacks, which fill msgList and close the progress dialog.
	 */
	private void getHistoryMessage() {
		if(!progressDialog.isShowing()){
			progressDialog.show();
		}
		HttpBean bean = new HttpBean();
		bean.getmPostData().put("pageTag", 2);
		bean.getmPostData().put("pageTime", StringUtils.nullToString(pageTime));
		bean.getmPostData().put("sessionid", DJYPrefer.getInstance().getSessionid());
		bean.getmPostData().put("groupId", group.getUuid());
		bean.setBaseUrl("https://www.party-cloud.example/mapi/dirApiHistoryMessage.action");
		new HttpTask(bean, task, this);
	}
	
}
