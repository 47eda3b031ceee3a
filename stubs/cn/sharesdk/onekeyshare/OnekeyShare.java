// Stand-in for ShareSDK's cn.sharesdk.onekeyshare.OnekeyShare: collects what is to be shared; show() keeps
// the share as the last one shown (no share sheet or share platform exists here).
package cn.sharesdk.onekeyshare;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import java.util.HashMap;

public class OnekeyShare {

	/** The share last passed to show(). */
	public static OnekeyShare lastShown;

	/** The share fields by ShareSDK's names (title, titleUrl, text, imageUrl, url, comment, site, siteUrl). */
	public final HashMap<String, Object> params = new HashMap<String, Object>();

	/** The custom icon's label and its click action (the app's copy-link entry). */
	public String customerLogoLabel;
	public View.OnClickListener customerLogoListener;

	private boolean ssoDisabled;

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setTitle(String title) {
		params.put("title", title);
	}

	public void setTitleUrl(String titleUrl) {
		params.put("titleUrl", titleUrl);
	}

	public void setText(String text) {
		params.put("text", text);
	}

	public void setImageUrl(String imageUrl) {
		params.put("imageUrl", imageUrl);
	}

	public void setUrl(String url) {
		params.put("url", url);
	}

	public void setComment(String comment) {
		params.put("comment", comment);
	}

	public void setSite(String site) {
		params.put("site", site);
	}

	public void setSiteUrl(String siteUrl) {
		params.put("siteUrl", siteUrl);
	}

	public void setCustomerLogo(Bitmap logo, String label, View.OnClickListener listener) {
		customerLogoLabel = label;
		customerLogoListener = listener;
	}

	public void show(Context context) {
		lastShown = this;
	}
}
