package core2.maz.com.core2.utills;

/**
 * Result of a Maz API call that has nothing to hand back: onSuccess when the server accepted the
 * request, onError otherwise.
 */
public interface OnApiSuccessListener {

    /**
     * Called when the server accepted the request; nothing is passed back.
     */
    void onSuccess();

    /**
     * Called for any failure; no reason or status code is passed.
     */
    void onError();
}
