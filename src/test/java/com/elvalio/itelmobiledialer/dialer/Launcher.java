package com.elvalio.itelmobiledialer.dialer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaCodecInfo.CodecCapabilities;
import android.media.MediaCodecInfo.CodecProfileLevel;
import android.media.MediaFormat;
import android.os.Looper;
import android.provider.ContactsContract;
import android.support.v4.content.LocalBroadcastManager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.elvalio.itelmobiledialer.database.ContactManager;
import com.elvalio.itelmobiledialer.signalling.SIPProvider;
import com.elvalio.itelmobiledialer.stubs.ContactsStandIn;
import com.elvalio.itelmobiledialer.stubs.MobileMoneyServer;
import com.elvalio.itelmobiledialer.stubs.ProfilePictureServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.locks.LockSupport;

/**
 * The start: runs the app in Robolectric as a phone would and writes a screenshot of the root
 * screen under target/. Run by "mvn -q test -Dtest=Launcher"; the normal test run skips it. Its
 * static methods are the host's part, which the tests share.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher
{
    /**
     * What a phone gives the app: the contacts provider, Bluetooth on with one headset connected,
     * a proximity sensor, a back (0) and a front (1) camera, an H.264 encoder, a touch screen in
     * use; and an account, as sign-up stores it.
     */
    public static void setUpHost()
    {
        // Each run is a new process: the singletons Robolectric does not reset start anew.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        ReflectionHelpers.setStaticField(ContactManager.class, "instance", null);
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(ContactsStandIn.class, ContactsContract.AUTHORITY);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        shadowOf(adapter).setEnabled(true);
        BluetoothHeadset headset = Shadow.newInstanceOf(BluetoothHeadset.class);
        shadowOf(headset).addConnectedDevice(adapter.getRemoteDevice("00:11:22:33:44:55"));
        shadowOf(adapter).setProfileProxy(BluetoothProfile.HEADSET, headset);
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        for (int id = 0; id < 2; id++)
        {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            ShadowCamera.addCameraInfo(id, info);
        }
        CodecProfileLevel level = new CodecProfileLevel();
        level.profile = CodecProfileLevel.AVCProfileBaseline;
        level.level = CodecProfileLevel.AVCLevel31;
        ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName("avc.encoder").setIsEncoder(true)
                .setCapabilities(MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder().setIsEncoder(true)
                        .setProfileLevels(new CodecProfileLevel[] { level })
                        .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1280, 720))
                        .setColorFormats(new int[] { CodecCapabilities.COLOR_FormatYUV420SemiPlanar }).build())
                .build());
        // It takes frames up to 1280 x 720 (YUV 4:2:0) and gives them out as they are.
        ShadowMediaCodec.addEncoder("avc.encoder", new ShadowMediaCodec.CodecConfig(1382400, 1382400, (in, out) -> out.put(in)));
        ActivityThread.currentActivityThread().getInstrumentation().setInTouchMode(true);
        app.getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("username", "alice").putString("password", "secret").commit();
    }

    /**
     * Runs the main looper until the loaders, which load on the support library's own threads,
     * have delivered and nothing is left to do.
     */
    public static void settle()
    {
        ThreadPoolExecutor loaders = ReflectionHelpers.getStaticField(
                ReflectionHelpers.loadClass(Launcher.class.getClassLoader(), "android.support.v4.content.ModernAsyncTask"),
                "THREAD_POOL_EXECUTOR");
        for (int quiet = 0, i = 0; quiet < 3 && i < 1000; i++)
        {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(5_000_000);
            boolean idle = loaders.getActiveCount() == 0 && loaders.getQueue().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
        }
    }

    /**
     * Launches the root activity and does what the platform's TabHost and LocalActivityManager
     * would: each tab's activity is started with the root as parent, its label goes into the tab
     * bar and its window into the tab content, shown for the current tab only.
     */
    public static RootActivity startRoot() throws Exception
    {
        RootActivity root = Robolectric.buildActivity(RootActivity.class).setup().get();
        TabHost tabHost = root.getTabHost();
        ViewGroup tabs = (ViewGroup) root.findViewById(android.R.id.tabs);
        ViewGroup content = (ViewGroup) root.findViewById(android.R.id.tabcontent);
        List<TabHost.TabSpec> specs = ReflectionHelpers.getField(shadowOf(tabHost), "tabSpecs");
        List<Activity> activities = new ArrayList<>();
        for (TabHost.TabSpec spec : specs)
        {
            ShadowTabHost.ShadowTabSpec shadowSpec = shadowOf(spec);
            Intent intent = shadowSpec.getContentAsIntent();
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            Activity tab = controller.get();
            activities.add(tab);
            shadowOf(tab).setParent(root);
            controller.create().start().postCreate(null).resume();
            boolean current = content.getChildCount() == tabHost.getCurrentTab();
            if (current)
            {
                shadowOf(root).setCurrentActivity(tab);
            }
            TextView label = new TextView(root);
            label.setText(shadowSpec.getIndicatorLabel());
            label.setGravity(Gravity.CENTER);
            label.setPadding(0, 24, 0, 24);
            tabs.addView(label);
            View window = tab.getWindow().getDecorView();
            window.setVisibility(current ? View.VISIBLE : View.GONE);
            content.addView(window);
        }
        // Choosing a tab shows its window alone and makes its activity the current one.
        tabHost.setOnTabChangedListener(tag ->
        {
            for (int i = 0; i < content.getChildCount(); i++)
            {
                content.getChildAt(i).setVisibility(i == tabHost.getCurrentTab() ? View.VISIBLE : View.GONE);
            }
            shadowOf(root).setCurrentActivity(activities.get(tabHost.getCurrentTab()));
        });
        shadowOf(Looper.getMainLooper()).idle();
        return root;
    }

    @Test
    public void start() throws Exception
    {
        setUpHost();
        new ProfilePictureServer(SIPProvider.getInstance().profilePictureBaseUrl);
        MobileMoneyServer money = new MobileMoneyServer(0);
        money.addAccount("alice", "1234", 500);
        RuntimeEnvironment.getApplication().getSharedPreferences("MobileDialer", Context.MODE_PRIVATE).edit()
                .putString("money_server_host", "127.0.0.1").putInt("money_server_port", money.getPort()).commit();
        View window = startRoot().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target", "start.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(file))
        {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot of the started app: " + file);
    }
}
