// Shrunk protobuf runtime handing on to protobuf-javalite: common type of messages and their builders.
package com.appbrain.f;

public interface s {
}
