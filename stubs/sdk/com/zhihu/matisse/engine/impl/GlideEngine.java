// Stand-in for Matisse's GlideEngine (com.zhihu.matisse.engine.impl, the image picker library, not served by
// any registry): the Glide-backed ImageEngine the app hands to the picker. Nothing is called on it (see
// ImageEngine), so it has no member.
package com.zhihu.matisse.engine.impl;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Matisse's GlideEngine implements those load methods with Glide; this one loads nothing.
 */
public class GlideEngine implements ImageEngine {
}
