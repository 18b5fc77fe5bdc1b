/*
 * FileProvider subclass that adds no behavior of its own.
 */
package com.sun.math;

import androidx.core.content.FileProvider;

public class GenericFileProvider extends FileProvider {
}
