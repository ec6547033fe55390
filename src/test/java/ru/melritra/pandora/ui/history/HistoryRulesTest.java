/*
 * Checks the rules behind the history feed without the server. These are how track points split
 * into coloured segments, which detail screen each feed item opens, and which events count as
 * alarms and get the alarm icon. The context wraps the application in AppTheme, so colours and
 * drawables resolve against that theme. The item helper builds a LentaItem of the given type
 * holding a LentaEvent with the given eventid1.
 */
package ru.melritra.pandora.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Pair;
import android.view.ContextThemeWrapper;

import androidx.core.content.ContextCompat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import ru.melritra.pandora.PandoraConstants;
import ru.melritra.pandora.R;
import ru.melritra.pandora.model.domains.json.LentaItem;
import ru.melritra.pandora.model.domains.types.LentaEvent;
import ru.melritra.pandora.model.domains.types.TrackPoint;
import ru.melritra.pandora.ui.fragments.HistoryFragment;
import ru.melritra.pandora.ws.model.WsTrackPoint;
import unnamed.EventUtils;
import unnamed.TrackSegmentUtils;
import unnamed.TrackUtils;

@RunWith(RobolectricTestRunner.class)
public class HistoryRulesTest {

    private final Context context = new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme);

    private static LentaItem item(int type, Integer eventId) {
        LentaEvent event = new LentaEvent();
        event.setEventid1(eventId);
        LentaItem item = new LentaItem();
        item.setType(type);
        item.setObj(event);
        return item;
    }

    @Test
    public void aTrackBreaksAfterTenMinutesWithoutPointsAndIsRedUnderAlarm() {
        List<WsTrackPoint> points = new ArrayList<>();
        List<TrackPoint> tripPoints = new ArrayList<>();
        // The times 0, 60, 120, 900 and 960 have one gap longer than ten minutes: 780 seconds,
        // between 120 and 900. Both splits are therefore expected to give two segments, with 0, 60
        // and 120 in the first.
        for (long time : new long[]{0, 60, 120, 900, 960}) {
            WsTrackPoint point = new WsTrackPoint();
            point.setDtime(time);
            points.add(point);
            TrackPoint tripPoint = new TrackPoint();
            tripPoint.setTs(time);
            tripPoints.add(tripPoint);
        }
        // Here the second argument is true and the first segment must be Red. The trip split below
        // passes false, and its first segment must not be Red.
        List<Pair<Integer, List<WsTrackPoint>>> segments = TrackUtils.splitSegments(points, true, context);
        assertEquals(2, segments.size());
        assertEquals(3, segments.get(0).second.size());
        assertEquals(ContextCompat.getColor(context, R.color.Red), (int) segments.get(0).first);

        List<Pair<Integer, List<TrackPoint>>> tripSegments = TrackSegmentUtils.splitByColor(tripPoints, false, context);
        assertEquals(2, tripSegments.get(1).second.size());
        assertNotEquals(ContextCompat.getColor(context, R.color.Red), (int) tripSegments.get(0).first);
    }

    @Test
    public void eachKindOfItemOpensItsScreenAndAlarmEventsGetTheAlarmIcon() {
        // Type 0 items are routed by eventid1, so 1, 220 and 250 reach three different screens.
        // Types 1 and 2 are routed with a null event id.
        assertEquals(DeviceEventDetailActivity_.class, HistoryFragment.detailScreen(item(0, 1)));
        assertEquals(StatusBTEventDetailActivity_.class, HistoryFragment.detailScreen(item(0, 220)));
        assertEquals(NavEventDetailActivity_.class, HistoryFragment.detailScreen(item(0, 250)));
        assertEquals(DeviceServiceEventDetailActivity_.class, HistoryFragment.detailScreen(item(1, null)));
        assertEquals(TrackEventDetailActivity_.class, HistoryFragment.detailScreen(item(2, null)));

        // isAlarmEvent(6, 3) is true and isAlarmEvent(6, 1) is false. Matching that, event 3 gets
        // ic_event_alarm, while event 1 gets the plain ic_event and an icon resource of 0.
        assertTrue(PandoraConstants.isAlarmEvent(6, 3));
        assertFalse(PandoraConstants.isAlarmEvent(6, 1));
        assertEquals(R.drawable.ic_event_alarm, EventUtils.getIconId(item(0, 3).getObj(), context));
        assertEquals(R.drawable.ic_event, EventUtils.getIconId(item(0, 1).getObj(), context));
        assertEquals(0, EventUtils.getIconRes(item(0, 1).getObj(), context));
    }
}
