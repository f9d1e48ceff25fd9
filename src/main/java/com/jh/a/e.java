package com.jh.a;

/**
 * An interstitial zone's config.
 */
public class e extends c {
}
