package com.elvalio.itelmobiledialer.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaFormat;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.itelmobiledialer.customview.DtmfPadPopup;
import com.elvalio.itelmobiledialer.util.DtmfTonePlayer;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The screen of a call with video: the camera's preview, whose frames an H.264 encoder takes,
 * a button that switches between the front and the back camera, a DTMF pad and the end-call
 * button. The dialer starts it with the far end's "number"; it closes when the call ends.
 */
public class VideoCallFrameActivity extends Activity {

	static SurfaceView previewSurfaceView;

	static int cameraId;

	CameraController cameraController;

	MediaCodec encoder;

	int previewWidth = 320;

	int previewHeight = 240;

	View dtmfButton;

	ImageView dtmfButtonIcon;

	private DtmfPadPopup dtmfPad;

	private final DtmfTonePlayer tonePlayer = new DtmfTonePlayer();

	/** Closes the screen when the dialer tells that the call has ended. */
	private final BroadcastReceiver callEndReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (getString(R.string.call_end).equalsIgnoreCase(intent.getStringExtra("display_status"))
					|| intent.getStringExtra("call_finish") != null || intent.getStringExtra("stop_dialogue") != null) {
				finish();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videocallframe);
		((TextView) findViewById(R.id.video_number)).setText(getIntent().getStringExtra("number"));
		dtmfButton = findViewById(R.id.dtmf_button);
		dtmfButtonIcon = (ImageView) findViewById(R.id.dtmf_button_icon);
		dtmfPad = new DtmfPadPopup(this, new DtmfCloseCallback(this));
		previewSurfaceView = (SurfaceView) findViewById(R.id.preview);
		previewSurfaceView.getHolder().addCallback(new EncodingCallback(this));
		LocalBroadcastManager.getInstance(this).registerReceiver(callEndReceiver, new IntentFilter("com.elvalio.dialer.broadcastfromdialer"));
	}

	/**
	 * An H.264 encoder for frames of the preview size, started, or null when the phone has none
	 * for that format.
	 */
	MediaCodec createEncoder() {
		MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, previewWidth, previewHeight);
		format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar);
		format.setInteger(MediaFormat.KEY_BIT_RATE, 256000);
		format.setInteger(MediaFormat.KEY_FRAME_RATE, 15);
		format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
		String name = new MediaCodecList(MediaCodecList.REGULAR_CODECS).findEncoderForFormat(format);
		if (name == null) {
			return null;
		}
		try {
			MediaCodec codec = MediaCodec.createByCodecName(name);
			codec.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
			codec.start();
			return codec;
		} catch (Exception e) {
			Log.e("VideoCallFrameActivity", "Encoder " + name + " failed", e);
			return null;
		}
	}

	/** Tells the user that the video failed, with the message. */
	static void showError(VideoCallFrameActivity activity, String message) {
		Toast.makeText(activity.getApplicationContext(), activity.getString(R.string.video_error) + message,
				Toast.LENGTH_LONG).show();
	}

	// The screen's buttons and the pad's keys, wired by their layouts.
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dtmf_button:
			dtmfButtonIcon.setImageResource(R.drawable.ic_callframe_dtmfpad_open);
			dtmfButton.setBackgroundResource(0);
			dtmfPad.showAtLocation(dtmfButton, Gravity.CENTER, 0, 0);
			break;
		case R.id.cameraSwitchButton:
			switchCamera();
			break;
		case R.id.end_call:
			sendDialerAction("from_call", "reject");
			finish();
			break;
		default:
			String key = ((TextView) v).getText().toString();
			sendDialerAction("send_dtmf", key);
			tonePlayer.play("0123456789*#".indexOf(key));
			break;
		}
	}

	/** The other camera takes over the preview and the encoder; if it fails, the screen closes. */
	private void switchCamera() {
		cameraController.stopCamera();
		cameraId = 1 - cameraId;
		try {
			if (!cameraController.openCamera(cameraId) || !cameraController.setPreviewSize(previewWidth, previewHeight)) {
				finish();
				return;
			}
			cameraController.setEncoder(encoder);
			cameraController.setPreviewDisplay(previewSurfaceView.getHolder());
			cameraController.startPreview();
		} catch (Exception e) {
			Log.e("VideoCallFrameActivity", "Camera " + cameraId + " failed", e);
			finish();
		}
	}

	private void sendDialerAction(String key, String value) {
		Intent broadcastToDialer = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
		broadcastToDialer.putExtra(key, value);
		LocalBroadcastManager.getInstance(this).sendBroadcast(broadcastToDialer);
	}

	@Override
	protected void onDestroy() {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(callEndReceiver);
		dtmfPad.dismiss();
		super.onDestroy();
	}

}
