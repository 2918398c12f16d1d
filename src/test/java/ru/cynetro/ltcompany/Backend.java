/*
 * start launches BackendServer on a free loopback address and records the servers and the address
 * in the system properties. stop removes and stops the servers. install calls start itself, so a
 * stopped server comes back on the next install. install runs the real first-start flow: it sets
 * the language, builds the main menu, runs GetDBUpdatesTask, waits until the progress dialog is
 * gone, then checks DataBaseState.
 */
package ru.cynetro.ltcompany;

import android.app.Application;
import android.os.Environment;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;
import ru.cynetro.ltcompany.base.MyApplication;
import ru.cynetro.ltcompany.base.Utils;
import ru.cynetro.ltcompany.database.parser.DataBaseState;
import ru.cynetro.ltcompany.mainmenu.DialogProgress;
import ru.cynetro.ltcompany.mainmenu.MainMenuActivity_;
import ru.cynetro.ltcompany.restclient.GetDBUpdatesTask_;
import ru.cynetro.ltcompany.utils.Preferences_;

/**
 * Test support: the backend stand-in (stubs/backend) on its shipped data, running once in the test JVM (the
 * surefire argLine maps the app's host names to this machine), and its catalogue installed through the app's
 * own download and parse, as the main menu does them on the first start.
 */
public final class Backend {

    /** The older and the latest revision of the shipped catalogue. */
    public static final String REVISION_1 = "20240115";
    /**
     * install without a revision expects this one in the database state afterwards.
     */
    public static final String REVISION_2 = "20240301";

    /** The running servers and their address, kept in the system properties: every Robolectric class loader sees them. */
    private static final String SERVERS = "backend.servers";
    /**
     * Left in place by stop, so a restart tries the same last octet first.
     */
    private static final String ADDRESS = "backend.address";

    private Backend() {
    }

    /**
     * Starts the stand-in unless it runs already. It takes the first loopback address 127.0.0.n whose ports 80 and 443
     * are free (test JVMs of other build folders may hold 127.0.0.1) and writes the committed hosts file with that
     * address to the JVM's hosts file (build folder), which maps the app's host names.
     */
    public static void start() {
        // The properties object is the one lock every class loader shares, so two threads cannot
        // both start servers.
        synchronized (System.getProperties()) {
            if (System.getProperties().get(SERVERS) != null) {
                return;
            }
            File data = new File(System.getProperty("backend.data"));
            Integer address = (Integer) System.getProperties().get(ADDRESS);
            // Starts from the octet used before, or from 1, and tries up to 254.
            for (int n = address == null ? 1 : address; n < 255; n++) {
                try {
                    System.getProperties().put(SERVERS, new BackendServer(data).start(
                            InetAddress.getByAddress(new byte[]{127, 0, 0, (byte) n}), 80, 443,
                            new File(System.getProperty("backend.keystore")), "changeit".toCharArray()));
                    System.getProperties().put(ADDRESS, n);
                    String hosts = new String(BackendServer.read(new File(data.getParentFile(), "hosts")), "UTF-8");
                    FileOutputStream out = new FileOutputStream(System.getProperty("jdk.net.hosts.file"));
                    out.write(hosts.replace("127.0.0.1 ", "127.0.0." + n + " ").getBytes("UTF-8"));
                    out.close();
                    return;
                } catch (BindException e) {
                    // address taken: the next one
                } catch (Exception e) {
                    // Any failure other than a taken port ends the search at once.
                    throw new IllegalStateException("backend stand-in does not start", e);
                }
            }
            throw new IllegalStateException("backend stand-in: no free loopback address");
        }
    }

    /** Stops the stand-in: the app's hosts are then unreachable until start(). */
    public static void stop() {
        synchronized (System.getProperties()) {
            List<?> servers = (List<?>) System.getProperties().remove(SERVERS);
            for (int i = 0; servers != null && i < servers.size(); i++) {
                ((HttpServer) servers.get(i)).stop(0);
            }
        }
    }

    /** Installs the latest catalogue of this language (Constants.LANG_RUS / LANG_ENG), full or compact. */
    public static void install(int lang, boolean compact) {
        install(lang, compact, null);
    }

    /**
     * Installs the catalogue of this language up to the given revision (null: the latest) and makes it the active
     * database; the app's language becomes this language. An installed older revision gets the partial package.
     * The main menu is the host, as on the first start: its progress dialog closes when the parse is done.
     */
    public static void install(int lang, boolean compact, String revision) {
        start();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Application app = RuntimeEnvironment.getApplication();
        Preferences_ prefs = new Preferences_(app);
        // 0 selects ru; any other value selects en.
        prefs.language().put(lang == 0 ? "ru" : "en");
        // this start makes no update check
        prefs.lastCheckUpdateTime().put(System.currentTimeMillis());
        MyApplication.setLocation(app);

        ActivityController<MainMenuActivity_> menu = Robolectric.buildActivity(MainMenuActivity_.class).setup();
        final MainMenuActivity_ activity = menu.get();
        // The dialog is shown before the task starts, so there is a dialog to wait for. The idle
        // below commits its fragment; without it, findFragmentByTag could already return null and
        // the wait would end at once.
        activity.showProgressDialog("", true);
        ShadowLooper.idleMainLooper();
        // A null revision asks for the latest package.
        GetDBUpdatesTask_.getInstance_(activity).getUpdates(compact, lang, revision);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return activity.getSupportFragmentManager().findFragmentByTag(DialogProgress.TAG) == null;
            }
        });
        // The activity is taken through the rest of its lifecycle so it does not stay alive into
        // the test.
        menu.pause().stop().destroy();

        DataBaseState state = Utils.getDatabaseState();
        // The check covers language, compact flag and revision; the text of the latest toast, if
        // any, goes into the error message.
        if (state == null || state.getLang() != lang || state.isCompact() != compact
                || !state.getRevisionId().equals(revision == null ? REVISION_2 : revision)) {
            throw new AssertionError("catalogue not installed: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** How many files this process holds open in the folder (read from /proc/self/fd). */
    public static int openFilesIn(String folder) throws IOException {
        // Canonical paths are used on both sides, so descriptor links under /proc/self/fd are
        // compared with the resolved folder.
        String path = new File(folder).getCanonicalPath();
        int open = 0;
        for (File handle : new File("/proc/self/fd").listFiles()) {
            if (handle.getCanonicalPath().startsWith(path)) {
                open++;
            }
        }
        return open;
    }

    /** Runs the main looper until the condition holds (background tasks post their results to it); 60 s at most. */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 60000;
        try {
            while (true) {
                // The looper is drained before each check, so results posted by background threads
                // are applied first.
                ShadowLooper.idleMainLooper();
                if (condition.call()) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("timed out");
                }
                // A 10 ms pause lets background threads progress between checks.
                Thread.sleep(10);
            }
        } catch (AssertionError e) {
            // The timeout is rethrown unchanged; other exceptions, including those of the
            // condition and an interrupt, are wrapped.
            throw e;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
