package com.elvalio.itelmobiledialer.ims;

import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.io.File;
import java.io.IOException;

/**
 * The sound-recorder pad: the first press records from the microphone, the second stops and
 * hands the file to the hosting activity, which must be an AudioRecordListener.
 */
public final class SoundRecorderFragment extends Fragment implements View.OnClickListener {

	private MediaRecorder recorder;
	private String path;
	private Button recordButton;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.ims_sound_recorder, container, false);
		recordButton = (Button) rootView.findViewById(R.id.button_record);
		recordButton.setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		if (recorder == null) {
			path = new File(getActivity().getExternalFilesDir(Environment.DIRECTORY_MUSIC), "AUDIO_" + System.currentTimeMillis() + ".amr").getAbsolutePath();
			recorder = new MediaRecorder();
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(path);
			try {
				recorder.prepare();
				recorder.start();
				recordButton.setText(R.string.stop_recording);
			} catch (IOException e) {
				Log.e("MobileDialer", "Recording could not start " + e);
				recorder.release();
				recorder = null;
			}
		} else {
			stopRecording();
		}
	}

	/**
	 * Stops a running recording and reports its file. A recording too short to stop cleanly is
	 * reported as null.
	 */
	private void stopRecording() {
		String recorded = path;
		try {
			recorder.stop();
		} catch (RuntimeException e) {
			new File(path).delete();
			recorded = null;
		}
		recorder.release();
		recorder = null;
		recordButton.setText(R.string.record);
		((AudioRecordListener) getActivity()).onAudioRecorded(recorded);
	}

	@Override
	public void onPause() {
		super.onPause();
		// Leaving the pad while recording throws the recording away.
		if (recorder != null) {
			recorder.release();
			recorder = null;
			new File(path).delete();
			recordButton.setText(R.string.record);
		}
	}
}
