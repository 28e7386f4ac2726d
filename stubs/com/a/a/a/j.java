// Stand-in for the fragment navigator library (not served here): the navigation strategy, which
// hands tab switches that the navigator makes by itself to the host's controller.
package com.a.a.a;

import com.a.a.d;

public class j {
    public final d controller;

    public j(d controller) {
        this.controller = controller;
    }
}
