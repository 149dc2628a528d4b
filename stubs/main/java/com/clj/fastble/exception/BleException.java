// Stand-in for FastBle's com.clj.fastble.exception.BleException (no registry serves FastBle).
package com.clj.fastble.exception;

import java.io.Serializable;

/**
 * Why a connect, notify or write failed.
 */
public class BleException implements Serializable {

    private final String description;

    public BleException(String description) {
        this.description = description;
    }

    @Override
    public String toString() {
        return "BleException{" + description + "}";
    }
}
