/*
 * Lets the user replace their profile picture and shows the current one, loaded with Glide from
 * the path stored in DJYPrefer. The button opens a popup that offers the camera or the gallery.
 * Either choice leads to the system crop activity, which returns a 110x110 bitmap. That bitmap is
 * written as a JPEG to the cache folder and uploaded on a background thread as a multipart POST.
 * The handler then dismisses the buffer dialog, stores the returned path and reloads the image.
 * The fields photoName and photoPath carry the current file from one activity result to the next
 * and into the upload thread.
 */
package com.calratra.dangjianyun.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zaldavan.eye.nsdjy.R;
import com.calratra.common.Utils;
import com.calratra.dangjianyun.DJYPrefer;
import com.calratra.dangjianyun.ui.imgwall.SelectPicPopupWindow;
import com.rl01.lib.base.dialog.BufferDialogFragment;
import com.rl01.lib.base.dialog.DialogConfig;
import com.rl01.lib.base.net.HttpConfig;
import com.rl01.lib.base.ui.IFragment;
import com.rl01.lib.base.utils.DirUtils;
import com.rl01.lib.base.utils.JsonUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ContentBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 
 * 功能说明： 选择个人头像
 */
public class PicFragment extends IFragment {
	public static final int CHOOSE_LOCAL=1;
	/**
	 * Request codes passed to startActivityForResult and matched again in onActivityResult.
	 */
	public static final int CHOOSE_HEAD_CODE=3;
	public static final int ATTACHMENT_TYPE_PHOTO=4;  //拍照上传
    public static final int ATTACHMENT_TYPE_ZOON=5;  //裁剪图片
	
	Dialog pictureDialog = null;
	/**
	 * A new popup is created on each click of btn_pic, and itemsOnClick dismisses it before
	 * acting, so the popup must be showing when an item is clicked.
	 */
	SelectPicPopupWindow menuWindow ;
	//为弹出窗口实现监听类
	private OnClickListener  itemsOnClick = new OnClickListener(){

		public void onClick(View v) {
			menuWindow.dismiss();
			switch (v.getId()) {
			case R.id.btn_take_photo:
				// The camera writes to EXTRA_OUTPUT and returns no path, so the target is chosen
				// here and kept in the fields for onActivityResult to read back.
				photoName=Utils.getDefaultFileName()+"_photo.jpg";
	    		photoPath=DirUtils.getInstance().getCachePhotoMesgPath()+photoName;
	    		logger.i("photoPath:"+photoPath+", photoName:"+ photoName);
	    		Intent it=new Intent("android.media.action.IMAGE_CAPTURE");
	    		it.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(photoPath)));
	    		startActivityForResult(it,ATTACHMENT_TYPE_PHOTO);
				break;
			case R.id.btn_pick_photo:
			   Intent innerIntent = new Intent(Intent.ACTION_PICK);
			   innerIntent.setType("image/*");      
			   // Wraps the pick intent in a chooser so the user can pick among gallery apps; the
			   // result comes back under CHOOSE_HEAD_CODE.
			   Intent wrapperIntent=Intent.createChooser(innerIntent,null);
			   startActivityForResult(wrapperIntent, CHOOSE_HEAD_CODE); 
				break;
			default:
				break;
			}

		}	    
	    };
	private String photoName="";
    private String photoPath="";
    private String remoteFilePath="";
	    
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	
	private ImageView titleIv;
	
	private RequestManager mRequestManager;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.pic_main,null);
		titleIv = (ImageView) view.findViewById(R.id.title_iv);
		
		// Tied to this fragment's lifecycle and reused by the handler to reload the image after an
		// upload.
		mRequestManager = Glide.with(this);
		// Loads only when a picture path is stored; otherwise the ImageView keeps its layout
		// content. DiskCacheStrategy.NONE skips the disk cache, so a reload after upload does not
		// show a disk-cached older image.
		if (!TextUtils.isEmpty(DJYPrefer.getInstance().getUserPic())) {
			mRequestManager
			.load(DJYPrefer.getInstance().getUserPic())
			.error(R.drawable.djy_sy)
			.centerCrop()
			.placeholder(R.drawable.djy_sy)
			.diskCacheStrategy(DiskCacheStrategy.NONE)
			.into(titleIv);
		} 
		
		view.findViewById(R.id.btn_pic).setOnClickListener(new OnClickListener() {

			public void onClick(View v) {
				menuWindow=new SelectPicPopupWindow(getActivity(), itemsOnClick);
				// The popup is anchored to the img_main view of the host activity, not to this
				// fragment's view.
				menuWindow.showAtLocation((View) getActivity().findViewById(R.id.img_main),
				Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0);				

			}		   
		});
	    return view;
	}
	
	/**
	 * 用原生的api上传文件
	 *
	 * @return the picture path reported by the server, or an empty string
	 */
	public String  post(String pathToOurFile, String urlServer)
    throws ClientProtocolException, IOException, JSONException {
	    // Stays empty when the response has no entity or the server reports a nonzero result.
	    String result = "";
	    HttpClient httpclient = new DefaultHttpClient();
	    httpclient.getParams().setParameter(CoreProtocolPNames.PROTOCOL_VERSION, HttpVersion.HTTP_1_1);
	
	    HttpPost httppost = new HttpPost(HttpConfig.serverUrl(urlServer));
	
	    File file = new File(pathToOurFile);
	
	    MultipartEntity mpEntity = new MultipartEntity();
	    ContentBody cbFile = new FileBody(file);
	    // The file is sent as the multipart part named "pic".
	    mpEntity.addPart("pic", cbFile);
	
	    httppost.setEntity(mpEntity);
	    logger.d("executing request " + httppost.getRequestLine());
	    HttpResponse response = httpclient.execute(httppost);
	    HttpEntity resEntity = response.getEntity();
	    logger.d(response.getStatusLine());
	    if (resEntity != null) {
	        String value = EntityUtils.toString(resEntity, "utf-8");
	        JSONObject job = new JSONObject(value);
	        // Only result 0 counts as success, and then "info" is returned; for example
	        // {"result":0,"info":"p.jpg"} gives "p.jpg", while {"result":1} gives "".
	        result = JsonUtils.getInt(job, "result") == 0 ? JsonUtils.getString(job, "info") : "";
	        logger.e(value);
	    }
	    if (resEntity != null) {
	        resEntity.consumeContent();
	    }
	
	    // Each call builds its own client, so its connection manager is shut down before
	    // returning.
	    httpclient.getConnectionManager().shutdown();
	    return result;
	}
	@Override
	protected DialogFragment onCreateDialog(int id, Bundle b) {
		DialogFragment fragment;
		// The buffer dialog is made non-cancelable both through its argument and setCancelable, so
		// it stays up until the handler dismisses it after the upload.
		if (id == DialogConfig.DIALOG_TYPE_NEW_BUFFER) {
			fragment = new BufferDialogFragment();
			Bundle data = new Bundle();
			data.putBoolean("extra_can_cancel", false);
			fragment.setCancelable(false);
			fragment.setArguments(data);
		} else {
			fragment = super.onCreateDialog(id, b);
		}
		return fragment;
	}

	

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);		
		// Clears the paths on cancel so a camera path from an aborted capture is not used later.
		if(resultCode==Activity.RESULT_CANCELED){
			photoName="";
    		photoPath="";
    		return;


		}
		try{
			// If the camera left no file at photoPath, nothing further happens and no message is
			// shown.
			if(requestCode == ATTACHMENT_TYPE_PHOTO){
				File picture = new File(photoPath);
				if(picture.exists()){
		           try {
				       startPhotoZoom(Uri.fromFile(picture)); 
		           } catch (Exception e) {  
		               logger.e(e.getMessage());  
		           } 
				}
				
			}else if(ATTACHMENT_TYPE_ZOON==requestCode){
				// The crop intent sets return-data, so the cropped bitmap arrives in the extras
				// under "data" rather than as a file.
				if(data == null){
					return;
				}
		        Bundle extras = data.getExtras(); 
		        if(extras != null) { 
		        	Bitmap photo = extras.getParcelable("data"); 
		        	try{
		        		//随机生成一个文件名存储在服务器上
						photoName=Utils.getDefaultFileName()+"_photo.jpg";
					    photoPath=DirUtils.getInstance().getCachePhotoMesgPath()+photoName;
				        logger.i("photoPath:"+photoPath+", photoName:"+ photoName);
				        FileOutputStream out = new FileOutputStream(photoPath);
		        	    photo.compress(Bitmap.CompressFormat.JPEG, 100, out);	
		        	    out.close();
		        	    // upload reads photoPath on another thread, so it must run only after the
		        	    // JPEG has been fully written and closed.
		        	    upload();
		        	}catch(Exception e){
		        		e.printStackTrace();
		        		photoName="";
		        		photoPath="";
		        		remoteFilePath="";
		        	}

		        } 
				
			}else if(requestCode == CHOOSE_HEAD_CODE){
				logger.e("data------>"+data);
				if(data==null){
					UIUtils.showToast(R.string.setup_illegal_pic);
				}else{
					//获取该图片的URI
				    Uri uri = data.getData();
				    // Uses the URI's last segment as the _ID filter; anything other than exactly
				    // one matching row is rejected with a toast.
				    String picId = uri.getLastPathSegment();
	                String selection = MediaStore.Images.Media._ID + "=?";
	                Cursor cursor = getSherlockActivity().getContentResolver().query(uri, null, selection,
                            new String[] { picId }, null);
	                if(cursor==null||cursor.getCount()!=1){
	                	UIUtils.showToast(R.string.setup_illegal_pic);
	                }else{
				        cursor.moveToFirst();
				        // 获取绝对路径
				        photoPath=cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
				        // The substring starts at the last slash, so the name keeps it:
				        // "/a/b/c.jpg" gives "/c.jpg".
				        photoName=photoPath.substring(photoPath.lastIndexOf("/"));
				        
						File picture = new File(photoPath);
						if(picture.exists()){
				           try {
						       startPhotoZoom(Uri.fromFile(picture)); 
				           } catch (Exception e) {  
				               logger.e(e.getMessage());  
				           } 
						}
	                }
	                // The cursor is closed after both the rejected and the accepted branches.
	                if(cursor != null){
	                	cursor.close();
	                }
				}
			}
			

			} catch (Exception e) {  
				logger.e(e);  
		}
	}

	private void upload() {
		// The dialog is shown before the thread starts and is dismissed by the handler when it
		// receives message 1.
		showCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER, null);
		new Thread() {

			@Override
			public void run() {
				try {
					final String api = "https://www.upload-host.example/mapi/uploadApiPic.action";
					String url = api + "?sessionid=" + DJYPrefer.getInstance().getSessionid();
					// The network call runs off the calling thread, and its result travels as
					// msg.obj. On an exception, the empty message leaves obj null for the handler
					// to check.
					handler.sendMessage(handler.obtainMessage(1, post(photoPath, url)));
				} catch (Exception e) {
					handler.sendEmptyMessage(1);
					logger.e(e);
				}
			}
		}.start();
	}

	/**
	 * Downloads with a five-second connect timeout and returns null for any status other than 200.
	 */
	public static Bitmap getBitmap(String path) throws IOException {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		conn.setRequestMethod("GET");
		if (conn.getResponseCode() == 200) {
			InputStream inputStream = conn.getInputStream();
			return BitmapFactory.decodeStream(inputStream);
		}
		return null;
	}

	public void startPhotoZoom(Uri uri) {
		// Asks for a square 1:1 crop scaled to 110x110 and returned inline, and the result comes
		// back under ATTACHMENT_TYPE_ZOON.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 110);
		intent.putExtra("outputY", 110);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, ATTACHMENT_TYPE_ZOON);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment, so handleMessage runs there
	 * and can update views.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			if (msg.what == 1) {
				dismissCssDialog(DialogConfig.DIALOG_TYPE_NEW_BUFFER);
				String result = (String) msg.obj;
				if (StringUtils.isNull(result)) {
					UIUtils.showToast("上传失败");
				} else {
					// The returned path is stored first, and the reload then reads it back from
					// DJYPrefer, so the view and the stored value match.
					DJYPrefer.getInstance().storeUserPic(result);
					UIUtils.showToast("上传成功");
					mRequestManager
					.load(DJYPrefer.getInstance().getUserPic())
					.error(R.drawable.djy_sy)
					.centerCrop()
					.placeholder(R.drawable.djy_sy)
					.diskCacheStrategy(DiskCacheStrategy.NONE)
					.into(titleIv);
				}
				return;
			}
			
		}

	};

}
