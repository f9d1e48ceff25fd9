package com.jh.a;

import java.util.List;

/**
 * An ad zone's config.
 */
public class c {

    public List<a> adPlatDistribConfigs;
}
