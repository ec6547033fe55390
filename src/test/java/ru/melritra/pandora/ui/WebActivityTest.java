/*
 * Checks that the web screen takes both its page and its title from intent extras: the URI extra
 * is loaded into webView, and the title extra becomes the action bar title.
 */
package ru.melritra.pandora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import ru.melritra.pandora.R;

@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Test
    public void showsThePageOfTheExtrasUnderItsTitle() {
        // The generated builder gives an intent aimed at this activity; the extras are added to it
        // afterwards.
        Intent intent = WebActivity_.intent(RuntimeEnvironment.getApplication()).get();
        intent.putExtra(WebActivity_.URI_EXTRA, "file:///android_asset/help.html");
        intent.putExtra(WebActivity_.TITLE_EXTRA, "Help");
        WebActivity_ activity = Robolectric.buildActivity(WebActivity_.class, intent).setup().get();

        assertEquals("Help", activity.getSupportActionBar().getTitle().toString());
        WebView webView = activity.findViewById(R.id.webView);
        // The shadow records the URL passed to the WebView's load call, so no page is actually
        // fetched.
        assertEquals("file:///android_asset/help.html", shadowOf(webView).getLastLoadedUrl());
    }
}
