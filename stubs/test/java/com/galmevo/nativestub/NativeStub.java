package com.galmevo.nativestub;

import android.os.Handler;
import android.os.Looper;

import com.galmevo.wukit.event.ClibEventPump;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the native device and cloud library (not the real one), shared by the Robolectric
 * shadows of this package, which src/test/resources/robolectric.properties names. It answers as
 * one plain simulated account. A command is accepted and printed with its arguments, one line
 * each ("native Class.jniName(args)"), and changes no state; the library's answers go back
 * through the event path that the real library uses, {@link ClibEventPump#onClibEvent}, after a
 * round trip.
 * A native that no shadow implements answers 0, false or null.
 */
public final class NativeStub {
    /** Every line printed for a command, oldest first. */
    public static final List<String> sSent = new CopyOnWriteArrayList<>();

    private NativeStub() {
    }

    /** Prints the call with its arguments and accepts it (return code 0). */
    public static int accept(String call, Object... args) {
        StringBuilder sb = new StringBuilder("native ").append(call).append('(');
        for (int i = 0; i < args.length; i++) {
            sb.append(i == 0 ? "" : ", ").append(describe(args[i]));
        }
        String line = sb.append(')').toString();
        sSent.add(line);
        System.out.println(line);
        return 0;
    }

    /**
     * A command that the library answers: accepted and printed, then the answer event reported
     * as {@link #report} does; 0.
     */
    public static int answered(int event, int handle, int errno, String call, Object... args) {
        accept(call, args);
        report(event, handle, errno);
        return 0;
    }

    /** How long the library takes to answer a request (a server round trip). */
    private static final long ANSWER_DELAY_MS = 200;

    /**
     * Reports an event as the library does, after a round trip, so that the page that sent the
     * request has shown its wait dialog, as with the real library.
     */
    public static void report(final int event, final int handle, final int errno) {
        report(event, handle, errno, null);
    }

    /** As {@link #report}, with the change that the answer brings made as it arrives. */
    public static void report(final int event, final int handle, final int errno, final Runnable change) {
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (change != null) {
                    change.run();
                }
                ClibEventPump.onClibEvent(event, handle, errno);
            }
        }, ANSWER_DELAY_MS);
    }

    /** An argument as printed: arrays element by element, data objects by their fields. */
    static String describe(Object arg) {
        if (arg == null || arg instanceof Number || arg instanceof Boolean || arg instanceof Character) {
            return String.valueOf(arg);
        }
        if (arg instanceof CharSequence) {
            return "\"" + arg + "\"";
        }
        if (arg.getClass().isArray()) {
            StringBuilder sb = new StringBuilder("[");
            for (int i = 0; i < Array.getLength(arg); i++) {
                sb.append(i == 0 ? "" : ", ").append(describe(Array.get(arg, i)));
            }
            return sb.append(']').toString();
        }
        if (arg instanceof Iterable) {
            StringBuilder sb = new StringBuilder("[");
            for (Object o : (Iterable<?>) arg) {
                sb.append(sb.length() == 1 ? "" : ", ").append(describe(o));
            }
            return sb.append(']').toString();
        }
        if (!arg.getClass().getName().startsWith("com.galmevo.")) {
            return String.valueOf(arg);
        }
        StringBuilder sb = new StringBuilder(arg.getClass().getSimpleName()).append('{');
        boolean first = true;
        for (Class<?> c = arg.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (Modifier.isStatic(f.getModifiers()) || f.isSynthetic()) {
                    continue;
                }
                try {
                    f.setAccessible(true);
                    sb.append(first ? "" : ", ").append(f.getName()).append('=').append(describe(f.get(arg)));
                    first = false;
                } catch (ReflectiveOperationException | RuntimeException e) {
                    // a field that can't be read is left out
                }
            }
        }
        return sb.append('}').toString();
    }
}
