/*
 * Keeps a shared list of trees and sends each log call out to them. log takes a copy of the list,
 * formats the message and adds any throwable's stack trace. It then takes a tag from the calling
 * class and hands the text to every tree whose isLoggable accepts the priority. Planting and
 * uprooting lock the list, so trees may be added from any thread.
 */
package com.netease.money.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Logging through planted trees: nothing is logged until a tree is planted
 * ({@link LayzLog#plant(Tree)}); a {@link DebugTree} logs everything under the caller's class
 * name, a {@link ReleaseTree} only warnings and errors.
 */
public final class LogTimber {

    /**
     * Guarded by its own monitor; a tree planted twice is held twice and so writes each line
     * twice.
     */
    private static final List<Tree> FOREST = new ArrayList<>();

    private LogTimber() {
    }

    public static void plant(Tree tree) {
        if (tree == null) {
            throw new NullPointerException("tree == null");
        }
        synchronized (FOREST) {
            FOREST.add(tree);
        }
    }

    public static void uprootAll() {
        synchronized (FOREST) {
            FOREST.clear();
        }
    }

    public static void v(String message, Object... args) {
        log(Log.VERBOSE, null, message, args);
    }

    public static void d(String message, Object... args) {
        log(Log.DEBUG, null, message, args);
    }

    public static void i(String message, Object... args) {
        log(Log.INFO, null, message, args);
    }

    public static void w(String message, Object... args) {
        log(Log.WARN, null, message, args);
    }

    public static void e(String message, Object... args) {
        log(Log.ERROR, null, message, args);
    }

    public static void e(Throwable t, String message, Object... args) {
        log(Log.ERROR, t, message, args);
    }

    public static void e(Throwable t) {
        log(Log.ERROR, t, null);
    }

    /**
     * The copy is taken under the lock and the trees run outside it, so a tree that plants or
     * uproots while logging does not change this pass. Returning early on an empty list skips
     * formatting, stack capture and the tag lookup.
     */
    static void log(int priority, Throwable t, String message, Object... args) {
        Tree[] trees;
        synchronized (FOREST) {
            if (FOREST.isEmpty()) {
                return;
            }
            trees = FOREST.toArray(new Tree[FOREST.size()]);
        }
        String text = format(message, args);
        if (t != null) {
            // With an empty message the text is the trace alone; otherwise it is the message, a
            // newline, then the trace.
            text = (text.length() == 0 ? "" : text + "\n") + stackTrace(t);
        }
        String tag = callerTag();
        for (Tree tree : trees) {
            if (tree.isLoggable(priority)) {
                tree.log(priority, tag, text);
            }
        }
    }

    /**
     * Without args the message is returned as it is, so a literal % in it is not read as a format.
     * If the pattern does not fit the args, the args are appended instead: "x = %d" with "abc"
     * gives "x = %d abc".
     */
    static String format(String message, Object... args) {
        if (message == null) {
            return "";
        }
        if (args == null || args.length == 0) {
            return message;
        }
        try {
            return String.format(message, args);
        } catch (java.util.IllegalFormatException e) {
            StringBuilder sb = new StringBuilder(message);
            for (Object arg : args) {
                sb.append(' ').append(arg);
            }
            return sb.toString();
        }
    }

    private static String stackTrace(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }

    /** The simple name of the first class on the stack outside this package. */
    private static String callerTag() {
        // Every class in this package, LayzLog included, is skipped, so the tag is the first
        // caller outside it. For a.b.MainActivity$2 the tag is MainActivity; names over 23
        // characters are cut to 23, and LogTimber is used if no frame qualifies.
        for (StackTraceElement element : new Throwable().getStackTrace()) {
            String cls = element.getClassName();
            if (!cls.startsWith(LogTimber.class.getPackage().getName() + ".")) {
                String tag = cls.substring(cls.lastIndexOf('.') + 1);
                int inner = tag.indexOf('$');
                if (inner > 0) {
                    tag = tag.substring(0, inner);
                }
                return tag.length() > 23 ? tag.substring(0, 23) : tag;
            }
        }
        return "LogTimber";
    }

    public abstract static class Tree {
        /**
         * The default accepts every priority; subclasses narrow it.
         */
        protected boolean isLoggable(int priority) {
            return true;
        }

        protected abstract void log(int priority, String tag, String message);
    }

    /** Logs every priority to logcat. */
    public static class DebugTree extends Tree {
        @Override
        protected void log(int priority, String tag, String message) {
            Log.println(priority, tag, message);
        }
    }

    /** Logs warnings and errors only. */
    public static class ReleaseTree extends DebugTree {
        @Override
        protected boolean isLoggable(int priority) {
            // Priorities rise from VERBOSE through DEBUG and INFO to WARN and ERROR, so this keeps
            // WARN and ERROR; writing to logcat is inherited from DebugTree.
            return priority >= Log.WARN;
        }
    }
}
