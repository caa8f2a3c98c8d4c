package stubhost;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.melvalia.viral.video.AppTestBase;
import com.melvalia.viral.video.Prefs;
import com.melvalia.viral.video.R;
import com.melvalia.viral.video.VideoViewHolder;
import com.melvalia.viral.video.ui.home.MainActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubserver.StubApiServer;

/**
 * The host's part of a start, as a phone would do it: with the stub API server running,
 * Robolectric creates the App and opens the launcher; the splash passes and the home screen shows
 * the first tab's feed. Prints the tab titles and the cards' titles and writes
 * target/screenshot.png. Run by `mvn -B test -Dtest=StartApp` (README).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @BeforeClass
    public static void startServer() {
        StubApiServer.start();
    }

    @Test
    public void start() throws Exception {
        AppTestBase.waitFor(() -> Prefs.getString("config", null) != null);
        MainActivity main = AppTestBase.launchHome();
        View window = main.getWindow().getDecorView();

        TabLayout tabs = main.getTabLayout();
        List<String> tabTitles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            tabTitles.add(String.valueOf(tabs.getTabAt(i).getText()));
        }
        System.out.println("Tabs: " + String.join(" | ", tabTitles));
        System.out.println("Cards: " + String.join(" | ", AppTestBase.cardTitles(window)));

        // Thumbnails arrive from the server through Glide.
        final RecyclerView list = (RecyclerView) window.findViewById(R.id.recycler_view);
        AppTestBase.waitFor(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                RecyclerView.ViewHolder holder = list.getChildViewHolder(list.getChildAt(i));
                if (holder instanceof VideoViewHolder && ((VideoViewHolder) holder).videoPlayer.thumbImageView.getDrawable() == null) {
                    return false;
                }
            }
            return true;
        });
        Bitmap bitmap = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(bitmap));
        File file = new File("target/screenshot.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }
}
