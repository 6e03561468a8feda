package com.elravia.quick.res;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.elravia.quick.QuickActivity;
import com.elravia.quick.R;
import com.elravia.quick.gui.tablet.QuickTabletManagerFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The app picture of the assets, through the share job that sends it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void shareSendsTheAppPictureFromTheAssets() {
        QuickActivity home = Robolectric.buildActivity(QuickActivity.class).setup().get();
        // Idling lets the fragment attach to its container before it is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        ((QuickTabletManagerFragment) home.getSupportFragmentManager()
                .findFragmentById(R.id.fragmentContainer)).shareApp(app);
        // shareApp copies the picture out of the assets into DCIM on external storage; a non-empty
        // file shows the asset was read.
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/onetoucher.png");
        assertTrue(picture.length() > 0);
        // The started intent wraps the send intent in EXTRA_INTENT, so the type is read from the
        // inner one.
        Intent send = shadowOf(home).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
    }
}
