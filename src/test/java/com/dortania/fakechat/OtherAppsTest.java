/*
 * Checks the OtherApps list against the stub server. Rows 0, 2 and 3 are apps from the served
 * data, row 1 is an ad row, the strings follow the device locale, and with no server the list is
 * left without an adapter. open() builds the activity in steps so the list can be checked between
 * create and start, then waits for the app's calls using ContactsTest's helpers, which also supply
 * the server.
 */
package com.dortania.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dortania.fakechat.activity.OtherApps;
import com.dortania.fakechat.adapter.OtherAppsAdapter;
import com.dortania.fakechat.helper.AdViewHolderRec;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * OtherApps lists the server's apps, in Turkish on a Turkish device.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherAppsTest {

    private HttpServer server;
    private OtherApps page;
    private RecyclerView list;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    private void open() throws Exception {
        // Only create runs at first, so the list can be checked before any server reply arrives.
        ActivityController<OtherApps> controller = Robolectric.buildActivity(OtherApps.class).create();
        page = controller.get();
        list = page.findViewById(R.id.recycler_view);
        // Right after create, the list already has an adapter with items.
        assertTrue(list.getAdapter().getItemCount() > 0);
        // visible() attaches the window, so the RecyclerView gets laid out and binds rows.
        controller.start().resume().visible();
        ContactsTest.awaitCalls();
    }

    private View row(int position) throws Exception {
        // A row off screen is laid out only after the scroll has been handled on the looper, so
        // the helper waits for it.
        list.scrollToPosition(position);
        ContactsTest.await(() -> list.getLayoutManager().findViewByPosition(position) != null);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsServerAppsAndOpensTheirLinks() throws Exception {
        server = ContactsTest.serve();
        open();
        View first = row(0);
        assertEquals("Pocket Notes", text(first, R.id.name));
        assertEquals("Write notes and lists in seconds.", text(first, R.id.description));
        assertEquals("4.6", text(first, R.id.rate));
        assertEquals("10K+", text(first, R.id.download));
        assertEquals("Free", text(first, R.id.price));
        ImageView logo = first.findViewById(R.id.thumbnail);
        // Picasso delivers the thumbnail later, off the main thread.
        ContactsTest.await(() -> logo.getDrawable() != null);

        first.findViewById(R.id.open_link_bt).performClick();
        assertEquals("market://details?id=com.example.pocketnotes", shadowOf(page).getNextStartedActivity().getDataString());
        assertEquals("Kitchen Timer", text(row(2), R.id.name));
        // Row 3's link is a web address, so the button opens whatever URL the data gives.
        row(3).findViewById(R.id.open_link_bt).performClick();
        assertEquals("https://example.com/quiz-night", shadowOf(page).getNextStartedActivity().getDataString());
    }

    @Test
    public void adRowLoadsItsAd() throws Exception {
        server = ContactsTest.serve();
        open();
        View ad = row(1);
        // The ad loads asynchronously, and the card shows only once it has.
        ContactsTest.await(() -> ad.findViewById(R.id.card_view).getVisibility() == View.VISIBLE);
        assertEquals("Test ad", text(ad, R.id.ad_title_text));
        assertEquals(View.GONE, ad.findViewById(R.id.hideLL).getVisibility());

        // Loading again while a load is under way: the first load fills the row with its own ad,
        // and the row keeps one AdChoices view.
        AdViewHolderRec holder = (AdViewHolderRec) list.getChildViewHolder(ad);
        UtilsTest.idle();
        holder.showNativeAd();
        holder.showNativeAd();
        // runOneTask runs just the next queued task, so the check sees the row after only the
        // first load has been applied.
        shadowOf(Looper.getMainLooper()).runOneTask();
        assertEquals("Test ad", text(ad, R.id.ad_title_text));
        UtilsTest.idle();
        // Once every load has finished, the disclosure holds one child; a duplicated AdChoices
        // view would make the count 2.
        assertEquals(1, ((ViewGroup) ad.findViewById(R.id.ad_disclosure)).getChildCount());
    }

    @Test
    @Config(qualifiers = "tr")
    public void turkishDeviceGetsTurkishList() throws Exception {
        server = ContactsTest.serve();
        open();
        assertEquals("Cep Notları", text(row(0), R.id.name));
        assertEquals("Ücretsiz", text(row(0), R.id.price));
    }

    @Test
    public void serverDownEndsShimmerWithEmptyList() throws Exception {
        open();
        // The adapter present after create is gone once the call fails, so no rows are left.
        assertNull(list.getAdapter());
        assertEquals(0, list.getChildCount());
    }
}
