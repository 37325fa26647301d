package com.syledor.tools;

import android.content.Intent;

/**
 * A fragment that takes the results of the activities it started through its host activity.
 */
public interface ActivityResultListener {

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
