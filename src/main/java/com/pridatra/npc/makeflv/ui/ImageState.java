package com.pridatra.npc.makeflv.ui;

import android.graphics.Bitmap;

/** The picture that the crop screen is editing, shared between the screen and its JsCropView. */
public class ImageState {

    private static Bitmap image;

    public static Bitmap getImage() {
        return image;
    }

    static void setImage(Bitmap bitmap) {
        image = bitmap;
    }
}
