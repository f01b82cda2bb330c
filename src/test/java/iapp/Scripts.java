/*
 * Gives each test a fresh start. run clears Yu's public statics, the mapping and both interpreter
 * maps, writes the lines to a temporary UTF-8 file joined by newlines, then launches
 * ScriptActivity on that file through Robolectric's full lifecycle and returns the activity.
 */
package iapp;

import android.content.Intent;

import com.iapp.app.Interpreter;
import com.iapp.app.ScriptActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

/**
 * Runs a script through the iApp stand-in's host activity, on a runtime and a Yu as fresh as at
 * the app's start (Robolectric keeps static fields from test to test).
 */
public class Scripts {

    public static ScriptActivity run(String... lines) throws Exception {
        // Every public field is set to null, so all of them must be static, non-final reference
        // fields; a primitive or final one would make set throw.
        for (Field field : Yu.class.getFields()) field.set(null, null);
        Util.Mapping.reset();
        // The hook is re-enabled, because a test may have run unwrapMap and turned it off.
        Util.canHook = true;
        Interpreter.sss = new HashMap();
        Interpreter.ss = new HashMap();
        File file = File.createTempFile("script", ".txt");
        // The file is removed only when the JVM exits, not when the test ends.
        file.deleteOnExit();
        Files.write(file.toPath(), String.join("\n", lines).getBytes(StandardCharsets.UTF_8));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScriptActivity.class).putExtra("script", file.getPath());
        return Robolectric.buildActivity(ScriptActivity.class, intent).setup().get();
    }
}
