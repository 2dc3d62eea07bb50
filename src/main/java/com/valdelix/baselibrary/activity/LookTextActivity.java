/*
 * Opens with the path of a text file, reads the file at once on creation and shows it in a text
 * view; the back view closes the screen.
 */
package com.valdelix.baselibrary.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.core.BaseActivity;

import com.valdelix.macrochip.sj.de.gps.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Shows a text file, such as a log, whole.
 */
public class LookTextActivity extends BaseActivity {
    private static final String EXTRA_PATH = "path";

    /**
     * The only way this class puts the path into the intent. onCreate reads it back under the same
     * key.
     */
    public static Intent newIntent(Context context, String path) {
        Intent intent = new Intent(context, LookTextActivity.class);
        intent.putExtra(EXTRA_PATH, path);
        return intent;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setFullScreenFlags();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_look_text);
        TextView textView = findViewById(R.id.look_text);
        findViewById(R.id.look_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The whole file is read on the main thread before the screen appears.
        textView.setText(readText(new File(getIntent().getStringExtra(EXTRA_PATH))));
    }

    private static String readText(File file) {
        StringBuilder text = new StringBuilder();
        // Try-with-resources closes the reader on success and on error.
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // readLine drops line ends, so each line gets a \n. "a\r\nb" shows as "a\nb\n".
                text.append(line).append('\n');
            }
        } catch (IOException e) {
            // On an error, such as a missing file, the text read so far is shown, followed by the
            // exception message, instead of failing.
            text.append(e.getMessage());
        }
        return text.toString();
    }
}
