/*
 * Tests the video call screen under Robolectric. startVideo dials from the root activity, has the
 * far end turn video on and expects the call screen to start with the number. It then builds
 * VideoCallFrameActivity from the next started intent and fires surfaceCreated on the static
 * preview surface. The tests then check which camera opens, that each preview frame is encoded,
 * how the DTMF pad and the switch and end buttons behave, and how the screen closes when the far
 * end hangs up or no encoder exists.
 */
package com.elvalio.itelmobiledialer.video;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.hardware.Camera;
import android.os.Looper;
import android.view.*;
import android.widget.PopupWindow;

import com.elvalio.itelmobiledialer.customview.CameraController;
import com.elvalio.itelmobiledialer.dialer.Launcher;
import com.elvalio.itelmobiledialer.media.MediaCounters;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoCallFrameActivityTest {

	/** A call whose far end turns video on; the host then creates the preview surface. */
	private static VideoCallFrameActivity startVideo() throws Exception {
		Launcher.startRoot().callNumber("5550100");
		shadowOf(Looper.getMainLooper()).idle();
		VoipService.receiveVideo();
		Application app = RuntimeEnvironment.getApplication();
		// The started intents come in order: first the call screen, then the video screen that the
		// next call builds.
		assertEquals("5550100", shadowOf(app).getNextStartedActivity().getStringExtra("number"));
		VideoCallFrameActivity video = Robolectric.buildActivity(VideoCallFrameActivity.class,
				shadowOf(app).getNextStartedActivity()).setup().get();
		SurfaceView preview = VideoCallFrameActivity.previewSurfaceView;
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(preview.getHolder());
		}
		return video;
	}

	private static int icon(VideoCallFrameActivity video) {
		return shadowOf(video.dtmfButtonIcon.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void videoCallShowsTheFrontCameraFeedsTheEncoderAndSendsDtmf() throws Exception {
		Launcher.setUpHost();
		VideoCallFrameActivity video = startVideo();
		// Camera 1 is the one opened first, and it is read back later as the front camera.
		assertEquals(1, ShadowCamera.getLastOpenedCameraId());
		Camera camera = ReflectionHelpers.getStaticField(CameraController.class, "camera");
		// Every frame is encoded and sent to the far end, long after the encoder's buffers are used once.
		int sent = MediaCounters.count;
		for (int i = 0; i < 30; i++) {
			// Each buffer is 320 by 240 pixels at one and a half bytes per pixel, 115200 bytes,
			// the size of one preview frame in the platform's default NV21 layout.
			shadowOf(camera).invokePreviewCallback(new byte[320 * 240 * 3 / 2]);
		}
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(sent + 30, MediaCounters.count);

		video.findViewById(R.id.dtmf_button).performClick();
		assertEquals(R.drawable.ic_callframe_dtmfpad_open, icon(video));
		PopupWindow pad = ReflectionHelpers.getField(video, "dtmfPad");
		((ViewGroup) pad.getContentView()).getChildAt(4).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("VoipService");
		assertEquals("DTMF 5 sent to 5550100", logs.get(logs.size() - 1).msg);
		// Dismissing the pad turns the button icon back to its closed form.
		pad.dismiss();
		assertEquals(R.drawable.ic_callframe_dtmfpad_close, icon(video));

		// Switching moves the preview from camera 1 to camera 0.
		video.findViewById(R.id.cameraSwitchButton).performClick();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		video.findViewById(R.id.end_call).performClick();
		assertTrue(video.isFinishing());
	}

	@Test
	public void theScreenClosesAndTheCameraIsReleasedWhenTheFarEndEndsTheCall() throws Exception {
		Launcher.setUpHost();
		VideoCallFrameActivity video = startVideo();
		// The far end ends the call when the credit runs out, after 50 minutes.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(51));
		assertTrue(video.isFinishing());
		// The platform then destroys the closed screen's preview surface.
		SurfaceView preview = VideoCallFrameActivity.previewSurfaceView;
		for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceDestroyed(preview.getHolder());
		}
		// The camera counts as unavailable only after the surfaceDestroyed callbacks run.
		assertFalse(CameraController.isCameraAvailable());
	}

	@Test
	public void withoutAFrontCameraTheBackOneServesAndWithoutAnEncoderTheScreenCloses() throws Exception {
		Launcher.setUpHost();
		// Only camera 0 is left registered, and the codec list reset removes every encoder.
		// startVideo then opens the back camera, hides the switch button and closes the screen
		// with a toast.
		ShadowCamera.clearCameraInfo();
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		ShadowMediaCodecList.reset();
		VideoCallFrameActivity video = startVideo();
		assertEquals(0, ShadowCamera.getLastOpenedCameraId());
		assertEquals(View.GONE, video.findViewById(R.id.cameraSwitchButton).getVisibility());
		assertTrue(video.isFinishing());
		assertEquals("Video not available! Encoder is null.", ShadowToast.getTextOfLatestToast());
	}
}
