/*
 * Sleeps the calling thread; an interruption ends the sleep early and is only printed.
 */
package com.selbenix.n62.utils;

public class Utils
{
    public static void sleepThread(long ms)
    {
        try
        {
            Thread.sleep(ms);
        } catch (InterruptedException e)
        {
            e.printStackTrace();
        }
    }
}
