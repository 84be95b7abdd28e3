package com.ad.sigmob;

/**
 * The sink that a Source reads into.
 */
public class Buffer {
}
