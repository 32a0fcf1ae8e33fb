/*
 * Opens DetailsActivity from an intent carrying name, description and link extras, then checks the
 * text it shows and what tapping the link row starts. open builds the activity the same way for
 * both tests, so they differ only in the link: a package name leads to a store intent, and an
 * empty string leads to no started activity.
 */
package hd.butan.stropan.wapsisko.com.musicwapster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DetailsActivityTest {

    private static DetailsActivity open(String link) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetailsActivity.class)
                .putExtra("name", "Night Radio")
                .putExtra("description", "Streams late-night radio stations.")
                .putExtra("link", link);
        // setup drives the activity through create, start and resume, so its views exist before
        // the tests look them up.
        return Robolectric.buildActivity(DetailsActivity.class, intent).setup().get();
    }

    @Test
    public void showsItemAndLinkRowOpensStorePage() {
        DetailsActivity activity = open("com.example.nightradio");
        assertEquals("Night Radio", ((TextView) activity.findViewById(R.id.title)).getText().toString());
        assertEquals("Streams late-night radio stations.",
                ((TextView) activity.findViewById(R.id.description)).getText().toString());
        Spanned label = (Spanned) ((TextView) activity.findViewById(R.id.linkText)).getText();
        // Exactly one UnderlineSpan must cover the label; a plain String label would already fail
        // the cast to Spanned above.
        assertEquals(1, label.getSpans(0, label.length(), UnderlineSpan.class).length);

        activity.findViewById(R.id.rowLink).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.example.nightradio", store.getDataString());
    }

    @Test
    public void emptyLinkRowDoesNothing() {
        DetailsActivity activity = open("");
        activity.findViewById(R.id.rowLink).performClick();
        // getNextStartedActivity returns null when nothing was started, so an empty link must
        // produce no intent at all.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
