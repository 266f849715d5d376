/*
 * Builds the More tab's grid from a fixed list of four items, each an icon, a title and the Intent
 * of the screen it opens, and hands them with this activity to MorePageAdapter.
 */
package com.elvalio.itelmobiledialer.dialer;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.GridView;

import com.elvalio.itelmobiledialer.mobilemoney.MoneyTransferActivity;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

import java.util.ArrayList;

/**
 * The More tab: a grid of icons, each opening one of the app's other screens.
 */
public class MorePageActivity extends Activity {

	private static final int COLUMNS = 3;

	/** Width and height of one grid cell, in pixels. */
	int itemSize;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.morepage);
		// Each cell is a third of the screen width, one per column. For example, 1080 px gives 360
		// px, while 1000 px gives 333 px because integer division drops the remainder.
		itemSize = getResources().getDisplayMetrics().widthPixels / COLUMNS;

		ArrayList items = new ArrayList();
		items.add(new MorePageItem(R.drawable.ic_more_invite, R.string.more_invite, new Intent(this, InviteFriendsActivity.class)));
		items.add(new MorePageItem(R.drawable.ic_more_rate, R.string.more_rate, new Intent(this, RateActivity.class)));
		items.add(new MorePageItem(R.drawable.ic_more_about, R.string.more_about, new Intent(this, AboutActivity.class)));
		items.add(new MorePageItem(R.drawable.ic_more_money, R.string.more_money, new Intent(this, MoneyTransferActivity.class)));

		GridView grid = (GridView) findViewById(R.id.morepage_grid);
		grid.setNumColumns(COLUMNS);
		grid.setAdapter(new MorePageAdapter(this, items));
	}

}
