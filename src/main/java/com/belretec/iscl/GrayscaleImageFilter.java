package com.belretec.iscl;

import java.awt.image.RGBImageFilter;

/**
 * Turns each pixel grey, keeping its alpha. Used for the disabled look of buttons and toggles.
 */
public class GrayscaleImageFilter extends RGBImageFilter {

    public GrayscaleImageFilter() {
        canFilterIndexColorModel = true;
    }

    public int filterRGB(int x, int y, int rgb) {
        int r = (rgb >> 16) & 0xff;
        int g = (rgb >> 8) & 0xff;
        int b = rgb & 0xff;
        // luminance weights 30/59/11
        int gray = (r * 30 + g * 59 + b * 11) / 100;
        return (rgb & 0xff000000) | (gray << 16) | (gray << 8) | gray;
    }
}
