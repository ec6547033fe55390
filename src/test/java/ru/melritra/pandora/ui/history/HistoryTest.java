/*
 * Walks the demo account's history feed on the main screen and the detail screens its rows open,
 * reading the texts and drawables each screen shows. Screens opens the main screen and its History
 * page, and taps a row by title to get the intent it started. Screens.open builds the detail
 * screen from that intent. withoutPlace rewrites an intent's event JSON so the same screens can be
 * checked with no coordinates.
 */
package ru.melritra.pandora.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.ServerRule;
import ru.melritra.pandora.interactor.impl.params.device.CommandParam;
import ru.melritra.pandora.ui.MainActivity_;
import unnamed.CommandInteractor;
import unnamed.TrackLentaItem;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The tapped event without its place (x, y), or, for a trip, its values events with no y. */
    private static Intent withoutPlace(Intent intent) {
        // A trip's intent carries EVENTS_EXTRA, a JSON array of rows, and only rows of type 1 lose
        // the y inside their event's values. Any other intent is read from EVENT_EXTRA as one row
        // whose event loses both x and y.
        if (intent.hasExtra(PandoraConstants.EVENTS_EXTRA)) {
            JsonElement events = JsonParser.parseString(intent.getStringExtra(PandoraConstants.EVENTS_EXTRA));
            for (JsonElement row : events.getAsJsonArray()) {
                if (row.getAsJsonObject().get("type").getAsInt() == 1) row.getAsJsonObject().getAsJsonObject("event").getAsJsonObject("values").remove("y");
            }
            // The edited JSON is put back under the same key, replacing the earlier string in the
            // intent.
            return intent.putExtra(PandoraConstants.EVENTS_EXTRA, events.toString());
        }
        JsonObject row = JsonParser.parseString(intent.getStringExtra(PandoraConstants.EVENT_EXTRA)).getAsJsonObject();
        row.getAsJsonObject("event").remove("x");
        row.getAsJsonObject("event").remove("y");
        return intent.putExtra(PandoraConstants.EVENT_EXTRA, row.toString());
    }

    @Test
    public void theFeedIsNewestFirstAndALiveEventJoinsOnTop() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        ListView list = Screens.openHistory(main);
        // The feed starts with nine items, with Disarmed first. The loop requires each item's time
        // to be no lower than the next one's, so equal times pass.
        assertEquals(9, list.getCount());
        assertEquals("Disarmed", Screens.title(list, 0));
        for (int i = 1; i < list.getCount(); i++) {
            assertTrue(((TrackLentaItem) list.getItemAtPosition(i - 1)).getTime() >= ((TrackLentaItem) list.getItemAtPosition(i)).getTime());
        }
        // Sending command 1 for device 1001 through CommandInteractor must add one live item,
        // which has to appear at the top as Armed.
        new CommandInteractor().execute(new CommandParam(1001L, 1));
        ServerRule.waitFor(() -> list.getCount() == 10);
        assertEquals("Armed", Screens.title(list, 0));
    }

    @Test
    public void anAlarmEventShowsItsCardValuesAndAddress() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        Intent intent = Screens.tap(main, Screens.openHistory(main), "Engine stopped");
        DeviceEventDetailActivity_ detail = Screens.open(DeviceEventDetailActivity_.class, intent);
        // The address is awaited before anything else is read, so the remaining fields are checked
        // only once Moscow is shown.
        ServerRule.waitFor(() -> text(detail, R.id.addressText).equals("Moscow"));
        assertEquals("Engine stopped", text(detail, R.id.titleText));
        assertEquals("Disarmed", text(detail, R.id.cardArmed));
        assertEquals("Engine off", text(detail, R.id.cardEngine));
        assertEquals("12.6V", text(detail, R.id.infoVoltage));
        assertEquals("15°C", text(detail, R.id.infoOutTemp));
    }

    @Test
    public void eventsWithoutAPlaceOpenWithTheirDetails() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        ListView feed = Screens.openHistory(main);
        // Each of the three row kinds is opened again with its place removed. The checks confirm
        // that each screen still fills its other fields.
        DeviceEventDetailActivity_ detail = Screens.open(DeviceEventDetailActivity_.class, withoutPlace(Screens.tap(main, feed, "Engine stopped")));
        assertEquals("Engine off", text(detail, R.id.cardEngine));
        StatusBTEventDetailActivity_ status = Screens.open(StatusBTEventDetailActivity_.class, withoutPlace(Screens.tap(main, feed, "Tags, key fobs and relays")));
        assertEquals("#1 (3.1V)", text(status, R.id.metka));
        TrackEventDetailActivity_ trip = Screens.open(TrackEventDetailActivity_.class, withoutPlace(Screens.tap(main, feed, "Trip, 7.5 km")));
        ListView list = trip.findViewById(R.id.trackList);
        // The trip list is awaited at four rows. Clicking row 1, Geo zone, has no assertion after
        // it, so the test only requires that the click completes.
        ServerRule.waitFor(() -> list.getCount() == 4);
        assertEquals("Geo zone", Screens.title(list, 1));
        shadowOf(list).performItemClick(1);
    }

    @Test
    public void aNavEventShowsItsSourceTemperatureAndVoltage() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        Intent intent = Screens.tap(main, Screens.openHistory(main), "Position");
        NavEventDetailActivity_ detail = Screens.open(NavEventDetailActivity_.class, intent);
        assertEquals("GPS", text(detail, R.id.gpslbs));
        assertEquals("85°C", text(detail, R.id.temp));
        assertEquals("14.1V", text(detail, R.id.voltage));
    }

    @Test
    public void aStatusEventShowsTagKeyFobAndRelays() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        Intent intent = Screens.tap(main, Screens.openHistory(main), "Tags, key fobs and relays");
        StatusBTEventDetailActivity_ detail = Screens.open(StatusBTEventDetailActivity_.class, intent);
        assertEquals("#1 (3.1V)", text(detail, R.id.metka));
        assertEquals("#2 (2.9V)", text(detail, R.id.brelok));
        // Relay icons are compared by the drawable resource each ImageView was created from: relay
        // 1 must be on and relay 2 off.
        assertEquals(R.drawable.ic_relay_on, Shadows.shadowOf(((ImageView) detail.findViewById(R.id.relay1)).getDrawable()).getCreatedFromResId());
        assertEquals(R.drawable.ic_relay_off, Shadows.shadowOf(((ImageView) detail.findViewById(R.id.relay2)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTripShowsItsSummaryAndItsEventsFromEndToStart() throws Exception {
        MainActivity_ main = Screens.openMain(serverRule);
        Intent intent = Screens.tap(main, Screens.openHistory(main), "Trip, 7.5 km");
        TrackEventDetailActivity_ detail = Screens.open(TrackEventDetailActivity_.class, intent);
        // The summary must read 7 km even though the tapped row's title says 7.5 km.
        assertEquals("7 km", text(detail, R.id.trackDistance));
        ListView list = detail.findViewById(R.id.trackList);
        // The expected rows run from Finish to Start, the end of the trip first.
        String[] rows = {"Finish", "Geo zone", "Position", "Start"};
        ServerRule.waitFor(() -> list.getCount() == rows.length);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(rows[i], Screens.title(list, i));
        }
    }
}
