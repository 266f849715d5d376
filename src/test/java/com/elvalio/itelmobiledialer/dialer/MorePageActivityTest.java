package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.*;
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
		// One of the tab windows in the root's tab content has the grid.
		ViewGroup content = (ViewGroup) Launcher.startRoot().findViewById(android.R.id.tabcontent);
		GridView grid = null;
		for (int i = 0; grid == null; i++) {
			grid = (GridView) content.getChildAt(i).findViewById(R.id.morepage_grid);
		}
		String opened = "";
		for (int i = 0; i < grid.getCount(); i++) {
			View cell = grid.getAdapter().getView(i, null, grid);
			cell.findViewById(R.id.menu_icon).performClick();
			opened += ((TextView) cell.findViewById(R.id.menu_icon_text)).getText() + ": " + shadowOf(
					RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName() + "\n";
		}
		assertEquals("Invite friends: .dialer.InviteFriendsActivity\nRates: .dialer.RateActivity\n"
				+ "About: .dialer.AboutActivity\n", opened.replace("com.elvalio.itelmobiledialer", ""));
	}
}
