// Stand-in for NewbieGuide's guide shown/removed listener (named com.app.hubert.guide.a.b in the app).
package com.app.hubert.guide.a;

public interface b {

    /** The guide is on screen. */
    void a(com.app.hubert.guide.core.b controller);

    /** The guide was removed. */
    void b(com.app.hubert.guide.core.b controller);
}
