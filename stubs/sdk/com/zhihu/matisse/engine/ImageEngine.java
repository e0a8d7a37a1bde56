// Stand-in for Matisse's ImageEngine (com.zhihu.matisse.engine, the image picker library, not served by any
// registry): the image loader of the library's own picker grid. The system picker used by this stand-in
// draws its own thumbnails, so nothing is asked of an engine and the interface declares no member.
package com.zhihu.matisse.engine;

/**
 * Matisse's interface declares loadThumbnail, loadImage and their GIF variants, which this one
 * lacks.
 */
public interface ImageEngine {
}
