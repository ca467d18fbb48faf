package com.appbrain.comeback;

/**
 * Internal interface class, that is extended both by the Builder as by the data class.
 */
public interface ComebackParamsOrBuilder extends com.appbrain.f.s {
}
