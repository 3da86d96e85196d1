/*
 * Reads the whole TudouLog file at creation and shows it as scrollable text. The content does not
 * refresh while the page stays open.
 */
package com.eltevel.android.fw.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.eltevel.android.fw.util.TudouLog;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows what TudouLog wrote to its log file.
 */
public class LogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        File file = TudouLog.getLogFile();
        // Kept when the file is null or missing; if TudouLog.init never ran, the text is "no log:
        // null".
        String log = "no log: " + file;
        if (file != null && file.exists()) {
            try {
                // The whole file is read into memory and decoded as UTF-8.
                log = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
            } catch (IOException e) {
                // On a read failure the exception text is shown in place of the log.
                log = e.toString();
            }
        }
        text.setText(log);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
