/*
 * Stand-in for the Garvevio payment SDK's event type, which no registry serves. GarvevioEventHandler's
 * methods take it; none of its members is called.
 */
package com.garvevio.sdk;

public class GarvevioSDKEventObject {
}
