/*
 * Application subclass that keeps a static reference to itself so the static helpers can look up
 * string, drawable, style, layout and id resources by name in the app's own package. onCreate
 * prepares folders, image loading and network info. It then reads the support_push_flag string,
 * and unless that string holds something other than "true" it starts JPushConfig, registers the
 * stored alias and schedules a repeating broadcast alarm. The instance also holds an in-memory
 * video play history, a cached channel id and the latest VersionBean.
 */
package com.rl01.lib.base;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import cn.jpush.android.api.TagAliasCallback;

import com.rl01.lib.base.image.IImage;
import com.rl01.lib.base.jpush.JPushConfig;
import com.rl01.lib.base.upgrade.VersionBean;
import com.rl01.lib.base.utils.DirUtils;
import com.rl01.lib.base.utils.PreferUtils;
import com.rl01.lib.base.utils.StringUtils;
import com.rl01.lib.base.utils.UIUtils;
import com.rl01.lib.base.utils.logger;
import com.umeng.common.Log;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class BaseApplication extends Application {
	/**
	 * Set by the constructor, so once the framework creates the Application every static helper
	 * below works against that live instance.
	 */
	private static BaseApplication instance = null;
	public BaseApplication(){
		instance = this;
	}
	public static BaseApplication getInstance() {
		if (instance == null) {
			instance = new BaseApplication();
		}
		return instance;
	}
	
	/**
	 * Maps video id to playback progress in millis, or to BaseConfig.PLAY_OVER once finished.
	 */
	private Map<String,String> playHistory = new HashMap<String,String>();
	/**
	 * Cached result of getChannelConfig; built on the first call and reused while
	 * StringUtils.isNull rejects nothing.
	 */
	private String CHANNEL_ID = null;
	/**
	 * Guards setAlias so only one alias request is outstanding; cleared in the callback.
	 */
	private boolean setAliasIng = false;
	@Override
	public void onCreate() {
		super.onCreate();
		initInfo();
		IImage.init(this);
		UIUtils.getNetworkInfo(this);
		try{Log.LOG = true;}catch(Exception ex){logger.e(ex);}
		// Defaults to true, and the assignment below is skipped if the lookup throws, so push
		// stays enabled when the support_push_flag resource is missing.
		boolean flag = true;
		try{flag="true".equals(getChildString("support_push_flag"));}catch(Exception ex){logger.e(ex);}
		if(flag){
			JPushConfig.start();
			setAlias();
			// 20*1000 gives one broadcast every 20 seconds.
			sendUpdateServiceRepeat(this, 20*1000);
		}
	}
	
	private double longitude = 0 ;//经度
	private double latitude = 0;//纬度
	
	
	public void setAlias(){
		// Skips the request entirely once a previous callback has stored a successful status.
		if(!PreferUtils.getInstance().getAliasStauts()){
			String alias = PreferUtils.getInstance().getAlias();
			if(StringUtils.isNull(alias)){
				logger.e("----set alias---error--alias-is--null--");
			}else{
				if(!setAliasIng){
					logger.e("set alias start  : "+alias);
					setAliasIng=true;
					JPushConfig.setAlias(alias, new TagAliasCallback(){
						@Override
						public void gotResult(int code, String msg,
								Set<String> tags) {//code -- 0 : success
							logger.e("-----------set alias staus : "+code);
							// Cleared before recording the status so a failed attempt, which
							// stores false, can be retried by the next setAlias call.
							setAliasIng = false;
							if(code==0){
								PreferUtils.getInstance().setAliasStauts(true);
							}else{
								PreferUtils.getInstance().setAliasStauts(false);
							}
						}});;
				}else{
					logger.e("----set alias----ing----");
				}
			}
		}else{
			logger.e("----alias----is---setted----");
		}
	}
	
	private  void sendUpdateServiceRepeat(Context ctx, int space){
		// Cancelling first keeps a single repeating alarm even if this runs more than once.
		cancelUpdateService(ctx);
		Intent intent = new Intent(BaseConfig.ACTION_START_MESG_SERVICE);
		intent.setPackage(getPackageName());
		// Same action, package and request code 0 as in cancelUpdateService, so both build a
		// matching PendingIntent and cancel finds this alarm.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		// First broadcast one second from now; RTC alarms do not wake a sleeping device.
		long firstime = System.currentTimeMillis()+1000;  
        AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);  
        am.setRepeating(AlarmManager.RTC, firstime, space, pendingIntent);  
	}
	
	private void startReceiveMsg() {
		Intent intent = new Intent(BaseConfig.ACTION_START_MESG_SERVICE);
		intent.setPackage(getPackageName());
		sendBroadcast(intent);
	}
	
	private void cancelUpdateService(Context ctx) {
		AlarmManager am = (AlarmManager)ctx.getSystemService(Context.ALARM_SERVICE);
		Intent intent = new Intent(BaseConfig.ACTION_START_MESG_SERVICE);
		intent.setPackage(getPackageName());
		PendingIntent pendingIntent = PendingIntent.getBroadcast(ctx, 0, intent, 0);
		am.cancel(pendingIntent);
	}
	
	public static final String getPackName(){
		return BaseApplication.getInstance().getPackageName();
	}
	
	
	/**
	 * 老包名
	 * @return
	 */
	public static final String getOldPackName(){
		return getChildString("app_old_packagename");
	}
	
	/**
	 * 机构号码
	 * @return
	 */
	public static final String getGiGouNumber(){
		return getChildString("app_jigounumber");
	}
	
	//移动接入是否需要定位
	public static final  boolean supportLocation(){
		return "true".equals(getChildString("support_location"));
	}
	
	
	
	/**
	 * chileName为strings.xml 文件中的name
	 * @param childName
	 * @return
	 */
	public  static final String getChildString(String childName){
		// getIdentifier returns 0 for an unknown name, and getString(0) throws
		// Resources.NotFoundException, so every string helper built on this throws for a missing
		// resource.
		return BaseApplication.getInstance().getString(getChildStringId( childName));
	}
	
	
	public static final Drawable getChildDrawable(String name){
		return BaseApplication.getInstance().getResources().getDrawable(getChildDrawableId(name));
	}
	
	public static final int getChildDrawableId(String childName){
		// Returns 0 when no drawable of that name exists in the app's package; the other get...Id
		// helpers behave the same for their resource type.
		return BaseApplication.getInstance().getResources().getIdentifier(childName, "drawable", BaseApplication.getInstance().getPackageName());
	}
	
	public static final int getChildStringId(String childName){
		return BaseApplication.getInstance().getResources().getIdentifier(childName, "string", BaseApplication.getInstance().getPackageName());
	}
	
	public static final int getChildStyleId(String childName){
		return BaseApplication.getInstance().getResources().getIdentifier(childName, "style", BaseApplication.getInstance().getPackageName());
	}
	
	public static final int getChildLayoutId(String childName){
		return BaseApplication.getInstance().getResources().getIdentifier(childName, "layout", BaseApplication.getInstance().getPackageName());
	}
	public static final int getChildId(String childName){
		return BaseApplication.getInstance().getResources().getIdentifier(childName, "id", BaseApplication.getInstance().getPackageName());
	}
	
	public  int getBufferDialogLayoutId(){
		return getChildLayoutId("ba_http_buffer");
	}
	
	private void initInfo(){
			DirUtils.getInstance().initFolder();
	}
	
	
	/**
	 * 清空原有视屏播放历史， 并初始化视屏播放历史信息 {key:视屏id; value:播放进度(millis) : over = 已播放完成}
	 * @param finish_id_map
	 */
	public void initPlayHistory(Map<String,String> finish_id_map){
		// Replaces rather than merges: entries absent from finish_id_map are dropped.
		playHistory.clear();
		playHistory.putAll(finish_id_map);
	}
	public void cleanPlayHistory(){
		playHistory.clear();
	}
	
	public void setPlayHistory(String key,String value){
		String s = playHistory.get(key);
		// A finished video is never downgraded: with "a" mapped to "over", setPlayHistory("a",
		// "1200") leaves "over"; an absent key gives null here and is stored.
		if(!BaseConfig.PLAY_OVER.equals(s)){
			playHistory.put(key, value);//未完成就覆盖
		}
	}
	
	public Map<String,String> getPlayHistory(){
		// Returns the live map, so caller changes alter the history directly.
		return playHistory;
	}
	
	public String getChannelConfig() {
		if(StringUtils.isNull(CHANNEL_ID)){
				try{
					PackageManager localPackageManager = getPackageManager();
					ApplicationInfo localApplicationInfo = localPackageManager.getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
					PackageInfo pinfo = localPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
					// Dots are dropped from the version, e.g. "2.1.3" becomes "213".
					String vName = pinfo.versionName.replace(".","");
					// Id is the jigou number, then the meta-data value whose key is the
					// umeng_channel string, then the dotless version; missing meta-data throws and
					// lands in the catch.
					CHANNEL_ID =getGiGouNumber()+localApplicationInfo.metaData.getString(getString(getChildStringId("umeng_channel")))+vName;
					android.util.Log.e("chanel", " ------channel -----: "+CHANNEL_ID);	
				}catch(Exception ex){
					CHANNEL_ID="";
					logger.e(ex);
				}
			}
			return CHANNEL_ID ; //渠道号生成失败时为空串
		}
	
	public String getVersionName(){
		// Returned when the package lookup fails.
		String vName ="1.0.0.0";
		try{
			PackageManager localPackageManager = getPackageManager();
			PackageInfo pinfo = localPackageManager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
			vName = pinfo.versionName;
		}catch(Exception ex){
			CHANNEL_ID="";
			logger.e(ex);
		}
		return vName;
	}
	
	
	private VersionBean info;
	public  synchronized void setVersionInfo(VersionBean info){
		// Persists the version string before storing the bean; a null argument clears the bean
		// without touching preferences.
		if(info!=null){
			PreferUtils.getInstance().storeVersion(StringUtils.nullToString(info.getVersion()));
		}
		this.info = info;
	}
	
	public synchronized VersionBean getVersionInfo(){
		// Hands out a clone rather than the stored object, so callers' edits do not reach it.
		return info!=null?info.clone():null;
	}
	
	public double getMyLongitude(){
		return longitude;
	}
	
	public double getMyLatitude(){
		return latitude;
	}
}
