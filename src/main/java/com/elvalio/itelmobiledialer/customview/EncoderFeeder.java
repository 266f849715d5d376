package com.elvalio.itelmobiledialer.customview;

import android.hardware.Camera;
import android.media.MediaCodec;

import java.nio.ByteBuffer;

/**
 * Queues each camera preview frame into the encoder's next free input buffer. A frame that comes
 * while no buffer is free is dropped.
 */
final class EncoderFeeder implements Camera.PreviewCallback {

	final MediaCodec encoder;

	EncoderFeeder(MediaCodec encoder) {
		this.encoder = encoder;
	}

	@Override
	public final void onPreviewFrame(byte[] data, Camera camera) {
		int index = encoder.dequeueInputBuffer(0);
		if (index >= 0) {
			ByteBuffer buffer = encoder.getInputBuffer(index);
			buffer.put(data);
			encoder.queueInputBuffer(index, 0, data.length, System.nanoTime() / 1000, 0);
		}
	}

}
