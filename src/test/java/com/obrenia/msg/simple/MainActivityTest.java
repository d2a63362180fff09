/*
 * Drives MainActivity under Robolectric and checks each page through what it shows and what it
 * stores. setUp creates an AppService, registers its binder for bindService, and installs WhatsApp
 * and Telegram with launcher activities. Each test then installs anything more it needs, calls
 * start, moves to a page with page and inspects the views, the started intents and the preferences
 * that AppClickStore and the settings page write. Main-looper work only runs on idle, so start and
 * page both idle before views are read.
 */
package com.obrenia.msg.simple;

import android.app.Application;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrenia.msg.simple.data.AppClickStore;
import com.obrenia.msg.simple.ser.AppService;
import com.obrenia.msg.simple.util.TimeFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowUsageStatsManager;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The pages through the launcher activity, as a user meets them: AppService's binder is handed to the
 * host's bindService as the system would, and two listed chat apps are installed.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Package names from AppService's list; their order there, WhatsApp, Telegram, Viber, is the
     * order of the rows.
     */
    private static final String WHATSAPP = "com.whatsapp";
    private static final String TELEGRAM = "org.telegram.messenger";
    private static final String VIBER = "com.viber.voip";
    /**
     * The ad container of each page, indexed by page position.
     */
    private static final int[] AD_LAYOUTS = {R.id.relative_ad_5, R.id.relative_ad_6, R.id.relative_ad_8, R.id.relative_ad_13};
    private Application app;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Built through Robolectric so that onCreate has run before its binder is taken.
        AppService service = Robolectric.buildService(AppService.class).create().get();
        // Each bindService for this component now connects with this binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AppService.class), service.onBind(null));
        install(WHATSAPP, "WhatsApp", true);
        install(TELEGRAM, "Telegram", true);
    }

    /**
     * Adds a package with a label; launchable gives it a MAIN and LAUNCHER activity, without which
     * getLaunchIntentForPackage finds nothing for it.
     */
    private void install(String packageName, String label, boolean launchable) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        shadowOf(app.getPackageManager()).installPackage(info);
        if (launchable) {
            ComponentName main = new ComponentName(packageName, packageName + ".Main");
            IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_LAUNCHER);
            shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
            shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
        }
    }

    private void start() {
        // setup runs create, start and resume and shows the window; the controller is kept so
        // tests can pause, resume or destroy the activity.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    /**
     * Runs the tasks queued on the main looper, such as service connections and posted work of the
     * pages.
     */
    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Moves to a page, as a swipe or a tap on its title does, and gives the page's view.
    private <T extends View> T page(int position, int id) {
        ((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(position, false);
        idle();
        return activity.findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private SharedPreferences prefs(String name) {
        return app.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Native graphics mode makes the decor draw real pixels into each saved bitmap.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void startShowsTheFourPagesWithTheirTitles() throws Exception {
        start();
        int[] views = {R.id.rv_app_list, R.id.pv_content, R.id.gv, R.id.text_version_name};
        String[] titles = {"Chats", "Statistics", "Web sites", "Settings"};
        ViewPager pager = activity.findViewById(R.id.pager);
        for (int i = 0; i < 4; i++) {
            View view = page(i, views[i]);
            // Titles come from the adapter, so they must match the page_titles array by position.
            assertEquals(titles[i], pager.getAdapter().getPageTitle(i));
            // True only when part of the view is on screen, so the page was laid out and shown.
            assertTrue(view.getGlobalVisibleRect(new Rect()));
            // No ad time is stored, so no page shows an ad.
            assertEquals(0, ((ViewGroup) activity.findViewById(AD_LAYOUTS[i])).getChildCount());
            View decor = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            // Writes page-0.png to page-3.png under target for looking at the pages; nothing
            // checks the images.
            try (FileOutputStream out = new FileOutputStream("target/page-" + i + ".png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    @Test
    public void chatAppsPageListsTheInstalledChatAppsFourToARow() {
        start();
        RecyclerView list = page(0, R.id.rv_app_list);
        // A grid of four columns, with rows only for the two chat packages installed in setUp.
        assertEquals(4, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("WhatsApp", text(list.getChildAt(0), R.id.tv_name));
        assertEquals("Telegram", text(list.getChildAt(1), R.id.tv_name));
    }

    @Test
    public void tappingAChatAppLaunchesItAndCountsTheClick() {
        // Viber gets a row but no launcher activity, to check a tap on an app that cannot be
        // launched.
        install(VIBER, "Viber", false);
        start();
        RecyclerView list = page(0, R.id.rv_app_list);
        // Row 1 is Telegram, so its launch intent starts and its stored count goes from 0 to 1,
        // then to 2 on the second tap.
        list.getChildAt(1).performClick();
        assertEquals(TELEGRAM, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        assertEquals(1, prefs("click_app").getLong(TELEGRAM, 0));
        list.getChildAt(1).performClick();
        assertEquals(2, prefs("click_app").getLong(TELEGRAM, 0));
        // Viber is installed but has no launch intent: nothing starts and nothing is recorded.
        shadowOf(app).clearNextStartedActivities();
        // Row 2 is Viber, the third installed package in list order.
        list.getChildAt(2).performClick();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(prefs("click_app").contains(VIBER));
    }

    @Test
    public void statisticsShowTheClickedAppsMostClickedFirst() {
        // Viber is launchable but never clicked, so it stays off the statistics list.
        install(VIBER, "Viber", true);
        for (int i = 0; i < 3; i++) {
            // Clicks stored before the activity starts: Telegram 3 and WhatsApp 1, 4 in all.
            AppClickStore.instance.launch(app, TELEGRAM);
        }
        AppClickStore.instance.launch(app, WHATSAPP);
        start();
        RecyclerView list = page(1, R.id.rv_click_apps);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Telegram", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(" x3", text(list.getChildAt(0), R.id.tv_count));
        assertEquals(" x1", text(list.getChildAt(1), R.id.tv_count));
        // The total over all rows, 3 plus 1.
        assertEquals("4", text(list.getRootView(), R.id.tv_click_count));
        // Without usage stats, a row shows the time of its app's last launch.
        String launched = TimeFormatter.instance.format(prefs("click_app").getLong(WHATSAPP + "time", 0));
        assertEquals(launched, text(list.getChildAt(1), R.id.tv_times));
        // One slice per row, in the same order, sized by its share of the 4 clicks.
        final List<Float> sweeps = new ArrayList<Float>();
        // The canvas records each arc's sweep instead of drawing it, so the slices can be checked
        // as numbers.
        list.getRootView().findViewById(R.id.pv_content).draw(new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawArc(RectF oval, float start, float sweep, boolean useCenter, Paint paint) {
                sweeps.add(sweep);
            }
        });
        // 360 times 3 of 4 clicks gives 270, and 1 of 4 gives 90.
        assertEquals(Arrays.asList(270f, 90f), sweeps);

        // With usage stats, a row shows the last time used; a tap launches, and the next resume counts it.
        long lastUsed = System.currentTimeMillis() - 3600000;
        // A daily bucket for Telegram only, last used an hour ago and so inside the year that
        // getUsedApps queries; WhatsApp keeps no usage time.
        shadowOf(app.getSystemService(UsageStatsManager.class)).addUsageStats(UsageStatsManager.INTERVAL_DAILY,
                ShadowUsageStatsManager.UsageStatsBuilder.newBuilder().setPackageName(TELEGRAM)
                        .setFirstTimeStamp(lastUsed - 60000).setLastTimeStamp(lastUsed).setLastTimeUsed(lastUsed).build());
        // Telegram is row 0 as the most clicked; this tap stores its fourth click.
        list.getChildAt(0).performClick();
        assertEquals(TELEGRAM, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
        // The rows are checked after a pause, a resume and an idle, when the page is expected to
        // show the new count and time.
        controller.pause().resume();
        idle();
        assertEquals(" x4", text(list.getChildAt(0), R.id.tv_count));
        assertEquals(TimeFormatter.instance.format(lastUsed), text(list.getChildAt(0), R.id.tv_times));
        // Telegram's row, reused for WhatsApp, which has no usage time, shows no time.
        RecyclerView.ViewHolder reused = list.getChildViewHolder(list.getChildAt(0));
        // Binding row 1's data into the row that held Telegram checks that a bind clears the old
        // time rather than leaving it.
        list.getAdapter().bindViewHolder(reused, 1);
        assertEquals("", text(reused.itemView, R.id.tv_times));
    }

    @Test
    public void webSitesPageShowsTheSitesWithTheirIcons() {
        start();
        GridView grid = page(2, R.id.gv);
        // Items are maps whose text key holds the site name: 48 sites, Facebook first and Meetup
        // last.
        assertEquals(48, grid.getAdapter().getCount());
        assertEquals("Facebook", ((Map<?, ?>) grid.getAdapter().getItem(0)).get("text"));
        assertEquals("Meetup", ((Map<?, ?>) grid.getAdapter().getItem(47)).get("text"));
        // Child 1 is the second site's cell, with its name and an icon drawable.
        assertEquals("Twitter", text(grid.getChildAt(1), R.id.tv));
        assertNotNull(((ImageView) grid.getChildAt(1).findViewById(R.id.iv)).getDrawable());
    }

    @Test
    public void tappingASiteOpensItInTheBrowser() {
        start();
        GridView grid = page(2, R.id.gv);
        String[] urls = {"https://twitter.com/login", "https://www.meetup.com/"};
        int[] positions = {1, 47};
        for (int i = 0; i < 2; i++) {
            // No view is passed; position and id are both the item's index.
            grid.performItemClick(null, positions[i], positions[i]);
            Intent intent = shadowOf(app).getNextStartedActivity();
            assertEquals(WebViewActivity.class.getName(), intent.getComponent().getClassName());
            // The WebViewActivity is built with the very intent the page started, so the URL
            // travels through its extra.
            WebView webView = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get().findViewById(R.id.web_view);
            // The URL for Twitter's cell at 1, then for Meetup's at 47.
            assertEquals(urls[i], shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void settingsShowTheVersionAndKeepTheSwitches() {
        start();
        // The root view holds the whole page, so both switches and the version text are found from
        // it.
        View settings = page(3, R.id.text_version_name).getRootView();
        assertEquals("v1.0", text(settings, R.id.text_version_name));
        CompoundButton screen = settings.findViewById(R.id.switch_screen);
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_notification)).isChecked());
        assertTrue(screen.isChecked());
        screen.performClick();
        // The tap is stored at once as false under switch_screen; true is the default here, so
        // only a stored false passes.
        assertFalse(prefs("switch_settings").getBoolean("switch_screen", true));

        // A new activity reads the switches back from the preferences: screen stays off and
        // notification stays on.
        controller.pause().stop().destroy();
        start();
        settings = page(3, R.id.text_version_name).getRootView();
        assertFalse(((CompoundButton) settings.findViewById(R.id.switch_screen)).isChecked());
        assertTrue(((CompoundButton) settings.findViewById(R.id.switch_notification)).isChecked());
    }

    @Test
    public void privacyRowOpensThePolicy() {
        start();
        // Clicking the row starts PrivacyActivity, which is then built with that intent to read
        // its text.
        page(3, R.id.relative_priacy_policy).performClick();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(PrivacyActivity.class.getName(), intent.getComponent().getClassName());
        PrivacyActivity privacy = Robolectric.buildActivity(PrivacyActivity.class, intent).setup().get();
        assertEquals(app.getString(R.string.privacy_policy_text), text(privacy.getWindow().getDecorView(), R.id.tv_privacy));
    }

    @Test
    public void eachPageShowsAnAdOnceTheStoredTimeIsPastTheInterval() {
        // commit writes both times before start; a stored time of 1 lies long past the interval,
        // so every page shows an ad.
        prefs("ad_time_store").edit().putLong("ad_time", 1).putLong("ad_time_v2", 1).commit();
        start();
        for (int i = 0; i < 4; i++) {
            ViewGroup ad = page(i, AD_LAYOUTS[i]);
            assertEquals("Ad", ((TextView) ad.getChildAt(0)).getText().toString());
        }
    }
}
