/*
 * Lazily created singleton with no state; getInstance creates it on first call and then keeps
 * returning that instance.
 */
package com.cynovan.piece.android.manage;

public class ImageLoaderMannage {
    private static ImageLoaderMannage mImageLoaderMannage = null;

    private ImageLoaderMannage() {
    }

    public static ImageLoaderMannage getInstance() {
        if (mImageLoaderMannage == null) {
            synchronized (UserInfoMannage.class) {
                mImageLoaderMannage = new ImageLoaderMannage();
            }
        }
        return mImageLoaderMannage;
    }


}
