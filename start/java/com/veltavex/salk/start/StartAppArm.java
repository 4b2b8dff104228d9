package com.veltavex.salk.start;

import org.robolectric.annotation.GraphicsMode;

/** The start on Linux Arm, where Robolectric's native graphics has no runtime: texts only. */
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class StartAppArm extends StartApp {

    @Override
    protected boolean nativeGraphics() {
        return false;
    }
}
