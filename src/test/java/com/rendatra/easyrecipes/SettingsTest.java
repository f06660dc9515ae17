package com.rendatra.easyrecipes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.recipes.AppConstants;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

    @Test
    public void showsVersionYearAndOpensLinks() {
        ActivitySettings settings = Robolectric.buildActivity(ActivitySettings.class).setup().get();
        assertEquals("v4.0", ((TextView) settings.findViewById(R.id.tv_setting_version)).getText().toString());
        String copyright = ((TextView) settings.findViewById(R.id.tv_setting_copyright)).getText().toString();
        assertEquals("Copyright © " + Calendar.getInstance().get(Calendar.YEAR) + " Sample Apps.\nAll rights reserved.",
                copyright);
        // The view two getParent() steps above the version label is taken as the settings list, so
        // moving that label to another depth in the layout changes which view is measured.
        View list = (View) settings.findViewById(R.id.tv_setting_version).getParent().getParent();
        // The stub AdView always measures zero high, so this holds whenever the list has any
        // height.
        assertTrue(list.getHeight() > settings.findViewById(R.id.adView).getHeight());
        for (int id : new int[]{R.id.img_more_facebook, R.id.img_more_twitter, R.id.img_more_linkedin, R.id.img_instagram}) {
            View link = settings.findViewById(id);
            int[] at = new int[2];
            link.getLocationInWindow(at);
            // Each icon needs a width and must lie wholly inside the window horizontally: at x
            // 300, a 96-pixel icon ends at 396 and fails in a 360-pixel-wide window.
            assertTrue(link.getWidth() > 0 && at[0] >= 0
                    && at[0] + link.getWidth() <= settings.getWindow().getDecorView().getWidth());
        }

        settings.findViewById(R.id.img_more_linkedin).performClick();
        // getNextStartedActivity removes the intent it returns, so each click's intent is read
        // once, right after that click.
        Intent view = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(AppConstants.linkedinUrl, view.getDataString());

        settings.findViewById(R.id.tv_setting_tweet).performClick();
        assertEquals(AppConstants.twitterUrl, shadowOf(settings).getNextStartedActivity().getDataString());

        settings.findViewById(R.id.tv_setting_share_app).performClick();
        // The package name must follow playStoreUrl with no separator between them, and the line
        // must end in a newline.
        assertTrue(shadowOf(settings).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT)
                .contains("Android : " + AppConstants.playStoreUrl + settings.getPackageName() + "\n"));

        settings.findViewById(R.id.tv_setting_feedback).performClick();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // Feedback wraps the mail intent in a chooser, and the inner SENDTO intent travels under
        // EXTRA_INTENT.
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // For a mailto URI, the scheme-specific part is everything after the colon, so it must be
        // exactly the support address, with no query such as a subject.
        assertEquals(AppConstants.supportEmail, mail.getData().getSchemeSpecificPart());
    }
}
