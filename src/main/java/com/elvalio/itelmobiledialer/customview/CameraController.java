package com.elvalio.itelmobiledialer.customview;

import android.content.Context;
import android.hardware.Camera;
import android.media.MediaCodec;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * Opens a camera, shows its preview and hands every preview frame to the video encoder. One
 * camera is held at a time, for the whole app, until stopCamera releases it.
 */
public class CameraController {

	private static Camera camera;

	private final Context context;

	public CameraController(Context context) {
		this.context = context;
	}

	/** True while a camera is open and held. */
	public static boolean isCameraAvailable() {
		return camera != null;
	}

	public static boolean hasCamera(int cameraId) {
		return cameraId < Camera.getNumberOfCameras();
	}

	/** Returns false when the camera cannot be opened, e.g. another app holds it. */
	public boolean openCamera(int cameraId) {
		try {
			camera = Camera.open(cameraId);
		} catch (RuntimeException e) {
			camera = null;
		}
		return camera != null;
	}

	/** Returns false when the camera refuses that size. */
	public boolean setPreviewSize(int width, int height) {
		try {
			Camera.Parameters parameters = camera.getParameters();
			parameters.setPreviewSize(width, height);
			camera.setParameters(parameters);
			return true;
		} catch (RuntimeException e) {
			return false;
		}
	}

	/** Frames of the preview started after this go to the encoder, and its output to the dialer. */
	public void setEncoder(MediaCodec encoder) {
		camera.setPreviewCallback(new EncoderFeeder(encoder, context));
	}

	public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
		camera.setPreviewDisplay(holder);
	}

	public void startPreview() {
		camera.startPreview();
	}

	public void stopCamera() {
		camera.setPreviewCallback(null);
		camera.stopPreview();
		camera.release();
		camera = null;
	}

}
