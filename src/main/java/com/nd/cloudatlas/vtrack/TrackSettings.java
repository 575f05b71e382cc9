package com.nd.cloudatlas.vtrack;

/**
 * Per-view tracking settings that a TrackedView may carry; none are defined yet, so a view's
 * trackConfig stays null.
 */
public class TrackSettings {
}
