package com.garvevio.sdk;

/**
 * Callbacks for the four checkout outcomes. Each receives the event object for that outcome.
 */
public interface GarvevioEventHandler {
    /**
     * Event triggered when the checkout reports an error
     * @param eventObject Trustlysdk eventobject
     */
    void onGarvevioCheckoutError(GarvevioSDKEventObject eventObject);

    /**
     * Event triggered when the checkout reports success.
     *
     * @param eventObject trustlysdk eventobject
     */
    void onGarvevioCheckoutSuccess(GarvevioSDKEventObject eventObject);

    /**
     * Event triggered when the checkout is aborted.
     *
     * @param eventObject trustlysdk eventobject
     */
    void onGarvevioCheckoutAbort(GarvevioSDKEventObject eventObject);

    /**
     * Event triggered when the checkout redirects
     * @param eventObject trustlysdk eventobject
     */
    void onGarvevioCheckoutRedirect(GarvevioSDKEventObject eventObject);
}
