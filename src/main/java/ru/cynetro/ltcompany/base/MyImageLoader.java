/*
 * Subclass of the image loader that adds no members of its own.
 */
package ru.cynetro.ltcompany.base;

import com.nostra13.universalimageloader.core.ImageLoader;

public class MyImageLoader extends ImageLoader
{
}
