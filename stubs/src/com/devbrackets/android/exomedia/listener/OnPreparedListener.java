/* Stand-in for ExoMedia (com.devbrackets.android.exomedia), not served here: told when a source
 * set on the VideoView is ready to play. */
package com.devbrackets.android.exomedia.listener;

public interface OnPreparedListener {
    void onPrepared();
}
