package com.elvalio.itelmobiledialer.ims;

/**
 * Told the path of a finished voice recording, or null when nothing was recorded
 */
interface AudioRecordListener {

	void onAudioRecorded(String filename);
}
