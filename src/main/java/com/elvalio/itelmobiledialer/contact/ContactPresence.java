package com.elvalio.itelmobiledialer.contact;

/**
 * The presence of a phone-book contact who uses the service, one row of the presence list.
 */
public final class ContactPresence {

	/** The phone-book contact id. */
	public int id;

	public String number;

	/** 1 online, 2 busy, 3 away, otherwise offline. */
	public int presenceState;

	/** The contact's status note, may be null. */
	public String presenceNote;
}
