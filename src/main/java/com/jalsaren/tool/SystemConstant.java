/*
 * Audio recording settings: 8000 Hz mono 16-bit PCM, plus an unrelated count constant.
 */
package com.jalsaren.tool;

import android.media.AudioFormat;

public class SystemConstant {
	/** 采样率 **/
	public static final int SAMPLE_RATE_IN_HZ = 8000;
	/** 声道设置：单声道 **/
	public static final int CHANNEL_CONFIG = AudioFormat.CHANNEL_CONFIGURATION_MONO;
	/** 音频数据格式 **/
	public static final int AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
	public static final int express_counts=107;

}
