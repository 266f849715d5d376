package com.elvalio.itelmobiledialer.dialer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MorePageActivityTest
{
    @Test
    public void eachIconOfTheMoreTabOpensItsScreen() throws Exception
    {
        Launcher.setUpHost();
        // The tabs' windows are in the root's tab content; one of them has the grid.
        ViewGroup content = (ViewGroup) Launcher.startRoot().findViewById(android.R.id.tabcontent);
        GridView grid = null;
        for (int i = 0; grid == null; i++)
        {
            grid = (GridView) content.getChildAt(i).findViewById(R.id.morepage_grid);
        }
        List<String> opened = new ArrayList<>();
        for (int i = 0; i < grid.getCount(); i++)
        {
            View cell = grid.getAdapter().getView(i, null, grid);
            cell.findViewById(R.id.menu_icon).performClick();
            opened.add(((TextView) cell.findViewById(R.id.menu_icon_text)).getText() + " "
                    + shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getShortClassName());
        }
        assertEquals(Arrays.asList("Invite friends com.elvalio.itelmobiledialer.dialer.InviteFriendsActivity",
                "Rates com.elvalio.itelmobiledialer.dialer.RateActivity",
                "About com.elvalio.itelmobiledialer.dialer.AboutActivity"), opened);
    }
}
