/*
 * Plain mutable app state with no behaviour; saveBrightness starts at -1 and secret_type at 0.
 */
package com.fenneno.model;

public class MisepuriState{

    public boolean isFinishSplash = false;
    public int saveBrightness = -1;
    public boolean isRestoreFunction = false;
    public boolean isLockSocketConnect = false;
    public boolean isRequestPermission = false;
    public int secret_type = 0;
}
