/*
 * Opens the root's "more" tab and clicks each icon in its grid. It records every icon's label
 * together with the short class name of the activity the click started, then compares the whole
 * list in grid order.
 */
package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class MorePageActivityTest {

	@Test
	public void eachIconOfTheMoreTabOpensItsScreen() throws Exception {
		Launcher.setUpHost();
		RootActivity root = Launcher.startRoot();
		// Changing the tab fires the listener that startRoot installs, which makes the "more"
		// tab's activity the current one.
		root.getTabHost().setCurrentTabByTag("more");
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = (GridView) root.getCurrentActivity().findViewById(R.id.morepage_grid);
		String opened = "";
		for (int i = 0; i < grid.getCount(); i++) {
			// getChildAt returns only cells that have been laid out, so this loop relies on every
			// cell of the grid being on screen.
			View cell = grid.getChildAt(i);
			cell.findViewById(R.id.menu_icon).performClick();
			opened += ((TextView) cell.findViewById(R.id.menu_icon_text)).getText() + ": " + shadowOf(
					RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName() + "\n";
		}
		// The app's package prefix is stripped from the short names, so
		// ".mobilemoney.MoneyTransferActivity" is compared by what follows the prefix.
		assertEquals("Invite friends: .dialer.InviteFriendsActivity\nRates: .dialer.RateActivity\n"
				+ "About: .dialer.AboutActivity\nMobile money: .mobilemoney.MoneyTransferActivity\n", opened.replace("com.elvalio.itelmobiledialer", ""));
	}
}
