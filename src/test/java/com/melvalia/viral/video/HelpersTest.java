/*
 * Checks small helpers under Robolectric. They are StringUtils.decodePayload against the encoding
 * that encode builds, and JsEvaluator's script wrapping and its hand-off of results to the main
 * thread. The others are the submenu type SubmenuAwareMenuBuilder makes and how
 * ForegroundLinearLayout bounds its foreground.
 */
package com.melvalia.viral.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.SubMenu;
import android.webkit.WebView;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    @Test
    public void decodePayloadDecodesAnEncodedPayloadAndPassesPlainJsonThrough() {
        StringBuilder json = new StringBuilder("{\"ret\":200,\"err\":\"\",\"payload\":{\"data\":[");
        // Twenty entries with non-ASCII titles make the text long enough for the mixing index to
        // pass 100 and wrap, and check that UTF-8 survives the round trip.
        for (int i = 0; i < 20; i++) {
            json.append(i == 0 ? "" : ",").append("{\"id\":\"v").append(i).append("\",\"title\":\"Café ").append(i).append("\"}");
        }
        String text = json.append("]}}").toString();

        assertEquals(text, StringUtils.decodePayload(encode(text)));
        // Text not in the encoded form comes back unchanged.
        assertEquals(text, StringUtils.decodePayload(text));
    }

    @Test
    public void jsEvaluatorWrapsTheScriptAndHandsEachResultToItsCallbackOnTheMainThread() throws Exception {
        JsEvaluator evaluator = new JsEvaluator(RuntimeEnvironment.getApplication());
        final List<String> results = new ArrayList<>();
        evaluator.evaluate("1 + 1", result -> results.add("first " + result));
        // This script holds quotes, a closing tag and a newline, each of which must be escaped
        // inside the page.
        evaluator.evaluate("'it\\'s' + \"</b>\"\n", result -> {
            assertTrue(Looper.getMainLooper().isCurrentThread());
            results.add("second " + result);
        });

        WebView webView = ReflectionHelpers.getField(evaluator.getExecutor(), "webView");
        // The wrapper passes the escaped source to eval and tags the result with callback index 1,
        // the second evaluate call's; "</" becomes "<\/" so the script element is not ended early.
        assertEquals("<script>evgeniiJsEvaluator.returnResultToJava(eval('\\'it\\\\\\'s\\' + \"<\\/b>\"\\n'), 1);</script>",
                shadowOf(webView).getLastLoadDataWithBaseURL().data);

        // The page's part: the script hands its result to the bridge, on the WebView's own thread.
        final JsResultBridge bridge = (JsResultBridge) shadowOf(webView).getJavascriptInterface(JsEvaluator.BRIDGE_NAME);
        // Plays the page calling back from another thread with index 1.
        Thread page = new Thread(() -> bridge.returnResultToJava("it's</b>", 1));
        page.start();
        page.join();
        // Still empty: the bridge posts to the main looper rather than calling the callback
        // directly.
        assertTrue(results.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, results.size());
        // Index 1 picks the second callback; the first is never invoked.
        assertEquals("second it's</b>", results.get(0));
    }

    @Test
    public void submenuAwareMenuBuilderAttachesEachChildSubMenuToItsItem() {
        SubmenuAwareMenuBuilder menu = new SubmenuAwareMenuBuilder(RuntimeEnvironment.getApplication());
        // Item id 5, so findItem can look the submenu's item up by it.
        SubMenu subMenu = menu.addSubMenu(0, 5, 0, "More");

        assertTrue(subMenu instanceof ChildSubMenu);
        assertSame(subMenu, menu.findItem(5).getSubMenu());
    }

    @Test
    public void foregroundLinearLayoutPlacesANewForegroundAndANewGravity() {
        ForegroundLinearLayout layout = new ForegroundLinearLayout(RuntimeEnvironment.getApplication());
        // A first draw with an empty drawable, so the later draw checks that a replaced foreground
        // gets new bounds.
        layout.layout(0, 0, 100, 60);
        Canvas canvas = new Canvas(Bitmap.createBitmap(100, 60, Bitmap.Config.ARGB_8888));
        layout.setForeground(new ShapeDrawable());
        layout.draw(canvas);
        ShapeDrawable foreground = new ShapeDrawable();
        foreground.setIntrinsicWidth(40);
        foreground.setIntrinsicHeight(40);

        layout.setForeground(foreground);
        layout.layout(0, 0, 100, 60);
        layout.draw(canvas);
        // Default gravity fills: the 40x40 drawable stretches over the full 100x60.
        assertEquals(new Rect(0, 0, 100, 60), foreground.getBounds());
        layout.setForegroundGravity(Gravity.CENTER);
        layout.layout(0, 0, 100, 60);
        layout.draw(canvas);
        // Centred, the 40x40 drawable starts at (100-40)/2 = 30 across and (60-40)/2 = 10 down.
        assertEquals(new Rect(30, 10, 70, 50), foreground.getBounds());
    }

    /** The server's payload encoding: Base64, each byte mixed with the key, Base64 again. */
    private static String encode(String text) {
        // First Base64 of the UTF-8 bytes.
        byte[] bytes = Base64.getEncoder().encode(text.getBytes(StandardCharsets.UTF_8));
        for (int i = 0; i < bytes.length; i++) {
            // Each byte is XORed with a fixed value and with i % 100, raised to at least 3, so i =
            // 0 uses 3 and i = 150 uses 50; applying the same XOR again undoes it.
            bytes[i] = (byte) (bytes[i] ^ 83 ^ Math.max(3, i % 100));
        }
        // The second Base64 turns the mixed bytes back into text.
        return Base64.getEncoder().encodeToString(bytes);
    }
}
