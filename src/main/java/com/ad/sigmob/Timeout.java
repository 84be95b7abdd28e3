package com.ad.sigmob;

/**
 * The timeout of a Source.
 */
public class Timeout {
}
