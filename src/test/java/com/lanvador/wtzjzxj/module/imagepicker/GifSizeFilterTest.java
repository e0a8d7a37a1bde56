/*
 * Checks GifSizeFilter against real image files written to the cache directory, covering a GIF
 * that is too small, a GIF that is large enough, and a non-GIF.
 */
package com.lanvador.wtzjzxj.module.imagepicker;

import android.content.Context;
import android.net.Uri;

import com.lanvador.wtzjzxj.AppTestBase;
import com.lanvador.wtzjzxj.R;
import com.zhihu.matisse.internal.entity.Item;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class GifSizeFilterTest extends AppTestBase {

    private Item item(String type, int side, String mime) throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), side + "." + type);
        // Writes a real encoded image of side by side pixels, so the filter can read its actual
        // dimensions.
        ImageIO.write(new BufferedImage(side, side, BufferedImage.TYPE_INT_RGB), type, f);
        return new Item(Uri.fromFile(f), mime, f.length());
    }

    @Test
    public void refusesSmallGifAcceptsLargeGifAndOtherImages() throws Exception {
        Context c = RuntimeEnvironment.getApplication();
        // 5242880 bytes is 5 × 1024 × 1024, which the refusal message shows as "5.0". The minimum
        // side is 320 pixels.
        GifSizeFilter filter = new GifSizeFilter(320, 320, 5242880);
        // A 100-pixel GIF is under the 320 minimum, so the filter returns a cause whose message is
        // the formatted error_gif string.
        assertEquals(c.getString(R.string.error_gif, 320, "5.0"), filter.filter(c, item("gif", 100, "image/gif")).message);
        assertNull(filter.filter(c, item("gif", 400, "image/gif")));
        // A null result means accepted. A JPEG passes even at 100 pixels, because only GIFs are
        // measured.
        assertNull(filter.filter(c, item("jpg", 100, "image/jpeg")));
    }
}
