/*
 * Empty FileProvider subclass; all behavior comes from the androidx FileProvider.
 */
package com.minetra.recordscreen.utils;

import androidx.core.content.FileProvider;

public class TencentFileProvider extends FileProvider {
}
