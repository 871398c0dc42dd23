package com.torlaria.platform.android;

/**
 * The answer of a version check; only named by TorlaRia.CheckVersionListListener.
 */
public class BeldelinVersionEntity {
}
