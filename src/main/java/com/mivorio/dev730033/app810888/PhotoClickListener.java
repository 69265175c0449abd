/*
 * Receives the position of the photo to open.
 */
package com.mivorio.dev730033.app810888;

public interface PhotoClickListener {

    void openPhoto(int position);
}
