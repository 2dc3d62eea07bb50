/*
 * Extends the support library FileProvider without adding any behaviour.
 */
package org.alrovik.image.select.provider;

import androidx.core.content.FileProvider;

public class ImageSelectorProvider extends FileProvider {
}
