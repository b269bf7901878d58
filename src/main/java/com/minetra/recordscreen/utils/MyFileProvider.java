/*
 * Empty subclass that inherits all of FileProvider's behavior unchanged.
 */
package com.minetra.recordscreen.utils;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
