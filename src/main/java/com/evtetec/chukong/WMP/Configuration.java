package com.evtetec.chukong.WMP;

/**
 * Marker for the purchase classes; nothing is read from it.
 */
public interface Configuration {
}
