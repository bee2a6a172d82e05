// Stand-in for PickiT (com.hbisoft.pickit), which Maven Central does not serve. Own code written
// from this app's caller; only the members it uses.
package com.hbisoft.pickit;

import java.util.ArrayList;

public interface PickiTCallbacks {

    /** The Uri has no local path and its content is about to be copied. */
    void PickiTonUriReturned();

    /** Copying has started. */
    void PickiTonStartListener();

    /** Copy progress in percent (only when the size is known). */
    void PickiTonProgressUpdate(int progress);

    void PickiTonCompleteListener(String path, boolean wasDriveFile, boolean wasUnknownProvider, boolean wasSuccessful, String Reason);

    void PickiTonMultipleCompleteListener(ArrayList<String> paths, boolean wasSuccessful, String Reason);
}
