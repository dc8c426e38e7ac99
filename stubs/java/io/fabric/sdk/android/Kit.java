/*
 * Stand-in for Fabric's Kit (the Fabric SDK can't be had here): a part handed to Fabric.with.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
