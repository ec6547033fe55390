package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

import ru.melritra.pandora.PandoraApplication;
import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class SosPhonesActivityTest {

    @Test
    public void addedPhoneIsSavedForTheWatchAndShownAgain() {
        SosPhonesActivity_ activity = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        shadowOf(activity).clickMenuItem(R.id.add);
        ProfileActivityTest.typeInRow(activity.findViewById(R.id.phones), 0, "+79001112233");
        shadowOf(activity).clickMenuItem(R.id.save);

        assertEquals(Collections.singletonList("+79001112233"), PandoraApplication.getSessionManager().getSettings().getSosNumbers());
        activity.finish();
        SosPhonesActivity_ again = Robolectric.buildActivity(SosPhonesActivity_.class).setup().get();
        assertEquals(1, ((ListView) again.findViewById(R.id.phones)).getAdapter().getCount());
    }
}
