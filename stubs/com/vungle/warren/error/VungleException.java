// Stand-in for the Vungle SDK (com.vungle.warren, 6.x), an ad service that is not rebuilt: only the
// members the app calls; nothing fills.
package com.vungle.warren.error;

public class VungleException extends Exception {
    private int exceptionCode;

    public VungleException(int exceptionCode) {
        super("Vungle error " + exceptionCode);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
