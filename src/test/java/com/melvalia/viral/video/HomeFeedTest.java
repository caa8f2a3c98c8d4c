package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;

import com.melvalia.viral.video.ui.home.MainActivity;

import java.util.Arrays;

import org.junit.Test;

public class HomeFeedTest extends AppTestBase {

    @Test
    public void startShowsTheFirstTabsFeedFromTheServer() {
        MainActivity main = launchHome();

        assertEquals(4, main.getTabLayout().getTabCount());
        assertEquals("hot", main.getTabLayout().getTabAt(2).getText().toString());
        assertEquals(Arrays.asList("Cat plays the piano", "Dog surfs a huge wave"),
                cardTitles(main.getWindow().getDecorView()).subList(0, 2));
    }
}
