package org.b.a.g.a;

/*
 * Stand-in for the file downloader library's listener base class: a d with empty methods, so
 * callers override only what they need.
 */

import org.b.a.e_2;
import org.b.a.g.d;

public class a_2 implements d {

    @Override
    public void a(e_2 task) {
    }

    @Override
    public void a(e_2 task, float downloadSpeed, long remainingTime) {
    }

    @Override
    public void b(e_2 task) {
    }

    @Override
    public void a(String url, e_2 task, d.a_2 failReason) {
    }
}
