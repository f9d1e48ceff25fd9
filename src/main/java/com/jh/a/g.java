package com.jh.a;

/**
 * The splash zone's config.
 */
public class g extends c {
}
