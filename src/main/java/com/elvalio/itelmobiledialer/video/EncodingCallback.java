/*
 * Ties camera capture and video encoding to the lifetime of a surface. On creation it opens a
 * camera if needed, builds an encoder and starts the preview feeding that encoder. On destruction
 * it stops the camera, then stops and releases the encoder. All of this state sits in fields of
 * the owning activity (the camera controller, the encoder and the static camera id), which the
 * activity and this callback share. Failing to open the camera, set its preview size, create the
 * encoder or start the preview finishes the activity.
 */
package com.elvalio.itelmobiledialer.video;

import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

final class EncodingCallback implements SurfaceHolder.Callback
{
    final VideoCallFrameActivity activity;

    EncodingCallback(VideoCallFrameActivity videocallframeactivity) {
        activity = videocallframeactivity;
    }

    @Override
    public final void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Log.d("VideoCallFrameActivity", "encodingCallback surfaceChanged");
        // Re-applies on-top z-order to the activity's static preview view on every format or size
        // change; the change values themselves are not used.
        VideoCallFrameActivity.previewSurfaceView.setZOrderOnTop(true);
    }

    @Override
    public final void surfaceCreated(SurfaceHolder holder) {
        Log.i("encodingCallback", "surfaceCreated");
	      // An existing controller is reused only when it is non-null and the camera reports as
	      // available; otherwise a new controller is built and the camera reopened.
	      if(activity.cameraController == null ||
	    		  !CameraController.isCameraAvailable()) {
	    	  activity.cameraController = new CameraController(activity.getApplicationContext());
	    	  // Camera id 1 is used when present; otherwise id 0 is used and the switch button is
	    	  // hidden, as there is no camera 1 to switch to.
	    	  if(CameraController.hasCamera(1)) {
	    		  VideoCallFrameActivity.cameraId = 1;
	    	  }
	    	  else {
	    		  VideoCallFrameActivity.cameraId = 0;
	    		  ((ImageView) activity.findViewById(R.id.cameraSwitchButton)).setVisibility(View.GONE);
	    	  }
	    	  // The early returns skip encoder creation entirely, so a failed open or preview size
	    	  // leaves the encoder field unchanged while the activity finishes.
	    	  if(!activity.cameraController.openCamera(VideoCallFrameActivity.cameraId)) {
				  Log.e("Camera", "Failed to open camera");
				  activity.finish();
				  return;
			  }
			  if(!activity.cameraController.setPreviewSize(
					  activity.previewWidth, activity.previewHeight)) {
				  Log.e("Camera", "Failed to access camera");
				  activity.finish();
				  return;
			  }
	      }
        // A new encoder is created on every surface creation, even when the camera controller was
        // reused.
        activity.encoder = activity.createEncoder();

        if (activity.encoder == null) {
            Log.e("VideoCallFrameActivity", "Encoder is null! Exiting...");
            Toast.makeText(activity.getApplicationContext(), "Video not available! Encoder is null.", Toast.LENGTH_LONG).show();
            activity.finish();
        } else {
            Log.d("VideoCallFrameActivity", "encodingCallback surfaceCreated");
            // The encoder is attached before the preview display is set and the preview starts;
            // any exception here finishes the activity.
            try {
            	activity.cameraController.setEncoder(activity.encoder);
                activity.cameraController.setPreviewDisplay(holder);
                activity.cameraController.startPreview();
            } catch (Exception exception) {
                exception.printStackTrace();
                activity.finish();
            }
        }
    }

    @Override
    public final void surfaceDestroyed(SurfaceHolder holder) {

        Log.w("VideoCallFrameActivity", "encodingCallback surfaceDestroyed");
        try {
        	// Both fields are null-checked because creation may have stopped early, leaving either
        	// one unassigned.
        	if(activity.cameraController != null) {
        		activity.cameraController.stopCamera();
        	}
            if (activity.encoder != null) {
            	activity.encoder.stop();
            	activity.encoder.release();         
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure while stopping is reported through the activity's error display with an
            // empty message.
            VideoCallFrameActivity.showError(activity, "");
        }
    }

}
