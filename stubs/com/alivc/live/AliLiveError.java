// Stand-in for the live engine's AliLiveError: a plain class, since no registry serves the engine.
package com.alivc.live;

public class AliLiveError {
}
