/*
 * Opens AboutActivity and checks two text views: one must hold the raw about_text file, read from
 * the source tree and prefixed by a newline, and the other the version label followed by " 1.0".
 */
package de.ixdenix.leafblower;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

    @Test
    public void showsAboutTextAndVersion() throws Exception {
        AboutActivity activity = Robolectric.buildActivity(AboutActivity.class).setup().get();

        // The path is relative to the working directory, so the test only finds the file when run
        // from the directory that holds src.
        String lines = String.join("\n", Files.readAllLines(Paths.get("src/main/res/raw/about_text")));
        assertEquals("\n" + lines, ((TextView) activity.findViewById(R.id.textViewAboutText)).getText().toString());
        assertEquals(activity.getString(R.string.version) + " 1.0",
                ((TextView) activity.findViewById(R.id.textViewVersion)).getText().toString());
    }
}
