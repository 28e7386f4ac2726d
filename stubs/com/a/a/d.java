// Stand-in for the fragment navigator library (not served here): the tab-switch controller that the
// navigator calls when it changes tab by itself, so that the host can keep its tab bar in sync.
package com.a.a;

public interface d {
    void a(int index, e options);
}
