package com.elvalio.itelmobiledialer.phonebook;

import android.os.Bundle;

/**
 * Implemented by the activity hosting the contact lists. A tapped contact arrives as a bundle with
 * "name" (String) and "_id" (long).
 */
public interface DetailsListener
{
	void showDetails(Bundle bundle);
}
