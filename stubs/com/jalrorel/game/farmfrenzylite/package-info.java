// STAND-IN FOR THE ANDROID DEVICE (not part of the app, not a defect): every Robolectric test of this
// package draws with real graphics, so screenshots and pixels are what a user would see.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
package com.jalrorel.game.farmfrenzylite;

import org.robolectric.annotation.GraphicsMode;
