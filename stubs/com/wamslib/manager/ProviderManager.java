/*
 * Stand-in for the WAMS ad service's provider manager, which is not served here: the handle of a
 * loaded start ad, passed back to WAMS to show it.
 */
package com.wamslib.manager;

public class ProviderManager {
}
