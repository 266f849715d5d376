package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.support.v4.content.LocalBroadcastManager;

import java.nio.ByteBuffer;

/**
 * Queues each camera preview frame into the encoder's next free input buffer, and hands each
 * encoded frame the encoder gives out to the dialer, which sends it to the far end. A frame that
 * comes while no buffer is free is dropped.
 */
final class EncoderFeeder implements Camera.PreviewCallback {

	final MediaCodec encoder;

	private final Context context;

	EncoderFeeder(MediaCodec encoder, Context context) {
		this.encoder = encoder;
		this.context = context;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		int index = encoder.dequeueInputBuffer(0);
		if (index >= 0) {
			ByteBuffer buffer = encoder.getInputBuffer(index);
			buffer.put(data);
			encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
		}
		MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
		for (int out; (out = encoder.dequeueOutputBuffer(info, 0)) != MediaCodec.INFO_TRY_AGAIN_LATER;) {
			if (out >= 0) {
				byte[] frame = new byte[info.size];
				encoder.getOutputBuffer(out).get(frame);
				encoder.releaseOutputBuffer(out, false);
				Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
				intent.putExtra("video_frame", frame);
				LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
			}
		}
	}

}
