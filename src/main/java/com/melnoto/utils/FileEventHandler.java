/*
 * Single-method callback that receives a File; implementations decide how to handle it.
 */
package com.melnoto.utils;

import java.io.File;

public interface FileEventHandler {
	void handle(final File f);
}
