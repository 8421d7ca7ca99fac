// Stand-in for XPopup's popup lifecycle callback (com.lxj.xpopup.interfaces.XPopupCallback).
package com.lxj.xpopup.interfaces;

public interface XPopupCallback {

    /** Once, after the popup's views are made. */
    void onCreated();

    /** Each time, just before the popup is shown. */
    void beforeShow();

    void onShow();

    void onDismiss();

    /** True = the back key was handled here and the popup stays. */
    boolean onBackPressed();
}
