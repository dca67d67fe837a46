/*
 * The two outcomes a resolved match can have.
 */
package com.zensatec.allpvp.model;

public enum ResultType {
    WIN,
    LOSS
}
