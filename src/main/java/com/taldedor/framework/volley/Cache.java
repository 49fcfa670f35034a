package com.taldedor.framework.volley;

/**
 * An interface for a cache keyed by a String with a byte array as data. Nothing is cached: only
 * {@link Entry} is used, as the (null) cache entry of a {@link Response}.
 */
public interface Cache {

	/** A cache entry; never filled, as nothing is cached. */
	class Entry {
	}
}
