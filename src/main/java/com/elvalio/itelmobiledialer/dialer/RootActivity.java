package com.elvalio.itelmobiledialer.dialer;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.TabHost;

import com.elvalio.itelmobiledialer.calllog.CallLogActivity;
import com.elvalio.itelmobiledialer.ims.IMSFragmentActivity;
import com.elvalio.itelmobiledialer.phonebook.PhoneBookContainerActivity;
import com.elvalio.itelmobiledialer.stubs.VoipService;
import com.elvalio.mobiledialer.shahed_tel.s_phone.R;

/**
 * The root screen: a tab host whose tabs are activities with this activity as their parent. It
 * starts the VoIP service, places calls for its tabs and handles back for them.
 */
public class RootActivity extends TabActivity
{
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.root);
        VoipService.start(this);
        // A new user without an account signs up first; sign-up opens this screen again.
        if (getSharedPreferences("MobileDialer", MODE_PRIVATE).getString("username", "").length() == 0)
        {
            startActivity(new Intent(this, SignupActivity.class));
            finish();
            return;
        }

        addTab("dialer", R.string.tab_dialer, ITelMobileDialerGUI.class);
        addTab("calllog", R.string.tab_calllog, CallLogActivity.class);
        addTab("phonebook", R.string.tab_phonebook, PhoneBookContainerActivity.class);
        addTab("ims", R.string.tab_ims, IMSFragmentActivity.class);
        addTab("more", R.string.tab_more, MorePageActivity.class);
    }

    private void addTab(String tag, int label, Class<?> tabActivity)
    {
        TabHost tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec(tag).setIndicator(getString(label)).setContent(new Intent(this, tabActivity)));
    }

    /** Asks the dialer to call the number. */
    public void callNumber(String number)
    {
        Intent intent = new Intent("com.elvalio.itelmobiledialer.dialerguiintent");
        intent.putExtra("startcall", number);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    /** Back on the root screen, also for tabs that have nothing left to go back to. */
    public void handleBackPressed()
    {
        finish();
    }
}
