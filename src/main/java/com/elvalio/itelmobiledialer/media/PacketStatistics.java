package com.elvalio.itelmobiledialer.media;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Voice packets received and missed since the call screen last read them. The media engine
 * counts them on its receive thread; the call screen reads and resets them to show the link
 * quality.
 */
public final class PacketStatistics {

	private static final AtomicInteger received = new AtomicInteger();

	private static final AtomicInteger missing = new AtomicInteger();

	private PacketStatistics() {
	}

	public static int getReceivedCount() {
		return received.get();
	}

	public static int getMissingCount() {
		return missing.get();
	}

	public static void addReceivedCount(int packets) {
		received.addAndGet(packets);
	}

	public static void resetReceivedCount() {
		received.set(0);
	}

	public static void resetMissingCount() {
		missing.set(0);
	}
}
