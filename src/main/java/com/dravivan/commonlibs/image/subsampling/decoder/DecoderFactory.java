package com.dravivan.commonlibs.image.subsampling.decoder;

/**
 * Creates a decoder instance; the checked exceptions allow reflective instantiation.
 */
public interface DecoderFactory<T> {

    /**
     * Produce a new instance of a decoder.
     *
     * @return a new instance.
     */
    T make() throws IllegalAccessException, InstantiationException;

}
