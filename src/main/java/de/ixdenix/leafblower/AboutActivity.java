/*
 * Shows the about screen: a text read line by line from a raw resource, plus the app's version
 * name appended to the version label. `onCreate` loads the layout, fills the about text through
 * `readRawText`, then asks the package manager for this package's info.
 */
package de.ixdenix.leafblower;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AboutActivity extends Activity {
    private TextView aboutText;
    private TextView versionText;

    /**
     * Liest den Inhalt einer Ressourcendatei in einen String ein.
     *
     * @param resId
     *            Die ID der Ressource.
     * @return Der Textinhalt der Datei.
     */
    private String readRawText(int resId) {
        // Closing the `BufferedReader` in the finally block also closes this stream and the
        // wrapping reader.
        InputStream inputStream = getResources().openRawResource(resId);
        InputStreamReader inputreader = new InputStreamReader(inputStream);
        BufferedReader buffreader = new BufferedReader(inputreader);
        StringBuilder text = new StringBuilder();

        try {
            String line;

            while ((line = buffreader.readLine()) != null) {
                // Each line gets a leading newline, so lines "A" and "B" yield "\nA\nB". An empty
                // resource yields "".
                text.append("\n" + line);
            }

            return text.toString();
        } catch (IOException e) {
            // On a read error the caller receives null and passes it straight to `setText`.
            return null;
        } finally {
            try {
                buffreader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        aboutText = findViewById(R.id.textViewAboutText);
        aboutText.setText(readRawText(R.raw.about_text));

        versionText = findViewById(R.id.textViewVersion);

        // Versionsnummer auslesen und anzeigen
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(
                    getPackageName(), 0);
            // The label text from the layout stays as a prefix, and the version name follows after
            // one space.
            versionText.setText(versionText.getText() + " " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            // If the package is not found, the view keeps only its layout label.
            e.printStackTrace();
        }
    }
}
