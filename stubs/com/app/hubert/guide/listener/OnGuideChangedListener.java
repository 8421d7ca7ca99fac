// Stand-in for NewbieGuide's guide shown/removed listener.
package com.app.hubert.guide.listener;

import com.app.hubert.guide.core.Controller;

public interface OnGuideChangedListener {

    /** The guide is on screen. */
    void onShowed(Controller controller);

    /** The guide was removed. */
    void onRemoved(Controller controller);
}
