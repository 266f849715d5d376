/*
 * Inflates the pad and makes the fragment the click listener of its four option views. Each tap
 * turns the view id into an option number and hands it to the hosting activity, for example
 * option_gallery gives 2.
 */
package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The attachment pad: camera, video, gallery and file chooser. The pick goes to the hosting
 * activity, which must be an AttachmentOptionListener.
 */
public final class FileTransferFragment extends Fragment implements View.OnClickListener {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned view to the
		// container itself.
		View rootView = inflater.inflate(R.layout.ims_file_transfer, container, false);
		rootView.findViewById(R.id.option_camera).setOnClickListener(this);
		rootView.findViewById(R.id.option_video).setOnClickListener(this);
		rootView.findViewById(R.id.option_gallery).setOnClickListener(this);
		rootView.findViewById(R.id.option_file).setOnClickListener(this);
		return rootView;
	}

	@Override
	public void onClick(View view) {
		int option;
		switch (view.getId()) {
			case R.id.option_camera:
				option = 0;
				break;
			case R.id.option_video:
				option = 1;
				break;
			case R.id.option_gallery:
				option = 2;
				break;
			// Only the four option views have this listener, so any id besides the first three is
			// option_file, which gives 3.
			default:
				option = 3;
				break;
		}
		((AttachmentOptionListener) getActivity()).onAttachmentOptionSelected(option);
	}
}
