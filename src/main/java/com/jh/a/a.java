package com.jh.a;

/**
 * One platform entry of an ad zone.
 */
public class a {

    public int platId;
    /** The platform's ids, comma separated, for example "appid,pid". */
    public String adIdVals;
}
