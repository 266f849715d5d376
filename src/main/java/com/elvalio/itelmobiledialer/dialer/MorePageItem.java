package com.elvalio.itelmobiledialer.dialer;

import android.content.Intent;

/**
 * One entry of the More page: its icon, its title and the screen it opens.
 */
final class MorePageItem {

	final int iconRes;

	final int title;

	final Intent action;

	MorePageItem(int iconRes, int title, Intent action) {
		this.iconRes = iconRes;
		this.title = title;
		this.action = action;
	}

}
