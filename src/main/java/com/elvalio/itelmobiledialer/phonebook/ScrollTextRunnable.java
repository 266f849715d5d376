package com.elvalio.itelmobiledialer.phonebook;

/**
 * Shows the section label picked on the side index.
 */
final class ScrollTextRunnable implements Runnable
{
	final ContactListFragment fragment;
	private final String sectionLabel;

	ScrollTextRunnable(ContactListFragment fragment, String sectionLabel)
	{
		this.fragment = fragment;
		this.sectionLabel = sectionLabel;
	}

	@Override
	public void run()
	{
		fragment.scrollText.setText(sectionLabel);
	}
}
