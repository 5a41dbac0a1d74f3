/*
 * Waits until every row and its cards are loaded and the first thumbnail has arrived. It then
 * prints the toolbar title, each section title and the cards laid out under it, renders the window
 * into a bitmap and writes that as a PNG. Native graphics mode makes Robolectric draw real pixels,
 * which the screenshot needs.
 */
package com.syledex.bayan;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.TransitionDrawable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.syledex.bayan.activities.MainActivity;
import com.syledex.bayan.activities.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: the news server, then SplashActivity, then the MainActivity it
 * opens. Prints the main screen and saves it to target/main-screen.png. Run by the README's start
 * command, not by the test suite.
 */
@Config(qualifiers = "h2000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTest {

    @Test
    public void start() throws Exception {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built from the intent the splash screen starts, so it gets whatever
        // extras the splash passes on.
        Intent next = nextStarted(splash);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        RecyclerView rows = main.findViewById(R.id.my_recycler_view);
        // Watches the last row as well as the row count; row() is checked for null before its
        // adapter is read, because that row may not have a view yet.
        waitFor(() -> rows.getAdapter().getItemCount() > 0 && row(main, rows.getAdapter().getItemCount() - 1) != null
                && row(main, rows.getAdapter().getItemCount() - 1).getAdapter().getItemCount() > 0);

        // Glide loads the thumbnails from the server in the background: let them arrive.
        ImageView thumbnail = row(main, 0).getChildAt(0).findViewById(R.id.itemImage);
        // Only the first card's thumbnail is waited on; the TransitionDrawable marks that Glide
        // has set the loaded image.
        waitFor(() -> thumbnail.getDrawable() instanceof TransitionDrawable);

        System.out.println("== " + ((Toolbar) main.findViewById(R.id.toolbar)).getTitle());
        for (int i = 0; i < rows.getAdapter().getItemCount(); i++) {
            View item = rows.findViewHolderForAdapterPosition(i).itemView;
            System.out.println("# " + ((TextView) item.findViewById(R.id.itemTitle)).getText());
            RecyclerView row = row(main, i);
            // Uses getChildCount, so only cards with a laid-out view are printed, not every
            // adapter item.
            for (int j = 0; j < row.getChildCount(); j++) {
                System.out.println("  - " + ((TextView) row.getChildAt(j).findViewById(R.id.tvTitle)).getText());
            }
        }
        View screen = main.getWindow().getDecorView();
        // The bitmap is sized to the decor view, so it covers the toolbar and the whole list.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap)); // starts the thumbnails' cross-fade
        // Advancing the main looper one second lets the cross-fade finish, so the second draw
        // shows the thumbnails at full strength.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        screen.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must already exist
        // for the stream to open; PNG is lossless, so the quality value has no effect.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: target/main-screen.png");
    }
}
