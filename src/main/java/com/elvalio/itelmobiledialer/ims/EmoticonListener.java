package com.elvalio.itelmobiledialer.ims;

/**
 * Told which emoticon was picked, as its index in EmoticonList.emoticons
 */
interface EmoticonListener {

	void onEmoticonSelected(int position);
}
