package com.eltevel.doubao;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.eltevel.doubao.activity.AlbumsActivity;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import catalog.CatalogServer;

/**
 * Starts the app under Robolectric with the catalog stand-in, the way the host starts its
 * launcher page, and prints what the albums page shows. Not a test: run it with
 * mvn -q test -Dtest=Launcher
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    @Test
    public void start() throws Exception {
        HttpServer server = CatalogServer.start();
        try {
            final AlbumsActivity page = Robolectric.buildActivity(AlbumsActivity.class).setup().get();
            final ViewGroup albums = page.findViewById(R.id.albums);
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return albums.getChildCount() > 0;
                }
            });
            System.out.println(screen(page.getWindow().getDecorView()));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Runs the main looper until the condition holds, for at most about five seconds.
     */
    public static boolean waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return true;
            }
            Thread.sleep(20);
        }
        return false;
    }

    /**
     * The texts of the visible views, one a line.
     */
    public static String screen(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            return text.length() == 0 ? "" : (view instanceof Button ? "[" + text + "]" : text) + "\n";
        }
        StringBuilder out = new StringBuilder();
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(screen(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
