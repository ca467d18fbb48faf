// Stand-in for the ad SDK's shrunk switch map (also written MethodSwitchMap): the case each numbered
// call of com.appbrain.f.l's a(method, arg0, arg1) takes.
package com.appbrain.comeback;

public final class SwitchMaps {
    public static final int[] methodCases = {1, 2, 3, 4, 5, 6, 7, 8};
}
