// Stand-in for the iApp runtime's script interpreter, which no registry serves (README).
package com.iapp.app;

import android.app.Activity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * Runs one statement a line:
 * <pre>
 * sss NAME=VALUE      a global variable
 * ss NAME=VALUE       a page variable
 * syso(VALUE)         prints VALUE through Aid_javaCode
 * java CLASS.METHOD   calls a static method, handing it the activity when it takes one
 * </pre>
 * A VALUE is a "string" (with \" and \n), an integer, a decimal, true or false, or sss.NAME or
 * ss.NAME. Both variable maps are static fields, read anew at each use, so that a library may
 * swap them.
 */
public class Interpreter {
    public static Map sss = new HashMap();
    public static Map ss = new HashMap();

    private final Activity activity;
    private final Aid_javaCode javaCode;

    public Interpreter(Activity activity) {
        this.activity = activity;
        this.javaCode = new Aid_javaCode(activity);
    }

    public void run(String src) {
        for (String line : src.split("\n")) {
            line = line.trim();
            if (line.startsWith("sss ")) {
                assign(sss, line.substring(4));
            } else if (line.startsWith("ss ")) {
                assign(ss, line.substring(3));
            } else if (line.startsWith("syso(") && line.endsWith(")")) {
                javaCode.syso(value(line.substring(5, line.length() - 1)));
            } else if (line.startsWith("java ")) {
                call(line.substring(5).trim());
            } else if (!line.isEmpty()) {
                throw new IllegalArgumentException("not a statement: " + line);
            }
        }
    }

    private void assign(Map map, String statement) {
        int eq = statement.indexOf('=');
        if (eq < 0) throw new IllegalArgumentException("no '=' in: " + statement);
        map.put(statement.substring(0, eq).trim(), value(statement.substring(eq + 1)));
    }

    private Object value(String text) {
        text = text.trim();
        if (text.length() >= 2 && text.startsWith("\"") && text.endsWith("\"")) {
            return text.substring(1, text.length() - 1)
                    .replace("\\n", "\n").replace("\\\"", "\"").replace("\\\\", "\\");
        }
        if (text.equals("true") || text.equals("false")) return Boolean.valueOf(text);
        if (text.startsWith("sss.")) return sss.get(text.substring(4));
        if (text.startsWith("ss.")) return ss.get(text.substring(3));
        if (text.matches("-?\\d+")) return Integer.valueOf(text);
        if (text.matches("-?\\d*\\.\\d+")) return Double.valueOf(text);
        throw new IllegalArgumentException("not a value: " + text);
    }

    private void call(String name) {
        int dot = name.lastIndexOf('.');
        try {
            Method withActivity = null;
            for (Method m : Class.forName(name.substring(0, dot)).getMethods()) {
                if (!m.getName().equals(name.substring(dot + 1)) || !Modifier.isStatic(m.getModifiers())) continue;
                Class[] params = m.getParameterTypes();
                if (params.length == 0) {
                    m.invoke(null);
                    return;
                }
                if (params.length == 1 && params[0].isInstance(activity)) withActivity = m;
            }
            if (withActivity == null) throw new IllegalArgumentException("no static method " + name);
            withActivity.invoke(null, activity);
        } catch (InvocationTargetException e) {
            throw new RuntimeException(name + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException("cannot call " + name, e);
        }
    }
}
