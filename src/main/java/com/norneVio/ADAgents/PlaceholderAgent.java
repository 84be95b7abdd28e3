/*
 * An empty public class in this package, with no state or behavior.
 */
package com.norneVio.ADAgents;

public class PlaceholderAgent {
}
