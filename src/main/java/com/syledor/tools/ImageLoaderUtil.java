package com.syledor.tools;

public class ImageLoaderUtil {
}
