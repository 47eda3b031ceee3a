/*
 * Scans a QR code from one camera photo. onCreate starts the camera app, and onActivityResult
 * decodes the returned bitmap with ZXing. A decoded text is passed to TwoDCodeHandle as
 * scan_result; otherwise a toast is shown. The Activity closes after the result either way.
 */
package com.calratra.dangjianyun.ui.twodcode;

import java.util.EnumMap;
import java.util.Map;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.widget.Toast;

import com.ft.TwoDCodeHandle;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.rl01.lib.base.utils.logger;

/**
 * 扫一扫：用相机拍一张照片，识别其中的二维码，交给TwoDCodeHandle(extra scan_result)处理
 */
public class CaptureActivity extends Activity {

	private static final int REQUEST_CAPTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on first creation, so a recreated Activity, for example after rotation, does not
		// launch the camera again.
		if (savedInstanceState == null) {
			try {
				// Without EXTRA_OUTPUT, the camera app returns only a small thumbnail bitmap in
				// the "data" extra, which is what gets decoded.
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAPTURE);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode != REQUEST_CAPTURE) {
			return;
		}
		Bitmap bitmap = null;
		// Cancel, or a result with no extras, leaves bitmap null, so the Activity just closes.
		if (resultCode == RESULT_OK && data != null && data.getExtras() != null) {
			bitmap = (Bitmap) data.getExtras().get("data");
		}
		if (bitmap != null) {
			String text = decode(bitmap);
			if (text != null) {
				Intent intent = new Intent(this, TwoDCodeHandle.class);
				intent.putExtra("scan_result", text);
				startActivity(intent);
			} else {
				Toast.makeText(this, "未识别到二维码", Toast.LENGTH_SHORT).show();
			}
		}
		// Runs on every path, so this Activity never stays on screen after the camera returns.
		finish();
	}

	/** 识别图片中的二维码，没有时返回null */
	private String decode(Bitmap bitmap) {
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		// One ARGB int per pixel, with a stride equal to the width, as RGBLuminanceSource expects.
		int[] pixels = new int[width * height];
		bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
		Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
		// TRY_HARDER spends more time searching, which helps with a small, low-detail thumbnail.
		hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
		hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
		try {
			Result result = new QRCodeReader().decode(
					new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
			return result.getText();
		} catch (Exception e) {
			logger.e(e);
			return null;
		}
	}
}
