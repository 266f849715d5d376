package com.elvalio.itelmobiledialer.ims;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.util.EmoticonList;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The emoticon pad: a grid of all emoticons. A tap on one goes to the hosting activity, which
 * must be an EmoticonListener.
 */
public final class EmoPadFragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		GridView grid = (GridView) inflater.inflate(R.layout.ims_emo_pad, container, false);
		grid.setAdapter(new EmoticonAdapter(this, EmoticonList.emoticons));
		return grid;
	}
}
