// Stand-in for the iApp runtime's page, which no registry serves (README).
package com.iapp.app;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * Shows a vertical root layout with the id ROOT_ID and runs the script file named by the intent's
 * "script" extra through the interpreter.
 */
public class ScriptActivity extends Activity {
    public static final int ROOT_ID = 1000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setId(ROOT_ID);
        setContentView(root);
        String path = getIntent().getStringExtra("script");
        try {
            new Interpreter(this).run(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new RuntimeException("cannot read script " + path, e);
        }
    }
}
