/*
 * Stand-in for the old Google AdMob AdView, which no registry here serves. The app only declares
 * a field of this type, so the stand-in holds nothing.
 */
package com.google.ads;

public class AdView {
}
